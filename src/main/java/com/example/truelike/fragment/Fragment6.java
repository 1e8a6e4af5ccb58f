/*
 * Lists two languages with a check mark on the current one and records a new choice. The choice is
 * kept as the row position in the preference currLan and sent to the owner's handler as message 7.
 * initdate reads currLan back to mark the right row when the view is built.
 */
package com.example.truelike.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.GraphicListAdapter;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.GraphicItem;

import java.util.ArrayList;
import java.util.List;

public class Fragment6 extends Fragment implements AdapterView.OnItemClickListener{

	private ListView listView;
	private GraphicListAdapter adapter;
	private List<GraphicItem> datalist;

	public View view;
	private Context context;
	private String currlang;
	private String currItemStr;
	private Handler mainHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.graphic_listview, container, false);
		context = view.getContext();
		
		 listView = (ListView) view.findViewById(R.id.graphiclistview);
		 
		 currlang = Utils.getValueFromPrefrence(context, "currLan");
		 
		 initdate();
		 
		 adapter= new GraphicListAdapter(context, datalist);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(this);
		 
		return view;
	}
	
	public void initdate(){
		datalist = new ArrayList<GraphicItem>();
		
		// Item ids match list positions, 0 then 1, so the position saved on click is the same
		// value read back here.
		GraphicItem ch = new GraphicItem("0","\ufffd\ufffd\ufffd\ufffd",false);
		GraphicItem en = new GraphicItem("1","English",false);
		// No saved value or 0 marks the first row; any value other than 0 or 1 leaves both rows
		// unmarked.
		if("".equals(currlang)||"0".equals(currlang)){
			ch.setSelect(true);
		}else if("1".equals(currlang)){
			en.setSelect(true);
		}
		datalist.add(ch);
		datalist.add(en);
	}

	/**
	 * Without this handler, as after recreation through the no-argument constructor, a click still
	 * saves the choice but sends no message.
	 */
	public Fragment6(Handler mHandler) {
		mainHandler = mHandler;
	}

	public Fragment6() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Clearing every item first keeps exactly one row marked.
		for(int i=0;i<datalist.size();i++){
			datalist.get(i).setSelect(false);
		}
		datalist.get(position).setSelect(true);
		adapter.notifyDataSetChanged();
		
		Utils.setValueToPrefrence(context, "currLan",String.valueOf(position));
		
		Message me = new Message();
		me.what =7;
		me.arg1 = position;
		// Message 7 carries the chosen position in arg1 to the owning handler, if one was given.
		if (mainHandler != null) {
			mainHandler.sendMessage(me);
		}
		
	}
}
