/*
 * Runs the app's main screen, a three-button footer (device list, gallery, settings) plus settings
 * sub-pages, by swapping fragments in the R.id.content container through setChioceItem.
 * setChioceItem also sets the action bar title, the up button and the options-menu state
 * (currentPage), and highlights one footer button. The activity starts SocketService and listens
 * for its SOCKER_RCV broadcasts; each received XML string is parsed to an int code and handed to
 * UiHandler as message 2, which then starts or stops recording, refreshes the device list or
 * starts a one-key download. Worker threads (addDeviceThread, onkeyPictureThread, toPlayerThread)
 * call the device through HttpUtils and report back through the same handler, which does all view
 * work. Saved devices come from TableDeviceInfoUtil and are put online-first by initDeviceList
 * using the latest Wi-Fi scan results.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.fragment.Fragment1;
import com.example.truelike.fragment.Fragment2;
import com.example.truelike.fragment.Fragment3;
import com.example.truelike.fragment.Fragment4;
import com.example.truelike.fragment.Fragment6;
import com.example.truelike.service.ServiceOperationThread;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.SynDateAndTimeThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.DeviceListViewEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import x1.Studio.Xml.ParseXml;

/**
 * MainActivity主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener
{
	
	private Context context;
	/**
	 * ARGB colours: whirt is the background of every footer button after clearChioce, and blue is
	 * the text colour of the selected footer button.
	 */
	private int whirt = 0xFFFFFFFF;
	private int gray = 0xFF7597B3;
	private int blue = 0xFF0AB2FB;
	// 当前ActionBar菜单的状态
	private int currentPage = 1;
	/**
	 * Index last passed to setChioceItem: 0 to 2 are the footer pages and 3 or 5 are settings
	 * sub-pages; Back and the up button return to 2 from 3, 4 or 5.
	 */
	private int currFragmentIndex;
	private RelativeLayout course_layout;
	private RelativeLayout found_layout;
	private RelativeLayout settings_layout;
	private ImageView course_image;
	private ImageView found_image;
	private ImageView settings_image;
	private TextView course_text;
	private TextView found_text;
	private TextView settings_text;
	private FrameLayout flayout;
	private ActionBar actionBar;
	/**
	 * fg1, fg3, fg4 and fg6 are rebuilt on every selection, while fg2 is kept and only hidden or
	 * shown, so its selection state survives tab switches.
	 */
	private Fragment1 fg1;
	private Fragment2 fg2;
	private Fragment3 fg3;
	private Fragment4 fg4;
	private Fragment6 fg6;
	FragmentManager fManager;
	private ProgressDialog dialog;
	public String TAG = "MainActivity";
	SocketReceiver socketReceiver;
	/**
	 * Set to true by initDeviceList when a saved device is the current Wi-Fi network, and by
	 * socket result codes 3 and 6.
	 */
	public boolean isOnline = false;
	/**
	 * Armed by the first Back press and cleared 2000 ms later by a Timer thread; a second press
	 * while it is true exits the app.
	 */
	private Boolean isExit = false;

	ActionBar mActionbar;

	/**
	 * onActivityResult acts only when both this request code and this result code match.
	 */
	final int RESULT_CODE = 10439581;
	final int REQUEST_CODE = 1;
	public static final String SOCKER_ACTION = "com.jia.Socket.Control";
	public static final String SOCKER_RCV = "com.jia.Socket.ReceiveStr";
	// Held only by this app (signature level, see the manifest): the socket receivers take no
	// other app's broadcast.
	public static final String SOCKER_PERMISSION = "com.example.truelike.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.i("MainActivity", "-------------onCreate---------------");

		// 初始化界面
		context = this;
		actionBar = this.getActionBar();

		Resources res = getResources();

		// 显示标题
		actionBar.setDisplayShowTitleEnabled(true);
		// 不显示程序的图标;
		actionBar.setDisplayShowHomeEnabled(false);

		// 设置actionBar背景
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// The handler must exist before setChioceItem(0), because the fragments are built with it
		// in their constructors.
		handler = new UiHandler();
		fManager = getSupportFragmentManager();
		initViews();
		// Selecting page 0 creates fg1, so fg1 is non-null from here on; the lines below and
		// onResume depend on that.
		setChioceItem(0);// 选项的切换
		
		//打开Wifi
		WiFiUtil.OpenWifi(this);
		TableDeviceInfoUtil util = new TableDeviceInfoUtil(this);
		ArrayList<DeviceListViewEntity> list = util.query();
		fg1.dataList = this.initDeviceList(list);
		// The adapter is checked because the fragment committed just above may not have built it
		// yet.
		if (fg1.adapter != null)
		{
			fg1.adapter.notifyDataSetChanged();
		}
		Intent socketIntent = new Intent();
		socketIntent.setClass(MainActivity.this, SocketService.class);
		// The service keeps running until exitBy2Click stops it on a double Back press.
		this.startService(socketIntent);
		
		//开始Wifi扫描
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// startScan only requests a scan; initDeviceList reads getScanResults, so the lists built
		// in this method use results from an earlier scan.
		wifiManager.startScan();
		
		PowerManager pm =  (PowerManager)this.getSystemService(Context.POWER_SERVICE); 
		boolean isScreenOn = pm.isScreenOn(); 
		Log.i("MainActivity", "-------------isScreenOn---------------" + isScreenOn);
		// With the screen on, if Wi-Fi is already joined to a saved device, the player opens after
		// toPlayerThread's 500 ms delay and the device's date and time are synced.
		if(isScreenOn)
		{	
		 String currSSID = WiFiUtil.getConnectedSSID(context);
	
		 if ((currSSID != null) && (!"".equals(currSSID)))
		 {
			 // Strips the first and last character, assuming the SSID comes wrapped in quotes: a
			 // quoted CAM1 becomes CAM1.
			 currSSID = currSSID.substring(1, currSSID.length() - 1);
			
			 // 当前连接的是已保存的设备时直接进入播放界面
			 ArrayList<DeviceListViewEntity> deviceList = util.query();
			 for (DeviceListViewEntity device : deviceList)
			 {
				
				 if (currSSID.equals(device.getSSID()))
				 {
					 
					new Thread(new toPlayerThread()).start();
					new Thread(new SynDateAndTimeThread()).start();
					// Returning at the first match starts only one player thread and one sync
					// thread even if several saved rows share the SSID.
					return;
				 }
			 }
		 }
				
		}
	}

	@Override
	protected void onResume()
	{
		// isHidden is cleared first and set again only when no device is saved; initDeviceList
		// cannot undo that on an empty list, because its loop does not run.
		SocketService.isHidden = false;
		super.onResume();
		Log.i("MainActivity", "--------------onResume-----------------");
		TableDeviceInfoUtil util = new TableDeviceInfoUtil(this);
		ArrayList<DeviceListViewEntity> list = util.query();
		if (list.size() == 0)
		{
			SocketService.isHidden = true;
		}
		fg1.dataList.clear();
		fg1.dataList.addAll(initDeviceList(list));
		fg1.adapter.notifyDataSetChanged();
		// A fresh receiver is registered on each resume; the old one is unregistered first, with
		// the exception swallowed in case it is no longer registered.
		if (socketReceiver != null)
		{
			try
			{
				unregisterReceiver(socketReceiver);
			}
			catch (Exception e)
			{

			}
		}
		socketReceiver = new SocketReceiver();

		IntentFilter socketIntentFilter = new IntentFilter();
		socketIntentFilter.addAction(SOCKER_RCV);

		Log.i("MainActivity", "--------------\u6ce8\u951f\u65a4\u62f7Socket\u951f\u65a4\u62f7\u951f\u6770\u51e4\u62f7\u951f\u65a4\u62f7-----------------");
		// Registered from the main thread, so onReceive runs on the main thread and UiHandler
		// messages are only queued.
		registerReceiver(socketReceiver, socketIntentFilter, SOCKER_PERMISSION, null);
		// When returning to the gallery page, the gallery menu state is restored, and images are
		// reloaded once if Commend.fresh_Local_Image was set while away; the flag is cleared after
		// use.
		if (currFragmentIndex == 1)
		{
			updateActionBarMenu(1);
			if (Commend.fresh_Local_Image)
			{
				Log.i("FRESHLocalImgage", "11111111");
				fg2.refreshImgeList();
				Commend.fresh_Local_Image = false;

			}
			fg2.initSelct();
		}

	}

	@Override
	protected void onPause()
	{
		Log.i("MainActivity", "--------------onPause-----------------");
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Log.i("MainActivity", "--------------onStop-----------------");
		super.onStop();
		//应用仍在前台且亮屏时注销接收器
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// When the app is in the background or the screen is off, the receiver stays registered,
		// so socket commands are still handled until onResume or onDestroy.
		if(Utils.isAppOnForeground(this)&&isScreenOn)
		{
			Log.i("MainActivity", "--------------\u53d6\u951f\u65a4\u62f7\u6ce8\u951f\u65a4\u62f7Socket\u951f\u65a4\u62f7\u951f\u6770\u51e4\u62f7\u951f\u65a4\u62f7-----------------");
			unregisterReceiver(socketReceiver);
			socketReceiver = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		Log.i("MainActivity", "--------------onDestroy-----------------");
		try
		{
			// onStop may already have unregistered it and set the field to null, so any exception
			// here is ignored.
			unregisterReceiver(socketReceiver);
		}
		catch (Exception ex)
		{

		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem device_add = menu.findItem(R.id.action_device_add);
		MenuItem photo_select = menu.findItem(R.id.action_photo_select);
		MenuItem photo_select_all = menu.findItem(R.id.action_select_all);
		MenuItem photo_select_cancer = menu.findItem(R.id.action_select_cancer);

		// currentPage decides the visible items: 1 shows only add-device; 2 and 22 show only
		// select; 21 shows select-all and cancel; 3 and 4 show nothing. updateActionBarMenu
		// rebuilds the menu by invalidating it.
		if (currentPage == 1)
		{
			device_add.setVisible(true);
			photo_select.setVisible(false);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);

		}
		else if (currentPage == 2)
		{
			device_add.setVisible(false);
			photo_select.setVisible(true);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		}
		else if (currentPage == 3)
		{
			device_add.setVisible(false);
			photo_select.setVisible(false);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		}
		else if (currentPage == 21)
		{
			device_add.setVisible(false);
			photo_select.setVisible(false);
			photo_select_all.setVisible(true);
			photo_select_cancer.setVisible(true);
		}
		else if (currentPage == 22)
		{
			device_add.setVisible(false);
			photo_select.setVisible(true);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		}
		else if (currentPage == 4)
		{
			device_add.setVisible(false);
			photo_select.setVisible(false);
			photo_select_all.setVisible(false);
			photo_select_cancer.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// 响应ActionBar中的按钮动作
		int id = item.getItemId();
		switch (id)
		{
		case R.id.action_device_add:

			// 运行操作，包括Dialog
			MainActivity.this.showDialogAddBtn();
			new Thread(new addDeviceThread()).start();

			break;
		case R.id.action_photo_select:
			// 设置选择框
			MainActivity.this.updateActionBarMenu(21);
			fg2.setSelect();
			break;
		case R.id.action_select_all:
			// 设置全选框
			fg2.selectAll();
			break;
		case R.id.action_select_cancer:
			// 设置取消框
			MainActivity.this.updateActionBarMenu(22);
			fg2.setCancer();
			break;

		case android.R.id.home:
			// 设置回退信息
			if (currFragmentIndex == 3 || currFragmentIndex == 4 || currFragmentIndex == 5)
			{
				MainActivity.this.setChioceItem(2);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		Log.i(TAG, "onActivityResult  requestCode=" + requestCode + ",resultCode=" + resultCode);

		// data is read without a null check, so it is expected whenever both codes match.
		if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_CODE))
		{
			TableDeviceInfoUtil dbutil = new TableDeviceInfoUtil(this);
			String SSID = data.getStringExtra("SSID");
			String PWD = data.getStringExtra("PWD");

			DeviceListViewEntity det = new DeviceListViewEntity();
			det.setDeviceName(SSID);
			det.setOnline(true);
			det.setSSID(SSID);
			det.setPassWord(PWD);
			det.setFileNums(0);
			// Deleting by SSID before inserting keeps one row per SSID; the new device is stored
			// online, named after its SSID, with the returned password.
			dbutil.delete("ssid", SSID);
			dbutil.insert(det);
			fg1.dataList.clear();
			// Unlike the other refresh paths, this list is taken straight from the database, not
			// reordered by initDeviceList.
			fg1.dataList.addAll(dbutil.query());
			Log.i(TAG, "dataList Size:" + fg1.dataList.size());
			// 通知界面更新
			fg1.adapter.notifyDataSetChanged();
			Intent intent = new Intent(this, PlayerActivity.class);
			startActivity(intent);
			new Thread(new SynDateAndTimeThread()).start();
		}
	}

	// 初始化组件
	public void initViews()
	{
		course_image = (ImageView) findViewById(R.id.course_image);
		found_image = (ImageView) findViewById(R.id.found_image);
		settings_image = (ImageView) findViewById(R.id.setting_image);
		course_text = (TextView) findViewById(R.id.course_text);
		found_text = (TextView) findViewById(R.id.found_text);
		settings_text = (TextView) findViewById(R.id.setting_text);
		course_layout = (RelativeLayout) findViewById(R.id.course_layout);
		found_layout = (RelativeLayout) findViewById(R.id.found_layout);
		settings_layout = (RelativeLayout) findViewById(R.id.setting_layout);
		course_layout.setOnClickListener(this);
		found_layout.setOnClickListener(this);
		settings_layout.setOnClickListener(this);

		// Footer labels come from string resources, so they follow the locale set by handler
		// message 7.
		course_text.setText(context.getResources().getString(R.string.menu_device));
		found_text.setText(context.getResources().getString(R.string.menu_Gallery));
		settings_text.setText(context.getResources().getString(R.string.menu_Settings));

	}

	/**
	 * Returns a new list: saved devices whose SSID is in the current scan results come first and
	 * are marked online, the rest follow, and each group keeps query order. For saved A, B, C with
	 * A and C in range, the result is A, C, B. Entries are changed in place: online is only ever
	 * set to true here, never cleared.
	 */
	public ArrayList<DeviceListViewEntity> initDeviceList(ArrayList<DeviceListViewEntity> list)
	{
		ArrayList<DeviceListViewEntity> allList = new ArrayList<DeviceListViewEntity>();
		ArrayList<DeviceListViewEntity> onlineList = new ArrayList<DeviceListViewEntity>();
		ArrayList<DeviceListViewEntity> offlineList = new ArrayList<DeviceListViewEntity>();
		String currSSID = WiFiUtil.getConnectedSSID(context);
		
		//去掉当前连接SSID两边的引号
		if ((currSSID != null) && (!"".equals(currSSID)))
		{
			currSSID = currSSID.substring(1, currSSID.length() - 1);
		}
		// WIFI打开之后才能搜索WIFI，搜索到的SSID List
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		ArrayList<String> ssidlist = new ArrayList<String>();
		// With Wi-Fi off the scan list stays empty, so every device goes into the offline group.
		if (wifiManager.isWifiEnabled())
		{
			List<ScanResult> listScan = wifiManager.getScanResults();
			for (int i = 0; i < listScan.size(); i++)
			{
				ssidlist.add(listScan.get(i).SSID);
			}
		}

		// 区分在线和离线的设备
		for (int i = 0; i < list.size(); i++)
		{
			DeviceListViewEntity dve = list.get(i);
			String ssid = dve.getSSID();
			if (ssidlist.contains(ssid))
			{
				dve.setOnline(true);
				onlineList.add(dve);
			}
			else
			{

				offlineList.add(dve);
			}
			// When the joined network is a saved device, the activity is flagged online and the
			// socket service is unhidden.
			if (currSSID != null && currSSID.equals(ssid))
			{
				isOnline = true;
				SocketService.isHidden = false;
			}

		}
		allList.addAll(onlineList);
		allList.addAll(offlineList);
		return allList;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.course_layout:
			setChioceItem(0);
			break;
		case R.id.found_layout:

			setChioceItem(1);
			break;
		case R.id.setting_layout:
			setChioceItem(2);
			break;
		}
	}

	public void updateActionBarMenu(int index)
	{
		// Maps a page index to currentPage: 0 to 1, 1 to 2, 2 to 3, and 3, 4 or 5 to 4; 21 and 22
		// pass through. Other values keep currentPage, but the menu is still invalidated so
		// onCreateOptionsMenu runs again.
		if (index == 0)
		{
			currentPage = 1;

		}
		else if (index == 1)
		{
			currentPage = 2;
		}
		else if (index == 2)
		{
			currentPage = 3;
		}
		else if (index == 21)
		{
			currentPage = 21;
		}
		else if (index == 22)
		{
			currentPage = 22;
		}
		else if ((index == 3) || (index == 4) || (index == 5))
		{
			currentPage = 4;
		}
		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}

	public void updateActionBar(int index)
	{
		// Only pages 3 to 5 get the up arrow; an index with no case leaves the title and arrow as
		// they were.
		switch (index)
		{
		case 0:

			getActionBar().setTitle(context.getResources().getString(R.string.title_devicelist));
			getActionBar().setDisplayHomeAsUpEnabled(false);

			break;
		case 1:
			getActionBar().setTitle(context.getResources().getString(R.string.title_Gallery));
			getActionBar().setDisplayHomeAsUpEnabled(false);
			break;
		case 2:
			getActionBar().setTitle(context.getResources().getString(R.string.title_Setting));
			getActionBar().setDisplayHomeAsUpEnabled(false);
			break;
		case 3:

			getActionBar().setTitle(context.getResources().getString(R.string.title_cuncu));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			break;

		case 4:
			getActionBar().setTitle(context.getResources().getString(R.string.title_commSetting));
			getActionBar().setDisplayHomeAsUpEnabled(true);

			break;
		case 5:
			getActionBar().setTitle(context.getResources().getString(R.string.title_language));
			getActionBar().setDisplayHomeAsUpEnabled(true);

			break;

		}
	}

	public void setChioceItem(int index)
	{
		// All state is updated first, then one transaction resets the footer, hides or removes the
		// current fragments and adds the chosen one.
		currFragmentIndex = index;
		updateActionBar(index);
		updateActionBarMenu(index);
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();

		// hideFragments has already queued removal of fg1, fg3, fg4 and fg6, so each case below
		// adds a fresh instance; the extra remove in the else branches repeats that queued
		// removal.
		hideFragments(transaction);
		switch (index)
		{
		case 0:
			course_image.setImageResource(R.drawable.footicon1_press);
			course_text.setTextColor(blue);
			if (fg1 == null)
			{
				fg1 = new Fragment1(handler);
				transaction.add(R.id.content, fg1);
			}
			else
			{
				transaction.remove(fg1);
				fg1 = new Fragment1(handler);
				transaction.add(R.id.content, fg1);
			}
			TableDeviceInfoUtil util = new TableDeviceInfoUtil(this);
			ArrayList<DeviceListViewEntity> list = util.query();
			// The data list is set on the new fragment before the transaction runs, so it is ready
			// when the fragment builds its adapter.
			fg1.dataList = this.initDeviceList(list);
			if (fg1.adapter != null)
			{
				fg1.adapter.notifyDataSetChanged();
			}
			break;

		case 1:
			found_image.setImageResource(R.drawable.footicon2_press);
			found_text.setTextColor(blue);
			Log.i("MainActivity", "fg2:" + fg2);
			if (fg2 == null)
			{
				fg2 = new Fragment2(handler);
				transaction.add(R.id.content, fg2);
			}
			else
			{
				// fg2 was only hidden by hideFragments, so showing it restores the same instance.
				transaction.show(fg2);

			}
			// This flag is used up either here or in onResume, whichever runs first.
			if (Commend.fresh_Local_Image)
			{

				Log.i("FRESHLocalImgage", "2222222");
				fg2.refreshImgeList();
				Commend.fresh_Local_Image = false;
			}
			fg2.initSelct();
			break;
		case 2:
			settings_image.setImageResource(R.drawable.footicon3_press);
			settings_text.setTextColor(blue);
			if (fg3 == null)
			{
				fg3 = new Fragment3(handler);
				transaction.add(R.id.content, fg3);
			}
			else
			{
				transaction.remove(fg3);
				fg3 = new Fragment3(handler);
				transaction.add(R.id.content, fg3);
			}
			break;
		case 3:
			// Sub-pages 3 and 5 keep the settings footer button highlighted.
			settings_image.setImageResource(R.drawable.footicon3_press);
			settings_text.setTextColor(blue);

			if (fg4 == null)
			{
				fg4 = new Fragment4();
				transaction.add(R.id.content, fg4);
			}
			else
			{
				transaction.remove(fg4);
				fg4 = new Fragment4();
				transaction.add(R.id.content, fg4);
			}
			break;
		case 5:
			settings_image.setImageResource(R.drawable.footicon3_press);
			settings_text.setTextColor(blue);
			if (fg6 == null)
			{
				fg6 = new Fragment6(handler);
				transaction.add(R.id.content, fg6);
			}
			else
			{
				transaction.remove(fg6);
				fg6 = new Fragment6(handler);
				transaction.add(R.id.content, fg6);
			}

			break;
		}
		// commit only schedules the transaction; the fragment changes run later on the main
		// thread.
		transaction.commit();
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction)
	{
		// Every fragment except fg2 is also removed, so only fg2 stays attached between
		// selections.
		if (fg1 != null)
		{
			transaction.hide(fg1);
			transaction.remove(fg1);
		}
		if (fg2 != null)
		{
			transaction.hide(fg2);
		}
		if (fg3 != null)
		{
			transaction.hide(fg3);
			transaction.remove(fg3);
		}
		if (fg4 != null)
		{
			transaction.hide(fg4);
			transaction.remove(fg4);
		}
		if (fg6 != null)
		{
			transaction.hide(fg6);
			transaction.remove(fg6);
		}
	}

	public void clearChioce()
	{
		// Resets all three footer buttons to the unselected icon, white background and gray text;
		// setChioceItem then highlights one.
		course_image.setImageResource(R.drawable.footicon1);
		course_layout.setBackgroundColor(whirt);
		course_text.setTextColor(getResources().getColor(R.drawable.grayTextColor));
		found_image.setImageResource(R.drawable.footicon2);
		found_layout.setBackgroundColor(whirt);
		found_text.setTextColor(getResources().getColor(R.drawable.grayTextColor));
		settings_image.setImageResource(R.drawable.footicon3);
		settings_layout.setBackgroundColor(whirt);
		settings_text.setTextColor(getResources().getColor(R.drawable.grayTextColor));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean supRetVal = true;
		switch (keyCode)
		{
		// Back is always consumed (true is returned) and handled by exitBy2Click; other keys get
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			exitBy2Click();
			break;
		default:
			supRetVal = super.onKeyDown(keyCode, event);
			break;
		}

		return supRetVal;

	}

	private void exitBy2Click()
	{
		// On settings sub-pages, Back only returns to the settings page and never arms exit.
		if (currFragmentIndex == 3 || currFragmentIndex == 4 || currFragmentIndex == 5)
		{
			MainActivity.this.setChioceItem(2);
		}
		else
		{
			if (!isExit)
			{
				isExit = true;
				xToast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.exit)).show();
				//如果2秒钟没有按第二次返回键，就回复原样
				Timer tExit = new Timer();
				// If no second Back press comes within 2000 ms, the timer disarms exit on its own
				// thread.
				tExit.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						isExit = false; // 取消退出
					}
				}, 2000); 
			}
			else
			{
				//停止Socket服务
				SocketService.stop = true;
				Intent socketIntent = new Intent();
				socketIntent.setClass(MainActivity.this, SocketService.class);
				MainActivity.this.stopService(socketIntent);			
				
				WiFiUtil.disconnect(context);
				// The saved network id is re-enabled unless it still holds the sentinel value
				// compared here; failures are ignored so the exit continues.
				if(Utils.connectId!=-99999999)
				{
					try
					{
						WiFiUtil.enadbleNetWork(context, Utils.connectId);
					}
					catch(Exception e)
					{}
				}
				TableDeviceInfoUtil util = new TableDeviceInfoUtil(MainActivity.this);
				util.delete("1", "1");
				
				// Ends the process after cleanup; killProcess follows as a second way to end it.
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	public class SocketReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			// Only SOCKER_RCV broadcasts whose action extra is RcvStr are handled; the content XML
			// is reduced to an int and passed to UiHandler as message 2 in arg1.
			if (!intent.getAction().equals(SOCKER_RCV)) return;
			if (intent.getExtras().getString("action").equals("RcvStr"))
			{
				String content = intent.getExtras().getString("content");
				ParseXml parser = new ParseXml();

				int v = parser.readStringXmlOut(content);
				Log.i("MainActivity", "-------------SocketReceiver---:" + v);
				Message me = new Message();
				me.what = 2;
				me.arg1 = v;
				handler.sendMessage(me);
			}
		}
	}

	public void showDialogAddBtn()
	{
		// Kept in a field so that handler message 8 can dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条

		dialog.setMessage(getResources().getString(R.string.refresh_ing));
		dialog.show();

	}

	/**
	 * Built in onCreate with the no-argument constructor, so it runs on the main looper; worker
	 * threads send it messages so views are touched only on the main thread.
	 */
	class UiHandler extends Handler
	{

		public UiHandler()
		{
			super();
		}

		public UiHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			Log.d("UiHandler", "handleMessage......:" + msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			switch (what)
			{
			case 1:
				updateActionBar(1);
				updateActionBarMenu(1);
				break;
			
			case 2:
				int res = msg.arg1;
				Log.d("info", "handleMessage......:" + msg.arg1);
				// Socket results: 1 and 2 start or stop recording on a worker thread, 3 and 6 drop
				// the Wi-Fi link and refresh the device list, -34 checks recording status and then
				// downloads, -33 restarts recording, -32 and -11 do nothing.
				if (res == 1)
				{
					// 开始录制
					new Thread(new ServiceOperationThread(HttpUtils.RecordStart)).start();
				}
				else if (res == 2)
				{ 
					// 停止录制
					new Thread(new ServiceOperationThread(HttpUtils.RecordStop)).start();
				}
				else if (res == 3)
				{
					WiFiUtil.disconnect(context);
					isOnline = true;
					fg1.refreshDeivceList();
				}
				else if (res == -34)
				{
					
					new Thread(new onkeyPictureThread()).start();
				}
				else if (res == 6)
				{
					WiFiUtil.disconnect(context);
					isOnline = true;
					fg1.refreshDeivceList();

				}
				else if (res == -32 || res == -33)
				{
					/*
					 * -33时重新开始录制，-32不做处理
					 */
					if (res == -33)
					{
						// For -33, RecordStart is sent straight from a new thread, and failures
						// are only printed.
						new Thread()
						{
							public void run()
							{
								try
								{
									HttpUtils.submitGetData(HttpUtils.RecordStart);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
				else if (res == -11)
				{
				}
				break;
			case 4:
				MainActivity.this.setChioceItem(3);
				break;
			case 7:
				// 切换语言后重启界面
				int position = msg.arg1;
				// Position 0 selects Chinese and any other selects English; the configuration is
				// changed in place and applied to the base resources.
				if (position == 0)
				{
					Locale.setDefault(Locale.CHINESE);
					Configuration config = MainActivity.this.getBaseContext().getResources().getConfiguration();
					config.locale = Locale.CHINESE;
					MainActivity.this.getBaseContext().getResources()
							.updateConfiguration(config, MainActivity.this.getBaseContext().getResources().getDisplayMetrics());

				}
				else
				{
					Locale.setDefault(Locale.ENGLISH);
					Configuration config = MainActivity.this.getBaseContext().getResources().getConfiguration();
					config.locale = Locale.ENGLISH;
					MainActivity.this.getBaseContext().getResources()
							.updateConfiguration(config, MainActivity.this.getBaseContext().getResources().getDisplayMetrics());

				}
				// The app relaunches its launch activity with CLEAR_TOP and this activity
				// finishes, so every screen reloads its strings in the new language.
				Intent intent = MainActivity.this.getPackageManager()
						.getLaunchIntentForPackage(MainActivity.this.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MainActivity.this.startActivity(intent);
				finish();
				
				break;
			case 6:
				MainActivity.this.setChioceItem(5);
				break;
			case 8:
				// arg1 is 1 when addDeviceThread saved a device, which also opens the player; any
				// other value only refreshes the list and closes the spinner.
				int arg1 = msg.arg1;
				TableDeviceInfoUtil util = new TableDeviceInfoUtil(context);
				ArrayList<DeviceListViewEntity> list = util.query();
				fg1.dataList.clear();
				fg1.dataList.addAll(initDeviceList(list));
				fg1.nofityData();
				// dialog was set by showDialogAddBtn before addDeviceThread started, the only
				// shown sender of message 8.
				dialog.dismiss();
				if (arg1 == 1)
				{

					new Thread(new toPlayerThread()).start();
				}
				break;
			case 9:
				// Reached through toPlayerThread's delayed message, so the player starts on the
				// main thread.
				Intent playerIntent = new Intent(context, PlayerActivity.class);
				startActivity(playerIntent);
				break;

			}
		}
	}

	private UiHandler handler;

	/**
	 * Asks the device for its recording status and sends RecordStop only when the parsed value is
	 * 1; the network calls run on a new thread.
	 */
	private void setRecordStop()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				String xml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
				ParseXml parser = new ParseXml();
				int v = parser.readStringXmlOut(xml);
				if (v == 1)
				{
					HttpUtils.submitGetData(HttpUtils.RecordStop);
				}

			}
		}.start();
	}

	class addDeviceThread extends Thread
	{
		@Override
		public void run()
		{
			// With no joined network, message 8 is sent with arg1 2 so the spinner closes without
			// adding a device.
			String ssid = WiFiUtil.getConnectedSSID(context);
			if (ssid == null || "".equals(ssid))
			{
				Message msg = new Message();
				msg.what = 8;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
			else
			{
				ssid = ssid.substring(1, ssid.length() - 1);
				// 获取设备
				String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
				ParseXml parser = new ParseXml();
				String v = parser.readStringXmlOutString(xml);
				Log.i("StartActivity", "\u951f\u65a4\u62f7\u8bc1\u951f\u89d2\u51e4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u749e\ufffd:" + v);
				// Only a device whose reply matches this fixed string is saved; any other reply
				// sends message 8 with arg1 2.
				if ("ZXKJ518".equals(v))
				{
					String xml2 = HttpUtils.submitGetData(HttpUtils.fileConnectDownload);
					ParseXml parser2 = new ParseXml();
					int v2 = parser2.readStringXmlOut(xml2);
					Log.i("StartActivity", "\u951f\u65a4\u62f7\u8bc1\u951f\u89d2\u51e4\u62f7\u951f\u65a4\u62f7\u4e00\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7:" + v2);
					// Downloads start only when the parsed download value is above zero; the
					// device is saved in either case.
					if (v2 > 0)
					{
						
						// 查询录制状态
						String xml1 = HttpUtils.submitGetData(HttpUtils.isOnRecord);
						ParseXml parser1 = new ParseXml();
						int v1 = parser1.readStringXmlOut(xml1);
						Log.i("StartActivity", "\u951f\u65a4\u62f7\u8bc1\u951f\u89d2\u51e4\u62f7\u951f\u65a4\u62f7\u5f55\u5f71:" + v1);
						// For status 2, recording is stopped so the one-key file and file list can
						// be fetched, restarted, and only then is the download started with both
						// results.
						if (v1 == 2)
						{
							// 停止录制
							HttpUtils.submitGetData(HttpUtils.RecordStop);
							// 获取一键文件和文件列表
							String result1 = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
							String result2 = HttpUtils.submitGetData(HttpUtils.FileList);
							// 重新开始录制
							HttpUtils.submitGetData(HttpUtils.RecordStart);
							new Thread(new OneKeyDownloadThread(context, false, result1, result2))
									.start();
						}
						else
						{
							new Thread(new OneKeyDownloadThread(context, false)).start();
						}

					}
					Log.i("StartActivity", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u501f\u5907\u951f\u65a4\u62f7\u606f:" + ssid);
					TableDeviceInfoUtil dbutil = new TableDeviceInfoUtil(context);
					DeviceListViewEntity det = new DeviceListViewEntity();
					det.setDeviceName(ssid);
					det.setOnline(true);
					det.setSSID(ssid);
					det.setPassWord("");
					det.setFileNums(0);
					// Same delete-then-insert as onActivityResult, keeping one row per SSID,
					// stored here with an empty password.
					dbutil.delete("ssid", ssid);
					dbutil.insert(det);
					//标记设备已连接
					Utils.isDeviceConnect=true;
					Message msg = new Message();
					msg.what = 8;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.what = 8;
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		}
	}

	class onkeyPictureThread extends Thread
	{
		@Override
		public void run()
		{
			
			// 查询录制状态
			String xml1 = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
			ParseXml parser1 = new ParseXml();
			// A positive recording status starts the download with true; zero or below starts it
			// with false.
			int v1 = parser1.readStringXmlOut(xml1);
			if (v1 > 0)
			{
				new Thread(new OneKeyDownloadThread(MainActivity.this, true)).start();
			}
			else
			{
				new Thread(new OneKeyDownloadThread(MainActivity.this, false)).start();
			}

		}
	}

	class toPlayerThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// The 500 ms wait delays the player; if interrupted, message 9 is never sent and
				// the player does not open.
				Thread.sleep(500);
				handler.sendEmptyMessage(9);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}
}
