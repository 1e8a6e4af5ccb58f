/*
 * Shows and edits a camera's settings over HTTP. onResume starts four worker threads that fetch
 * status, firmware version and storage sizes, parse the XML replies with ParseXml and post the
 * results to a UIHandler, which fills the views on the main thread. Taps on rows open the
 * per-setting screens. Switch changes and the format and reset dialogs send requests through
 * setStatusThread or setScreenOpenThread, and setStatusThread reports its outcome back to the
 * handler as a toast. The shared initChecked flag stops the handler's own switch updates from
 * sending requests again.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.util.Commend;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.Utils;
import com.example.truelike.view.CheckSwitchButton;
import com.example.truelike.view.xToast;

import java.util.Arrays;
import java.util.Map;

import x1.Studio.Xml.ParseXml;

/**
 * The activity is itself the listener for every row and switch registered in initViews, so each
 * tap or toggle lands in onClick or onCheckedChanged, which branch on the view id.
 */
public class DeviceSettingActivity  extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	private TextView versionid_des_text;//版本信息
	private Context context;
	/**
	 * Created in onCreate on the main thread, so its messages are handled there; the worker
	 * threads reach the views only through it.
	 */
	private UIHandler handler ;
	private RelativeLayout settingnamelayout;//设置设备名称
	private RelativeLayout settingpwdlayout;//设置密码
	private RelativeLayout paizhao_fenbianlv_layout;//拍照分辨率
	private TextView paizhao_fenbianlv_text;
	private RelativeLayout luxiang_fenbianlv_layout;//录像分辨率
	private TextView luxiang_fenbianlv_text;
	private RelativeLayout xunhuanluying_layout;//循环录像
	private TextView xunhuanluying_text;
	private CheckSwitchButton yidongzence_CheckSwith;//移动侦测
	private CheckSwitchButton yinping_CheckSwith;//飞行模式
	private CheckSwitchButton shuiying_CheckSwith;//水印
	private RelativeLayout yuyan_layout;//语言
	private TextView yuyan_text;
	private RelativeLayout setting_advanced_layout;//高级设置
	private TextView geshihua_layout;//格式化
	private TextView resumeSetting_layout;//恢复出厂设置
	private TextView tf_card_total_text,tf_card_free_text;//TF卡总内存、剩余内存

	//前页面传来值
	private boolean isRecord;
	/**
	 * Read from the "divicename" extra and forwarded to the name and password screens under the
	 * key "devicename".
	 */
	private String devicename;
	//传值回去	
	final int REQUEST_CODE = 1; // 请求码  
	/**
	 * Either result code from a screen started with REQUEST_CODE sends the user back to
	 * MainActivity; see onActivityResult.
	 */
	final int RESULT_CODE = 10439581; // 结果码
	final int RESULT_CODE_2 = 10439582; // 结果码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//默认隐藏   
		ActionBar actionBar = getActionBar();
		Resources res = this.getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.Camera_Settings));
		
		setContentView(R.layout.device_setting);
			        
		Intent intent = getIntent();
		// Defaults to false when the caller passes no flag, which turns off the recording restart
		// on back or home.
		isRecord = intent.getBooleanExtra("isRecord", false);
		// getExtras() must return non-null here, so the starting intent has to carry at least one
		// extra.
		devicename = intent.getExtras().getString("divicename");
		
		initViews();
		TextView nametext = (TextView) findViewById(R.id.device_name_text);
		nametext.setText(devicename);
 
		// The handler is made after the views are found and before onResume starts the threads
		// that post to it.
		handler = new UIHandler();

		// Commend.init() runs here, before onResume starts any thread whose reply leads the
		// handler to read the Commend lists.
		Commend.init();
	}
	/**
	 * Finds every view this activity touches and registers the listeners; any field the handler
	 * uses must be set here before the first message arrives.
	 */
	public void initViews()
	{
		settingnamelayout = (RelativeLayout) findViewById(R.id.setting_name_layout);
		settingnamelayout.setOnClickListener(this);
		settingpwdlayout = (RelativeLayout) findViewById(R.id.setting_password_layout);
		settingpwdlayout.setOnClickListener(this);
		
		paizhao_fenbianlv_layout = (RelativeLayout) findViewById(R.id.paizhao_fenbianlv_layout);
		paizhao_fenbianlv_layout.setOnClickListener(this);
		paizhao_fenbianlv_text = (TextView) findViewById(R.id.paizhao_fenbianlv_text);
		
		luxiang_fenbianlv_layout = (RelativeLayout) findViewById(R.id.luxiang_fenbianlv_layout);
		luxiang_fenbianlv_layout.setOnClickListener(this);
		luxiang_fenbianlv_text = (TextView) findViewById(R.id.luxiang_fenbianlv_text);
		
		xunhuanluying_layout = (RelativeLayout) findViewById(R.id.xunhuanluying_layout);
		xunhuanluying_layout.setOnClickListener(this);
		xunhuanluying_text = (TextView) findViewById(R.id.xunhuanluying_text);
		
		yidongzence_CheckSwith = (CheckSwitchButton) findViewById(R.id.yidongzence_CheckSwith);
		yidongzence_CheckSwith.setOnCheckedChangeListener(this);
		yinping_CheckSwith = (CheckSwitchButton) findViewById(R.id.yinping_CheckSwith);
		yinping_CheckSwith.setOnCheckedChangeListener(this);
		shuiying_CheckSwith = (CheckSwitchButton) findViewById(R.id.shuiying_CheckSwith);
		shuiying_CheckSwith.setOnCheckedChangeListener(this);
		
		yuyan_layout = (RelativeLayout) findViewById(R.id.yuyan_layout);
		yuyan_layout.setOnClickListener(this);
		yuyan_text = (TextView) findViewById(R.id.yuyan_text);
		versionid_des_text = (TextView) findViewById(R.id.versionid_des_text);
		geshihua_layout = (TextView) findViewById(R.id.geshihua_layout);
		geshihua_layout.setOnClickListener(this);
		resumeSetting_layout = (TextView) findViewById(R.id.resumeSetting_layout);
		resumeSetting_layout.setOnClickListener(this);
		setting_advanced_layout = (RelativeLayout) findViewById(R.id.setting_advanced_layout);
		setting_advanced_layout.setOnClickListener(this);
		tf_card_total_text = (TextView) findViewById(R.id.tf_card_total_text);
		tf_card_free_text = (TextView) findViewById(R.id.tf_card_free_text);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) 
		{
			case android.R.id.home:
				{
					// The up arrow behaves like back: recording is restarted only when the
					// previous screen passed isRecord and none of the four download managers
					// reports a transfer in progress, and the request goes out on its own thread
					// while the activity finishes without waiting for it.
					if(isRecord && !DownloadImageManager.isDownloading && !DownloadVideoManager.isDownloading
							&& !DownloadLockedManager.isDownloading && !DownloadPreviewManager.isDownloading)
					{
						new Thread(new openRecordThread()).start();
					}
					finish();
				}
				break;
			default:
			    return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always true, so every key, not only back, is consumed here and never reaches the default
		// key handling.
		boolean supRetVal = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			{
				if(isRecord && !DownloadImageManager.isDownloading && !DownloadVideoManager.isDownloading
						&& !DownloadLockedManager.isDownloading && !DownloadPreviewManager.isDownloading)
				{
					new Thread(new openRecordThread()).start();
				}
				finish();
			}
				break;
			default:
				break;
		}
		return supRetVal;
	}	
	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the per-setting screens, so values
		// changed there are read back from the device; each thread posts its own message, so the
		// views fill in whatever order the replies arrive.
		new Thread(new getstatusThread()).start();
		new Thread(new getCurrVersion()).start();
		new Thread(new getTotalCapitailThread()).start();
		new Thread(new getFreeCapitailThread()).start();
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("dddd","onActivityResult  requestCode="+requestCode+",resultCode="+resultCode);
		// Only the name and password screens are started with REQUEST_CODE; both result codes lead
		// to the same disconnect toast and a restart of MainActivity, and any other code leaves
		// this screen open.
		if(requestCode == REQUEST_CODE)
		{
			if(resultCode == RESULT_CODE)
			{
				xToast.makeText(context, context.getResources().getString(R.string.disconnect)).show();
				// 跳转到mainactivity
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				finish();
			}
			else if(resultCode == RESULT_CODE_2)
			{
				xToast.makeText(context, context.getResources().getString(R.string.disconnect)).show();
				// 跳转到mainactivity
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				finish();
			}
		}
		
	}
	/**
	 * Fetches the device status and forwards eight of its numeric entries to the handler as
	 * message 0, keyed by their ids as strings; map entry 1002, for example, becomes the bundle
	 * int "1002".
	 */
	class getstatusThread extends Thread
	{

		@Override
		public void run() {
			String settingsts = HttpUtils.submitGetData(HttpUtils.getStatus);
			Log.i("info", settingsts);
			ParseXml parse = new ParseXml();
			Map<Integer, Integer> map = parse.parse(settingsts);
			Message me = new Message();
			me.what = 0;
			Bundle bd = new Bundle();
			// Every key is unboxed from the parsed map, so a status reply missing any of these ids
			// (or no reply at all) is dropped, and the views keep what they show.
			if(!map.keySet().containsAll(Arrays.asList(1002, 2002, 2003, 2006, 2007, 2008, 3008, 3034)))
			{
				return;
			}
			bd.putInt("1002", map.get(1002));
			bd.putInt("2002", map.get(2002));
			bd.putInt("2003", map.get(2003));
			bd.putInt("2006", map.get(2006));
			bd.putInt("2007", map.get(2007));
			bd.putInt("2008", map.get(2008));
			bd.putInt("3008", map.get(3008));
			bd.putInt("3034", map.get(3034));
			me.setData(bd);
			handler.sendMessage(me);
		}
		
	}
	/**
	 * The per-setting screens receive the text currently shown, under the key "fenbianlv", and are
	 * started without a result; their changes show up through the status refresh in onResume.
	 */
	public void onClick(View view) {
		Log.i("info", "SettingOnlcikc:"+view.getId());
		switch (view.getId()) {
		case R.id.setting_name_layout:
			{
				Intent intent = new Intent(context,DeviceSettingNameActivity.class);	
				Bundle d = new Bundle();
				d.putString("devicename", devicename);
				intent.putExtras(d);
				
				((Activity) this.context).startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		case R.id.setting_password_layout:
			{
				Intent intent = new Intent(context,DeviceSettingPwdActivity.class);	
				Bundle d = new Bundle();
				d.putString("devicename", devicename);
				intent.putExtras(d);
				((Activity) this.context).startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		case R.id.paizhao_fenbianlv_layout:
			{
				Intent intent = new Intent(context,DevicePhotoResolution.class);	
				Bundle d = new Bundle();
				d.putString("fenbianlv", paizhao_fenbianlv_text.getText().toString());
				intent.putExtras(d);
				context.startActivity(intent);
			}
			break;
		case R.id.luxiang_fenbianlv_layout:
			{
				Intent intent = new Intent(context,DeviceRecordResolution.class);	
				Bundle d = new Bundle();
				d.putString("fenbianlv", luxiang_fenbianlv_text.getText().toString());
				intent.putExtras(d);
				context.startActivity(intent);
			}
			break;
		case R.id.xunhuanluying_layout:
			{
				Intent intent = new Intent(context,DeviceRecordCycle.class);	
				Bundle d = new Bundle();
				d.putString("fenbianlv", xunhuanluying_text.getText().toString());
				intent.putExtras(d);
				context.startActivity(intent);
			}
			break;
		case R.id.yuyan_layout:
			{
				Intent intent = new Intent(context,DeviceLanguage.class);	
				Bundle d = new Bundle();
				d.putString("fenbianlv", yuyan_text.getText().toString());
				intent.putExtras(d);
				context.startActivity(intent);
			}
			break;
		case R.id.setting_advanced_layout:
		{
			Intent intent = new Intent(context,DeviceHighSetting.class);	
			context.startActivity(intent);
		}
		break;
		case R.id.geshihua_layout:
			{
				// The positive button carries the cancel label and does nothing; the negative
				// button carries the confirm label and is the only path that sends the format
				// request.
				new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.cofrim_format))
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
			    	        @Override
							public void onClick(DialogInterface dialog,
									int which) {
			    	        	new Thread(new setStatusThread(HttpUtils.Format)).start();
							}
						}).show();
			}
			break;
		case R.id.resumeSetting_layout:
			{
				// Same button layout as the format dialog: only the negative, confirm-labelled
				// button sends the reset request.
				new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.confirm_reset))
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
			    	        @Override
							public void onClick(DialogInterface dialog,
									int which) {
			    	        	new Thread(new setStatusThread(HttpUtils.SetReset)).start();
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends one setting URL and turns the reply into a handler message. A parsed result of 0 gives
	 * message 6 for Format and 2 for any other URL; any other result gives 3.
	 */
	class setStatusThread extends Thread
	{
		String url ;
		public setStatusThread(String urld)
		{
			url = urld;
		}
		@Override
		public void run() {
			
			String xml= HttpUtils.submitGetData(url);
			// After a reset the status is fetched again so the views pick up the device's restored
			// values; that fetch runs on a separate thread alongside the parsing below, not after
			// it.
			if(url.equals(HttpUtils.SetReset))
			{
				//更新数据
				new Thread(new getstatusThread()).start();
			}
			ParseXml p = new ParseXml();
			int result = p.readStringXmlOut(xml);
			if(result == 0)
			{
				if (url.equals(HttpUtils.Format)) {
					handler.sendEmptyMessage(6);
				}else {
					handler.sendEmptyMessage(2);
				}
				
			}else
			{
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	
	/**
	 * Reacts to codes handed in through BaseActivity. With isShow set, -32 and -33 start a one-key
	 * download, -33 also asks the device to start recording, and -34 starts a picture thread.
	 * Codes 3 and 6 close this screen.
	 */
	@Override
	public void doAction(int result) {
		switch (result) {
		case -32:
		case -33:
			{
				if(isShow)
				{
					new Thread(new OneKeyDownloadThread(this, false)).start();
					if(result == -33)
					{
						// RecordStart goes out on its own thread and its exceptions are only
						// printed, so a failure there does not stop the download thread started
						// above.
						new Thread() 
						{
							public void run() 
							{
								try
								{
									HttpUtils.submitGetData(HttpUtils.RecordStart);
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							};
						}.start();
					}
					
				}
			}
			break;
		case -34:
			{
				if(isShow)
				{
					new Thread(new onkeyPictureThread()).start();
				}							
			}
			break;
		case 3:
		case 6:
			{
				// The toast appears only while the app is in the foreground, but the caller always
				// receives result code 22 with "result" set to "AA", and the screen always
				// finishes.
				if(Utils.isAppOnForeground(this))
				{
					xToast.makeText(this, getResources().getString(R.string.disconnect)).show();
				}
				Intent intent = new Intent();  
		        intent.putExtra("result", "AA");  
		        setResult(22, intent);  
		        finish();  
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Each what value has one kind of sender: 0 from getstatusThread, 1 from getCurrVersion, 2, 3
	 * and 6 from setStatusThread, and 4 and 5 from the two capacity threads.
	 */
	class UIHandler extends Handler
	{
		public UIHandler() {
			
		}
		public UIHandler(Looper looper)
		{
			super(looper);
		}
		public void handleMessage(android.os.Message msg) 
		{
			Log.d("UIHandler", "handleMessage......" + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				{
					Bundle db = msg.getData();
					int photoRe = db.getInt("1002");
					int recordR = db.getInt("2002");
					int cycleR = db.getInt("2003");
					int yinping = db.getInt("2007");
					int shuiying = db.getInt("2008");
					int motionDeStatus = db.getInt("2006");
					int language = db.getInt("3008");
					Log.i("info", "photoRe:"+photoRe+",recordR:"+recordR+",cycleR:"+cycleR+",yinping:"+yinping+",shuiying:"+shuiying);
					// The reported values serve directly as indexes into the Commend lists.
					paizhao_fenbianlv_text.setText(Commend.photoResolutiondataList.get(photoRe).getName());
					luxiang_fenbianlv_text.setText(Commend.recordResolutiondatalist.get(recordR).getName());
					// Maps the device's language code to a position in the language lists: 6 gives
					// 0, 7 gives 1, and every other code, 0 included, gives 2. A reported 7, for
					// example, shows the second entry.
					if(language == 6)
					{
						language = 0;
					}else if(language == 7)
					{
						language = 1;
					}else if(language == 0)
					{
						language = 2;
					}else
					{
						language = 2;
					}
					// The locale's country picks which lists supply the cycle and language names:
					// CN, TW, or the default lists for any other country.
					if(getResources().getConfiguration().locale.getCountry().equals("CN"))
					{
						xunhuanluying_text.setText(Commend.cycleRecord_cn.get(cycleR).getName());
						yuyan_text.setText(Commend.Language_cn.get(language).getName());
					}else if(getResources().getConfiguration().locale.getCountry().equals("TW"))
					{
						xunhuanluying_text.setText(Commend.cycleRecord_tw.get(cycleR).getName());
						yuyan_text.setText(Commend.Language_tw.get(language).getName());
					}else
					{
						xunhuanluying_text.setText(Commend.cycleRecord.get(cycleR).getName());
						yuyan_text.setText(Commend.Language.get(language).getName());
					}
					
					// 程序设置开关状态时不触发设置请求
					initChecked = true;
					// Any nonzero motion or 2007 value checks its switch, while the watermark
					// switch is checked only for exactly 1. A reported 2 thus checks the motion
					// switch but leaves the watermark switch off.
					if(motionDeStatus == 0)
					{
						yidongzence_CheckSwith.setChecked(false);
					}else
					{
						yidongzence_CheckSwith.setChecked(true);
					}
					if(yinping == 0)
					{
						yinping_CheckSwith.setChecked(false);
					}else
					{
						yinping_CheckSwith.setChecked(true);
					}
					if(shuiying == 1)
					{
						shuiying_CheckSwith.setChecked(true);
					}else
					{
						shuiying_CheckSwith.setChecked(false);
					}
					
					// Cleared only after all three setChecked calls, so that every listener call
					// those calls trigger sees the flag set.
					initChecked = false;
				}
				break;
				case 1:
					String version = msg.getData().getString("version");
					versionid_des_text.setText(version);
					break;
				case 2:
					xToast.makeText(context, context.getResources().getString(R.string.tip_setting_success)).show();
					break;
				case 3:
					xToast.makeText(context, context.getResources().getString(R.string.tip_setting_fail)).show();
					break;
				case 4:
				{
					int value = msg.arg1;
					// Shown as whole mebibytes with an M suffix, as computed by
					// getTotalCapitailThread.
					tf_card_total_text.setText(String.valueOf(value)+"M");
				}
				break;
			case 5:
				{
					int value = msg.arg1;
					tf_card_free_text.setText(String.valueOf(value)+"M");
				}
				break;
			case 6:
			{
				// After a successful format, the free size is set to the displayed total without
				// asking the device again; a total of "30720M" makes the free text "30720M".
				String free_t = tf_card_total_text.getText().toString();
				tf_card_free_text.setText(free_t);
				xToast.makeText(context, context.getResources().getString(R.string.tip_setting_success)).show();
			}
			break;

			default:
				break;
			}
		};
	};
	/**
	 * Shared by UIHandler case 0 and onCheckedChanged; both run on the main thread, so the flag
	 * needs no locking.
	 */
	private boolean initChecked = false;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("info", "onCheckedChanged:"+initChecked);
		if(initChecked)
		{
			return;
		}
		initChecked = false;
		switch (buttonView.getId()) {
		case R.id.yidongzence_CheckSwith://移动侦测
			{
				Log.i("info", "onCheckedChanged yidongzence_CheckSwith");
				if(isChecked)
				{
					new Thread(new setStatusThread(HttpUtils.setMotionDetectionON)).start();
				}else
				{
					new Thread(new setStatusThread(HttpUtils.setMotionDetectionOFF)).start();
				}
				
			}
			break;
		case R.id.yinping_CheckSwith://飞行模式
			{
				Log.i("info", "onCheckedChanged yinping_CheckSwith");
				// Keep this mapping in step with case 0 of UIHandler, where a reported 2007 value
				// of 0 shows the switch unchecked.
				if(isChecked)
				{
					new Thread(new setStatusThread(HttpUtils.setYinpingON)).start();
				}else
				{
					new Thread(new setStatusThread(HttpUtils.setYinpingOFF)).start();
				}
				
			}
			break;
		case R.id.shuiying_CheckSwith://水印
		{
			Log.i("info", "onCheckedChanged shuiying_CheckSwith");
			if(isChecked)
			{
				// The watermark change goes through setScreenOpenThread rather than
				// setStatusThread, so no success or failure toast follows it.
				new Thread(new setScreenOpenThread(HttpUtils.setShuiYingON)).start();
			}else
			{
				new Thread(new setScreenOpenThread(HttpUtils.setShuiYingOFF)).start();
			}
			
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends three requests in order on one thread: ShutUpScreen, then the given URL, then
	 * StartUpScreen; none of the replies are read.
	 */
	class setScreenOpenThread extends Thread
	{
        String url;
        public setScreenOpenThread(String urld) {
        	this.url = urld;
		}
		@Override
		public void run() {
			HttpUtils.submitGetData(HttpUtils.ShutUpScreen);
			HttpUtils.submitGetData(url);
			HttpUtils.submitGetData(HttpUtils.StartUpScreen);
		}
	}
	/**
	 * RecordStart request sent when leaving by back or home; its reply is ignored.
	 */
	class openRecordThread extends Thread
	{

		@Override
		public void run() {
			HttpUtils.submitGetData(HttpUtils.RecordStart);
		}
		
	}
	/**
	 * Reads the version string from the reply and posts it as message 1 under the key "version".
	 */
	class getCurrVersion extends Thread
	{

		@Override
		public void run() {
	        String xml = HttpUtils.submitGetData(HttpUtils.getCurrVersion);
	        ParseXml parse = new ParseXml();
	        String result = parse.readStringXmlOutString(xml);	
	        Message me = new Message();
	        me.what = 1;
	        Bundle bd = new Bundle();
			bd.putString("version", result);
			me.setData(bd);
			handler.sendMessage(me);
		}
		
	}
	
	/**
	 * The reply is a byte count, and dividing by 1024 twice gives mebibytes before the int cast.
	 * For example, 32212254720 bytes becomes 30720, posted in arg1 of message 4.
	 */
	class getTotalCapitailThread extends Thread
	{

		@Override
		public void run() {
			String xml = HttpUtils.submitGetData(HttpUtils.getTotalCapacity);
			Log.i("info", "xml:"+xml);
			ParseXml p = new ParseXml();
			long result = p.readStringXmlOutLong(xml);
			Message mess = new Message();
			mess.what = 4;
			mess.arg1 = (int) (result/1024/1024);
			handler.sendMessage(mess);
		}
		
	}
	/**
	 * Same conversion as the total capacity thread, posted as message 5 so the handler fills the
	 * free-space text.
	 */
	class getFreeCapitailThread extends Thread
	{

		@Override
		public void run() {
			String xml = HttpUtils.submitGetData(HttpUtils.getFreeCapacity);
			Log.i("info", "xml:"+xml);
			ParseXml p = new ParseXml();
			long result = p.readStringXmlOutLong(xml);
			Message mess = new Message();
			mess.what = 5;
			mess.arg1 =(int)(result/1024/1024);
			handler.sendMessage(mess);
		}
		
	}
}
