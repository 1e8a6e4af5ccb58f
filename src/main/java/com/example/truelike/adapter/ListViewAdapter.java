/*
 * Shows media files grouped by date as a list of rows, each row holding a date label and a grid of
 * thumbnails backed by its own BitmapAdapter. getView caches one grid adapter per row position in
 * adapterMap, and the select and delete methods redraw or drop those cached adapters. What a
 * thumbnail click does depends on the row: in edit state it toggles the file's selection and adds
 * or removes its name in the shared Commend.deleteFileList. Otherwise it opens an image pager or a
 * video player, chosen by type. Video playback first checks the four download managers and, if any
 * is busy, asks through a dialog before stopping them.
 */
package com.example.truelike.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.activity.ImagePagerActivity;
import com.example.truelike.util.Commend;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.BitmapTempEntity;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoListViewEntity> listViewdatas;
	/*
	 * 1为图片，2为视频，3为锁定文件
	 */
	private int type;
	/**
	 * When false, the next getView builds a fresh grid adapter for its row even if one is cached,
	 * then sets this back to true; afterDeleteUpdate clears it.
	 */
	private boolean flag = true;

	/**
	 * Only handed on to each BitmapAdapter; getView inflates rows with
	 * LayoutInflater.from(context) instead.
	 */
	LayoutInflater inflater;

	/**
	 * Grid adapters keyed by the row position as a string, so a recycled row view gets back the
	 * adapter built for its position instead of a new one on every scroll.
	 */
	private HashMap<String, BitmapAdapter> adapterMap;

	public ListViewAdapter(Context context,
			ArrayList<PhotoListViewEntity> listViewdatas, int type,
			LayoutInflater inflater) {
		this.context = context;
		this.listViewdatas = listViewdatas;
		this.type = type;
		this.inflater = inflater;
		adapterMap = new HashMap<String, BitmapAdapter>();
	}

	public int getCount() {
		return listViewdatas.size();
	}

	public Object getItem(int position) {
		return listViewdatas.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable once rows are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws every cached grid so cells reflect the current isSelect flags; rows not yet drawn
	 * have no cached adapter and are drawn when first shown.
	 */
	public void setSelect() {
		Set<String> set = adapterMap.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String s = it.next();
			BitmapAdapter adap = adapterMap.get(s);
			adap.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws the cached grids and then empties the shared delete list. The isSelect flags on the
	 * entities are left as they are, so callers reset them before calling this.
	 */
	public void selectCancer() {
		Set<String> set = adapterMap.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String s = it.next();
			BitmapAdapter adap = adapterMap.get(s);
			adap.notifyDataSetChanged();
		}
		Commend.deleteFileList.clear();
	}

	/**
	 * Adds the name of each selected file to Commend.deleteFileList as a drawn cell does (once
	 * each), so that cells not drawn yet are selected too, then redraws every cached grid.
	 */
	public void selectAll() {
		for (PhotoListViewEntity le : listViewdatas) {
			for (BitmapEntity be : le.getGridviewdatas()) {
				if (be.isSelect() && !Commend.deleteFileList.contains(be.getFileName())) {
					Commend.deleteFileList.add(be.getFileName());
				}
			}
		}
		Set<String> set = adapterMap.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String s = it.next();
			BitmapAdapter adap = adapterMap.get(s);
			adap.notifyDataSetChanged();
		}
	}

	/**
	 * Drops the cached grid adapters, so that each row's next getView builds its own from the
	 * current list, then redraws the list.
	 */
	public void afterDeleteUpdate() {
		adapterMap.clear();
		this.flag = false;
		this.notifyDataSetChanged();
	}

	/**
	 * Recycles the row view through ViewHolder, attaches the row's grid adapter, picks the click
	 * listener for the current mode and writes the date label.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		PhotoListViewEntity le = listViewdatas.get(position);

		ViewHolder holder;
		Log.i("info", "getView:"+ position+"-"+le.getGridviewdatas().size());
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_gridview, null);
			holder = new ViewHolder();

			holder.gridview = (GridView) convertView.findViewById(R.id.GridView1);
			holder.textView = (TextView) convertView
					.findViewById(R.id.gridTextView);
			
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}

		// A null result means this position has not been drawn since the map was created or last
		// cleared.
		BitmapAdapter adapter = adapterMap.get(String.valueOf(position));

		if (flag) {
			if (adapter == null) {
				adapter = new BitmapAdapter(context, le.getGridviewdatas(),
						this.inflater

				);
				adapterMap.put(String.valueOf(position), adapter);
			}
		} else {
			adapter = new BitmapAdapter(context, le.getGridviewdatas(),
					this.inflater);
			adapterMap.put(String.valueOf(position), adapter);
			flag = true;
		}
		holder.gridview.setAdapter(adapter);

		// The listener is replaced on each bind, so a row switched in or out of edit state takes
		// the new behaviour the next time it is drawn.
		if (le.isSetFlag()) { // 编辑状态
			holder.gridview
					.setOnItemClickListener(new changeSelectListener(le
							.getGridviewdatas(), adapter));
		} else {
			// Listeners for normal mode get a copy made by convertList when the row is drawn;
			// later changes to the row's list are not seen until the row is drawn again.
			if (this.type == 1) {
				holder.gridview.setOnItemClickListener(new iamgeListener(convertList(le.getGridviewdatas())));
			}else if(this.type == 2){
				holder.gridview.setOnItemClickListener(new videoListener(convertList(le.getGridviewdatas())));
			}else if(this.type == 3){
				holder.gridview.setOnItemClickListener(new lockedListener(convertList(le.getGridviewdatas())));
			}
		}

		// Reads the date as at least eight characters and joins characters 0 to 3, 4 to 5 and 6 to
		// 7 with dashes; a shorter string throws StringIndexOutOfBoundsException here.
		holder.textView.setText(
				new StringBuilder(
						le.getDate().substring(0, 4)).append("-")
						.append(le.getDate().substring(4, 6)).append("-")
						.append(le.getDate().substring(6, 8)).toString());

		return convertView;
	}

	/**
	 * Holds the two child views found once at inflation, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView textView;
		public GridView gridview;

	}

	//点击变换选择键
	class changeSelectListener implements AdapterView.OnItemClickListener {

		// GridView网格中各个条目的点击事件
		ArrayList<BitmapEntity> list;
		BitmapAdapter adapter;

		/**
		 * Holds the row's live entity list, not a copy, so toggling here changes the same objects
		 * that the grid adapter and selectAll read.
		 */
		public changeSelectListener(ArrayList<BitmapEntity> list,
				BitmapAdapter adapter) {
			this.list = list;
			this.adapter = adapter;
		}

		/**
		 * Flips the clicked cell's isSelect and keeps Commend.deleteFileList in step: the file
		 * name is added on select and removed on deselect, then only this row's grid is redrawn.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BitmapEntity en = list.get(position);
			if (en.isSelect()) {
				en.setSelect(false);
				Commend.deleteFileList.remove(en.getFileName());
			} else {
				en.setSelect(true);
				Commend.deleteFileList.add(en.getFileName());
			}
			adapter.notifyDataSetChanged();
		}

	}

	// ListViewAdapter内部类
	class iamgeListener implements AdapterView.OnItemClickListener {

		// GridView网格中各个条目的点击事件
		ArrayList<BitmapTempEntity> list;

		public iamgeListener(ArrayList<BitmapTempEntity> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			int size = this.list.size();
			String[] array = new String[size];
			for (int i = 0; i < array.length; i++) {
				BitmapTempEntity en = list.get(i);
				String path = "file://" + en.getFilePath();
				array[i] = path;
			}

			Intent intent = new Intent(context, ImagePagerActivity.class);

			// dataArray是需要显示的图片数据，dataPosition是点击的图片的索引值
			intent.putExtra("dataArray", array);
			intent.putExtra("dataPosition", position);
			context.startActivity(intent);

		}
	}
	

	// ListViewAdapter内部类
	class videoListener implements AdapterView.OnItemClickListener {

		// GridView网格中各个条目的点击事件
		ArrayList<BitmapTempEntity> list;

		public videoListener(ArrayList<BitmapTempEntity> list) {
			this.list = list;
		}

		/**
		 * Plays the clicked file at once with an external video viewer when no download manager
		 * reports isDownloading. Otherwise it shows a dialog whose button sets shutDownAll on each
		 * busy manager before starting the same playback.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// All four managers must be idle; one active download of any kind sends the click to
			// the dialog path.
			if (!DownloadImageManager.isDownloading && !DownloadVideoManager.isDownloading && !DownloadLockedManager.isDownloading && !DownloadPreviewManager.isDownloading) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				Uri uri = Uri.fromFile(new File(list.get(position)
						.getFilePath()));
				intent.setDataAndType(uri, "video/*");
				context.startActivity(intent);
			} else {
				Utils.alertDownloadingDialog(context,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (DownloadImageManager.isDownloading) {
									DownloadImageManager.shutDownAll = true;
								}
								if (DownloadVideoManager.isDownloading) {
									DownloadVideoManager.shutDownAll = true;
								}
								if (DownloadLockedManager.isDownloading) {
									DownloadLockedManager.shutDownAll = true;
								}
								if (DownloadPreviewManager.isDownloading) {
									DownloadPreviewManager.shutDownAll = true;
								}

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("oneshot", 0);
								intent.putExtra("configchange", 0);
								Uri uri = Uri.fromFile(new File(list.get(
										position).getFilePath()));
								intent.setDataAndType(uri, "video/*");
								context.startActivity(intent);
							}
						});
			}

		}
	}
	
	// ListViewAdapter内部类
	class lockedListener implements AdapterView.OnItemClickListener {

		// GridView网格中各个条目的点击事件
		ArrayList<BitmapTempEntity> list;
		

		public lockedListener(ArrayList<BitmapTempEntity> list) {
			this.list = list;
		}

		/**
		 * Locked files mix videos and photos, so the file name decides which viewer opens.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			
			BitmapTempEntity entity = list.get(position);
			
			// The suffix check is case-sensitive: a name ending in ".mov" falls through to the
			// image branch.
			if(entity.getFileName().endsWith(".MOV")){
				if (!DownloadImageManager.isDownloading && !DownloadVideoManager.isDownloading && !DownloadLockedManager.isDownloading && !DownloadPreviewManager.isDownloading) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("oneshot", 0);
					intent.putExtra("configchange", 0);
					Uri uri = Uri.fromFile(new File(list.get(position)
							.getFilePath()));
					intent.setDataAndType(uri, "video/*");
					context.startActivity(intent);
				} else {
					Utils.alertDownloadingDialog(context,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (DownloadImageManager.isDownloading) {
										DownloadImageManager.shutDownAll = true;
									}
									if (DownloadVideoManager.isDownloading) {
										DownloadVideoManager.shutDownAll = true;
									}
									if (DownloadLockedManager.isDownloading) {
										DownloadLockedManager.shutDownAll = true;
									}
									if (DownloadPreviewManager.isDownloading) {
										DownloadPreviewManager.shutDownAll = true;
									}

									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("oneshot", 0);
									intent.putExtra("configchange", 0);
									Uri uri = Uri.fromFile(new File(list.get(
											position).getFilePath()));
									intent.setDataAndType(uri, "video/*");
									context.startActivity(intent);
								}
							});
				}
				
			}else{
				 // Only the clicked photo goes to the pager, as a one-element array starting at
				 // index 0, so the user cannot swipe to other locked files.
				 String[] array= new String[1];
				 
				 String path = "file://" + entity.getFilePath();
				 array[0] = path;
				 
				 Intent intent = new Intent(context, ImagePagerActivity.class);

					// dataArray是需要显示的图片数据，dataPosition是点击的图片的索引值
					intent.putExtra("dataArray", array);
					intent.putExtra("dataPosition", 0);
					context.startActivity(intent);
			}

		}
	}
	
	
	
	/**
	 * Builds a new list of new BitmapTempEntity objects holding only name, path and type of each
	 * entry, in the same order, so positions in the grid match indexes in the result; an empty
	 * input gives an empty list.
	 */
	public ArrayList<BitmapTempEntity> convertList(ArrayList<BitmapEntity> list){
		ArrayList<BitmapTempEntity> tempList = new ArrayList<BitmapTempEntity>();
		for (int i = 0; i < list.size(); i++) {
			BitmapEntity be = list.get(i);
			BitmapTempEntity bte = new BitmapTempEntity();
			bte.setFileName(be.getFileName());
			bte.setFilePath(be.getFilePath());
			bte.setType(be.getType());
			tempList.add(bte);
		}
		return tempList;
	}

}
