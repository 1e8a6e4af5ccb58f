/*
 * Lists local images grouped by a key taken from their names, so the user can pick and delete
 * them. initAdapterList scans the image folder into per-key groups with the highest key first, and
 * the adapter shows them. An AsyncTask then decodes thumbnails one by one and refreshes the list
 * after each. The bottom menu deletes the names held in the shared Commend.deleteFileList, after
 * which deleteUpdate prunes the list and rebuilds the adapter. The action-bar toggle selects or
 * clears every item.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.adapter.ListViewAdapter;
import com.example.truelike.util.BitmapUtil;
import com.example.truelike.util.Commend;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public class DeleteFileActivity extends Activity {
	private int imageWeight;
	private ArrayList<PhotoListViewEntity> listViewdatas;
	private ListViewAdapter adapter;
	private ListView listview;
	private LayoutInflater inflatere;
	public Context context;
	private String rootPath;
	private LinearLayout down_delete_menu;
	/**
	 * Whether select-all is on. It picks the toggle icon in onCreateOptionsMenu and decides which
	 * way the next tap goes.
	 */
	private boolean checked = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    ActionBar actionbar = this.getActionBar(); 
		Resources ress = getResources(); 
		actionbar.setDisplayShowTitleEnabled(true); 
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setBackgroundDrawable(ress.getDrawable(R.drawable.actionBarColor)); 
		actionbar.setTitle(context.getResources().getString(R.string.image_file));
		setContentView(R.layout.photo_listview2);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Thumbnails are requested at a quarter of the screen width. For example, a 1080 px wide
		// screen gives 270 by 270 px requests.
		imageWeight = width / 4;
		listViewdatas = new ArrayList<PhotoListViewEntity>();
		inflatere = getLayoutInflater();
		listview = (ListView) findViewById(R.id.delete_listview);
		down_delete_menu = (LinearLayout) findViewById(R.id.down_delete_menu);
		// initAdapterList must fill listViewdatas before the adapter is built. The thumbnail task
		// starts after setAdapter, so its progress refreshes reach a bound adapter.
		initAdapterList();
		adapter = new ListViewAdapter(context, listViewdatas, 1, inflatere);
		listview.setAdapter(adapter);
		new AsyncLoadedImage().execute();
		down_delete_menu.setOnClickListener(new buttonOnclickListener(0));

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Utils.reConnectBack is called on every stop, as BaseActivity does, because this activity
		// does not extend it.
		Utils.reConnectBack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_selectall, menu);
		MenuItem download_selectall = menu.findItem(R.id.download_selectall);
		if (checked) {
			download_selectall.setIcon(R.drawable.comm_img_actionbar_checkall_nor);
		} else {
			download_selectall.setIcon(R.drawable.comm_img_actionbar_checkall_not_nor);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.download_selectall:
			// Each tap flips checked and marks every BitmapEntity selected or unselected, also
			// telling the adapter. updateMenu then rebuilds the menu so the icon matches.
			if (checked) {
				checked = false;
				setSelectCancle();
			} else {
				checked = true;
				setSelectAll();
			}
			updateMenu();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateMenu() {
		// Invalidating the options panel rebuilds the options menu, so onCreateOptionsMenu runs again.
		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

	}

	/**
	 * Sets setFlag to true on every group; initAdapterList calls it once, after the list is built.
	 */
	public void setSelect() {
		for (int i = 0; i < listViewdatas.size(); i++) {
			listViewdatas.get(i).setSetFlag(true);
		}
	}

	public void setSelectAll() {
		for (int i = 0; i < listViewdatas.size(); i++) {
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for (int j = 0; j < enl.size(); j++) {
				enl.get(j).setSelect(true);
			}
		}
		adapter.selectAll();
	}

	public void setSelectCancle() {
		for (int i = 0; i < listViewdatas.size(); i++) {
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for (int j = 0; j < enl.size(); j++) {
				enl.get(j).setSelect(false);
			}
		}
		adapter.selectCancer();
	}

	/**
	 * An entry is dropped only when its name is in the delete list and its file no longer exists,
	 * so a file whose delete failed stays listed. Groups left empty are removed next, the delete
	 * list is cleared, and a new adapter is set instead of notifying the old one.
	 */
	public void deleteUpdate() {
		for (int i = 0; i < listViewdatas.size(); i++) {
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for (Iterator<BitmapEntity> it = enl.iterator(); it.hasNext();) {
				BitmapEntity s = it.next();
				String name = s.getFileName();
				if (Commend.deleteFileList.contains(name) && !new File(s.getFilePath()).exists()) {
					it.remove();
				}
			}
		}
		for (Iterator<PhotoListViewEntity> it = listViewdatas.iterator(); it.hasNext();) {
			PhotoListViewEntity en = it.next();
			int size = en.getGridviewdatas().size();
			if (size == 0) {
				it.remove();
			}
		}
		Commend.deleteFileList.clear();
		adapter = new ListViewAdapter(context, listViewdatas, 1, inflatere);
		listview.setAdapter(adapter);
	}

	public void initAdapterList() {
		rootPath = FileUtil.IMAGE_FILE_PATH;
		File file = new File(rootPath);
		Hashtable<String,ArrayList<BitmapEntity>> map = new Hashtable<String,ArrayList<BitmapEntity>>();
		ArrayList<String> datelist=new ArrayList<String>();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				String filePath = files[i].getAbsolutePath();
				// The group key is the first 8 characters after removing underscores; for example,
				// "1234_5678_ab.jpg" gives "12345678". A name with fewer than 8 such characters
				// throws StringIndexOutOfBoundsException.
				String date=fileName.replace("_", "").substring(0,8);
				ArrayList<BitmapEntity> temp=map.get(date);
				// The first file with a new key creates that key's list and records the key once
				// in datelist. This keeps group order independent of the Hashtable.
				if(temp==null){
					temp=new ArrayList<BitmapEntity>();
					map.put(date,temp);
					datelist.add(date);
				}
				BitmapEntity entity = new BitmapEntity();
				entity.setFileName(fileName);
				entity.setFilePath(filePath);
				entity.setSelectFlag(true);			
				temp.add(entity);
			}
		}
		Collections.sort(datelist);
		// Sorting and then reversing puts keys in descending string order; for example, "12345679"
		// comes before "12345678".
		Collections.reverse(datelist);
		for(int i=0;i<datelist.size();i++){
			String key=datelist.get(i);
			ArrayList<BitmapEntity> te=map.get(key);
			PhotoListViewEntity le=new PhotoListViewEntity();
			le.setDate(key);
			le.setGridviewdatas(te);
			listViewdatas.add(le);
		}
		setSelect();
	}

	private void addImage() {
		adapter.notifyDataSetChanged();
	}

	class AsyncLoadedImage extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread, decoding one thumbnail per file in list order.
			// publishProgress after each file makes onProgressUpdate call notifyDataSetChanged on
			// the UI thread, so images appear as they load.
			for (int i = 0; i < listViewdatas.size(); i++) {
				PhotoListViewEntity le = listViewdatas.get(i);
				ArrayList<BitmapEntity> bii = le.getGridviewdatas();
				for (int j = 0; j < bii.size(); j++) {
					BitmapEntity be = bii.get(j);
					String path = be.getFilePath();
					Bitmap bms = BitmapUtil.getImageThumbnail(path, imageWeight,
							imageWeight);
					be.setBitmap(bms);
					publishProgress();
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Object... value) {
			addImage();
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}
	
	class buttonOnclickListener implements View.OnClickListener {
		private int id;

		public buttonOnclickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case 0:
				// With an empty delete list, only a toast is shown and no dialog opens.
				if (Commend.deleteFileList.size() == 0) {
					xToast.makeText(
							context,
							context.getResources().getString(
									R.string.unselect_file)).show();
				} else {
					LayoutInflater factory = LayoutInflater.from(context);
					final View view = factory.inflate(R.layout.notice_dialog,
							null);
					TextView t1 = (TextView) view
							.findViewById(R.id.dialog_title1);
					t1.setText(context.getResources().getString(
							R.string.confirm_delete_file));

					// The positive button carries the cancel label and does nothing. The negative
					// button carries the confirm label and performs the delete.
					new AlertDialog.Builder(context)
							.setTitle(null)
							.setView(view)
							.setPositiveButton(
									context.getResources().getString(
											R.string.cancer),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setNegativeButton(
									context.getResources().getString(
											R.string.confirm),
									new DialogInterface.OnClickListener() {
										@SuppressWarnings("static-access")
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											String rootPath = FileUtil.IMAGE_FILE_PATH;
											TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(
													context);
											for (int i = 0; i < Commend.deleteFileList
													.size(); i++) {
												Log.i("info", rootPath
														+ Commend.deleteFileList
																.get(i));											
												// The path is built by plain string concatenation,
												// so IMAGE_FILE_PATH must end with a separator.
												File f = new File(rootPath
														+ Commend.deleteFileList
																.get(i));
												boolean flag=f.delete();
												// util.delete, keyed on "localname", runs only when
												// File.delete returned true.
												if(flag){
													util.delete("localname",Commend.deleteFileList
															.get(i));
												}
											}
											// deleteUpdate also clears the delete list, so it must
											// run after this loop. The shared fresh_Local_Image
											// flag is then set to true.
											deleteUpdate();
											Commend.fresh_Local_Image = true;
										}
									}).show();
				}
				break;
			}
		}
	}
}
