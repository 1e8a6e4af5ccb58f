/*
 * Holds a device's id, hkid, type and audio type, set once by its constructor; nothing here
 * changes them afterwards.
 */
package com.example.truelike.vo;

/** A device reported on the LAN. */
public class DevInfo {
	private String devid;
	private int hkid;
	private String devType;
	private String audioType;

	public DevInfo(String devid, int hkid, String devType, String audioType) {
		this.devid = devid;
		this.hkid = hkid;
		this.devType = devType;
		this.audioType = audioType;
	}
}
