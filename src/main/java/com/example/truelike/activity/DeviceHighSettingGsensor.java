/*
 * Presents the G-sensor options in the language of the device locale and sends the chosen option
 * to the device. initDataList chooses the Chinese, Traditional Chinese or default list by country
 * code and flags the entry whose name equals the intent value. onItemClick moves that flag,
 * refreshes the adapter and starts updateStatus, which sends the row index over HTTP, logs the
 * parsed reply and finishes the activity.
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

public class DeviceHighSettingGsensor extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context;
	
	private ListView listView;
	/**
	 * Refers to one of three shared Commend lists, chosen by locale in initDataList.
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
		actionBar.setTitle(context.getResources().getString(R.string.Gsensor));
		setContentView(R.layout.graphic_listview);
		
		//获取当前设置值
		Intent intent=getIntent();
        // Required extra; without it currItemStr is null and the equals call in initDataList
        // throws.
        currItemStr=intent.getExtras().getString("fenbianlv");
		
        //初始化datalist
		initDataList();
		//初始化listview
		listView = (ListView)findViewById(R.id.graphiclistview);
		// The adapter gets whichever localized list initDataList picked.
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		}
	
	/**
	 * Row order in the three lists matters, because the index, not the name, is what gets sent.
	 */
	public void initDataList(){
		// Checks only the country code: "CN" picks the Simplified list, "TW" the Traditional one,
		// and any other country, even another Chinese-speaking one, falls to the default list.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			datalist = Commend.HS_Gsensor_cn; // 中文
		} else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
			datalist = Commend.HS_Gsensor_tw; // 繁体
		} else { // 英文
			// Fallback for every country other than CN and TW.
			datalist = Commend.HS_Gsensor;
		}
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
			// Matching uses the names of the chosen list, so the intent value must use the same
			// wording as that list to preselect a row.
			if(currItemStr.equals(item.getName())){
				item.setSelect(true);
			}else{
				item.setSelect(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no overflow items appear.
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Up closes this screen and sends nothing.
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}



	/**
	 * Clears all flags, sets the tapped one, redraws, then sends.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//更新数据
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem listitem = datalist.get(i);
			listitem.setSelect(false);
		}
		// Here position still indexes datalist directly.
		GraphicItem item = datalist.get(position);
		item.setSelect(true);
		adapter.notifyDataSetChanged();
		
		// Blocking request on a worker thread; tapping row 2 sends 2.
		new Thread(new updateStatus(position)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Background task that submits one G-sensor setting and then closes the activity.
	 */
	class updateStatus extends Thread {
		int position;

		public updateStatus(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// The request is HttpUtils.SetGSensor with the index appended as text.
			String tempPost = HttpUtils.SetGSensor + position;
			String gsensor = HttpUtils.submitGetData(tempPost);
			ParseXml parse = new ParseXml();
			// The result is logged under "SettingValue" and then ignored.
			int SettingValue = parse.readStringXmlOut(gsensor);
			Log.i("SettingValue", SettingValue + "");
			
			((Activity) context).finish();// 结束当前Activity
				
		}
	}
}
