/*
 * Forwards a tap on a ListView item to the search activity, passing only the tapped position. The
 * activity's ListItemChange decides what selecting means.
 */
package com.example.truelike.listener;

import android.view.View;
import android.widget.AdapterView;

import com.example.truelike.activity.DeviceSearchActivity;

/** A tap on a scanned SSID selects it. */
public class DeviceSearchItemOnclick implements AdapterView.OnItemClickListener {
	private DeviceSearchActivity activity;

	public DeviceSearchItemOnclick(DeviceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.ListItemChange(position);
	}
}
