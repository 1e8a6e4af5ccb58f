/*
 * Shows the TV-output options from Commend.HS_TVtype, preselects the one named in the intent, and
 * sends a tapped choice to the device. onCreate wires the action bar and list, initDataList sets
 * each item's flag from the current value, and onItemClick moves the flag and starts updateStatus.
 * The worker appends the row index to the request, logs the parsed reply and finishes the
 * activity.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DeviceHighSettingTV extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context;
	
	private ListView listView;
	/**
	 * Same object as Commend.HS_TVtype; flags set here change that shared list.
	 */
	private List<GraphicItem> datalist;
	
	private GraphicListAdapter adapter;
	private String currItemStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  

		//设置actionBar
		ActionBar actionBar = getActionBar();
		final Resources res = getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.tv_zhishi));
		setContentView(R.layout.graphic_listview);
		
		//获取当前设置值
		Intent intent=getIntent();
        // The "fenbianlv" extra is required, because initDataList dereferences it.
        currItemStr=intent.getExtras().getString("fenbianlv");
		
        //初始化datalist
		initDataList();
		//初始化listview
		listView = (ListView)findViewById(R.id.graphiclistview);
		// The adapter reads the flags already written to these items by initDataList.
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		}
	
	/**
	 * One fixed list regardless of locale, unlike the G-sensor and parking screens.
	 */
	public void initDataList(){
		datalist = Commend.HS_TVtype;
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
			// With no exact match every flag stays false and no row appears chosen.
			if(currItemStr.equals(item.getName())){
				item.setSelect(true);
			}else{
				item.setSelect(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added.
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Up leaves without sending a value.
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}



	/**
	 * Tap handler: clear flags, select the row, redraw, start the request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//更新数据
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem listitem = datalist.get(i);
			listitem.setSelect(false);
		}
		// The row index doubles as the value sent to the device.
		GraphicItem item = datalist.get(position);
		item.setSelect(true);
		adapter.notifyDataSetChanged();
		// Runs the HTTP request off the UI thread; the fourth row sends 3.
		new Thread(new updateStatus(position)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Worker holding the index to send; it ends by finishing the activity.
	 */
	class updateStatus extends Thread {
		int position;

		public updateStatus(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Request string is HttpUtils.setTVType followed by the index as text.
			String tempPost = HttpUtils.setTVType + position;
			String TVtype = HttpUtils.submitGetData(tempPost);
			ParseXml parse = new ParseXml();
			// Logged only; the activity finishes next in every case.
			int SettingValue = parse.readStringXmlOut(TVtype);
			Log.i("SettingValue", SettingValue + "");
			((Activity) context).finish();// 结束当前Activity
		}
	}

}
