/*
 * Shows a splash layout, records the current Wi-Fi network in static fields on Utils, and checks
 * whether the connected SSID belongs to a device already stored by TableDeviceInfoUtil. A
 * background fileDownloadThead then sends HTTP requests to the device according to that result,
 * and may store the device and start an OneKeyDownloadThread. When the thread finishes, or when
 * setup in onCreate throws, message 1 goes to UiHandler, which opens MainActivity and closes this
 * screen. The handler must exist before the thread starts, because the thread's last step posts to
 * it.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.example.truelike.R;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import java.io.File;
import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

public class SplashScreen extends Activity {

	private Context context;
	/**
	 * Built in onCreate on the main thread with the no-argument constructor, so it is bound to
	 * that thread's looper and handleMessage runs on the UI thread even when the download thread
	 * sends the message.
	 */
	private UiHandler handler;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.splashscreen);

		// The log directory is created here, before any later step in this class runs.
		File logDir = new File(FileUtil.APP_LOG_PATH);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

		this.context = this;
		this.handler = new UiHandler();

		// Stores the network id and SSID in static Utils fields for use beyond this screen; any
		// exception is only printed, so the splash carries on.
		try {
			WifiManager mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo ii = mWifiManager.getConnectionInfo();
			if (ii != null) {
				Utils.connectId = ii.getNetworkId();
				Utils.connectSSID = ii.getSSID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String currSSID = WiFiUtil.getConnectedSSID(this.context);
			// This assumes the SSID is wrapped in one character at each end. An SSID of length 1
			// would make substring throw; the catch below then moves on without the download
			// thread.
			if (currSSID != null && !"".equals(currSSID)) {
				// strip the surrounding quotes
				currSSID = currSSID.substring(1, currSSID.length() - 1);
			}
			boolean isOnline = false;
			TableDeviceInfoUtil util = new TableDeviceInfoUtil(this);
			ArrayList<DeviceListViewEntity> list = util.query();
			// The SSID counts as online if any stored device has the same SSID.
			for (DeviceListViewEntity entity : list) {
				// If currSSID is null and the stored list has entries, this equals call throws and
				// the catch below goes straight to the main screen; with an empty list the thread
				// starts with a null SSID.
				if (currSSID.equals(entity.getSSID())) {
					isOnline = true;
				}
			}
			Log.i("StartActivity", "isOnline:" + isOnline);
			// fileDownloadThead is itself a Thread, but here it serves as the Runnable of a new
			// Thread, so its run method executes on that new thread.
			new Thread(new fileDownloadThead(isOnline, currSSID)).start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup still moves on, because message 1 opens MainActivity
			// without waiting for the device.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Holds the online flag and SSID taken at startup; run chooses the known-device path or the
	 * probe path, then always ends with the one-second pause and message 1.
	 */
	class fileDownloadThead extends Thread {

		boolean onLineFlag = false;
		String ssid;

		public fileDownloadThead(boolean onLineFlag, String ssid) {
			this.onLineFlag = onLineFlag;
			this.ssid = ssid;
		}

		@Override
		public void run() {
			// The connected flag is set before any request, so it stays true even if the device
			// never answers.
			if (onLineFlag) {
				Utils.isDeviceConnect = true;
				String xml = HttpUtils
						.submitGetData(HttpUtils.fileConnectDownload);
				Log.i("StartActivity", "---get:"
						+ HttpUtils.fileConnectDownload + "------result:" + xml);
				ParseXml parser = new ParseXml();
				int value = parser.readStringXmlOut(xml);
				Log.i("StartActivity", "---value:" + value);
				if (value > 0) {
					String xml1 = HttpUtils.submitGetData(HttpUtils.isOnRecord);
					ParseXml parser1 = new ParseXml();
					int value1 = parser1.readStringXmlOut(xml1);
					Log.i("StartActivity", "---value1\ufffd\u01f7\ufffd\ufffd\ufffd\u00bc\u04f0:" + value1);
					// With recording state 2, recording is stopped before the two listing requests
					// and restarted after them, and both listing responses go to the download
					// thread; any other state starts the download thread without them.
					if (value1 == 2) {
						String stopRecord = HttpUtils
								.submitGetData(HttpUtils.RecordStop);
						String result1 = HttpUtils
								.submitGetData(HttpUtils.oneKeyFile);
						String result2 = HttpUtils
								.submitGetData(HttpUtils.FileList);
						String startRecord = HttpUtils
								.submitGetData(HttpUtils.RecordStart);
						new Thread(new OneKeyDownloadThread(context, false,
								result1, result2)).start();
					} else {
						new Thread(new OneKeyDownloadThread(context, false))
								.start();
					}
				}
			} else {
				int index = 0;
				String xml = HttpUtils
						.submitGetData(HttpUtils.GetDeviceInvilible);
				ParseXml parser = new ParseXml();
				String value = parser.readStringXmlOutString(xml);
				index++;
				Log.i("StartActivity", "\ufffd\ufffd\u05a4\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78:" + value);
				// Only an exact match with this fixed string counts the network as a device; any
				// other reply, including null, skips straight to the pause.
				if ("ZXKJ518".equals(value)) {
					xml = HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
					parser = new ParseXml();
					int value2 = parser.readStringXmlOut(xml);
					Log.i("StartActivity", "\ufffd\ufffd\u05a4\ufffd\u01f7\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd:" + value2);
					if (value2 > 0) {
						xml = HttpUtils.submitGetData(HttpUtils.isOnRecord);
						parser = new ParseXml();
						int value1 = parser.readStringXmlOut(xml);
						Log.i("StartActivity", "\ufffd\ufffd\u05a4\ufffd\u01f7\ufffd\ufffd\ufffd\u00bc\u04f0:" + value1);
						if (value1 == 2) {
							String stopRecord = HttpUtils
									.submitGetData(HttpUtils.RecordStop);
							String result1 = HttpUtils
									.submitGetData(HttpUtils.oneKeyFile);
							String result2 = HttpUtils
									.submitGetData(HttpUtils.FileList);
							String startRecord = HttpUtils
									.submitGetData(HttpUtils.RecordStart);
							new Thread(new OneKeyDownloadThread(context, false,
									result1, result2)).start();
						} else {
							new Thread(new OneKeyDownloadThread(context, false))
									.start();
						}
					}
					Log.i("StartActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78\ufffd\ufffd\u03e2:" + ssid);
					// remember the connected device
					TableDeviceInfoUtil dbutil = new TableDeviceInfoUtil(
							context);
					DeviceListViewEntity det = new DeviceListViewEntity();
					det.setDeviceName(ssid);
					det.setOnline(true);
					det.setSSID(ssid);
					det.setPassWord("");
					det.setFileNums(0);
					// Deleting by SSID before inserting keeps a single row per SSID, so a repeated
					// connection replaces the old entry instead of adding a duplicate.
					dbutil.delete("ssid", ssid);
					dbutil.insert(det);
					Utils.isDeviceConnect = true;
				}
			}
			// Both branches reach this pause, so the splash shows for at least one second after
			// the requests finish.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(1);
		}

	}

	class UiHandler extends Handler {
		public UiHandler() {
			super();
		}

		public UiHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Only what == 1 has an effect; every other message is ignored.
			switch (what) {
			case 1:
				Intent mainIntent = new Intent(SplashScreen.this,
						MainActivity.class);
				SplashScreen.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back from MainActivity does
				// not return here.
				SplashScreen.this.finish();
				break;
			default:
				break;
			}
		}
	}

}
