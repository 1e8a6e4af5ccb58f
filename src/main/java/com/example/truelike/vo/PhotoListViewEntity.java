package com.example.truelike.vo;

import java.util.ArrayList;

/** A date group of local files (date as yyyyMMdd) with its grid; setFlag is the select mode. */
public class PhotoListViewEntity {
	/**
	 * As yyyyMMdd, for example "20251212".
	 */
	private String date;
	private ArrayList<BitmapEntity> gridviewdatas;
	/**
	 * This is the group's select mode; each file's selectFlag draws its box.
	 */
	private boolean setFlag;

	public String getDate() {
		return date;
	}

	public ArrayList<BitmapEntity> getGridviewdatas() {
		return gridviewdatas;
	}

	public boolean isSetFlag() {
		return setFlag;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGridviewdatas(ArrayList<BitmapEntity> gridviewdatas) {
		this.gridviewdatas = gridviewdatas;
	}

	public void setSetFlag(boolean setFlag) {
		this.setFlag = setFlag;
	}
}
