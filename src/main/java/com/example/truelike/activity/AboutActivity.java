/*
 * Shows the about screen. It styles the action bar with a title and an up arrow, inflates the
 * layout, then looks up this package's installed version name and writes it into the version text
 * view. Tapping the up arrow finishes the activity.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.truelike.R;

public class AboutActivity extends BaseActivity {
	private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    ActionBar actionbar = this.getActionBar(); 
		Resources ress = getResources(); 
		actionbar.setDisplayShowTitleEnabled(true); 
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setBackgroundDrawable(ress.getDrawable(R.drawable.actionBarColor)); 
		actionbar.setTitle(context.getResources().getString(R.string.about));
		// The layout must be set before the findViewById call below, or the lookup finds no view.
		setContentView(R.layout.activity_about);

		TextView version = (TextView) findViewById(R.id.versionText);
		PackageManager pckMan = getPackageManager();
		PackageInfo pi;
		try {
			// Flags 0 requests only basic package info, which already includes versionName. If the
			// lookup fails, only the stack trace is printed and the text view keeps its layout
			// text.
			pi = pckMan.getPackageInfo("com.example.truelike", 0);
			version.setText("RORO CAM V"+pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
