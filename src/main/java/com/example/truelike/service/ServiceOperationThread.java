package com.example.truelike.service;

import com.example.truelike.util.HttpUtils;

/** Sends one command to the camera. */
public class ServiceOperationThread implements Runnable {
	private String url;

	public ServiceOperationThread(String url) {
		this.url = url;
	}

	/**
	 * This runs on whichever thread executes it, and the call's result is discarded.
	 */
	public void run() {
		HttpUtils.submitGetData(url);
	}
}
