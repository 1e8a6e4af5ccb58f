/*
 * Plays a live RTSP video stream from a connected device and controls that device over HTTP.
 * OnlineService pushes decoded frames into OnCallbackFunForDataServer, which paints them into
 * _displayManager and resets the disconnect counter that reOpenThread watches. Button handlers
 * start worker threads that send HTTP GET requests through HttpUtils and turn each XML reply into
 * an int code with ParseXml. Those threads post Messages to UiHandler, which updates most widgets,
 * while SocketReceiver turns pushed device broadcasts into what=3 messages. Flags such as
 * isRecordVideo, isLock, isCysnTime and time are written both by worker threads and by the UI
 * thread.
 */
package com.example.truelike.activity;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.adapter.LeftBarListAdapter;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.CheckOneKeyFile;
import com.example.truelike.util.Commend;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.GestureUtils;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.GraphicItem;
import com.example.truelike.vo.LeftBarItemInfo;
import com.example.truelike.vo.SDCardFileEntity;
import com.ui.displayview.IOnDisplayManagerViewListener;
import com.ui.displayview.xDisplayManagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.WeakHandler;

import x1.Studio.Xml.ParseXml;

/**
 * Implements IVideoDataCallCack so frames arrive in OnCallbackFunForDataServer, and
 * IOnDisplayManagerViewListener so taps on the video view arrive in onTouchStart.
 */
public class PlayerActivity extends Activity implements IVideoDataCallCack, IOnDisplayManagerViewListener{

	
	
	private static final int SURFACE_SIZE = 3;
	private int mVideoHeight;
	private int mVideoWidth;
	private int mSarNum;
	private int mSarDen;
	private int mUiVisibility=-1;
	boolean IsLandScape=false;

	/**
	 * Renders decoded frames; initPlayerView sets it to a single exclusive display.
	 */
	public xDisplayManagerView _displayManager; 
	private GestureDetector gestureDetector;
	private GestureUtils.Screen screen;
	//返回按钮
	private ImageView player_back;
	private ImageView player_icon;
	private ImageView player_luxiang;
	private TextView player_luxiang_time;
	private TextView player_time;
	private ImageView player_battery;
	/**
	 * The activity itself, held as a Context so that anonymous listeners and worker threads can
	 * build intents, dialogs and database helpers.
	 */
	private Context contexttt;
	/**
	 * A small recording badge, shown only while recording and while the menu is hidden, so it and
	 * menuLayout are toggled together.
	 */
	private RelativeLayout record_flag_2;
	private TextView record_flag_time2;
	

	

	public static final String TAG = "DEBUG/VideoPlayerActivity";

	private RelativeLayout menuLayout;
	private ImageView menu_luyin_image;
	private LinearLayout menu_file;
	private LinearLayout menu_fenbian;
	private LinearLayout menu_setting;
	private LinearLayout menu_luyin;
	private AudioManager audiomanage;
	private int maxVolume , currentVolume;

//是否自动录制
    private boolean isAutoStopRecord = false;
	/**
	 * True while the device is taken to be recording; RecodtimeUpdate loops on it, and the file,
	 * setting, resolution and capture actions refuse to run while it is set.
	 */
	private boolean isRecordVideo = false;


	/**
	 * Mirrors the device's audio state; audio() asks for the opposite of this value.
	 */
	private boolean isRecordAudio = false;

	private boolean isShowBrightnessSeekBar = false;
	private boolean isShowVoiceSeekBar=  false;

	private boolean isConnect = false;
	private List<LeftBarItemInfo> list_4 = new ArrayList<LeftBarItemInfo>();
	private List<LeftBarItemInfo> list_5 = new ArrayList<LeftBarItemInfo>();
	/**
	 * Yields 14 digits, yyyyMMddHHmmss; the clock thread cuts HHmm out of it and FileCompareThread
	 * uses it to name downloaded files.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	private ProgressBar loadingPb;
	/**
	 * True while menuLayout is visible; read by onTouchStart, case 4 and the recording badge
	 * logic.
	 */
	private boolean showMenu = false;
	/**
	 * Loop condition of localtimeUpdate; once cleared, the clock thread ends after its current
	 * one-minute sleep.
	 */
	private boolean isCysnTime = true;

