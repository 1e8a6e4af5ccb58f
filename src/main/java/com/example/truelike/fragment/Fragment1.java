/*
 * Lists device entries, marks which ones appear in a Wi-Fi scan, and opens the player, settings or
 * download screen after talking to the connected camera over HTTP. Worker threads make each
 * request, parse the XML reply with ParseXml and post the outcome back as a message, so network
 * calls stay off the handler's thread while dialogs and activity launches happen on it. Settings
 * and download first read the recording status; depending on it, the stop command is sent first
 * and the screen then opens with isRecord set. Pull-to-refresh marks every entry offline, waits,
 * then compares entries with scan SSIDs. The same dataList object goes to the adapter, and each
 * change here is followed by a notify.
 */
package com.example.truelike.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.activity.DeviceSearchActivity;
import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.adapter.DeviceListAdapter;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.view.AutoListView;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.DeviceListViewEntity;

import java.util.ArrayList;
import java.util.List;

import x1.Studio.Xml.ParseXml;

/**
 * Device list screen. The connect, settings and download flows run through numbered messages to
 * Frag1Handler. The lint suppression allows the Handler constructor; a fragment recreated by the
 * system runs the no-arg constructor, which leaves mainActivityHandler null, and then skips message 3.
 */
@SuppressLint("ValidFragment")
public class Fragment1 extends Fragment implements AutoListView.OnRefreshListener {
	/**
	 * 提示dialog
	 */
	public ProgressDialog connect_Dialog;
	
	/**
	 * 当前链接的无线热点
	 */
	public static String ingConnectSSID;
	/**
	 * 设备实体List
	 */
	public ArrayList<DeviceListViewEntity> dataList = new ArrayList<DeviceListViewEntity>();
	/**
	 * 设备自动刷新ListView
	 */
	public AutoListView listview;
	/**
	 * ListView 适配器
	 */
	public DeviceListAdapter adapter;
	/**
	 * 本界面Handler
	 */
	public Frag1Handler handler;
	
	/**
	 * Receives an empty message 3 each time message 3 is handled, before that flow goes on.
	 */
	private Handler mainActivityHandler;
	public View view;
	
	private RelativeLayout emptyLayout;
	
	final int REQUEST_CODE = 1;
	final int RESULT_CODE = 10439581;
	public Context context;

	public Fragment1() {
	}

