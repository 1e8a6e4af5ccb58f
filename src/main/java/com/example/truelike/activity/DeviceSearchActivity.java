/*
 * Lists nearby Wi-Fi networks from a scan, lets the user pick one and enter its password, joins
 * it, and then, unless the SSID is one of four fixed names, checks over HTTP that the joined
 * network answers with an expected value. After that it starts a download from the device and
 * hands the SSID and password back to the calling screen. Worker threads do the waiting and the
 * network calls and report to MyHandler on the main thread with message codes: 1 fills the list
 * from scan results, 2 reports a failed join, and 3 returns the result. The selected SSID lives in
 * textView1. isCancer is a flag shared by the progress dialog and the polling threads to end a
 * wait. A join runs from the button click to network add, then dismmMythread2 polling, then
 * fileDownloadThead, then message 2 or 3.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.truelike.R;
import com.example.truelike.adapter.DeviceSearchListAdapter;
import com.example.truelike.listener.DeviceSearchItemOnclick;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.WiFiConnectUtil;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.DeviceSearchEntity;

import java.util.ArrayList;
import java.util.List;

import x1.Studio.Xml.ParseXml;

/**
 * 设备上搜索设备
 * 
 */
public class DeviceSearchActivity extends Activity {

	private ListView listView;

	private DeviceSearchListAdapter adapter;

	private Button button;

	/**
	 * Holds the SSID of the selected network; the button click, the receiver,
	 * showSettingWiFiDialog and message 3 all read the target SSID from here rather than from the
	 * list.
	 */
	public TextView textView1;

	private TextView textView2;

	private ActionBar actionBar = null;

	private InputMethodManager inputManager;

	public EditText editText;

	private LayoutInflater inflater;

	/**
	 * The same list object is handed to the adapter, so every change must be made on the main
	 * thread and followed by notifyDataSetChanged.
	 */
	private List<DeviceSearchEntity> list = new ArrayList<DeviceSearchEntity>();

	private String Str = "";

	private int position = 0;

	public Context context;
	
	/**
	 * Startup search dialog; only message 1 dismisses it.
	 */
	private ProgressDialog pg;

	public WifiManager wifiManager;

	IntentFilter wifiIntentFilter;

	/**
	 * Progress dialog for joins and refreshes; stays null until initDialog runs, and the receiver
	 * starts a download only while it is non-null.
	 */
	ProgressDialog dialog;

	/**
	 * 0 while a wait may run; 1 once the dialog is dismissed or cancelled, or once
	 * fileDownloadThead takes over, which makes the polling threads stop.
	 */
	public int isCancer = 0;

	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
	 * looper and can touch views.
	 */
	MyHandler myHandler;;
	final int RESULT_CODE = 10439581;

	/**
	 * Lets the receiver start at most one download thread per join attempt; each button click
	 * resets it.
	 */
	public boolean connectFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionBar = getActionBar();
		Resources res = getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		context = this;
		actionBar.setTitle(context.getResources().getString(R.string.Nearby_camera));
		// Must exist before mythread starts below, because that thread posts to it.
		myHandler = new MyHandler();
		
		setContentView(R.layout.device_activity_search_layout);
		
		initView();
		
		wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
		
		pg = ProgressDialog.show(this, null,
				context.getResources().getString(R.string.search_Nearby_camera));
		pg.setCancelable(true);
		pg.setCanceledOnTouchOutside(false);
		// Wi-Fi is switched on if needed; mythread waits for it rather than this method blocking.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		new Thread(new mythread()).start();

