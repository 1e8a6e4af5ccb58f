/*
 * Shows the device's SD-card files in swipeable tabs and keeps this screen tied to the device
 * connection. onCreate starts a background fetch that parses XML into four lists. The fetch thread
 * then messages downLoadHandler on the main thread: first to show a progress dialog, then to
 * attach MyPagerAdapter, which builds and caches one fragment per tab. The shared checked flag and
 * currPageIndex set the select-all menu icon and decide which fragment that menu item acts on. The
 * screen finishes when the Wi-Fi SSID changes, when a socket broadcast yields result 3 or 6, when
 * a launcher comes to the top, or when the display turns off.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.example.truelike.R;
import com.example.truelike.fragment.DownLoadImageFrag;
import com.example.truelike.fragment.DownLoadLockedFrag;
import com.example.truelike.fragment.DownLoadPreviewFrag;
import com.example.truelike.fragment.DownLoadVideoFrag;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.PagerSlidingTabStrip;
import com.example.truelike.vo.SDCardFileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import x1.Studio.Xml.ParseXml;

public class DownLoadFileActivity extends FragmentActivity
{
	private Context context;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;

	/**
	 * The four lists start empty and initfileList replaces them with the parsed lists. Fragments
	 * are built from whatever the fields hold when getItem runs, which is after message 1.
	 */
	private ArrayList<SDCardFileEntity> imageList = new ArrayList<SDCardFileEntity>();
	private ArrayList<SDCardFileEntity> videoList = new ArrayList<SDCardFileEntity>();
	private ArrayList<SDCardFileEntity> localList = new ArrayList<SDCardFileEntity>();
	private ArrayList<SDCardFileEntity> videoViewList = new ArrayList<SDCardFileEntity>();

	/**
	 * getItem fills these, so the menu and the page listener can reach each tab's fragment; they
	 * stay null until the adapter is attached.
	 */
	private DownLoadVideoFrag videoFragment;
	private DownLoadImageFrag imageFragment;
	private DownLoadLockedFrag lockedFragment;
	private DownLoadPreviewFrag previewFragment;
	
	public downLoadHandler handler;
	public ProgressDialog dialog;
	
	private SocketReceiver receiver;
	/**
	 * The receiver listens for this action, and only senders holding
	 * MainActivity.SOCKER_PERMISSION are delivered.
	 */
	private static final String SOCKER_RCV = "com.jia.Socket.ReceiveStr";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		ActionBar actionBar = getActionBar();
		Resources res = this.getResources();    

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.file_download));
		
		setContentView(R.layout.download_activity);
		
		// The handler must exist before the fetch thread starts, because run() sends to it at
		// once. Created here on the main thread, it handles messages on the main looper.
		handler = new downLoadHandler();
		
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(3);//不要销毁缓存根据视角的数量
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setOnPageChangeListener(new pageChangeListener());//tab页改变监听

		// The pager has no adapter until this thread's message 1 arrives.
		new Thread(new initfileList()).start();//调用获取网络信息
		
		Intent it = getIntent();
		// isRecord decides whether leaving asks the device to start recording; currssid is checked
		// again on every onResume.
		isRecord = it.getBooleanExtra("isRecord", false);
		currssid = it.getStringExtra("currSSIDddd");
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SOCKER_RCV);

		receiver = new SocketReceiver();
		// A null scheduler means onReceive runs on the main thread.
		registerReceiver(receiver, intentFilter, MainActivity.SOCKER_PERMISSION, null);
	}

	//tab页设置
	private void setTabsValue()
	{
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);// 横杆
		// 下划线高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm)); 
		// 横杆的height
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// applyDimension converts to pixels and the int cast truncates: 16sp at scaledDensity 2.5
		// gives 40, and 1dp at density 1.5 gives 1.5, which becomes 1.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#45c01a"));
		tabs.setSelectedTextColor(Color.parseColor("#45c01a"));
		tabs.setTabBackground(0);// 设置文本没被选中的时候背景色
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_selectall, menu);
		MenuItem down = menu.findItem(R.id.download_selectall);
		// updateMenu invalidates the panel, which reruns this method, so the icon always follows
		// checked.
		if (checked)
		{
			down.setIcon(R.drawable.comm_img_actionbar_checkall_nor);
		} else
		{
			down.setIcon(R.drawable.comm_img_actionbar_checkall_not_nor);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		int id = item.getItemId();
		switch (id)
		{
		case R.id.download_selectall:
			// The pages' fragments exist only once the file list has loaded.
			if (videoFragment == null)
			{
				break;
			}
			// When checked, selectCancer is called on the fragment for currPageIndex; otherwise
			// selectAll is. The flag then flips, and updateMenu redraws the icon.
			if (checked)
			{
				if (currPageIndex == 0)
				{
					videoFragment.selectCancer();
				} else if (currPageIndex == 1)
				{
					imageFragment.selectCancer();
				} else if (currPageIndex == 2)
				{
					lockedFragment.selectCancer();
				} else if (currPageIndex == 3)
				{
					previewFragment.selectCancer();
				}
				checked = false;
			} else
			{
				if (currPageIndex == 0)
				{
					videoFragment.selectAll();
				} else if (currPageIndex == 1)
				{
					imageFragment.selectAll();
				} else if (currPageIndex == 2)
				{
					lockedFragment.selectAll();
				} else if (currPageIndex == 3)
				{
					previewFragment.selectAll();
				}
				checked = true;
			}
			updateMenu();
			break;
		case android.R.id.home:
			// The start-record request goes out only when the intent asked for it and none of the
			// four download managers reports isDownloading. The screen finishes either way.
			if (isRecord
					&& !DownloadImageManager.isDownloading
					&& !DownloadVideoManager.isDownloading
					&& !DownloadLockedManager.isDownloading
					&& !DownloadPreviewManager.isDownloading)
			{
				Thread t = new Thread(new openRecordThread());
				t.start();
			}
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	public void updateMenu()
	{
		// Invalidating the options panel makes the framework call onCreateOptionsMenu again.
		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}

	// 当前界面上按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and home are consumed, so the default back handling never runs; finish() is called
		// directly instead. Other keys go to the default handling.
		boolean supRetVal = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (isRecord
					&& !DownloadImageManager.isDownloading
					&& !DownloadVideoManager.isDownloading
					&& !DownloadLockedManager.isDownloading
					&& !DownloadPreviewManager.isDownloading)
			{
				Thread t = new Thread(new openRecordThread());
				t.start();
			}
			finish();
			break;
		case KeyEvent.KEYCODE_HOME:
			Utils.reConnectBack(this);
			break;
		default:
			supRetVal = super.onKeyDown(keyCode, event);
			break;
		}
		return supRetVal;
	}

	class downLoadHandler extends Handler
	{
		public downLoadHandler()
		{

		}

		public downLoadHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			Log.d("downLoadHandler", "handleMessage......:" + msg.what);
			super.handleMessage(msg);
			// What comes after the screen has finished (its dialog, the list) is dropped.
			if (isFinishing())
			{
				return;
			}
			// The fetch thread sends 2 before it parses and 1 after. Both pass through the main
			// looper queue in that order, so the dialog made by initDialog exists by the time case
			// 1 dismisses it.
			int what = msg.what;
			switch (what)
			{
			case 1:
				// Attaching the adapter leads to getItem, which builds the fragments from the
				// lists that are now filled.
				pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
				tabs.setViewPager(pager);
				setTabsValue();
				dialog.dismiss();
				break;
			case 2:
				initDialog();
				dialog.setMessage(context.getResources().getString(R.string.getfileinformation));
				dialog.show();
				break;
			}
		}
	}

	public void initDialog()
	{
		// Each call replaces the dialog field with a new dialog. The dialog can be cancelled with
		// the back key but not by touching outside it.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);									//设置进度条显示风格为圆形的
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private String currssid;
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "DownloadFileActivity onResume");
		String curr = WiFiUtil.getConnectedSSID(this);
		// Finishes once Wi-Fi is connected to a network other than the one passed in as
		// "currSSIDddd".
		if (!currssid.equals(curr)) {
			finish();
		}
	}
	
	private boolean isRecord;
	public boolean checked = false;

	public int currPageIndex = 0;

	class pageChangeListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// The menu handler reads this to choose which fragment to act on.
			currPageIndex = position;
			switch (position)
			{
			case 0:
				// When the page changes while select-all is on, the other pages' fragments get
				// selectCancer and checked is cleared, so the icon shows unchecked on the new
				// page. previewFragment is null-checked because only getItem position 3 creates
				// it.
				if (checked)
				{
					imageFragment.selectCancer();
					lockedFragment.selectCancer();
					if (previewFragment != null)
					{
						previewFragment.selectCancer();
					}

					checked = false;
				}
				updateMenu();
				break;
			case 1:
				if (checked)
				{
					videoFragment.selectCancer();
					lockedFragment.selectCancer();
					if (previewFragment != null)
					{
						previewFragment.selectCancer();
					}

					checked = false;
				}
				updateMenu();
				break;
			case 2:
				if (checked)
				{
					imageFragment.selectCancer();
					videoFragment.selectCancer();
					if (previewFragment != null)
					{
						previewFragment.selectCancer();
					}

					checked = false;
				}
				updateMenu();
				break;
			case 3:
				if (checked)
				{
					if (imageFragment != null)
					{
						imageFragment.selectCancer();
					}
					lockedFragment.selectCancer();

					videoFragment.selectCancer();
					checked = false;
				}
				updateMenu();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * getCount follows titles.length, which is three: video, image, locked.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * This instance initializer runs before the constructor body. It reads context, which
		 * onCreate has already set.
		 */
		private final String[] titles;
		{
			titles = new String[3];
			titles[0] = context.getResources().getString(R.string.video_file);
			titles[1] = context.getResources().getString(R.string.image_file);
			titles[2] = context.getResources().getString(R.string.lock_file);
		}

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles[position];
		}

		@Override
		public int getCount()
		{
			return titles.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment f = null;
			switch (position)
			{
			case 0:
				// Each fragment is created once and kept in the activity field, so later getItem
				// calls, the menu and the page listener share one instance.
				if (videoFragment == null)
				{
					videoFragment = new DownLoadVideoFrag(videoList);
				}
				f = videoFragment;
				break;
			case 1:
				if (imageFragment == null)
				{
					imageFragment = new DownLoadImageFrag(imageList);
				}
				f = imageFragment;
				break;
			case 2:
				if (lockedFragment == null)
				{
					lockedFragment = new DownLoadLockedFrag(localList);
				}
				f = lockedFragment;
				break;
			case 3:
				if (previewFragment == null)
				{
					previewFragment = new DownLoadPreviewFrag(videoViewList);
				}
				f = previewFragment;
				break;
			}

			return f;
		}
	}

	class initfileList extends Thread
	{
		@Override
		public void run()
		{
			// Message 2 goes out before the blocking HTTP fetch, so the progress dialog shows
			// while it runs.
			handler.sendEmptyMessage(2);
			
			String xml = HttpUtils.submitGetData(HttpUtils.getSDFiles);
			Log.i("DownLoadFile", "xml:" + xml);
			
			ParseXml parsexml = new ParseXml();
			// The map's keys "imageList", "videoList", "lockList" and "videoViewList" fill the
			// four fields; "lockList" goes to localList.
			Map<String, ArrayList<SDCardFileEntity>> map = parsexml.readDownLoadFileFromXml(xml);
			imageList = map.get("imageList");
			videoList = map.get("videoList");
			localList = map.get("lockList");
			videoViewList = map.get("videoViewList");
			
			Log.i("DownLoadFile", "imageList:" + imageList.size());
			Log.i("DownLoadFile", "videoList:" + videoList.size());
			Log.i("DownLoadFile", "localList:" + localList.size());
			Log.i("DownLoadFile", "videoViewList:" + videoViewList.size());

			Message me = new Message();
			me.what = 1;
			// Sent only after all four fields are assigned, so the adapter built by case 1 sees
			// the new lists.
			handler.sendMessage(me);
		}
	}

	@Override
	protected void onDestroy()
	{
		Log.i("info", "DownloadFileActivity onDestroy");
		
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; any
			// exception here is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {}
		super.onDestroy();
	}

	class openRecordThread extends Thread
	{
		@Override
		public void run()
		{
			// The response is ignored. The call runs on its own thread because Android rejects
			// network calls on the main thread.
			HttpUtils.submitGetData(HttpUtils.RecordStart);
		}
	}
	
	public class SocketReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// For "RcvStr", the "content" extra is parsed to an int and passed to doAction.
			// "HeartBeat" is logged as a disconnect and passed on as 6.
			if (intent.getAction().equals(SOCKER_RCV)) {
				Bundle b = intent.getExtras();
				String action = b.getString("action");
				if (action.equals("RcvStr")) {
					String content = intent.getExtras().getString("content");
					Log.i("DownLoadFile", "SocketReceiver:" + content);
					
					ParseXml p = new ParseXml();
					int v = p.readStringXmlOut(content);
					doAction(v);
				}
				if (action.equals("HeartBeat")) {
					Log.i("DownLoadFile", "Device disConnect......");
					doAction(6);
				}
			}
		}
	}
	
	public void doAction(int result){
		// Only 3 and 6 end the screen, returning result code 11 with "result" set to "AA"; other
		// values are ignored. For example, a HeartBeat calls doAction(6), which calls
		// setResult(11, intent) and then finish().
		if (result == 3 || result == 6) {
			Intent intent = new Intent();
			intent.putExtra("result", "AA");
			setResult(11, intent);
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// If the top task now belongs to a launcher, the screen finishes. Utils.connectId is then
		// passed to WiFiUtil.enadbleNetWork unless it equals -99999999, and any error from that
		// call is ignored.
		if (isHome()) {
			finish();
			if (Utils.connectId != -99999999)
			{
				try
				{
					WiFiUtil.enadbleNetWork(this, Utils.connectId);
				} catch (Exception e)
				{
				}
			}
		}
		
		// When the display is off, SocketService.isHidden is set before the screen finishes.
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();
		if (!isScreenOn) {
			SocketService.isHidden = true;
			finish();
		}
	}
	
	// 获取所有应用桌面的包名
	private List<String> getHomes() {
		// Collects the package of every activity that answers ACTION_MAIN with CATEGORY_HOME,
		// since more than one launcher may be installed.
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	// 判断当前界面是否是应用桌面
	public boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task, and its top activity's package is
		// matched against the launcher list. An empty list gives false.
		List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		List<String> strs = getHomes();
		if (strs != null && strs.size() > 0) {
			return strs.contains(rti.get(0).topActivity.getPackageName());
		} else {
			return false;
		}
	}
}
