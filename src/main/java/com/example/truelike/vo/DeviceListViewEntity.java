/*
 * Mutable row data for one saved camera: id, shown name, network SSID and password, online state
 * and file count. Each setter stores its value as given, with no checks, so nulls and negative
 * counts pass through unchanged.
 */
package com.example.truelike.vo;

/** A saved camera in the device list. */
public class DeviceListViewEntity {
	private int id;
	private String deviceName;
	private String SSID;
	private String passWord;
	private boolean online;
	private int fileNums;

	public int getId() {
		return id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getSSID() {
		return SSID;
	}

	public String getPassWord() {
		return passWord;
	}

	public boolean isOnline() {
		return online;
	}

	public int getFileNums() {
		return fileNums;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setFileNums(int fileNums) {
		this.fileNums = fileNums;
	}
}