		adapter = new DeviceSearchListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DeviceSearchItemOnclick(this));

		button.setOnClickListener(new DeviceSearchButtonOnclick());
	}
	
	private void initView()
	{
		button = (Button) findViewById(R.id.confirm_button);
		textView1 = (TextView) findViewById(R.id.curr_dev_text);
		editText = (EditText) findViewById(R.id.pwd_input);
		listView = (ListView) findViewById(R.id.devs_list);
		textView2 = (TextView) findViewById(R.id.devs_list_error_text);
	}

	/**
	 * 初始化dialog
	 */
	public void initDialog() {
		// A fresh dialog is built on each call. Both listeners set isCancer, so any close,
		// including the handler's own dismiss calls, ends the waits that watch the flag.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancer = 1;
			}

		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancer = 1;
			}

		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancer),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
					}
				});
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
    protected void onPause() {
	    super.onPause();
    }
	
	@Override
    protected void onStop() {
	    super.onStop();
    }
	
	class DeviceSearchButtonOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Resets the shared state so that a previous attempt's flags do not end or block this
			// one.
			isCancer = 0;
			
			connectFlag = false;
			
			// Clearing the dialog keeps the receiver from acting on a CONNECTED event until
			// initDialog below assigns a new one.
			dialog = null;
			String ssid = textView1.getText().toString();
			String pwd = editText.getText().toString();
			// When the scan found nothing, textView1 shows this placeholder text instead of an
			// SSID.
			if (context.getResources().getString(R.string.device_title_nearby_nofound_device).equals(ssid))
			{
				xToast.makeText(context, context.getResources().getString(R.string.please_select_device))
						.show();
			} else if ("".equals(pwd))
			{
			
				xToast.makeText(context, context.getResources().getString(R.string.please_enter_password))
						.show();
			} else
			{
				String currSSID = WiFiUtil.getConnectedSSID(context);
				System.out.println("---" + currSSID);

				// The connected SSID comes back in quotes. For example, with ssid Cam1, a current
				// value of "Home" causes a disconnect, while "Cam1" or the literal 0x leaves the
				// link alone.
				if (!("\"" + ssid + "\"").equals(currSSID) && !"0x".equals(currSSID))
				{
					WiFiUtil.disconnect(context);
				} 
				
				initDialog();
				dialog.setMessage(context.getResources().getString(R.string.init_wifi_ing));
				dialog.show();
			
				WiFiConnectUtil conUtil = new WiFiConnectUtil(context);
				WifiConfiguration config = conUtil.CreateWifiInfo(ssid, pwd, 3);
				conUtil.addNetwork(config);
			
				// isdismiss true gives this wait a timeout and lets a cancelled dialog stop it.
				new Thread(new dismmMythread2(ssid, true)).start();
				
			}

		}

	}

	/**
	 * Keeps exactly one entry selected and copies its SSID to textView1. The position must be
	 * within the list, or list.get throws.
	 */
	public void ListItemChange(int position) {
		DeviceSearchEntity sr = list.get(position);
		textView1.setText(sr.SSID);
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).isSelect = false;
		}
		sr.isSelect = true;
		adapter.notifyDataSetChanged();
	}
	
	public void showSettingWiFiDialog() {
		// The saved configuration for the selected SSID is removed before the user is sent to
		// settings to join by hand.
		final WiFiConnectUtil conUtil = new WiFiConnectUtil(context);
		final String ssid = textView1.getText().toString();
		conUtil.removeNetwork(ssid);
		final View view = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
		TextView t1 = (TextView) view.findViewById(R.id.dialog_title1);
		t1.setText(context.getResources().getString(R.string.wificonnectToSetting));
		// The positive button carries the cancel label and does nothing; the negative button
		// carries the confirm label and opens Wi-Fi settings.
		new AlertDialog.Builder(context)
				.setTitle(null)
				.setView(view)
				.setPositiveButton(context.getResources().getString(R.string.cancer),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setNegativeButton(context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								startActivity(wifiSettingsIntent);
								// No timeout is used here because the user may take any time in
								// settings; the thread waits until the device network is joined or
								// the screen closes.
								new Thread(new dismmMythread2(ssid, false)).start();
							}
						}).show();
	}
	
	/**
	 * 刷新菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_refresh, menu);

		menu.findItem(R.id.refresh_menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id)
		{
			case R.id.refresh_menu:
				// A refresh empties the list and the selection, then waitThread posts message 1 a
				// second later, which rescans and dismisses this dialog.
				initDialog();
				dialog.setMessage(context.getResources().getString(R.string.search_Nearby_camera));
				dialog.show();
				list.clear();
				textView1.setText("");
				adapter.notifyDataSetChanged();
				new Thread(new waitThread()).start();
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Waits until Wi-Fi is on and scan results exist, then posts message 1.
	 */
	class mythread implements Runnable {

		/**
		 * Set to 1 if the loop had to sleep at least once, so that the extra 3 s pause is skipped.
		 */
		int flag = 0;

		@Override
		public void run() {
			try
			{
				// For example, if Wi-Fi is off at start, the loop sleeps 5 s at a time until it is
				// on. If it was ready at once, the thread waits 3 s instead before posting.
				while (!wifiManager.isWifiEnabled() || wifiManager.getScanResults() == null)
				{
					Thread.sleep(5000);
					flag = 1;
				}
				if (flag == 0)
				{
					Thread.sleep(3000);
				}
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}

	@SuppressWarnings("unused")
	private BroadcastReceiver wifiIntentReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

				switch (wifistate)
				{
					case WifiManager.WIFI_STATE_DISABLED:
						Log.i("DeviceAdd", "WIFI_STATE_DISABLED");
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						Log.i("DeviceAdd", "WIFI_STATE_DISABLING");
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						Log.i("DeviceAdd", "WIFI_STATE_ENABLED");
						break;
					case WifiManager.WIFI_STATE_ENABLING:
						Log.i("DeviceAdd", "WIFI_STATE_ENABLING");
						break;
				}
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra)
				{
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					switch (state)
					{
						case CONNECTED:
							Log.i("DeviceAdd", "CONNECTED");
							if(!connectFlag)
							{
								connectFlag = true;
								if (dialog != null)
								{
									String ssid = textView1.getText().toString();
									// These four SSIDs skip the HTTP device check, because they
									// pass true to fileDownloadThead.
									if("LLD".equals(ssid) || "CTS".equals(ssid) || "Sta".equals(ssid) || "RS0".equals(ssid))
									{
										new Thread(new fileDownloadThead(true)).start();
									}
									else
									{
										new Thread(new fileDownloadThead(false)).start();
									}
									
								}
							}
							break;
						case DISCONNECTED:
							Log.i("DeviceAdd", "DISCONNECTED");
							break;
						case CONNECTING:
							Log.i("DeviceAdd", "CONNECTING");
							break;
						case DISCONNECTING:
							Log.i("DeviceAdd", "DISCONNECTING");
							break;
						case SUSPENDED:
							Log.i("DeviceAdd", "SUSPENDED");
							break;
						case UNKNOWN:
							Log.i("DeviceAdd", "UNKNOWN");
							break;
						default:
							break;
					}
				}
			}
		}
	};

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);

			// 处理UI

			int what = msg.what;
			switch (what)
			{
				case 1:
					// startScan is asynchronous, so the results read right after it are the ones
					// the system already holds.
					wifiManager.startScan();
					List<ScanResult> listScan = wifiManager.getScanResults();
					ArrayList<String> extistname = new ArrayList<String>();

					if (listScan == null)
					{
						Toast.makeText(DeviceSearchActivity.this, context.getResources().getString(R.string.not_open_wifi), Toast.LENGTH_LONG).show();
					} else
					{
						// Duplicate SSIDs are dropped, and empty ones are skipped but still
						// recorded. Only an entry at scan index 0 is preselected; for the results
						// A, A, "", B the list becomes A (selected) and B.
						for (int i = 0; i < listScan.size(); i++)
						{
							ScanResult rs = listScan.get(i);
							if (!extistname.contains(rs.SSID))
							{
								extistname.add(rs.SSID);
								DeviceSearchEntity de = new DeviceSearchEntity();
								de.SSID = rs.SSID;
								if(!"".equals(de.SSID))
								{
									if (i == 0)
									{
										de.isSelect = true;
										textView1.setText(de.SSID);
									}
									list.add(de);
								}
								
							}
						}
					}
					// Message 1 also serves as the end of a refresh, so both dialogs are dismissed
					// here.
					adapter.notifyDataSetChanged();
					pg.dismiss();
					if (dialog != null)
						dialog.dismiss();
					break;
				// Failure: the password is cleared and the user is offered a manual join in Wi-Fi
				// settings. dialog must already have been created.
				case 2:
					isCancer = 0;
					dialog.setMessage(context.getResources().getString(R.string.wifi_init_fail));
					editText.setText("");
					dialog.dismiss();
					xToast.makeText(context, context.getResources().getString(R.string.wifi_init_fail)).show();
					showSettingWiFiDialog();
					break;
				// Success: the SSID and password are returned to the caller with RESULT_CODE,
				// using the values on screen at this moment.
				case 3:
					dialog.dismiss();
					
					xToast.makeText(context, context.getResources().getString(R.string.connect_success)).show();

					String ssid = textView1.getText().toString();
					String pwd = editText.getText().toString();

					Intent returnIn = new Intent();
					returnIn.putExtra("SSID", ssid);
					returnIn.putExtra("PWD", pwd);
					((Activity) context).setResult(RESULT_CODE, returnIn);
					((Activity) context).finish();
					break;
			}
		}
	}

	/**
	 * Polls every 500 ms. i is bumped before the checks, so message 2 goes out on the 43rd pass,
	 * after 42 sleeps of about 21 s, unless isCancer becomes 1 first.
	 */
	class dismmMythread extends Thread {
		@Override
		public void run() {
			try
			{
				int i = 1;
				while (true)
				{
					Log.i("DeviceAdd", "---Loding:" + i);
					i++;
					if (isCancer == 1)
					{
						break;
					}
					if (i == 44)
					{
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
						break;
					}
					Thread.sleep(500);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class dismmMythread2 extends Thread {
		String ssid;
		/**
		 * True for a join started from the button (a timed wait that can be cancelled); false for
		 * a manual join through settings.
		 */
		boolean isdismiss;

		public dismmMythread2(String ssid, boolean isdismiss)
		{
			this.ssid = ssid;
			this.isdismiss = isdismiss;
		}

		@Override
		public void run() {
			try
			{
				int i = 1;
				while (true)
				{
					i++;
					// A cancelled connecting dialog, or a closed screen, ends the wait.
					if ((this.isdismiss && isCancer == 1) || isFinishing())
					{
						break;
					}
					String currSSID = WiFiUtil.getConnectedSSID(context);

					Log.i("DeviceAdd", "currSSID:" + currSSID + ",ssid:" + ssid);
					// Success is an exact match with the quoted SSID; the four fixed names then go
					// straight to the download without the device check.
					if (currSSID.equals("\"" + ssid + "\""))
					{
						if("LLD".equals(ssid) || "CTS".equals(ssid) || "Sta".equals(ssid) || "RS0".equals(ssid))
						{
							new Thread(new fileDownloadThead(true)).start();
						}
						else
						{
							new Thread(new fileDownloadThead(false)).start();
						}
						break;
					}
					// Polls once a second; i starts at 1 and is bumped before the check, so the
					// timeout fires on the 20th poll, about 19 s in. With isdismiss false it never
					// times out and polls until the SSID matches or the screen closes.
					if (this.isdismiss && i == 21)
					{
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
						break;
					}

					Thread.sleep(1000);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class fileDownloadThead extends Thread {
		boolean isConfirm = false;

		public fileDownloadThead(boolean isConfirm) {
			this.isConfirm = isConfirm;
		}

		@Override
		public void run() {
			// Set only when the device check passes, or when isConfirm skips it.
			boolean isContinue = false;
			if(!isConfirm)
			{
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Up to 8 requests, about 500 ms apart after an initial 800 ms pause, until the
				// parsed string equals the expected literal. For example, a match on the third try
				// continues at once.
				int i = 0;
				while(true)
				{
					i++;
					String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
					ParseXml p = new ParseXml();
					Log.i("DeviceAdd", "xml:" + xml);
					String v = p.readStringXmlOutString(xml);
					Log.i("DeviceAdd", "\ufffd\ufffd\u05a4v:" + v);
					if ("ZXKJ518".equals(v))
					{
						isContinue = true;
						break;
					}
					else
					{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(i == 8)
					{
						break;
					}
				}
			}
			else
			{
				isContinue = true;
			}
			
			// Setting the flag here stops any timed poll still running, so no timeout message 2
			// can follow this thread's own report.
			isCancer = 1;
			if(isContinue)
			{
				isCancer = 1;
				
				int v;
				int n = 0;
				// Up to 8 attempts 500 ms apart until the parsed value is anything other than -1; a
				// device that never gives one is reported as a failure with message 2.
				while (true)
				{
					n++;
					String xml = HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
					Log.i("DeviceAdd", "---get:" + HttpUtils.fileConnectDownload + "------result:" + xml);
					ParseXml p = new ParseXml();
					v = p.readStringXmlOut(xml);
					Log.i("DeviceAdd", "---value:" + v);
					if (v != -1 || n == 8)
					{
						break;
					}
					try
					{
						Thread.sleep(500);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				// A positive value starts the download. If the recording state parses to 2,
				// recording is stopped around fetching the two file lists and then restarted, and
				// those lists are passed to the download thread.
				if (v > 0)
				{
					String xml1 = HttpUtils.submitGetData(HttpUtils.isOnRecord);
					ParseXml p1 = new ParseXml();
					int v1 = p1.readStringXmlOut(xml1);
					Log.i("DeviceSearchActivity", "---value1:" + v1);
					if (v1 == 2)
					{
						HttpUtils.submitGetData(HttpUtils.RecordStop);
						String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
						String result2 = HttpUtils.submitGetData(HttpUtils.FileList);
						HttpUtils.submitGetData(HttpUtils.RecordStart);
						new Thread(new OneKeyDownloadThread(context, false, result1, result2)).start();
					} else
					{
						new Thread(new OneKeyDownloadThread(context, false)).start();
					}
				}

				Message msg = new Message();
				// For example, -1 after all 8 tries gives message 2; 0 gives message 3 with no
				// download; 5 starts a download and gives message 3.
				msg.what = v == -1 ? 2 : 3;
				myHandler.sendMessage(msg);
			}
			else
			{
				// The device check never matched, so the join is reported as failed.
				Message msg = new Message();
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Delays one second, then posts message 1 so that a refresh rescans.
	 */
	class waitThread extends Thread {
		@Override
		public void run() {
			try
			{
				Thread.sleep(1000);
				myHandler.sendEmptyMessage(1);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

}
