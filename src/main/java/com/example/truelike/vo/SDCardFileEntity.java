/*
 * Mutable holder for one file of the camera card's listing, together with the phone-side state of
 * its download and its selection in the list. Each setter stores its value without checks, and
 * each getter returns what was stored.
 */
package com.example.truelike.vo;

import android.graphics.Bitmap;

/** A file on the camera's card as its file list gives it (size in bytes, as text), with its download state. */
public class SDCardFileEntity {
	private int id;
	private String name;
	private String path;
	/**
	 * The size stays text as the listing gives it, so a caller must parse it before doing
	 * arithmetic or comparing sizes.
	 */
	private String size;
	private String time;
	private String timecode;
	private String localname;
	private int downloadStatus;
	/**
	 * No range is enforced here; any int the caller sets, including values outside 0 to 100, is
	 * kept.
	 */
	private int downProgress;
	private boolean select;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}

	public String getTimecode() {
		return timecode;
	}

	public String getLocalname() {
		return localname;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public int getDownProgress() {
		return downProgress;
	}

	public boolean isSelect() {
		return select;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimecode(String timecode) {
		this.timecode = timecode;
	}

	public void setLocalname(String localname) {
		this.localname = localname;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setDownProgress(int downProgress) {
		this.downProgress = downProgress;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