	private ListView fenbianlv_list;
	private LinearLayout fenbianlv_list_layout;
	/**
	 * Tracks whether fenbianlv_list_layout is visible, so that its toggle and setFenbianmenu know
	 * which way to switch.
	 */
	private boolean isShowFenbianlist = false;
	private List<GraphicItem>  recordResolutiondatalist ;
	private LeftBarListAdapter leftBar4Adapter;
	private ListView leftBar_4_list;
	private ListView leftBar_5_list;
	private Dialog oneKey_dialog;  
	private ProgressDialog loadingDialog;
	/**
	 * Counts onTouchStart calls; the menu toggles only when the count is 2, and the count then
	 * drops back to 1, so it toggles on every second call.
	 */
	public int Ontached = 1;
	/**
	 * Filled by RecordTimeDevideThread from the device; when nonzero, RecodtimeUpdate wraps the
	 * counter back to 1 after it passes this value.
	 */
	private int RecodTimeDevide = 0;
	private OnlineService ons;
	/**
	 * Set before a RecordThread is started from record() or from a pushed code 1, and cleared at
	 * the end of RecordThread.run; record() ignores taps while it is set.
	 */
	private boolean isLock = false;
	private Object object = new Object();
	/**
	 * Seconds shown on the recording counter; isRecord and isRecordDeal9 seed it, and
	 * RecodtimeUpdate adds one each second.
	 */
	private int time = 0;
	private boolean isRecordIng = false;
	/**
	 * False on resume and pause and set true by the first frame received; the Back key and
	 * backToMain stop the stream only after it is set.
	 */
	private boolean isFontActivity = false;
	/**
	 * Makes a pushed -9 code run only once, until the what=5 reply clears it again.
	 */
	private boolean isDeal9 = false;
	/**
	 * reOpenThread adds one every 300 ms and each frame resets it to 0, so it reaches 34 after
	 * about 10.2 seconds without video.
	 */
	private int disconnectTime = 0;
	/**
	 * Set in onPause to end the reOpenThread loop started in onResume.
	 */
	private boolean rebreak = false;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only resultCode is checked, not the request code: a child activity returning 11 or 22
		 // also closes this screen, while any other code, including the standard OK and cancel
		 // codes, leaves the player open.
		 switch(resultCode){
		 case 11:
			 finish();
			 break;
		 case 22:
			 finish();
			 break;
		 default:
			 break;
		 }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
	    // Must be set before setupView, whose listeners read contexttt.
	    contexttt = this;
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_surface);
	    initPlayerView();
		// setupView assigns fenbianlv_list, so it has to run before the adapter is attached to
		// that list below.
		setupView();
		
		Commend.init();

		// The list is read only after Commend.init() has run; the adapter, the selection code and
		// UiHandler case 1 all work on this same list object.
		recordResolutiondatalist = Commend.recordResolutiondatalist;
		leftBar4Adapter = new LeftBarListAdapter(this,recordResolutiondatalist);
		fenbianlv_list.setAdapter(leftBar4Adapter);

		
		// Both threads report only through UiHandler; the clock thread runs until isCysnTime is
		// cleared, while the battery thread makes a single request.
		new Thread(new localtimeUpdate()).start();
		new Thread(new batteryLevelThread()).start();
		ons=OnlineService.getInstance(); 
		 // Registers this activity as the frame receiver; no video flows until startPlayer calls
		 // callRtspVideo, which onResume does.
		 ons.setCallBackData(this); 
		 ons.regionVideoDataServer();
	
		 screen = GestureUtils.getScreenPix(this);

		 // Restores the brightness saved by the scroll gesture; it is stored as a string, so a
		 // missing or empty value keeps the system brightness.
		 String playerScreenBrightness = Utils.getValueFromPrefrence(contexttt, "playerScreenBrightness");
		 if(playerScreenBrightness == null || "".equals(playerScreenBrightness)){
			 
		 } else {
			 WindowManager.LayoutParams lp = getWindow().getAttributes();   
		     lp.screenBrightness = Float.valueOf(playerScreenBrightness);   
		     getWindow().setAttributes(lp);   
		 }

		
	}


	
	
	/**
	 * Sets up one display slot and routes its touches to onTouchStart.
	 */
	private void initPlayerView() {
		_displayManager = (xDisplayManagerView) findViewById(R.id.displayManagerView);  
		_displayManager.setLayout(1);   
		_displayManager.setDisplayNum(1);   
		 _displayManager.setOnDisplayManagerViewListener(this);   
			_displayManager.setExclusive(true);
	}
	
	
	/**
	 * Opens the device stream at HttpUtils.RTSP_URL; frames then arrive in
	 * OnCallbackFunForDataServer. The UI thread calls it directly, and worker threads call it
	 * through playVideo.
	 */
	public void startPlayer() {
		Log.d(TAG,"----startPlayer---start--");
		ons.callRtspVideo(HttpUtils.RTSP_URL);  
		
		Log.d(TAG,"----startPlayer---end----");
	}

	
	/**
	 * Clears the current display and then closes the stream; every stop is paired with a later
	 * startPlayer or playVideo by the code that needs video back.
	 */
	public void stopPlayer() {
		Log.d(TAG,"----stopPlayer----start--");
		_displayManager.currentDisplay().clear();
		ons.closeRtspVideo();
		Log.d(TAG,"----stopPlayer----end--");
	}

	private void setupView() {
		
		  DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        Width = dm.widthPixels;
	        Height = dm.heightPixels;
	        
		
		Window Win = getWindow();
		// Keeps the screen on while the player window is shown.
		Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);  
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);  

		loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
		record_flag_2 = (RelativeLayout) findViewById(R.id.record_flag_2);
		record_flag_time2 = (TextView) findViewById(R.id.record_flag_time2);
		player_icon = (ImageView) findViewById(R.id.player_icon);
		menuLayout = (RelativeLayout) findViewById(R.id.player_menu_layout);
		menu_luyin_image = (ImageView) findViewById(R.id.menu_luyin_image);
		player_luxiang = (ImageView) findViewById(R.id.player_luxiang);
		player_luxiang_time = (TextView) findViewById(R.id.player_luxiang_time);
		player_time = (TextView) findViewById(R.id.player_time);
		player_battery = (ImageView) findViewById(R.id.player_battery);
		player_back = (ImageView) findViewById(R.id.player_back);
		// Unlike the Back key, this button stops and finishes without waiting for the first frame.
		player_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCysnTime = false;
				stopPlayer();
				finish();
			}
		});
		
		
		menu_file = (LinearLayout) findViewById(R.id.menu_file);
		menu_fenbian = (LinearLayout) findViewById(R.id.menu_fenbian);
		menu_setting = (LinearLayout) findViewById(R.id.menu_setting);
		menu_luyin = (LinearLayout) findViewById(R.id.menu_luyin);
		// Opening the file browser with request code 1 stops the stream first and passes the
		// current SSID; while recording, only a toast appears.
		menu_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFenbianmenu();
				if(!isRecordVideo){
					stopPlayer();
					Intent intent = new Intent(contexttt,DownLoadFileActivity.class);
					intent.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(contexttt));
					startActivityForResult(intent, 1);
				} else {
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_needstop) ).show();
				}
				
			}
		});
		
		menu_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFenbianmenu();
				if(!isRecordVideo){
					stopPlayer();
					Intent intent = new Intent(contexttt, DeviceSettingActivity.class);
					Bundle bundle = new Bundle();
					String currWifi = WiFiUtil.getConnectedSSID(contexttt);
					// Drops the first and the last character of the SSID, such as enclosing
					// quotes, before passing it as the device name.
					bundle.putString("divicename", currWifi.substring(1,currWifi.length()-1));
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else {
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_needstop) ).show();
				}
				
				
			}
		});
		
		fenbianlv_list_layout  = (LinearLayout) findViewById(R.id.fenbianlv_list_layout);
		fenbianlv_list = (ListView) findViewById(R.id.fenbianlv_list);

		// Toggles the resolution list; setFenbianmenu and case 4 also close it.
		menu_fenbian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isShowFenbianlist){
					fenbianlv_list_layout.setVisibility(View.VISIBLE);
					isShowFenbianlist = true;
				} else {
					fenbianlv_list_layout.setVisibility(View.GONE);
					isShowFenbianlist = false;
				}
			}
		});
		// Marks only the tapped item as selected and sends its position to the device on a
		// separate thread; the reply code is parsed but not reported to the user.
		fenbianlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isRecordVideo){
					for(int i = 0;i < recordResolutiondatalist.size();i++){
						recordResolutiondatalist.get(i).setSelect(false);
					}
					recordResolutiondatalist.get(position).setSelect(true);
					leftBar4Adapter.notifyDataSetChanged();
					new Thread(new updateStatus(position)).start();
				} else {
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_needstop) ).show();
				}
				
			}
		});
		 gestureDetector = new GestureDetector(this,onGestureListener);
		 screen = GestureUtils.getScreenPix(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the detector; only onScroll does anything with it.
		return gestureDetector.onTouchEvent(event);
	} 
	
	/**
	 * Closes the resolution list if it is open; called before actions that show a dialog or leave
	 * the screen.
	 */
	public void setFenbianmenu(){
		if(isShowFenbianlist){
			fenbianlv_list_layout.setVisibility(View.GONE);
			isShowFenbianlist = false;
		}
	}
	class localtimeUpdate extends Thread {
		@Override
		public void run() {
			// This loop runs once a minute until isCysnTime is cleared by the back button, the
			// back key, backToMain or onDestroy.
			while (isCysnTime) {
				// Characters 8 to 12 of the 14-digit stamp are HHmm; at 09:30 this gives "0930",
				// which Integer.valueOf turns into 930, and case 1024 pads it back.
				int hourMinute = Integer.valueOf(sdf.format(new Date()).substring(8, 12));
				Message msg = new Message();
				msg.what = 1024;
				msg.arg1 = hourMinute;
				UiHandler.sendMessage(msg);
				try {
					// Sleeping a full minute means the shown clock can trail real time by up to a
					// minute.
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		// The record counter's wrap length is fetched again on every resume.
		new Thread(new RecordTimeDevideThread()).start();
		isFontActivity = false;

		socketReceiver=new SocketReceiver();
		IntentFilter socketIntentFilter=new IntentFilter();
		socketIntentFilter.addAction(SOCKER_RCV);
		// Only senders holding MainActivity.SOCKER_PERMISSION can deliver this broadcast; onPause
		// unregisters the receiver, so pushed codes arrive only while the activity is resumed.
		this.registerReceiver(socketReceiver, socketIntentFilter, MainActivity.SOCKER_PERMISSION, null);
		// rebreak has to be false before the watchdog starts, or its loop would end at once; each
		// resume starts a new watchdog.
		rebreak = false;
		new Thread(new reOpenThread()).start();
		Log.d(TAG,"onResume");
		// When isAutoStopRecord is set, a RecordThread starts recording and restarts playback
		// itself; otherwise the device state is read and the stream is opened directly.
		if (isAutoStopRecord) {
			new RecordThread(true,false,true,false).start();
		} else {
			playInitVideo();
			startPlayer();
		}
		
		super.onResume();
	}
	
	/**
	 * Thin wrappers that worker threads such as RecordThread and CaptrueThread use to reopen or
	 * close the stream.
	 */
	private void playVideo() {
		System.out.println("playVideo..............");
		startPlayer();
	}


	private void stopVideo() {
		System.out.println("stopVideo..............");
		stopPlayer();
	}
	
	/**
	 * Both calls only start threads and return at once, so this catch sees only failures to start
	 * them, not request errors.
	 */
	private void playInitVideo() {

		try {
			Log.d(TAG,"playInitVideo.........mLibVLC before:");
			getRecordStatus();
			getAudioStatus();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	/** 获取当前屏幕的亮度值 **/
	public int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver contentResolver = getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}
	
	
	
	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy");
		EventHandler em = EventHandler.getInstance();
		// Takes this activity's handler out of the libvlc EventHandler singleton so that it is no
		// longer referenced there.
		em.removeHandler(eventHandler);
		// The clock and the record counter end with the screen, however it finished.
		isCysnTime = false;
		isRecordVideo = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Setting rebreak ends reOpenThread within 300 ms; unregisterReceiver throws if the
		// receiver is not registered, which the empty catch absorbs.
		rebreak = true;
		isFontActivity = false;
		Log.d(TAG,"onPause");
		
		try {
			
		this.unregisterReceiver(socketReceiver);
		
		} catch (Exception e) {}
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		
		PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);

		boolean isScreenOn = pm.isScreenOn();
		Log.d(TAG,"onStop---"+isScreenOn);
		if(!isScreenOn) {
			SocketService.isHidden =  true;
			stopPlayer();
			finish();
		}else if(!Utils.isAppOnForeground(this)){
			stopPlayer();
			finish();
		}
		
		Utils.reConnectBack(this);
	}

	/**
	 * Example: 3725000 ms gives 3725 s, sec 5, then 62 min, so min 2 and hours 1, giving
	 * "1:02:05"; 65000 ms has no hours and gives "1:05". A negative input gets a leading "-".
	 */
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		DecimalFormat format = (DecimalFormat)NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		String time;
		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
		} else {
			time =(negative ? "-" : "")+min+":"+format.format(sec);
		}
		return time;
	}



	

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; it finishes the activity only after video has been received. Other keys
		// go to the default handling.
		boolean supRetVal = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d(TAG,"isFontActivity:"+isFontActivity);
			isCysnTime = false;
			if(isFontActivity){
				stopPlayer();
				
				// Only when not recording does it start the one-key file check before finishing.
				if(!isRecordVideo){
					new Thread(new CheckOneKeyFile(contexttt)).start();
				}
				finish();
			}
			
			break;
		default:
			supRetVal = super.onKeyDown(keyCode, event);
			break;
		}


		return supRetVal;

	}
	

	/**
	 * Action that SocketReceiver accepts; it must match the action of the broadcasts sent for
	 * device pushes.
	 */
	public static final String SOCKER_RCV = "com.jia.Socket.ReceiveStr";
	
	
	/**
	 * Queries isOnRecord; a reply of 2 triggers a second query whose value seeds the counter
	 * through case 0. A negative reply starts a new attempt at once and still posts arg1 -1, so
	 * the UI shows no recording until an attempt succeeds; any other value also ends in noRecord.
	 */
	private void getRecordStatus(){
		new Thread(){
			@Override
			public void run() {
				ParseXml p = new ParseXml();
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = -1;
				//请求录制状态
				String xml = HttpUtils.submitGetData(HttpUtils.isOnRecord);
				int v = p.readStringXmlOut(xml);
				if(v <0) {
					Log.i("getRecordStatus", "getRecordStatus:"+v);
					getRecordStatus();
				} else if(v == 2){
					String timexml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
					int time = p.readStringXmlOut(timexml);
					msg.arg1 = time;
				} 
				UiHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Same query as getRecordStatus, but it waits 800 ms before each attempt, including retries,
	 * and posts what=5, which also restarts the stream and clears isDeal9.
	 */
	private void getRecordStatus2(){
		new Thread(){
			@Override
			public void run() {
				
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ParseXml p = new ParseXml();
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = -1;
				//请求录制状态
				String xml = HttpUtils.submitGetData(HttpUtils.isOnRecord);
				int v = p.readStringXmlOut(xml);
				if(v <0) {
					
					Log.i("getRecordStatus", "getRecordStatus:"+v);
					getRecordStatus2();
				} else if(v == 2){
					String timexml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
					int time = p.readStringXmlOut(timexml);
					msg.arg1 = time;
				} 
				UiHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * The value under key 2007 becomes arg1, which case 1 reads as audio off (0) or on (above 0);
	 * the value under 2002 becomes arg2 and is used as an index into recordResolutiondatalist.
	 * Nothing is posted unless both keys are present.
	 */
	private void getAudioStatus(){
		new Thread(){
			@Override
			public void run() {
				String xml = HttpUtils.submitGetData(HttpUtils.GetAudioStatus);
				Log.i("AudioStatus", xml);
				ParseXml p = new ParseXml();
				Map<Integer, Integer> map  = p.parse(xml);
				Log.i("AudioStatus", map+"---");
				Integer v = map.get(2007);
				Integer v2 = map.get(2002);
				if(v != null && v2!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = v;
					msg.arg2 = v2;
					UiHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	
	/**
	 * Ignored while isLock is set. Before starting a recording while any download manager is busy,
	 * it asks through a dialog and, on confirm, sets shutDownAll on each busy manager. Every path
	 * then locks, shows the wait dialog and runs a RecordThread that toggles recording, shows the
	 * result and replays.
	 */
	public void record(View v) {
		if (!isLock) {
			if(!isRecordVideo){
				if(DownloadImageManager.isDownloading||
						DownloadVideoManager.isDownloading||
						DownloadLockedManager.isDownloading||
						DownloadPreviewManager.isDownloading){
					Utils.alertDownloadingDialog(this,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(DownloadImageManager.isDownloading){
								DownloadImageManager.shutDownAll = true;
							}
							if(DownloadVideoManager.isDownloading){
								DownloadVideoManager.shutDownAll = true;
							}
							if(DownloadLockedManager.isDownloading){
								DownloadLockedManager.shutDownAll = true;
							}
							if(DownloadPreviewManager.isDownloading){
								DownloadPreviewManager.shutDownAll = true;
							}
							isLock = true;
							setFenbianmenu();
							initDialog();
							loadingDialog.show();
							// !isRecordVideo is read when the dialog button is pressed, not when
							// record() was called.
							new RecordThread(!isRecordVideo,true,true,false).start();
						}
					});
				} else {
					isLock = true;
					setFenbianmenu();
					initDialog();
					loadingDialog.show();
					new RecordThread(!isRecordVideo,true,true,false).start();
				}
					
					
			} else {
				isLock = true;
				setFenbianmenu();
				initDialog();
				loadingDialog.show();
				new RecordThread(!isRecordVideo,true,true,false).start();
			}
			
		} 

	}
	
	/**
	 * Has no isLock guard; the wait dialog stays until AudioThread posts its what=2 result.
	 */
	public void audio(View v) {
		setFenbianmenu();
		initDialog();
		loadingDialog.show();
		new AudioThread(!isRecordAudio,true).start();
	}
	
	
	
	
	/**
	 * While recording, it calls handleMessage directly on the UI thread with code 10, which at
	 * once dismisses the dialog just shown and shows the needstop toast; otherwise CaptrueThread
	 * does the capture.
	 */
	public void capture(View v) {
		Log.d(TAG,"\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		setFenbianmenu();
		initDialog();
		loadingDialog.show();
		if(isRecordVideo){
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 10;
			UiHandler.handleMessage(msg);
		} else {
			new CaptrueThread().start();
		}
		
		
		
	}
	
	
	/**
	 * Shows the tapped view's numeric id as a toast.
	 */
	public void leftSubOnclick(View v){
		xToast.makeText(this,v.getId()+" Onclick" ).show();
		v.getId();
	}

	/**
	 * Builds a new dialog each time and replaces the field, so a later what=2 dismisses only the
	 * most recent one; it cannot be cancelled by the user.
	 */
	public void initDialog() {
		loadingDialog = new ProgressDialog(contexttt);
		loadingDialog.setMessage(contexttt.getResources().getString(R.string.operation_wait));
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and every message posted from a worker thread runs on the UI thread.
	 */
	Handler UiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// -1 means not recording; 0 or more is the elapsed time used to seed the counter.
				if(msg.arg1==-1){
					noRecord();
				} else if(msg.arg1 > -1){
					isRecord(msg.arg1);
				}
				break;
			case 1:
				if(msg.arg1==0){
					noAudio();
				} else if(msg.arg1 > 0){
					isAudio();
				} 
				// arg2 is used directly as an index, so the device value has to lie within the
				// list's size.
				int curr = msg.arg2;
				for(int i = 0;i< recordResolutiondatalist.size();i++){
					recordResolutiondatalist.get(i).setSelect(false);
				}
				recordResolutiondatalist.get(curr).setSelect(true);
				leftBar4Adapter.notifyDataSetChanged();
				 break;
			case 2:
				loadingDialog.dismiss();
				// Maps a result code to a toast: 0 is success, -26, -11, -36 and -37 are card
				// problems, 10 is the local code that capture() sends while recording, and
				// anything else shows the failure text.
				if(msg.arg1 == 0){
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_success) ).show();
				} else if(msg.arg1 == -26){
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.no_sd_card) ).show();
				} else if(msg.arg1 == -11){
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.card_full) ).show();
				} else if(msg.arg1 == -36){ 
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.card_error) ).show();
				}else if(msg.arg1 == -37){
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.card_error_format) ).show();
				} else if(msg.arg1 == 10){
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_needstop) ).show();
				} else {
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.tip_setting_fail) ).show();
				}
				
				break;

			case 3:
				int result = msg.arg1;
				Log.d(TAG,"result:"+result);
				// Code 1 starts recording without a result toast, and only if no record action is
				// running; code 2 stops it.
				if (result == 1) {
					if(!isLock){
						isLock = true;
						new RecordThread(true,false,true,false).start();
					}
					
				} else if (result == 2) {
					new RecordThread(false,false,true,false).start();
				} else if(result == 3){  
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.disconnect) ).show();
					backToMain();
				} else if(result == 6){  
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.disconnect) ).show();
					backToMain();
				} else if(result == -25){  //电池更新
					new Thread(new batteryLevelThread()).start();
				} else if(result == -11){  //sd卡已满
					if (isRecordVideo) {
						new RecordThread(!isRecordVideo, false,true,false).start();
					} 
					xToast.makeText(PlayerActivity.this,getResources().getString(R.string.sdcardfull) ).show();
				} else if(result == -30){
					isRecordIng = isRecordVideo;
					oneKey_dialog = new Dialog(contexttt, R.style.LodingDialog);
					oneKey_dialog.setContentView(R.layout.dialog_empty);
					oneKey_dialog.setCanceledOnTouchOutside(false);
					oneKey_dialog.setCancelable(false);
					oneKey_dialog.show();
					noRecord();
					stopPlayer();
				} else if(result == -31){
					startPlayer();
					
					new Thread(){
						public void run() {
							try {
								Thread.sleep(500);
								UiHandler.sendEmptyMessage(311);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();;
				} else if(result == -32 || result == -33 ){
					
					noRecord();
					new Thread(new FileCompareThread()).start();
					if(result == -33){
						new RecordThread(!isRecordVideo, false,true,false).start();
					}
					stopPlayer();
					startPlayer();
					
					oneKey_dialog.cancel();
				} else if(result == -34){
					if (isRecordVideo) {
						oneKey_dialog = new Dialog(contexttt, R.style.LodingDialog);
						oneKey_dialog.setContentView(R.layout.dialog_empty);
						oneKey_dialog.setCanceledOnTouchOutside(false);
						oneKey_dialog.setCancelable(false);
						oneKey_dialog.show();
		
						new RecordThread(!isRecordVideo, false,true,true).start();
						
					} else {
						new Thread(new FileCompareThread()).start();
					}
					
				} else if(result == -9){
					// Runs once per -9: closes the stream and reads the record state again after
					// 800 ms through getRecordStatus2.
					if(!isDeal9){
						isDeal9= true;
						Log.d(TAG,"tag:\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5f55\u951f\u65a4\u62f7");
						stopPlayer();
						getRecordStatus2();
					}
					
				} 
			
				break;
			case 311:
				// Shows recording with the counter started at 1. Two seconds later the flag is
				// cleared, which ends that counter thread, and one second after that
				// getRecordStatus reads the real state.
				isRecord(1);
				new Thread(){
					public void run() {
						try {
							Thread.sleep(2000);
							isRecordVideo = false;
							Thread.sleep(1000);
							getRecordStatus();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			case 312:
				
				oneKey_dialog.cancel();
				break;
			case 313:
				backToMain();
				
				break;
			// Posted by the menu timer ten seconds after the menu opens; it hides the menu and
			// list, shows the badge when recording, and cancels the timer.
			case 4:
				menuLayout.setVisibility(View.GONE);
				if(isRecordVideo){
					record_flag_2.setVisibility(View.VISIBLE);
				}
				showMenu = false;
				timer.cancel();
				
				if(isShowFenbianlist){
					fenbianlv_list_layout.setVisibility(View.GONE);
					isShowFenbianlist = false;
				}
				
				break;
			case 5:
				if(msg.arg1==-1){
					noRecord();
				} else if(msg.arg1 > -1){
					isRecordDeal9(msg.arg1);
				}
				startPlayer();
				isDeal9 = false;
				break;
			case 1023://录制时间
				// arg1 is seconds; for example 3725 is shown as 01:02:05, and the top icon turns
				// red.
				int time = msg.arg1;
				String nowTime = gettimeStr(time);
				player_luxiang_time.setText(nowTime);
				record_flag_time2.setText(nowTime);
				player_icon.setImageResource(R.drawable.top_icon_red);
				break;
			case 1024:
				int datetime = msg.arg1;
				String temp = String.valueOf(datetime);
				// Pads to four digits: 930 becomes "0930" and is shown as "09:30"; 5 (00:05)
				// becomes "0005" and is shown as "00:05".
				int length = 4 - temp.length();
				for(int i = 0 ;i< length;i++){
					temp = "0" + temp;
				}
				player_time.setText(temp.substring(0, 2)+":"+ temp.substring(2));
				break;
			case 1025:
				// Levels 0 to 5 map to battery_4 down to battery_empty; any other value, such as a
				// negative error code, leaves the image unchanged.
				int level = msg.arg1;
				if(level==0){
					player_battery.setImageResource(R.drawable.battery_4);
				} else if(level==1){
					player_battery.setImageResource(R.drawable.battery_3);
				} else if(level==2){
					player_battery.setImageResource(R.drawable.battery_2);
				} else if(level==3){
					player_battery.setImageResource(R.drawable.battery_1);
				} else if(level==4){
					player_battery.setImageResource(R.drawable.battery_0);
				} else if(level==5){
					player_battery.setImageResource(R.drawable.battery_empty);
				}
				break;
			case 1022:
				menuLayout.setVisibility(View.GONE);
				showMenu = false;
				break;
	
			}
			super.handleMessage(msg);
		}
	};
	

	/**
	 * The UI part runs through runOnUiThread, which is deferred when called from a worker thread,
	 * so the flag is also set here before the counter thread starts; otherwise its loop could see
	 * false and exit at once. Each call starts a new counter thread.
	 */
	private void isRecord(final int time) {
		this.time = time;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				player_luxiang.setImageResource(R.drawable.luxiang_press);
				isRecordVideo = true;
				if(!showMenu){
					record_flag_2.setVisibility(View.VISIBLE);
				}
				
			}
		});
		isRecordVideo = true;
		new Thread(new RecodtimeUpdate()).start();
	}

	
	/**
	 * Unlike isRecord, this starts a counter thread only if none is running, so a repeated status
	 * check does not double the counting speed.
	 */
	private void isRecordDeal9(final int time) {
		this.time = time;
		if(!isRecordVideo){
			isRecordVideo = true;
			new Thread(new RecodtimeUpdate()).start();
		}
		 
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				player_luxiang.setImageResource(R.drawable.luxiang_press);
				isRecordVideo = true;
				if(!showMenu){
					record_flag_2.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	/**
	 * Clearing isRecordVideo here ends any RecodtimeUpdate loop after its current one-second
	 * sleep.
	 */
	private void noRecord() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				player_luxiang.setImageResource(R.drawable.luxiang_none);
				isRecordVideo = false;
				player_luxiang_time.setText("00:00:00");
				record_flag_time2.setText("00:00:00");
				player_icon.setImageResource(R.drawable.top_icon);
				record_flag_2.setVisibility(View.GONE);
			}
		});
	}
	
	private void isAudio() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRecordAudio = true;
				menu_luyin_image.setImageResource(R.drawable.menu_luyin_red);
			}
		});
	}

	private void noAudio() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isRecordAudio = false;
				menu_luyin_image.setImageResource(R.drawable.menu_luyin);
			}
		});
	}
	
	public void recordExcute(boolean isRecord, boolean isShowResult,boolean isPlay) {
	}
	
	public synchronized void executeBroadcastReceiver(int result)
	{
	}
	
	/**
	 * Stops the stream only if frames have arrived; it finishes in every case.
	 */
	private void backToMain(){
		isCysnTime = false;
		if(isFontActivity){
			stopPlayer();
		}
		this.finish();
	}
	
	
	/**
	 * Example: 3725 gives min 62 and second 5, then hour 1 and min 2, so "01:02:05"; 45 gives
	 * "00:00:45". There is no day part, so 360000 gives "100:00:00".
	 */
	public String gettimeStr(int time){
		String tempStr = "00:00:00";
		int hour = 0;
		int min = 0;
		int second = 0;
		String hourStr = "";
		String minStr = "";
		String secondStr = "";

		if (time > 59) {
			min = time / 60;
			second = time % 60;
			if (min > 59) {
				hour = min / 60;
				min = min % 60;
			}
		} else {
			second = time;
		}
		if (hour < 10) {
			hourStr = "0" + hour;
		} else {
			hourStr = hour + "";
		}
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = min + "";
		}
		if (second < 10) {
			secondStr = "0" + second;
		} else {
			secondStr = second + "";
		}
		tempStr = hourStr + ":" + minStr + ":" + secondStr;
		return tempStr;
	}



	@Override
	public void onTouchStart() {
		Log.i("info", "onTouchStart");
		
		
		// Only every second callback toggles the menu, because Ontached alternates between 1 and
		// 2.
		if(Ontached == 2){
			if(!showMenu){
				Log.i("info", "VISIBLE");
				menuLayout.setVisibility(View.VISIBLE);
				if(isRecordVideo){
					record_flag_2.setVisibility(View.GONE);
				}
				showMenu = true;
				// A cancelled Timer cannot be reused, so a new daemon timer is made each time the
				// menu opens; its task posts what=4 after 10000 ms.
				timer = new Timer(true);
				TimerTask task = new TimerTask() {
				    public void run() {
				    	 Message message = new Message();      
				         message.what = 4;      
				         UiHandler.sendMessage(message);
				    }
				};
				timer.schedule(task, 10000);
			}else {
				Log.i("info", "GONE");
				menuLayout.setVisibility(View.GONE);
				if(isRecordVideo){
					record_flag_2.setVisibility(View.VISIBLE);
				}
				showMenu = false;
				timer.cancel();
				
				if(isShowFenbianlist){
					fenbianlv_list_layout.setVisibility(View.GONE);
					isShowFenbianlist = false;
				}
			}
			Ontached = 1;
		} else {  
			Ontached += 1;
		}  
		
		
		
	}

	/**
	 * Non-null only after the menu has been shown once; both the hide branch and case 4 cancel it.
	 */
	private Timer timer;


	
	/**
	 * 录制，get请求
	 */
	class RecordThread extends Thread{
		
		boolean  isShowResult = true;
		boolean isRecord = true;
		boolean isPlay = true;
		boolean isDownloadFile = false;
		/**
		 * isRecord picks start or stop, isShowResult posts the reply code as what=2 (which
		 * dismisses loadingDialog), isPlay reopens the stream, and downloadFile runs
		 * FileCompareThread(true) afterwards.
		 */
		public RecordThread(boolean isRecord, boolean isShowResult,boolean isPlay,boolean downloadFile) {
			this.isShowResult = isShowResult;
			this.isRecord = isRecord;
			this.isPlay = isPlay;
			this.isDownloadFile = downloadFile;
		}
		
		/**
		 * Waits 500 ms and closes the stream before sending the request. The UI and flag change
		 * only on a 0 reply, and isLock is cleared at the end whatever the outcome.
		 */
		public void run(){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopVideo();
			String result;
			int v = -1;
			if(isRecord){
				result = HttpUtils.submitGetData(HttpUtils.RecordStart);
				Log.i("DDDDD", "run RecordThread......Start:"+result);
				ParseXml p = new ParseXml();
				v = p.readStringXmlOut(result);
				if(v==0){
					// Seeds the counter at 0 for a freshly started recording.
					isRecord(0);
					isRecordVideo = true;
				} 
				
			}else{
				Log.i("", "run RecordThread......Stop");
				result = HttpUtils.submitGetData(HttpUtils.RecordStop);
				ParseXml p = new ParseXml();
				v = p.readStringXmlOut(result);
				if(v==0){
					isRecordVideo = false;
					noRecord();
				}
			}
			if(isPlay){
				try {
					// A further 500 ms pause before the stream is reopened.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				playVideo();
			}
			
			if(isShowResult){
				
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = v;
					UiHandler.sendMessage(msg);
				
			}
			
			if(isDownloadFile){
				new Thread(new FileCompareThread(true)).start();
			}
			
			isLock = false;
		}
	}
	
	
	/**
	 * Like RecordThread, except that the UI and flag change whatever the reply, the reply is
	 * parsed only when it is shown, and the stream reopens with no extra pause.
	 */
	class RecordThread34 extends Thread{
		
		boolean  isShowResult = true;
		boolean isRecord = true;
		boolean isPlay = true;
		public RecordThread34(boolean isRecord, boolean isShowResult,boolean isPlay) {
			this.isShowResult = isShowResult;
			this.isRecord = isRecord;
			this.isPlay = isPlay;
		}
		
		public void run(){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopVideo();
			String result;
			if(isRecord){
				Log.i("", "run RecordThread......Start");
				result = HttpUtils.submitGetData(HttpUtils.RecordStart);
				isRecord(0);
				isRecordVideo = true;
			}else{
				Log.i("", "run RecordThread......Stop");
				result = HttpUtils.submitGetData(HttpUtils.RecordStop);
				isRecordVideo = false;
				noRecord();
			}
			if(isShowResult){
				
				ParseXml p = new ParseXml();
				int v = p.readStringXmlOut(result);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = v;
				UiHandler.sendMessage(msg);
				
			}
			
			if(isPlay){
				playVideo();
			}
			
			isLock = false;
		}
	}
	
	/**
	 * Sends a stop only when recording; it changes neither the flags nor the UI.
	 */
	class StopRecordThread extends Thread{
		public void run() {
			if(isRecordVideo){
				stopPlayer();
				HttpUtils.submitGetData(HttpUtils.RecordStop);
			}
		}
	}
	

	class RecodtimeUpdate extends Thread{
		public void run() {
			while (isRecordVideo) {
				time++;
				// With RecodTimeDevide 180, the display runs 179, 180, then 1 (00:03:00 to
				// 00:00:01); with 0 it never wraps.
				if (RecodTimeDevide != 0) {
					if(time == (RecodTimeDevide + 1)){
						time = 1;
					}
				}
				

				Message msg = new Message();
				msg.what = 1023;
				msg.arg1 = time;
				UiHandler.sendMessage(msg);
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class batteryLevelThread extends Thread{
		public void run() {
			// One request per run; the parsed code is passed to case 1025 as the battery level.
			String result = HttpUtils.submitGetData(HttpUtils.getBatteryLevel);
			ParseXml p = new ParseXml();
			int v = p.readStringXmlOut(result);
			Message msg = new Message();
			msg.what = 1025;
			msg.arg1 = v;
			UiHandler.sendMessage(msg);
		}
	}
	
	class updateStatus extends Thread{
		int position;
		public updateStatus(int position){
			this.position = position;
		}
		
		public void run() {
			// The index is appended to the URL, so position 2 sends SetRecordSize followed by "2".
			String xml = HttpUtils.submitGetData(HttpUtils.SetRecordSize + position);
			ParseXml parse = new ParseXml(); 
			parse.readStringXmlOut(xml);
		}
	}
	
	
	class RecordTimeDevideThread extends Thread{
		public void run() {
			// Stores the parsed reply as the wrap length that RecodtimeUpdate uses.
			String result = HttpUtils.submitGetData(HttpUtils.clyceRecodTime);
			ParseXml p = new ParseXml();
			int v = p.readStringXmlOut(result);
			RecodTimeDevide = v;
		}
	}
	
	class ModeThread extends Thread{
		private int mode;
		public ModeThread(int mode){
			this.mode = mode;
		}
		/**
		 * Closes the stream, then switches the device to record mode for mode 1 and to capture
		 * mode for any other value; it does not reopen the stream.
		 */
		public void run() {
			stopVideo();
			if(mode==1){
				HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);
			}else{
				HttpUtils.submitGetData(HttpUtils.ChangeModeCaptrue);
			}
		}
	}
	
	
	class AudioThread extends Thread{
		
		boolean  isShowResult = true;
		boolean isRecord = true;
		public AudioThread(boolean isRecord, boolean isShowResult) {
			this.isShowResult = isShowResult;
			this.isRecord = isRecord;
		}
		
		/**
		 * The icon and isRecordAudio change before the reply is known; after one second the reply
		 * code is posted as what=2.
		 */
		public void run(){
			String result;
			if(isRecord){
				Log.i("", "run AudioThread......Start");
				result = HttpUtils.submitGetData(HttpUtils.AudioStart);
				isAudio();
			}else{
				Log.i("", "run AudioThread......Stop");
				result = HttpUtils.submitGetData(HttpUtils.AudioStop);
				noAudio();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(isShowResult){
				
				ParseXml p = new ParseXml();
				int v = p.readStringXmlOut(result);
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = v;
				UiHandler.sendMessage(msg);
				
			}
		}
		
		
	}
	/*
	 * 拍照：切到拍照模式，拍照后切回录制模式
	 */
	class CaptrueThread extends Thread{
		/**
		 * Switches the device to capture mode first; a card error code (-26, -11, -36 or -37)
		 * reports that code and reopens the stream. Otherwise it takes the picture, switches back
		 * to record mode whatever the capture result, reopens the stream and reports the capture
		 * code.
		 */
		public void run() {
			stopVideo();
			ParseXml p = new ParseXml();
			
			
			String checkvalue = HttpUtils.submitGetData(HttpUtils.ChangeModeCaptrue);
			int checkResult = p.readStringXmlOut(checkvalue);
			
			if (checkResult == -26 || checkResult == -11
					|| checkResult == -36 || checkResult == -37) {
				
				playVideo();
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = checkResult;
				UiHandler.sendMessage(msg);
				
			} else {
				
				String result = HttpUtils.submitGetData(HttpUtils.Captrue);
				int v = p.readStringXmlOut(result);
				HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);
				Log.d(TAG,"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				playVideo();
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = v;
				UiHandler.sendMessage(msg);
			}
		}
	}

	
	class FileCompareThread extends Thread{
		private boolean isOpenVideo = false;
		
		public FileCompareThread() {
		}
		
		public FileCompareThread(boolean isOpenVideo) {
			this.isOpenVideo = isOpenVideo;
		}
		
		/**
		 * Reads the one-key folder and the device file list, keeps the images whose path contains
		 * that folder, and downloads each one not already being fetched (ingFiles) and not already
		 * recorded locally (queryOneKey). Both sets are keyed by the name and the time joined
		 * together.
		 */
		public void run() {
			String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
			String result2 = HttpUtils.submitGetData(HttpUtils.FileList);
			
			ParseXml p = new ParseXml();
			String oneKeyPath = p.readStringXmlOutString(result1);
			ArrayList<SDCardFileEntity> downloadList = new ArrayList<SDCardFileEntity>();
			Map<String,ArrayList<SDCardFileEntity>> map = p.readDownLoadFileFromXml(result2);
			ArrayList<SDCardFileEntity>  imageList = map.get("imageList");
			for(int i = 0;i < imageList.size();i++){
				SDCardFileEntity entity = imageList.get(i);
				if(entity.getPath().contains(oneKeyPath)){
					downloadList.add(entity);
				}
			}
			String rootPath = FileUtil.IMAGE_FILE_PATH;
			
			List<String> list = new TableDownloadFileInfoUtil(contexttt).queryOneKey();

			for(int i = 0;i < downloadList.size();i++){
				SDCardFileEntity entity = downloadList.get(i);
				String name = entity.getName();
				String time = entity.getTime();
				if(!OneKeyDownloadThread.ingFiles.contains(name+time)){
					OneKeyDownloadThread.ingFiles.add(name+time);
					if(!list.contains(name+time)){
						String path =entity.getPath();
						// Drops the first three characters and turns backslashes into slashes; for
						// example "A:\PHOTO\IMG1.JPG" becomes "PHOTO/IMG1.JPG", which replaces
						// FileNameXXX in the download URL.
						path = path.substring(3, path.length());
						path =path.replace("\\", "/");
						InputStream input = HttpUtils.getInptStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", path));
						File rootFile = new File(rootPath);
						if(!rootFile.exists())
							rootFile.mkdirs();
						
						String ends = "";
						// Takes the extension from the first dot, so "IMG1.JPG" gives ".JPG".
						ends = entity.getName().substring(entity.getName().indexOf("."));
						
						// The local file is named by the current second, a random four-digit part
						// and the original extension, for example 20240101120000_1234.jpg, so that
						// photos fetched in the same second do not overwrite each other.
						String localname = sdf.format(new Date()) + "_" + (new Random().nextInt(8999) + 1000) + ends;
						
						File file = new File(rootPath + localname);
						try {
							OutputStream os = new FileOutputStream(file);
							byte[] buffer = new byte[8 * 1024];
							int bytesRead = 0;
							// Copies in 8 KB chunks until read returns -1; only after a full copy
							// is the file recorded in the table and Commend.fresh_Local_Image set.
							while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
								os.write(buffer, 0, bytesRead);
							}
							os.close();
							input.close();
							TableDownloadFileInfoUtil util =new TableDownloadFileInfoUtil(contexttt); 
							util.insertOnKeyDownloadFile(entity.getName(), entity.getTime(), entity.getSize(),localname);
							Commend.fresh_Local_Image = true;
						} catch (Exception e) {
							// On any failure the partial local file is deleted, so no record
							// points to a truncated image.
							boolean dd = file.delete();
							Log.i("info", "Exception Cancer result:"+dd);
							e.printStackTrace();
						}
						
					}
				}
				
			}
			
		
			// Used after -34 stopped recording: the RecordThread starts it again, and 1.8 s later
			// 312 closes the blocking dialog.
			if(isOpenVideo){
				new RecordThread(!isRecordVideo,false,true,false).start(); 
			
				
				try {
					Thread.sleep(1800);
					UiHandler.sendEmptyMessage(312);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
			}
			
		}
	}
	
	
	class SetTimeThread extends Thread{
		public void run() {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The phone's clock is formatted once and split at the space, so the date and the time
			// sent to the device come from the same moment.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			HttpUtils.submitGetData(HttpUtils.SetDate + time.split(" ")[0]);
			HttpUtils.submitGetData(HttpUtils.SetTime + time.split(" ")[1]);
		}
	}
	
	
	
	
	
	/**
	 * TCP 请求
	 */
	SocketReceiver socketReceiver;
	
	class SocketReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// "RcvStr" carries an XML string whose parsed code goes to case 3; "HeartBeat" is sent
			// to case 3 as code 6.
			if(intent.getAction().equals(SOCKER_RCV))
			{	
				String action =intent.getExtras().getString("action");
				if(action.equals("RcvStr"))	
				{
					String strContent = intent.getExtras().getString("content");
					ParseXml p = new ParseXml();
					int v = p.readStringXmlOut(strContent);
					Message me = new Message();
					Log.i("SocketReceiver", "----------------:" + v);
					me.what=3;
					me.arg1= v;
					UiHandler.sendMessage(me);
				}
				else if(action.equals("HeartBeat"))
				{
					Message me = new Message();
					me.what=3;
					me.arg1= 6;
					UiHandler.sendMessage(me);
				}
				
			}
		}
		
	}
	
	
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Only near-vertical scrolls, with a horizontal step under one pixel, change
			// brightness. GestureDetector reports distanceY as previous minus current, so a
			// positive value means the finger moved up.
			if(distanceX >-1 && distanceX<1){
				if(distanceY > 1)// 上滑
				{	
					WindowManager.LayoutParams lp = getWindow().getAttributes();   
					// Brightness starts at 0.5 when no override is set and then moves 0.02 per
					// event; a value above 0.98 is pulled back to 0.98, so the top is about 1.0.
					// Each change is saved for onCreate to restore.
					if(lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE){
						lp.screenBrightness = 0.5f;
					} else if(lp.screenBrightness>0.98){
						lp.screenBrightness = 0.98f;
					} else {
						lp.screenBrightness=(float) (lp.screenBrightness+0.02);
					}
					  
			        getWindow().setAttributes(lp);  
			        Utils.setValueToPrefrence(contexttt, "playerScreenBrightness", String.valueOf(lp.screenBrightness));
				}
				
				else if(distanceY < -1){
					WindowManager.LayoutParams lp = getWindow().getAttributes();  
					  
					if(lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE){
						lp.screenBrightness = 0.5f;
					} else if(lp.screenBrightness<0.02){
						lp.screenBrightness = 0.02f;
					} else {
						lp.screenBrightness=(float) (lp.screenBrightness-0.02);
					}
			        getWindow().setAttributes(lp);  
			        Utils.setValueToPrefrence(contexttt, "playerScreenBrightness", String.valueOf(lp.screenBrightness));
			       
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {


			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};
	
	
	/**
	 * Screen size in pixels, filled in setupView.
	 */
	private int Width,Height;
	/**
	 * Holds the activity weakly so that a pending libvlc event cannot keep a finished activity in
	 * memory; it only logs the player events.
	 */
	private static class VideoPlayerEventHandler extends WeakHandler<PlayerActivity> {
		public VideoPlayerEventHandler(PlayerActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayerActivity activity = getOwner();
			if(activity == null) // WeakReference could be GC'ed early
				return;

			Bundle b = msg.getData();
			// The event type travels in the message's data bundle under "event".
			switch (b.getInt("event")) {
			case EventHandler.MediaPlayerPaused:
				Log.i(TAG, "MediaPlayerPaused");
				break;
			case EventHandler.MediaPlayerPlaying:
				Log.i(TAG, "MediaPlayerPlaying");
				break;
			case EventHandler.MediaPlayerStopped:
				Log.i(TAG, "MediaPlayerStopped");
				break;
			case EventHandler.MediaPlayerEndReached:
				Log.i(TAG, "MediaPlayerEndReached");
				break;
			case EventHandler.MediaPlayerVout:
				Log.i(TAG, "MediaPlayerVout");
				break;
			}
		}
	}

	class reOpenThread extends Thread{
		public void run() {
			Log.d(TAG,"--------------------reOpenThread run -----------------------");
			while(!rebreak){
				
				// The check is for equality, so 313 is posted once per silent stretch; a new frame
				// resets the count and allows another trigger later.
				if(disconnectTime == 34){
					Log.d(TAG,"--------------------回到主界面-----------------------");
					UiHandler.sendEmptyMessage(313);
					
				}
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				disconnectTime++;
			}
		}
	}
	
	
	/**
	 * Passed to EventHandler.removeHandler in onDestroy.
	 */
	private final Handler eventHandler = new VideoPlayerEventHandler(this);
	
	/***********************************************************
	 *  **************    主界面接收视频数据  **************************
	 */
	@Override  
	public void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight, int mEncode, int mTime)  
	{  
	    // Buf.array() works only for a buffer backed by an array. Each frame resets the watchdog,
	    // and the first frame after a resume enables the Back key and backToMain to stop the
	    // stream.
	    _displayManager.currentDisplay().displayVideo(Buf.array() ,mFrameWidth ,mFrameHeight, 0);  
	    disconnectTime = 0;
	    if(!isFontActivity){
	    	Log.d(TAG,"\u951f\u65a4\u62f7\u793a\u951f\u65a4\u62f7\u951f\u82a5\uff0c\u951f\u65a4\u62f7\u9891\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7eb1\u65af\u951f\u65a4\u62f7\u951f\ufffd");
	    	isFontActivity = true;
	    }
	}

}
