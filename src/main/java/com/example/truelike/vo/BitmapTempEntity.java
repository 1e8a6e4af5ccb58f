package com.example.truelike.vo;

/** A file of a grid row, as the row's click listeners keep it. */
public class BitmapTempEntity {
	private String fileName;
	private String filePath;
	private int type;

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setType(int type) {
		this.type = type;
	}
}
