package com.example.truelike.vo;

import android.graphics.Bitmap;

/** A local photo or video shown in a date group's grid: select marks it chosen, selectFlag shows the select boxes. */
public class BitmapEntity {
	private String fileName;
	private String filePath;
	private int type;
	/**
	 * The decoded thumbnail stays in memory as long as this entity is referenced.
	 */
	private Bitmap bitmap;
	private boolean select;
	/**
	 * select is a file's own choice, while selectFlag only says whether its box is drawn.
	 */
	private boolean selectFlag;

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getType() {
		return type;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isSelect() {
		return select;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
