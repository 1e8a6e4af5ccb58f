/*
 * Lets the user choose the device language from a locale-specific list and sends the matching
 * device code. initDataList picks the list by country and flags the entry named in the intent.
 * onItemClick moves that flag, then turns the row index into a device language number before
 * starting updateStatus. The worker sends that number over HTTP and finishes the activity.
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
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DeviceLanguage extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context;

	private ListView listView;
	/**
	 * Refers to one of three shared Commend language lists.
	 */
	private List<GraphicItem> datalist;
	
	private GraphicListAdapter adapter;
	private String currItemStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		//设置actionBar
		ActionBar actionBar = getActionBar();
		final Resources res = getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.yuyan));
		setContentView(R.layout.graphic_listview);
		
		//获取动态值
		Intent intent=getIntent();
		// Required string extra; a missing value makes initDataList throw on equals.
		currItemStr=intent.getExtras().getString("fenbianlv");
		
		// Must precede the adapter so datalist is not null when the adapter is built.
		initDataList();		//加载datalist
		listView = (ListView)findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		}
	
	/**
	 * The chosen list decides row order, which onItemClick maps to device codes.
	 */
	public void initDataList(){
		// Country "CN" selects Language_cn and "TW" Language_tw; every other country uses
		// Language.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			datalist = Commend.Language_cn; // 中文
		} else if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
			datalist = Commend.Language_tw; // 繁体
		} else { // 英文
			// Default list for any country other than CN or TW.
			datalist = Commend.Language;
		}
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
			// Exact, case-sensitive name comparison against the chosen list.
			if(currItemStr.equals(item.getName())){
				item.setSelect(true);
			}else{
				item.setSelect(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Empty menu; returning true still lets the action bar show.
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Up closes the screen and sends no language.
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}



	/**
	 * Unlike the other setting screens, the row index is remapped before sending.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//更新数据
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem listitem = datalist.get(i);
			listitem.setSelect(false);
		}
		// position still means the list row here, so the item lookup must come before the remap.
		GraphicItem item = datalist.get(position);
		item.setSelect(true);
		adapter.notifyDataSetChanged();
		//列表位置换算为设备的语言编号
		if (position == 0) {
			// Rows 0, 1 and 2 become device codes 6, 7 and 0; any later row keeps its index, so
			// row 3 is sent as 3.
			position = 6;
		} else if (position == 1) {
			position = 7;
		} else if (position == 2) {
			position = 0;
		}
		// Sends the mapped code on a worker thread, e.g. tapping the first row sends 6.
		new Thread(new updateStatus(position)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Worker whose position is already a device language code, not a row.
     */
    class updateStatus extends Thread
    {
        int position;
        public updateStatus(int position)
        {
        	this.position=position;
        }
        
    	@Override
    	public void run(){
    		// Appends the code to HttpUtils.SetLanguage, e.g. code 7 gives the base string plus
    		// "7".
    		String tempPost = HttpUtils.SetLanguage+position;
    		String language = HttpUtils.submitGetData(tempPost);
    		ParseXml parse = new ParseXml();
    	    // The parsed reply is discarded, and the activity finishes next.
    	    parse.readStringXmlOut(language);
    		((Activity) context).finish();// 结束当前Activity

    	}
    }

}
