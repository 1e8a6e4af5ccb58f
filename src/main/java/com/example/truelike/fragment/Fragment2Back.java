/*
 * Shows the files of one image folder as list rows, one row for each shared eight-character file
 * name prefix, and fills in their thumbnails afterwards. onCreateView sets the thumbnail size from
 * the screen width, builds the rows with initAdapterList, hands that same list to the adapter and
 * then starts AsyncLoadedImage. The background task writes a bitmap into each BitmapEntity of the
 * shared list and asks the adapter to redraw after each one. Rows therefore appear first without
 * images and fill in one by one.
 */
package com.example.truelike.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.example.truelike.R;
import com.example.truelike.adapter.ListViewAdapter;
import com.example.truelike.util.BitmapUtil;
import com.example.truelike.util.FileUtil;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class Fragment2Back extends Fragment
{

	private ListViewAdapter adapter;
	private ListView listview;

	private int imageWeight;
	private String rootPath;
	private ArrayList<PhotoListViewEntity> listViewdatas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_listview, container, false);

		WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// Thumbnails are square and a quarter of the display width, e.g. a 1080-pixel wide screen
		// gives 270 by 270.
		imageWeight = width / 4;
		
		listViewdatas = new ArrayList<PhotoListViewEntity>();

		// The rows must exist before the adapter is built and before the task starts, since both
		// read listViewdatas.
		initAdapterList();
		adapter = new ListViewAdapter(view.getContext(), listViewdatas, 1, inflater);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);

		new AsyncLoadedImage().execute();

		return view;
	}

	/**
	 * Groups files by name prefix into PhotoListViewEntity rows. If the path is not a directory,
	 * or cannot be listed, the list stays empty and no error is raised.
	 */
	public void initAdapterList()
	{

		rootPath = FileUtil.IMAGE_FILE_PATH;
		System.out.println(rootPath);

		File f = new File(rootPath);

		Hashtable<String, ArrayList<BitmapEntity>> map = new Hashtable<String, ArrayList<BitmapEntity>>();
		ArrayList<BitmapEntity> temp;

		String date;
		BitmapEntity entity;
		if (f.isDirectory())
		{ // 目录存在
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				// 使用map集合对其进行封装
				String filename = files[i].getName();
				String filepath = files[i].getAbsolutePath();

				// A file name shorter than eight characters holds no date and is left out.
				if (filename.length() < 8)
				{
					continue;
				}
				// The first eight characters are the group key: IMG_0001.jpg and IMG_0001_b.jpg
				// both land in the row IMG_0001.
				date = filename.substring(0, 8);

				temp = map.get(date);

				if (temp == null)
				{
					temp = new ArrayList<BitmapEntity>();
					map.put(date, temp);
				}
				entity = new BitmapEntity();
				entity.setFileName(filename);
				entity.setFilePath(filepath);

				temp.add(entity);
			}
		}
		// Rows follow the Hashtable's own key order, which is not sorted, so the list is not in
		// prefix order.
		Set<String> set = map.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext())
		{
			String key = it.next();
			ArrayList<BitmapEntity> te = map.get(key);

			PhotoListViewEntity le = new PhotoListViewEntity();
			le.setDate(key);
			le.setGridviewdatas(te);

			listViewdatas.add(le);
		}
	}

	private void addImage()
	{
		adapter.notifyDataSetChanged();
	}

	class AsyncLoadedImage extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params)
		{
			for (int i = 0; i < listViewdatas.size(); i++)
			{
				PhotoListViewEntity le = listViewdatas.get(i);
				ArrayList<BitmapEntity> bii = le.getGridviewdatas();
				for (int j = 0; j < bii.size(); j++)
				{
					BitmapEntity be = bii.get(j);
					String path = be.getFilePath();
					// Decoding runs off the UI thread, and the bitmap is stored on the very entity
					// the adapter already holds.
					Bitmap bms = BitmapUtil.getImageThumbnail(path, imageWeight, imageWeight);
					be.setBitmap(bms);
					// Each finished thumbnail triggers onProgressUpdate on the UI thread, which
					// refreshes the whole list.
					publishProgress();
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Object... value)
		{
			addImage();
		}

		@Override
		protected void onPostExecute(Object result)
		{

		}
	}
}