	public Fragment1(Handler mHandler) {
		mainActivityHandler = mHandler;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.device_listview, container, false);
		listview = (AutoListView) view.findViewById(R.id.devicelistview);
		emptyLayout = (RelativeLayout)view.findViewById(R.id.emptyLayout);
		// Every dialog, resource lookup and startActivity below goes through this context, so they
		// all need onCreateView to have run first.
		context = view.getContext();
		// Built without a Looper, so it binds to the calling thread's looper, the main thread
		// during onCreateView, and handleMessage runs there even when a worker thread posts.
		handler = new Frag1Handler();
		// The adapter is given the same dataList object and this handler, which lets it post the
		// numbered messages that Frag1Handler reads.
		adapter = new DeviceListAdapter(Fragment1.this,dataList,handler);
		listview.setAdapter(adapter);
		// Only pull-to-refresh is used; loading more at the list end is turned off.
		listview.setLoadEnable(false);
		listview.setOnRefreshListener(this);
		// With no saved camera, a tap searches the nearby ones; MainActivity.onActivityResult takes the result.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(context, DeviceSearchActivity.class), REQUEST_CODE);
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(dataList.size()>0){
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新列表并切换空视图
	 */
	public void nofityData(){
		adapter.notifyDataSetChanged();
		
		if(dataList.size()>0){
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新所有设备列表
	 */
	public void refreshDeivceList() {
		WifiManager myWifiManager = (WifiManager) context
		.getSystemService(Context.WIFI_SERVICE);
		ArrayList<String> ssidlist = new ArrayList<String>();
		// startScan only asks for a new scan; getScanResults right after returns whatever results
		// the system holds at that moment, which can come from an earlier scan.
		myWifiManager.startScan();
		List<ScanResult> listScan = myWifiManager.getScanResults();
		// SSIDs are kept as reported, duplicates included; contains below compares exact strings,
		// so a case difference counts as offline.
		for(int i=0;i<listScan.size();i++){
			ssidlist.add(listScan.get(i).SSID);
		}
		
		for(int i=0;i<dataList.size();i++){
			DeviceListViewEntity dve = dataList.get(i);
			String ssid = dve.getSSID();
			// Example: scan SSIDs [CamA, Home] with entries CamA and CamB marks CamA online and
			// CamB offline; an empty scan marks every entry offline.
			if(ssidlist.contains(ssid)){
				dve.setOnline(true);
			}else{
				dve.setOnline(false);
			}
		}
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Builds a new dialog on each call and replaces connect_Dialog; callers set the message and
	 * show it. Back and outside touches do not close it, only the cancel button or a dismiss from
	 * the handler.
	 */
	public void initDialog(){
		connect_Dialog =  new ProgressDialog(context);
		connect_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connect_Dialog.setCancelable(false);
		connect_Dialog.setCanceledOnTouchOutside(false);
		connect_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		connect_Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		connect_Dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("dddd", "onActivityResult  requestCode="+requestCode+",resultCode="+resultCode);
		
	}
	
	/**
	 * Marks every entry offline at once, so the list shows offline until the delayed rescan in
	 * message 9 sets each status again.
	 */
	@Override
	public void onRefresh() {
		for(int i=0;i<dataList.size();i++){
			dataList.get(i).setOnline(false);
		}
		adapter.notifyDataSetChanged();
		loadData(9);
	}

	/**
	 * Posts message what from a new thread after about 1.6 s; an interrupt only cuts the wait
	 * short and the message is still sent.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts message 8, which closes the dialog, about one second after it is started.
	 */
	class watingThread extends Thread{
		public watingThread(){
			
		}
		public void run(){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(8);
		}
	}
	
	/**
	 * Handshake for a first connection: waits about 0.8 s, then sends the HeartStack request; an
	 * empty string reply posts failure message 4 and any other reply posts success message 10.
	 */
	private void sleepThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String result = HttpUtils.submitGetDataTimeOut(HttpUtils.HeartStack);
				if("".equals(result)){
					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Reads one string from the GetDeviceInvilible reply; only an exact match with the expected
	 * identifier posts 11, any other value, null included, posts 12.
	 */
	private void validataWifi(){
		new Thread(new Runnable() {
			public void run() {
				String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
				ParseXml p = new ParseXml();
				String v = p.readStringXmlOutString(xml);
				Log.i("StartActivity", "验证是否是摄像机设备:"+v);
				if("ZXKJ518".equals(v)){
					handler.sendEmptyMessage(11);
				}else{
					handler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	
	/*****************************************************************************
	 * 												界面 Handler
	 *****************************************************************************/
	class Frag1Handler extends Handler {
		
		public Frag1Handler(){
		}
		
		public Frag1Handler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Log.d("Device", "handleMessage......:"+msg.what);
			super.handleMessage(msg);
			// 1 and 7 show a dialog, 2 and 3 start a flow, 5 and 6 finish settings or download, 8
			// closes the dialog, 9 ends a refresh, 10 to 12 end a connect attempt and 4 reports
			// failure.
			switch (msg.what) {
			case 1:						//显示对话框 					 
				initDialog();
				connect_Dialog.setMessage(context.getResources().getString(R.string.init_network_ing));
				connect_Dialog.show();
				break;
			// arg1 picks the flow: 1 first connect, 2 settings for the entry at arg2, 3 download;
			// other values do nothing.
			case 2:	
				int type = msg.arg1;
				if(type == 1){				//第一次连接
					validataWifi();
				}else if(type == 2){
					initDialog();
					connect_Dialog.setMessage(context.getResources().getString(R.string.init_network_ing));
					connect_Dialog.show();
					int index = msg.arg2;
					// The index travels through the status query in the message Bundle so message
					// 5 can look up the entry.
					new Thread(new getRecodStatuThread(2,index)).start();
				}else if(type == 3){
					initDialog();
					connect_Dialog.setMessage(context.getResources().getString(R.string.init_network_ing));
					connect_Dialog.show();
					new Thread(new getRecodStatuThread(3,0)).start();
				}
				
				break;
			// Same three flows as message 2, but no dialog is built here, so for types 2 and 3
			// messages 5 and 6 dismiss whichever connect_Dialog already exists.
			case 3:						//通知主界面
				int type3 = msg.arg1;
				if (mainActivityHandler != null) {
					mainActivityHandler.sendEmptyMessage(3);
				}
				if(type3 == 1){			//第一次连接，继续握手
					sleepThread();
				}else if(type3 == 2){
					int index = msg.arg2;
					new Thread(new getRecodStatuThread(2,index)).start();
				}else if(type3 == 3){
					new Thread(new getRecodStatuThread(3,0)).start();
				}
				
				break;
			// dismiss acts on the dialog last built by initDialog; then the Wi-Fi settings prompt
			// is shown.
			case 4:							//连接失败	
				connect_Dialog.dismiss();
				xToast.makeText(context, context.getResources().getString(R.string.wifi_init_fail)).show();
				showSettingWiFiDialog();
				break;
				
			// arg1 is the status parsed from the device reply; the Bundle carries the flow type
			// and list index set in getRecodStatuThread.
			case 5:							//录像状态
				int isRecord = msg.arg1;
				Bundle bd = msg.getData();
				int operationType = bd.getInt("type");
				int Itemindex = bd.getInt("index");
				// Download flow: status 0 opens downloads at once, only a positive status sends
				// the stop command, and a negative one matches neither branch.
				if(operationType == 3){
					if(isRecord == 0){
						connect_Dialog.dismiss();
						Intent intent = new Intent(context,DownLoadFileActivity.class);
						intent.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(context));
						context.startActivity(intent);
					}else if(isRecord > 0){
						new Thread(new closeRecordThread(3,0)).start();
					}
				}else if(operationType == 2){
						// Settings flow: any nonzero status, negative included, stops recording
						// first; Itemindex must still be a valid dataList position.
						if(isRecord == 0){
							connect_Dialog.dismiss();
							DeviceListViewEntity en = dataList.get(Itemindex);
							Intent intent = new Intent(context,DeviceSettingActivity.class);
							Bundle bundle = new Bundle();  
							bundle.putString("divicename", en.getDeviceName());  
							intent.putExtras(bundle);
							context.startActivity(intent);
						}else{
							new Thread(new closeRecordThread(2,Itemindex)).start();
						}
					}
				break;
			// Reached after the stop command: arg1 is the flow type and arg2 the list index, and
			// the opened screen gets isRecord true.
			case 6:
				int optype = msg.arg1;
				int itemdex = msg.arg2;
				connect_Dialog.dismiss();
				if(optype == 3){
					Intent intent = new Intent(context,DownLoadFileActivity.class);
					intent.putExtra("isRecord", true);
					intent.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(context));
					context.startActivity(intent);
				}else if(optype == 2){
					DeviceListViewEntity en = dataList.get(itemdex);
					Intent intent = new Intent(context,DeviceSettingActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putString("divicename", en.getDeviceName());  
					intent.putExtras(bundle);
					intent.putExtra("isRecord", true);
					context.startActivity(intent);
				}
				break;
			case 7:							//显示刷新对话框
				initDialog();
				connect_Dialog.setMessage(context.getResources().getString(R.string.refresh_ing));
				connect_Dialog.show();
				break;
			case 8:
				connect_Dialog.dismiss();
				break;
			// Posted by loadData after a pull-to-refresh: rescans, ends the refresh animation and
			// shows the refreshed notice.
			case 9:				//刷新完成
				refreshDeivceList();
				listview.onRefreshComplete();
				xToast.makeText(context, context.getResources().getString(R.string.Refreshed)).show();
				break;
			// Handshake succeeded: closes the dialog and opens PlayerActivity through this
			// fragment.
			case 10:
				connect_Dialog.setMessage(context.getResources().getString(R.string.connect_success));
				connect_Dialog.dismiss();
				Intent intent = new Intent(view.getContext(),PlayerActivity.class);
				startActivity(intent);
				break;
			// Device check passed: opens PlayerActivity without touching any dialog.
			case 11:
				Intent intentdd = new Intent(view.getContext(),PlayerActivity.class);
				startActivity(intentdd);
				break;
			case 12:
				xToast.makeText(context, context.getResources().getString(R.string.please_settingWiFi)).show();
				break;
			default:
				break;
			}
		}
	}
	
	public void showSettingWiFiDialog(){
		View view = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
		TextView t1 = (TextView)view.findViewById(R.id.dialog_title1);
		t1.setText(context.getResources().getString(R.string.wificonnectToSetting));
		// The positive slot carries the cancel label and only closes the dialog; the negative slot
		// carries confirm and opens the system Wi-Fi settings.
		new AlertDialog.Builder(context).setTitle(null).setView(view).setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);	
				context.startActivity(wifiSettingsIntent);
			}
		}).show();   
		
	}
	
	/**
	 * Queries the recording status, parses it to an int and posts message 5 with the status in
	 * arg1 and type and index in the Bundle; the HTTP call runs on the thread that starts it.
	 */
	class getRecodStatuThread extends Thread{
		
		private int type;
		private int index;
		
		public getRecodStatuThread(int type,int index){
			this.type =type;
			this.index = index;
		}
		public void run(){
			String xml = HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
			ParseXml p = new ParseXml();
			int v = p.readStringXmlOut(xml);
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = v;
			Bundle bd = new Bundle();
			bd.putInt("type", type);
			bd.putInt("index", index);
			msg.setData(bd);
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Sends the stop-recording request, ignores its reply and passes the flow type and index on in
	 * message 6.
	 */
	class closeRecordThread extends Thread{
		
		private int type;
		private int index;
		
		public closeRecordThread(int type,int index){
			this.type =type;
			this.index = index;
		}
		public void run(){
			HttpUtils.submitGetData(HttpUtils.RecordStop);
			Message me = new Message();
			me.what = 6;
			me.arg1 = type;
			me.arg2 = index;
			handler.sendMessage(me);
		}
	}
	
}
