/*
 * Lets the user rename a device. The current name arrives in the "devicename" intent extra and is
 * shown fully selected for editing. Saving a non-empty name shows a spinner and starts a worker
 * thread that sends the name in a GET request and parses the XML reply. On a parsed 0 the worker
 * asks for a Wi-Fi reconnect and renames the local record. It reports back through a Handler made
 * on the UI thread, which dismisses the spinner, toasts the outcome and, on success, returns
 * RESULT_CODE and finishes.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.truelike.R;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.view.xToast;

import java.util.Timer;
import java.util.TimerTask;

import x1.Studio.Xml.ParseXml;

public class DeviceSettingNameActivity extends BaseActivity{
	/**
	 * Set through setResult only after a successful rename; leaving by the up arrow sets no
	 * result.
	 */
	final int RESULT_CODE=10439581;

	private String oldName;
	private String newname;
	private EditText nameText;
	private Button saveBtn;
	private Context context;
	ProgressDialog dialog;
	updateNameHandler handler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionbar = getActionBar();
		Resources resource = getResources();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setBackgroundDrawable(resource.getDrawable(R.drawable.actionBarColor));
		this.context=DeviceSettingNameActivity.this;
		actionbar.setTitle(context.getResources().getString(R.string.setting_lable_device_name));
		
    	setContentView(R.layout.device_setting_devicename);
		
    	// Built on the main thread, so it binds to the main Looper and the worker's messages are
    	// handled where the dialog and toasts may be touched.
    	handler=new updateNameHandler();
    	
    	nameText=(EditText)findViewById(R.id.edit_name);
    	saveBtn=(Button)findViewById(R.id.saveDeviceName);
    	Intent in=this.getIntent();
    	// getExtras() must not be null here, so the launching intent has to carry at least one
    	// extra.
    	oldName=in.getExtras().getString("devicename");
    	nameText.setText(oldName);
    	
    	// With the whole old name selected, the first keystroke replaces it instead of appending
    	// to it.
    	Selection.selectAll(nameText.getText());
    	saveBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				newname=nameText.getText().toString();
				// Only the exact empty string is rejected; a name made of spaces is still sent.
				if(!("").equals(newname)){
					initDialog();
					dialog.setMessage(context.getResources().getString(R.string.updateing));
					dialog.show();
					// The worker also reads the newname field for the local update, so the field
					// is assigned before the thread starts.
					new Thread(new updateNameThread(newname)).start();
				}else{
					xToast.makeText(context, context.getResources().getString(R.string.please_enter_name)).show();
				}
				
			}
		});
    	
    	nameText.setFocusable(true);
    	nameText.setFocusableInTouchMode(true);
    	nameText.requestFocus();
    	// The keyboard is shown 300 ms later, overriding the always-hidden input mode set above;
    	// the task cancels its own timer so the timer thread ends after one run.
    	Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run()
            {
            	InputMethodManager inputManager = (InputMethodManager)nameText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(nameText, 0);
                    timer.cancel();
            };
        }, 300);
    	
	}

	/**
	 * Returns true without inflating anything, so the only action-bar control is the up arrow.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * A new dialog is built on every save. Its listeners do nothing, so cancelling only hides the
	 * spinner; the worker keeps running and its message still reaches the handler.
	 */
	public void initDialog(){
		dialog=new ProgressDialog(DeviceSettingNameActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
				
            }
		});
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
	}
	
	
	class updateNameThread extends Thread{
		private String name;
		public updateNameThread(String n){
			name=n;
		}
		public void run(){
			// Gives this worker thread a Looper; loop() is never called, so the thread still ends
			// when run returns.
			Looper.prepare();
			String str=HttpUtils.submitGetData(HttpUtils.SetSSID+Uri.encode(name));
			ParseXml sp=new ParseXml();
			// Only a parsed value of 0 counts as success; any other value becomes message 2.
			int value=sp.readStringXmlOut(str);
			Log.i("updateSSID",String.valueOf(value));
			Message me=new Message();
			if(value==0){
				me.what=1;
				//执行无线重连，使SSID生效
				HttpUtils.submitGetData(HttpUtils.ReconnectWIFI);
				
				// The stored row is found by oldName and given newname, which keeps the local
				// record matching the device.
				TableDeviceInfoUtil dbutil=new TableDeviceInfoUtil(context);
				dbutil.updateName(newname, oldName);
				try {
					// Holds back the success message for 600 ms after the reconnect request; if
					// the sleep is interrupted, the trace is printed and the message is still
					// sent.
					Thread.sleep(600);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}else{
				me.what=2;
			}
			handler.sendMessage(me);
		}
	}
	class updateNameHandler extends Handler{
		public updateNameHandler(){
			
		}
		public updateNameHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			Log.d("updateNameHandler", "handleMessage......"+msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			// Code 1 means the device accepted the name and the local row was updated; code 2
			// means the reply was not 0; any other code is ignored.
			switch (what) {
			case 1:
				//dismiss dialog
				dialog.dismiss();
				xToast.makeText(context, context.getResources().getString(R.string.updatesuccess)).show();
				new Thread(){
					public void run(){
						// The result carries an empty intent, so the caller learns only that the
						// rename succeeded.
						Intent in=new Intent(); 
						DeviceSettingNameActivity.this.setResult(RESULT_CODE, in);
						DeviceSettingNameActivity.this.finish();
					}
				}.start();
				break;
			case 2:
				xToast.makeText(context, context.getResources().getString(R.string.updatefaild)).show();
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
