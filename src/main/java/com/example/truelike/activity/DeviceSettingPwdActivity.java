/*
 * Lets the user set a new device password. The two entries must match and be at least 8 characters
 * long before a worker thread sends the password in a GET request and parses the XML reply. A
 * parsed 0 counts as success: the UI-thread handler toasts, dismisses the spinner, then on another
 * thread asks for a Wi-Fi reconnect and stores the password under the device name from the
 * "devicename" extra. That thread then returns RESULT_CODE and finishes. Any other value shows a
 * failure toast and leaves the screen open for another try.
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

public class DeviceSettingPwdActivity extends BaseActivity{
	/**
	 * Sent back only on success; its value differs from the rename screen's RESULT_CODE, so a
	 * caller can tell the two outcomes apart.
	 */
	final int RESULT_CODE=10439582;
	/**
	 * Holds the current device name, used only as the key when the new password is saved locally.
	 */
	private String oldName;
	private EditText newpwd,confirmPwd;
	private Button saveBtn;
	private Context context;
	ProgressDialog dialog;
	updatePwdHandler handler;
	/**
	 * password is assigned only after both checks pass, and the success handler reads it again for
	 * the local save.
	 */
	private String newpwdStr,confirmpwdStr,password;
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
		this.context=DeviceSettingPwdActivity.this;
		actionbar.setTitle(context.getResources().getString(R.string.setting_lable_device_password));
		

    	setContentView(R.layout.device_setting_devicepwd);
    	Intent in=this.getIntent();
    	// getExtras() must not be null, so the launching intent needs to carry extras.
    	oldName=in.getExtras().getString("devicename");
    	
    	newpwd=(EditText)findViewById(R.id.edit_new_password);
    	confirmPwd=(EditText)findViewById(R.id.edit_confire_password);
    	
    	saveBtn=(Button)findViewById(R.id.saveDevicepwd);
		handler=new updatePwdHandler();
		
    	saveBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				newpwdStr=newpwd.getText().toString();
				confirmpwdStr=confirmPwd.getText().toString();
				
				// Length is checked before the match. "abc" fails here with error2, while
				// "abcdefgh" against "abcdefgx" passes this check and fails below with error1. The
				// empty-string test is already covered by the length test.
				if(("").equals(newpwdStr)||newpwdStr.length()<8){
					xToast.makeText(context, context.getResources().getString(R.string.update_password_error2)).show();
				}else{
					if(!newpwdStr.equals(confirmpwdStr)){
							xToast.makeText(context, context.getResources().getString(R.string.update_password_error1)).show();
						
					}else{
						password=newpwdStr;
						initDialog();
						dialog.setMessage(context.getResources().getString(R.string.updateing));
						dialog.show();
						// The worker gets its own copy of the value to send.
						new Thread(new updatePwdThread(password)).start();
					}
				}
				
			}
		});
    	newpwd.setFocusable(true);
    	newpwd.setFocusableInTouchMode(true);
    	newpwd.requestFocus();
    	// The keyboard opens on the first field after 300 ms, overriding the hidden input mode;
    	// the task cancels its timer so the timer thread stops.
    	Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run()
            {
            	InputMethodManager inputManager = (InputMethodManager)newpwd.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(newpwd, 0);
                    timer.cancel();
            };
        }, 300);
    	
	}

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
	 * Each save builds a new dialog. Cancelling hides only the spinner, and the worker's result is
	 * still handled afterwards.
	 */
	public void initDialog(){
		dialog=new ProgressDialog(DeviceSettingPwdActivity.this);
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
	class updatePwdThread extends Thread{
		private String pwd;
		public updatePwdThread(String newPwd){
			pwd=newPwd;
		}
		public void run(){
			// Prepares a Looper that is never looped, so the thread still ends after run.
			Looper.prepare();
			String str=HttpUtils.submitGetData(HttpUtils.SetPassword+Uri.encode(pwd));
			ParseXml sp=new ParseXml();
			int value=sp.readStringXmlOut(str);
			Log.i("updatePWD",String.valueOf(value));
			Message me=new Message();
			// Only 0 counts as success; any other parsed value becomes message 2.
			if(value==0){
				me.what=1;
			}else{
				me.what=2;
			}
			handler.sendMessage(me);
		}
	}
	class updatePwdHandler extends Handler{
		public updatePwdHandler(){
			
		}
		public updatePwdHandler(Looper L) {
			super(L);
		}
		@Override
		public void handleMessage(Message msg) {
			Log.d("updatePwdHandler", "handleMessage......"+msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// Unlike the rename screen, the reconnect and the local save happen here, after the
			// success toast, rather than in the worker.
			case 1:
				xToast.makeText(context, context.getResources().getString(R.string.updatesuccess)).show();
				dialog.dismiss();
				// The reconnect request and the database write do blocking work, so they run on
				// this extra thread. The result and finish follow them, so the screen closes only
				// once the password has been stored.
				new Thread(){
					public void run(){
					
					HttpUtils.submitGetData(HttpUtils.ReconnectWIFI);
					
					TableDeviceInfoUtil dbutil=new TableDeviceInfoUtil(context);
					dbutil.updatePwd(oldName, password);
					Intent in=new Intent(); 
					DeviceSettingPwdActivity.this.setResult(RESULT_CODE, in);
					DeviceSettingPwdActivity.this.finish();
					}
				}.start();
				break;
			// On failure nothing is stored and the screen stays open, so the entries can be
			// corrected and saved again.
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
