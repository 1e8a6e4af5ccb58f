package com.example.truelike.vo;

/** A scanned Wi-Fi network in the search list; isSelect marks the chosen one. */
public class DeviceSearchEntity {
	public String SSID;
	public boolean isSelect;
}
