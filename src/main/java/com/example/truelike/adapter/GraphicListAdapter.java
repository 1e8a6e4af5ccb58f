/*
 * Binds a list of GraphicItem to a ListView, with one CheckedTextView row per item showing its
 * name and select flag. The fields are protected so LeftBarListAdapter can reuse the data and
 * counting and override getView alone.
 */
package com.example.truelike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.truelike.R;
import com.example.truelike.vo.GraphicItem;

import java.util.List;

/**
 * Single-choice option list of the chooser screens: each option's name, the selected one checked.
 * Callers set the items' select flag and call notifyDataSetChanged.
 */
public class GraphicListAdapter extends BaseAdapter {
	protected Context context;
	protected List<GraphicItem> datalist;

	public GraphicListAdapter(Context context, List<GraphicItem> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is used as it is, so every field the row shows has to be rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.graphic_level_line, parent, false);
		}
		GraphicItem item = datalist.get(position);
		CheckedTextView text = (CheckedTextView) convertView.findViewById(R.id.title);
		text.setText(item.getName());
		// The check is set on every bind, including false, so a recycled row does not keep the
		// previous item's check.
		text.setChecked(item.isSelect());
		return convertView;
	}
}
