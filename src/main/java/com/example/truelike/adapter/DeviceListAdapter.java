/*
 * Builds one row per saved device, with online status, name, a download-count badge and delete,
 * play, settings and download buttons. Rows themselves are disabled; all actions come from button
 * listeners that either edit the list and device table directly (delete) or post a Message to the
 * fragment's handler, which decides what follows. The play, settings and download listeners act
 * only when the phone is on that device's Wi-Fi, otherwise sending message 12. connectThread waits
 * for that Wi-Fi connection, queries the device over HTTP, starts a download and a time sync, and
 * reports message 3 or 4 to the same handler.
 */
package com.example.truelike.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.fragment.Fragment1;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.SynDateAndTimeThread;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

public class DeviceListAdapter extends BaseAdapter {
	private Fragment1 context;
	private ArrayList<DeviceListViewEntity> listViewdatas;
	/**
	 * Receives every Message from this adapter and its thread: what 2 for a button on a connected
	 * device (kind in arg1), 3 and 4 from connectThread, and 12 for the wrong network.
	 */
	private Handler handler;

	public DeviceListAdapter(Fragment1 context,
			ArrayList<DeviceListViewEntity> listVeiwdatas, Handler handler) {
		this.context = context;
		this.listViewdatas = listVeiwdatas;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return listViewdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false for every position makes rows unclickable and unselectable, so only the
	 * per-row buttons react.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeviceListViewEntity de = listViewdatas.get(position);
		// A fresh row is inflated on every call rather than reusing convertView, so the visibility
		// changes below start from the layout defaults each time.
		View view = LayoutInflater.from(context.view.getContext()).inflate(R.layout.device_listitem, null);
		ImageView status = (ImageView) view.findViewById(R.id.on_line_status_img);
		TextView textview = (TextView) view.findViewById(R.id.device_name_text);
		TextView down_num = (TextView) view.findViewById(R.id.download_num_text);
		ImageView delete_btn = (ImageView) view.findViewById(R.id.delete_btn_img);
		ImageView play_btn = (ImageView) view.findViewById(R.id.play_btn_img);
		ImageView online_img = (ImageView) view.findViewById(R.id.device_online_img);
		ImageView setting_img = (ImageView) view.findViewById(R.id.setting_btn_img);
		ImageView download_img=(ImageView) view.findViewById(R.id.download_btn_img);
		if (!de.isOnline()) {
			status.setVisibility(View.VISIBLE);
			online_img.setImageResource(R.drawable.device_online_no);
		}else{
			online_img.setImageResource(R.drawable.device_online_yes);
		}
		textview.setText(de.getDeviceName());
		// A zero count leaves the badge as the layout defines it.
		if (de.getFileNums() != 0) {
			down_num.setText(String.valueOf(de.getFileNums()));
			down_num.setVisibility(View.VISIBLE);
		}
		delete_btn.setOnClickListener(new delteListListener(position,
				de.getDeviceName(), de.getId()));
		// Listeners are attached only for online devices; offline rows disable the three buttons
		// instead. Each listener captures the row's SSID and position at bind time.
		if (de.isOnline()) {
			play_btn.setOnClickListener(new playListner(view.getContext(), de
					.getSSID(), de.getPassWord(), position));
			setting_img.setOnClickListener(new settingListener(view.getContext(), position,de.getSSID(), de.getPassWord()));
			download_img.setOnClickListener(new downloadListener(view.getContext(), de.getSSID(),de.getPassWord()));
		}else{
			play_btn.setEnabled(false);
			setting_img.setEnabled(false);
			download_img.setEnabled(false);
		}
		return view;
	}

	/**
	 * Asks for confirmation before deleting a device; the index and database id are those of the
	 * row when it was bound.
	 */
	class delteListListener implements View.OnClickListener {
		private int index;
		private int id;
		private String deviceName;

