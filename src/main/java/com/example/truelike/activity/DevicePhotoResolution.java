/*
 * Shows a list of photo resolutions and sends the one the user picks to the device. onCreate reads
 * the current value from the launching intent, marks the matching row in a static list held by
 * Commend, and binds that list to the ListView through GraphicListAdapter. A tap moves the
 * selection mark, redraws the list and starts a background request carrying the tapped index. Once
 * the reply is parsed, that thread closes the screen.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DevicePhotoResolution extends BaseActivity implements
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
				R.string.paizhao_fenbianlv));
		setContentView(R.layout.graphic_listview);

		Intent intent = getIntent();
		// The intent must carry extras with a "fenbianlv" string, because initDataList calls
		// equals on it and a null value would throw there.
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

		// Assignment shares the static list rather than copying it, so the selection flags set
		// here stay on Commend's items after this screen closes.
		datalist = Commend.photoResolutiondataList;
		// 设置当前选项选中状态
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem graphicItem = datalist.get(i);
			// Every row's flag is set afresh, so a flag left on by an earlier visit is cleared.
			if (currItemStr.equals(graphicItem.getName())) {
				graphicItem.setSelect(true);
			} else {
				graphicItem.setSelect(false);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty, while the up arrow
		// enabled in onCreate still works.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Going up closes the screen without sending a request, so the device keeps its
			// previous resolution.
			DevicePhotoResolution.this.finish();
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
		// Redraws the rows so the new mark shows before the request starts.
		adapter.notifyDataSetChanged();

		// The request and its parse run on a separate thread, so the click handler returns at
		// once.
		new Thread(new updateStatus(position)).start();

	}
	
	class updateStatus extends Thread{
		int position;
		public updateStatus(int position){
			this.position=position;
		}
		public void run(){
			// 获取数据
			String xmlData = HttpUtils.submitGetData(HttpUtils.SetCaptureSize + this.position);
			ParseXml parseXml = new ParseXml();
			int result = parseXml.readStringXmlOut(xmlData);
			// The parse result is only logged, and the screen closes next whatever its value.
			Log.i("info", "ddd:" + result);
			((Activity) context).finish();		
		}
		
	}
		

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
