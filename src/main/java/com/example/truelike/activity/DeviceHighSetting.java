/*
 * Settings screen for a device that is reached over HTTP. On every resume getstatusThread fetches
 * the device status as XML, parses it into a map from numeric code to value and posts the six
 * needed values to UIHandler. UIHandler turns each value into a display name through Commend
 * tables and sets the WDR switch. Tapping a row opens that setting's own screen; toggling the
 * switch sends an on or off request on a worker thread, whose reply ends in a success or failure
 * toast.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.view.CheckSwitchButton;
import com.example.truelike.view.xToast;

import java.util.Arrays;
import java.util.Map;

import x1.Studio.Xml.ParseXml;

public class DeviceHighSetting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
	/**
	 * Built in onCreate on the main thread, so handleMessage runs where the views may be changed.
	 */
	UIHandler handler;
	private RelativeLayout puguang_layout;
	private RelativeLayout tv_zhishi_layout;
	private RelativeLayout lignt_pinglv_layout;
	private RelativeLayout stopcar_jiankong_layout;
	private RelativeLayout Gsensor_layout;

	private TextView puguang_text;
	private TextView tv_zhishi_text;
	private TextView lignt_pinglv_text;
	private TextView stopcar_jiankong_text;
	private TextView Gsensor_text;

	private CheckSwitchButton wdr_CheckSwith;

	/**
	 * True only while handleMessage sets the switch from the device's reported state, so that
	 * onCheckedChanged sends no request back.
	 */
	private boolean initChecked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		ActionBar actionBar = getActionBar();
		Resources res = this.getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.title_highSetting));

		setContentView(R.layout.graphic_level2_line);
		initViews();
		handler = new UIHandler();
		// Runs in onCreate, so it comes before onResume starts the first status fetch whose reply
		// handleMessage turns into names.
		Commend.initlevel2();
	}

	@Override
	protected void onResume() {
		// The status is fetched on each resume, so values changed on the row screens show again
		// when this screen returns.
		new Thread(new getstatusThread()).start();
		super.onResume();
	}

	public void initViews() {
		puguang_layout = (RelativeLayout) findViewById(R.id.puguang_layout);
		tv_zhishi_layout = (RelativeLayout) findViewById(R.id.tv_zhishi_layout);
		lignt_pinglv_layout = (RelativeLayout) findViewById(R.id.lignt_pinglv_layout);
		stopcar_jiankong_layout = (RelativeLayout) findViewById(R.id.stopcar_jiankong_layout);
		Gsensor_layout = (RelativeLayout) findViewById(R.id.Gsensor_layout);

		tv_zhishi_layout.setOnClickListener(this);
		lignt_pinglv_layout.setOnClickListener(this);
		stopcar_jiankong_layout.setOnClickListener(this);
		Gsensor_layout.setOnClickListener(this);
		puguang_layout.setOnClickListener(this);
	
		puguang_text = (TextView) findViewById(R.id.puguang_text);
		tv_zhishi_text = (TextView) findViewById(R.id.tv_zhishi_text);
		lignt_pinglv_text = (TextView) findViewById(R.id.lignt_pinglv_text);
		stopcar_jiankong_text = (TextView) findViewById(R.id.stopcar_jiankong_text);
		Gsensor_text = (TextView) findViewById(R.id.Gsensor_text);

		wdr_CheckSwith = (CheckSwitchButton) findViewById(R.id.wdr_CheckSwith);
		wdr_CheckSwith.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		// Each row opens its own screen and passes the row's current text under the key
		// "fenbianlv".
		switch (v.getId()) {
		case R.id.puguang_layout:
			intent = new Intent(context,DeviceHighSettingExposure.class);
			bundle = new Bundle();
			bundle.putString("fenbianlv", puguang_text.getText().toString());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.tv_zhishi_layout:
			intent = new Intent(context,DeviceHighSettingTV.class);
			bundle = new Bundle();
			bundle.putString("fenbianlv", tv_zhishi_text.getText().toString());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.lignt_pinglv_layout:
			intent = new Intent(context,DeviceHighSettingFrequency.class);
			bundle = new Bundle();
			bundle.putString("fenbianlv", lignt_pinglv_text.getText().toString());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.stopcar_jiankong_layout:
			intent = new Intent(context,DeviceHighSettingStopcar.class);
			bundle = new Bundle();
			bundle.putString("fenbianlv", stopcar_jiankong_text.getText().toString());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.Gsensor_layout:
			intent = new Intent(context,DeviceHighSettingGsensor.class);
			bundle = new Bundle();
			bundle.putString("fenbianlv", Gsensor_text.getText().toString());
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Skips the request while handleMessage is setting the switch from device state.
		if (!initChecked) {
			initChecked = false;
			switch (buttonView.getId()) {
			case R.id.wdr_CheckSwith:
				Log.i("info", "onCheckedChanged wdr_CheckSwith");
				if (isChecked) {
					// The request runs on a new thread since Android does not allow network calls
					// on the main thread.
					new Thread(new setStatusThread(HttpUtils.setWDRON)).start();
				} else {
					new Thread(new setStatusThread(HttpUtils.setWDROFF)).start();
				}
				break;
			default:
				break;
			}
		}
	}

	class UIHandler extends Handler {

		public UIHandler() {
		}

		public UIHandler(Looper L) {
			super(L);
		}

		/**
		 * 0 carries the status values, 2 shows the success toast and 3 the failure toast.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("UIHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case 0:
				Bundle bd = msg.getData();
				// Keys are the numeric codes as strings, as getstatusThread stores them.
				int tv_zhishi = bd.getInt("3009");
				int pinglv = bd.getInt("3037");
				int stopcar= bd.getInt("3038");
				int gsensor= bd.getInt("2011");
				int wdrcheck = bd.getInt("2004");
				int baoguang = bd.getInt("2005");
				puguang_text.setText(Commend.HS_Exposure.get(baoguang).getName());
				tv_zhishi_text.setText(Commend.HS_TVtype.get(tv_zhishi).getName());
				lignt_pinglv_text.setText(Commend.HS_Ligntlv.get(pinglv).getName());
				// For the countries "CN" and "TW" the park-monitor and G-sensor rows take names
				// from their own tables; any other locale uses the default tables.
				if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
					stopcar_jiankong_text.setText(Commend.HS_StopCarlook_cn.get(stopcar).getName());
					Gsensor_text.setText(Commend.HS_Gsensor_cn.get(gsensor).getName());
				} else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
					stopcar_jiankong_text.setText(Commend.HS_StopCarlook_tw.get(stopcar).getName());
					Gsensor_text.setText(Commend.HS_Gsensor_tw.get(gsensor).getName());
				} else {
					stopcar_jiankong_text.setText(Commend.HS_StopCarlook.get(stopcar).getName());
					Gsensor_text.setText(Commend.HS_Gsensor.get(gsensor).getName());
				}
				
				// Raised around setChecked so that a change reported while the switch is set from
				// device state is ignored by onCheckedChanged.
				initChecked = true;
				if (wdrcheck == 0) {
					wdr_CheckSwith.setChecked(false);
				} else {
					wdr_CheckSwith.setChecked(true);
				}
				initChecked = false;
				break;
			case 2:
				xToast.makeText(context, context.getResources().getString(R.string.tip_setting_success)).show();
				break;
			case 3:
				xToast.makeText(context, context.getResources().getString(R.string.tip_setting_fail)).show();
				break;
			}

		}
	}

	class getstatusThread extends Thread {
		@Override
		public void run() {
			// Runs on a background thread; the result reaches the views only through the handler
			// message.
			String xml = HttpUtils.submitGetData(HttpUtils.getStatus);
			Log.i("info", xml);
			Map<Integer, Integer> map = ParseXml.parse(xml);
			Message me = new Message();
			me.what = 0;
			Bundle bd = new Bundle();
			// A reply that lacks any of these codes (or no reply at all) is dropped, so the screen
			// keeps what it shows.
			if (!map.keySet().containsAll(Arrays.asList(3009, 3037, 3038, 2011, 2005, 2004))) {
				return;
			}
			bd.putInt("3009", map.get(3009));
			bd.putInt("3037", map.get(3037));
			bd.putInt("3038", map.get(3038));
			bd.putInt("2011", map.get(2011));
			bd.putInt("2005", map.get(2005));
			bd.putInt("2004", map.get(2004));
			me.setData(bd);
			// Sent only when all six codes were present, so handleMessage always finds every key
			// it reads.
			handler.sendMessage(me);
		}
	}

	class setStatusThread extends Thread {
		String url;

		public setStatusThread(String targetUrl) {
			url = targetUrl;
		}

		@Override
		public void run() {
			String xml = HttpUtils.submitGetData(url);
			ParseXml p = new ParseXml();
			// A result of 0 means success and posts message 2; any other value posts message 3.
			int r = p.readStringXmlOut(xml);
			if (r == 0) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}


	
}