		public delteListListener(int index, String deviceName, int id) {
			this.index = index;
			this.deviceName = deviceName;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			View view = LayoutInflater.from(context.view.getContext()).inflate(
					R.layout.notice_dialog, null);
			TextView t1 = (TextView) view.findViewById(R.id.dialog_title1);
			TextView t2 = (TextView) view.findViewById(R.id.dialog_title2);
			t2.setVisibility(View.VISIBLE);
			t1.setText(context.getResources().getString(
					R.string.confirm_delete_device));
			t2.setText(deviceName + "?");
			// The button set as positive (label R.string.cancer) does nothing; the negative
			// button, labelled confirm, performs the deletion.
			new AlertDialog.Builder(context.view.getContext())
					.setTitle(null)
					.setView(view)
					.setPositiveButton(
							context.getResources()
									.getString(R.string.cancer),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton(
							context.getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The entry leaves the in-memory list before the fragment is
									// told to refresh, then its row is deleted from the device
									// table by _id; once the list is empty SocketService.isHidden
									// is set to true.
									listViewdatas.remove(index);
									context.nofityData();
									TableDeviceInfoUtil util = new TableDeviceInfoUtil(context.view.getContext());
									util.delete("_id", String.valueOf(id));
									if(listViewdatas.size()==0){
										SocketService.isHidden=true;
									}
								}
							}).show();
		}
	}

	class playListner implements View.OnClickListener {
		private Context context;
		private String ssid;
		private String pwd;
		private int index;

		public playListner(Context context, String ssid, String pwd, int index) {
			this.context = context;
			this.ssid = ssid;
			this.pwd = pwd;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			String currSSID = WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID + ":" + ssid + "="
					+ currSSID.equals(ssid));
			// The stored SSID is wrapped in double quotes before comparing, to match the quoted
			// form of the connected SSID; message 2 with arg1 1 marks the play button.
			if (("\"" + ssid + "\"").equals(currSSID)) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 1;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(12);
			}
		}
	}

	/**
	 * Waits for the phone to join the device's Wi-Fi, then talks to the device over HTTP and
	 * reports to the handler; it stops after one success, one timeout or any exception.
	 */
	class connectThread extends Thread {
		private String ssid;
		private int type;
		private Context context;
		private int index;

		public connectThread(Context context, String ssid, int type, int index) {
			this.ssid = ssid;
			this.context = context;
			this.type = type;
			this.index = index;
			// Set in the constructor, so the static field holds the target SSID as soon as the
			// thread object exists, before start is called.
			Fragment1.ingConnectSSID = ssid;
		}

		@Override
		public void run() {
			try {
				int i = 1;
				// Polls once a second. i is raised before the check, so the 19th failed poll (i ==
				// 20) gives up after 18 one-second sleeps and sends message 4.
				while (true) {
					i++;
					Log.i("SysnFile", "Loding...." + i);
					String currSSID = WiFiUtil.getConnectedSSID(this.context);
					if (currSSID.equals("\"" + ssid + "\"")) {
						Thread.sleep(800);
						String result = "";
						int cishu=0;
						int v=0;
						// Up to 19 GET requests 300 ms apart (cishu reaches 20 before a 20th
						// request); any parsed value other than -1 ends the retries. If every
						// attempt gives -1, v stays -1 and the else branch below only waits.
						while (true) {
							cishu++;
							if(cishu==20){
								break;
							}
							result = HttpUtils
									.submitGetData(HttpUtils.fileConnectDownload);
							Log.i("SysnFile", "---get:"
									+ HttpUtils.fileConnectDownload
									+ "------result:" + result);
							ParseXml p = new ParseXml();
							v = p.readStringXmlOut(result);
							if(v!=-1){
								break;
							}
							Thread.sleep(300);
						}
						
						if (v > 0) {
							String result2=HttpUtils.submitGetData(HttpUtils.GetRecordStatus);
							ParseXml p1 = new ParseXml();
							int recordS=p1.readStringXmlOut(result2);
							// With a positive record status, recording is stopped while the
							// one-key file and file list are fetched, then restarted, and both
							// responses go to the download thread; otherwise the download thread
							// is started without them after a 1 s wait.
							if(recordS>0){
								HttpUtils.submitGetData(HttpUtils.RecordStop);
								String result_onekey=HttpUtils.submitGetData(HttpUtils.oneKeyFile);
								String fileList=HttpUtils.submitGetData(HttpUtils.FileList);
								HttpUtils.submitGetData(HttpUtils.RecordStart);
								new Thread(new OneKeyDownloadThread(this.context,false,result_onekey,fileList)).start();
							}else{
								Thread.sleep(1000);
								new Thread(new OneKeyDownloadThread(this.context,false)).start();
							}
						} else {
							Thread.sleep(1000);
						}
						Thread.sleep(800);
						// Message 3 carries the caller's type in arg1 and is followed by a
						// separate date and time sync thread.
						Message msg = new Message();
						msg.what = 3;
						msg.arg1 = type;
						handler.sendMessage(msg);
						new Thread(new SynDateAndTimeThread()).start();
						break;
					} else {
						if (i == 20) {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
							break;
						}
						Thread.sleep(1000);
					}
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during a sleep, ends the thread without
				// sending anything to the handler.
				e.printStackTrace();
			}
		}
	}

	class settingListener implements View.OnClickListener {
		private Context context;
		private String ssid;
		private String pwd;
		private int index;

		public settingListener(Context context, int index, String ssid, String pwd) {
			this.index = index;
			this.context = context;
			this.ssid = ssid;
			this.pwd = pwd;
		}

		@Override
		public void onClick(View v) {
			String currSSID = WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID + ":" + ssid + "="
					+ currSSID.equals(ssid));
			// Same quoted SSID check as the play listener; arg1 2 marks the settings button and
			// arg2 passes the row position.
			if (("\"" + ssid + "\"").equals(currSSID)) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 2;// 设置
				msg.arg2 = index;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(12);
			}
		}
	}

	class downloadListener implements View.OnClickListener {
		private Context context;
		private String ssid;
		private String pwd;
		public downloadListener(Context context, String ssid, String pwd) {
			this.context = context;
			this.ssid = ssid;
			this.pwd = pwd;
		}

		@Override
		public void onClick(View v) {
			String currSSID = WiFiUtil.getConnectedSSID(context);
			Log.i("DeviceAdapter", currSSID + ":" + ssid + "="
					+ currSSID.equals(ssid));
			// arg1 3 marks the download button; unlike settings, no row position is sent.
			if (("\"" + ssid + "\"").equals(currSSID)) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 3;//下载照片
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(12);
			}
		}
	}

}
