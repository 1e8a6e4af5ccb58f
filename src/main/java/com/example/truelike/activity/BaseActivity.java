/*
 * Base class for screens that react to messages from the device socket. Each instance registers
 * its own receiver for the socket broadcast in onCreate and unregisters it in onDestroy. Received
 * text is parsed into an integer code and passed to doAction. onStop also finishes the screen when
 * the display is off.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.example.truelike.R;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.Utils;
import com.example.truelike.view.xToast;

import x1.Studio.Xml.ParseXml;

public abstract class BaseActivity extends Activity {
	public Context bcontext;
	public SocketReceiver receiver;
	public static final String SOCKER_RCV = "com.jia.Socket.ReceiveStr";
	/**
	 * True only between onResume and onPause, so when several subclass instances are alive, only
	 * the visible one acts on the capture codes.
	 */
	public boolean isShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bcontext = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(SOCKER_RCV);
		receiver = new SocketReceiver();
		// regist
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below it, the app's own signature permission keeps them within the app.
			registerReceiver(receiver, filter, MainActivity.SOCKER_PERMISSION, null);
		}
	}


	@Override
	protected void onResume() {
	    SocketService.isHidden=false;
		super.onResume();
		isShow = true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}


	@Override
	protected void onStop() {
		super.onStop();
		
		Utils.reConnectBack(this);
		PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
		// When the screen is off, isHidden is set before finishing, so the service is told that no
		// screen is showing; onResume clears the flag again.
		boolean isScreenOn = pm.isScreenOn();
		if(!isScreenOn){
		    SocketService.isHidden=true;
		    finish();
		}
	}

	@Override
	protected void onDestroy() {
	    try{
		 unregisterReceiver(receiver);
	    }catch(Exception e){

		}
		super.onDestroy();
	}	   
	
	public class SocketReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SOCKER_RCV)) {
				String action = intent.getExtras().getString("action");
				// "RcvStr" carries device text that ParseXml turns into a code. "HeartBeat" is
				// treated as a lost connection and mapped to code 6.
				if (action.equals("RcvStr")) {
					String content = intent.getExtras().getString("content");
					Log.i("BaseAction", "From device:" + content);
					int rcvmessage=0;
					ParseXml p=new ParseXml();
					rcvmessage=p.readStringXmlOut(content);
					doAction(rcvmessage);
				} else if(action.equals("HeartBeat")){
					Log.i("BaseAction", "Device disConnect......");
					doAction(6);
				}
			}
		}
	}
	public void doAction(int m){
		switch(m){
		case -32://长按拍照
			if(isShow){
				new Thread(new OneKeyDownloadThread(this,false)).start();
				break;
			}
			break;
		case -33://长按录像开始
			if(isShow){
				new Thread(new OneKeyDownloadThread(this,false)).start();
				// The record-start request runs on its own thread so that the HTTP call does not
				// block the UI thread.
				new Thread(){
					public void run() {

						try {
							HttpUtils.submitGetData(HttpUtils.RecordStart);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			break;
			
		case -34://短按拍照完成
			if(isShow){
				new Thread(new onkeyPictureThread()).start();
			}
			break;
			
		case 3:
		// Unlike the capture codes, these ignore isShow, so every live subclass instance finishes.
		// The toast appears only when the app is in the foreground.
		case 6:
			if(Utils.isAppOnForeground(this)){
				xToast.makeText(this, getResources().getString(R.string.disconnect)).show();
			}
			this.finish();
			break;
		}
	}

	class onkeyPictureThread extends Thread{

		@Override
		public void run() {
			String result=null;
			int m=0;
			// This runs on the worker thread. A parsed status above zero starts the download
			// thread with true; zero or less starts it with false.
			result=HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
			ParseXml p=new ParseXml();
			m=p.readStringXmlOut(result);
			if(m>0){
				new Thread(new OneKeyDownloadThread(bcontext,true)).start();
			}else{
				new Thread(new OneKeyDownloadThread(bcontext,false)).start();
			}
		}
	}
}
