/*
 * Shows the loop-recording choices in the language of the device's region and sends the user's
 * pick to the device. onCreate reads the current value from the launching intent, chooses one of
 * three static lists in Commend by locale country, marks the matching row and binds the list
 * through GraphicListAdapter. A tap moves the mark, redraws and starts a background request with
 * the tapped index; that thread then closes the screen after parsing the reply.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DeviceRecordCycle extends BaseActivity implements
		OnItemClickListener {

	private ListView listView;
	private GraphicListAdapter adapter;
	private List<GraphicItem> datalist;
	private String currItemStr;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		android.app.ActionBar actionBar = getActionBar();
		Resources r = getResources();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(r
				.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(
				R.string.xunhuanluying));
		setContentView(R.layout.graphic_listview);

		Intent intent = getIntent();
		// This screen reads the same "fenbianlv" extra key as the resolution screens, and it must
		// be present and non-null for initDataList to compare against it.
		currItemStr = intent.getExtras().getString("fenbianlv");
		initDataList();
		listView = (ListView) findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * 初始化listview数组数据
	 */
	public void initDataList() {

		// Only the country part of the locale is checked, so zh_TW and en_TW both get
		// cycleRecord_tw, zh_CN gets cycleRecord_cn, and any other country gets the default list.
		if (this.getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			datalist = Commend.cycleRecord_cn;
		}else if (this.getResources().getConfiguration().locale.getCountry()
				.equals("TW")) {
			datalist = Commend.cycleRecord_tw;
		} else {
			datalist = Commend.cycleRecord;
		}
		// 设置当前选项选中状态
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem graphicItem = datalist.get(i);
			if (currItemStr.equals(graphicItem.getName())) {
				graphicItem.setSelect(true);
			} else {
				graphicItem.setSelect(false);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added; the up arrow set in onCreate is handled below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Going up closes the screen without sending anything.
			DeviceRecordCycle.this.finish();
			return super.onOptionsItemSelected(item);

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 设置当前选项选中状态
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem graphicItem = datalist.get(i);
			graphicItem.setSelect(false);
		}
		GraphicItem graphicItem = datalist.get(position);
		graphicItem.setSelect(true);
		adapter.notifyDataSetChanged();

		// The request runs off the UI thread, so the redraw above shows at once.
		new Thread(new updateStatus(position)).start();

	}
	
	class updateStatus extends Thread{
		int position;
		public updateStatus(int position){
			this.position=position;
		}
		public void run(){
		// 获取数据
		String xmlData = HttpUtils
				.submitGetData(HttpUtils.SetCyclicRecord + (position));
		ParseXml parseXml = new ParseXml();
		// The parse result is discarded and the screen closes next regardless.
		parseXml.readStringXmlOut(xmlData);
		((Activity) context).finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
