/*
 * Shows a list of video recording resolutions and sends the user's pick to the device. onCreate
 * reads the current value from the launching intent, marks the matching row in Commend's static
 * list and binds it through GraphicListAdapter. A tap moves the mark, redraws the list and starts
 * a background request with the tapped index. Once the reply is parsed, that thread closes the
 * screen.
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

public class DeviceRecordResolution extends BaseActivity implements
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
				R.string.luxiang_fenbianlv));
		setContentView(R.layout.graphic_listview);

		Intent intent = getIntent();
		// The launching intent must supply a non-null "fenbianlv" string, since initDataList calls
		// equals on it for every row.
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

		// The static list is shared, not copied, so the loop below rewrites each flag to drop any
		// mark left from an earlier visit.
		datalist = Commend.recordResolutiondatalist;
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
		// Returning true with no items leaves the menu empty; only the up arrow is handled.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// Going up closes the screen without a request, leaving the device setting as it was.
			DeviceRecordResolution.this.finish();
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
		// Redraws the rows before the request so the new mark shows at once.
		adapter.notifyDataSetChanged();

		 // The request and parse run on a separate thread, so the click handler does not wait for
		 // the device's reply.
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
				.submitGetData(HttpUtils.SetRecordSize + (position));
		ParseXml parseXml = new ParseXml();
		int result = parseXml.readStringXmlOut(xmlData);
		// The parse result is only logged, and the screen then closes whatever it is.
		Log.i("info", "ddd:" + result);
		((Activity) context).finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
