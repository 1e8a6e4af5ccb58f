package com.example.truelike.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 同步日期和时间: gives the camera the phone's date and time. */
public class SynDateAndTimeThread implements Runnable {

	public void run() {
		// One Date serves both requests, so date and time come from the same instant.
		Date now = new Date();
		HttpUtils.submitGetData(HttpUtils.SynchronizeDate + new SimpleDateFormat("yyyy-MM-dd").format(now));
		HttpUtils.submitGetData(HttpUtils.SynchronizeTime + new SimpleDateFormat("HH:mm:ss").format(now));
	}
}
