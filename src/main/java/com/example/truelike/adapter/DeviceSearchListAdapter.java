/*
 * Binds the search screen's DeviceSearchEntity list to a ListView, one row per entry showing its
 * SSID and a radio button checked from its isSelect flag. The adapter stores the caller's list
 * itself, so changes the activity makes to it appear once the list is redrawn.
 */
package com.example.truelike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.activity.DeviceSearchActivity;
import com.example.truelike.vo.DeviceSearchEntity;

import java.util.List;

/**
 * The scanned SSIDs of the search screen, the chosen one marked.
 */
public class DeviceSearchListAdapter extends BaseAdapter {
	private DeviceSearchActivity context;
	private List<DeviceSearchEntity> list;

	public DeviceSearchListAdapter(DeviceSearchActivity context, List<DeviceSearchEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A reused convertView keeps the previous entry's text and check state,
		// so both are set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.device_listitem_search_line, parent, false);
		}
		DeviceSearchEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.dev_line_text)).setText(entity.SSID);
		((RadioButton) convertView.findViewById(R.id.dev_choice_cb)).setChecked(entity.isSelect);
		return convertView;
	}
}
