/*
 * Shows the startup layout and, after a short countdown on a background thread, opens
 * PlayerActivity through goMain. It implements the video callback interface, but only the LAN
 * callback keeps data: it replaces devInfo with the device reported in each call. The countdown
 * threads share the isTimeout flag, which ends their loops once the switch is made.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.truelike.R;
import com.example.truelike.vo.DevInfo;

import java.nio.ByteBuffer;

import x1.Studio.Core.IVideoDataCallCack;
import x1.Studio.Core.OnlineService;

public class StartupActivity extends Activity implements IVideoDataCallCack {
	private DevInfo devInfo;

	private OnlineService ons;
	/**
	 * Loop condition shared by both timer threads; it is cleared just before goMain so a loop
	 * cannot open the player twice.
	 */
	private boolean isTimeout = true;
	private boolean isApMode = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_startup);

		new DelayTimerThread().start();

	}

	/**
	 * The bundle passed along is empty. A screen the user has left opens nothing.
	 */
	private void goMain() {
		if (isFinishing()) {
			return;
		}
		Bundle mBundle = new Bundle();

		Intent intent = new Intent();
		intent.setClass(this, PlayerActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf,
			int mFrameWidth, int mFrameHeight, int mEncode, int mTime) {

	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf,
			int mFrameWidth, int mFrameHeight, int mEncode, int mTime,
			int mFream) {

	}

	@Override
	public void OnCallbackFunForLanDate(String devid, String devType, int hkid,
			int channal, int stats, String audioType) {
		// Each LAN report replaces the previous one, so devInfo holds only the most recent device.
		devInfo = new DevInfo(devid, hkid, devType, audioType);
	}

	@Override
	public void OnCallbackFunForRegionMonServer(int iFlag) {

	}

	@Override
	public void OnCallbackFunForComData(int Type, int Result,
			int AttachValueBufSize, String AttachValueBuf) {

	}

	@Override
	public void OnCallbackFunForGetItem(byte[] byteArray, int result) {

	}

	/**
	 * Shows a dialog whose single button dismisses it and finishes this activity.
	 */
	private void testTime() {
		Dialog dialog = new AlertDialog.Builder(StartupActivity.this)
	    .setMessage("\ufffd\ufffd\ufffd\u0533\ufffd\ufffd\ufffd\ufffd\u0475\ufffd\ufffd\ufffd")
	    .setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            StartupActivity.this.finish();
	        }
	    }).create();            
	dialog.show();	
	}
	
	// Waits briefly, then opens the player screen
	class DelayTimerThread extends Thread {
		@Override
		public void run() {
			try {
				int timeOutCount = 0;
				// Trace: count 0, sleep 1 s, count becomes 1; next pass, sleep 1 s, count is 1, so
				// goMain runs, about two seconds after start.
				while (isTimeout) {
					System.out.println(timeOutCount);
					sleep(1000);
					if (timeOutCount == 1) {
						isTimeout = false;
						goMain();
						break;
					}
					timeOutCount++;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same countdown as DelayTimerThread, except it sets isTimeout back to true first, so it still
	 * runs after an earlier timer has cleared the flag.
	 */
	class RefreshTimerThread extends Thread {
		@Override
		public void run() {
			try {
				int timeOutCount = 0;
				isTimeout = true;
				while (isTimeout) {
					System.out.println(timeOutCount);
					sleep(1000);
					if (timeOutCount == 1) {
						isTimeout = false;
						goMain();
						break;
					}
					timeOutCount++;
				}
			} catch (Exception e) {
			}
		}
	}
	
}
