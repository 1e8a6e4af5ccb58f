/*
 * Builds a settings screen of three rows. Clicks on the storage and language rows are passed on as
 * message codes 4 and 6 to a handler supplied by the owner, while the about row starts
 * AboutActivity directly.
 */
package com.example.truelike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.example.truelike.R;
import com.example.truelike.activity.AboutActivity;

public class Fragment3 extends Fragment
{

	public View view;
	private Handler mainHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.slide_activity_setting_layout, container, false);
		
		TableRow tr1 = (TableRow) view.findViewById(R.id.storage_table_row);
		tr1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Message 4 goes to the handler given in the constructor. With the no-argument
				// constructor mainHandler stays null and this click does nothing.
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(4);
				}
			}
		});
		
		TableRow tr2 = (TableRow) view.findViewById(R.id.language_table_row);
		tr2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainHandler != null) {
					// Code 6 is sent for the language row; like code 4, it is dropped when no
					// handler was given.
					mainHandler.sendEmptyMessage(6);
				}
			}
		});
		
		TableRow tr4 = (TableRow) view.findViewById(R.id.about_table_row);
		tr4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(view.getContext(), AboutActivity.class);
				startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * The handler is only set here, so a fragment the framework recreates through the no-argument
	 * constructor has none, and its storage and language rows do nothing.
	 */
	public Fragment3(Handler mHandler)
	{
		mainHandler = mHandler;
	}
	public Fragment3()
	{
		
	}

}
