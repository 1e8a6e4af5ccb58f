/*
 * Shows a single-choice list of exposure options, marks the option passed in by the caller, and
 * sends the tapped choice to the device. onCreate reads the current value from the intent, and
 * initDataList flags the matching entry in the shared Commend list. onItemClick then moves the
 * flag and starts updateStatus, which sends the row index over HTTP and afterwards closes the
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
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DeviceHighSettingExposure extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context;
	
	private ListView listView;
	/**
	 * Holds a reference to the shared Commend.HS_Exposure list itself, so select flags set here
	 * stay on those items after the screen closes.
	 */
	private List<GraphicItem> datalist;
	
	private GraphicListAdapter adapter;
	private String currItemStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 设置actionBar
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		context = this;
		ActionBar actionBar = getActionBar();
		final Resources res = getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.puguang_buchang));
		setContentView(R.layout.graphic_listview);
		//获取当前设置值
		Intent intent=getIntent();
        // The launching intent must carry a string extra under "fenbianlv"; initDataList calls
        // equals on it, so a missing value makes onCreate throw.
        currItemStr=intent.getExtras().getString("fenbianlv");
		
		// Assigns datalist, which the adapter below is built from, so it has to run first.
		initDataList();
		//初始化listview内容
		listView = (ListView)findViewById(R.id.graphiclistview);
		adapter = new GraphicListAdapter(context, datalist);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		}
	
	public void initDataList(){
		datalist = Commend.HS_Exposure;
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem item = datalist.get(i);
			// Exact name match: if no name matches, every row is unselected, and duplicate names
			// would all be selected.
			if(currItemStr.equals(item.getName())){
				item.setSelect(true);
			}else{
				item.setSelect(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; the up arrow is handled in onOptionsItemSelected.
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id){
		// Up closes the screen without sending anything to the device.
		case android.R.id.home:
			finish();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}



	/**
	 * Moves the selection to the tapped row, redraws, then pushes the choice to the device.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//更新数据
		for (int i = 0; i < datalist.size(); i++) {
			GraphicItem listitem = datalist.get(i);
			listitem.setSelect(false);
		}
		GraphicItem item = datalist.get(position);
		item.setSelect(true);
		// The rows redraw at once, before the device has replied.
		adapter.notifyDataSetChanged();
		// The HTTP call blocks, so it runs off the UI thread. The row index is the value sent;
		// tapping the third row sends 2.
		new Thread(new updateStatus(position)).start();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Worker that carries the tapped index, fixed at construction, to the device.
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
    		// Command text is the base string with the index appended, e.g. HttpUtils.setExposure
    		// followed by "2".
    		String tempPost = HttpUtils.setExposure+position;
    		String exposure = HttpUtils.submitGetData(tempPost);
    		ParseXml parse = new ParseXml();
    	    // The parsed int is only logged; the screen closes next whatever the reply holds.
    	    int SettingValue=parse.readStringXmlOut(exposure);
    	    Log.i("SettingValue", SettingValue+"");
    	    ((Activity) context).finish();//结束当前Activity
    	 
    	}
    }

}
