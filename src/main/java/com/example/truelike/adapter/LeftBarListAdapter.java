/*
 * Uses the data and counting of GraphicListAdapter with a different row layout. Here the selection
 * shows as a marker image instead of a checked text.
 */
package com.example.truelike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

/**
 * The player's resolution list: each resolution's name, the selected one marked.
 */
public class LeftBarListAdapter extends GraphicListAdapter {
	public LeftBarListAdapter(Context context, List<GraphicItem> datalist) {
		super(context, datalist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.leftbar_item_list, parent, false);
		}
		GraphicItem item = datalist.get(position);
		((TextView) convertView.findViewById(R.id.leftbar_item_text)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.leftbar_item_img))
				.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
