/*
 * Inflates the photo list layout and holds getImages, which scans the media store for JPEG and PNG
 * images under one fixed storage folder. It groups their paths by parent directory into datamap.
 * The query and grouping run on a new thread after a progress dialog is shown, and mDirPaths
 * records which directories already have a list.
 */
package com.example.truelike.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.truelike.R;
import com.example.truelike.vo.BitmapTempEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTest extends Fragment
{
	public ProgressDialog mProgressDialog;

	private ArrayList<String> mDirPaths = new ArrayList<String>();
	private HashMap<String, ArrayList<BitmapTempEntity>> datamap = new HashMap<String, ArrayList<BitmapTempEntity>>();

	public Context	context;
	public View		view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.photo_listview, container, false);

		return view;
	}

	private void getImages()
	{
		// Without mounted external storage, a toast is shown and no scan starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\u2cbf\ufffd\u6d22", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(context, null, "\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd...");

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = context
						.getContentResolver();

				// 只查询指定目录下的jpeg和png图片
				Cursor mCursor = mContentResolver
						.query(mImageUri,
								null,
								"(" + MediaStore.Images.Media.MIME_TYPE
										+ "=? or "
										+ MediaStore.Images.Media.MIME_TYPE
										+ "=?) and " + MediaStore.Images.Media.DATA
										+ " like '/storage/sdcard0/client/%'",
								new String[]
								{ "image/jpeg", "image/png" },
								MediaStore.Images.Media.DATE_MODIFIED);

				// Rows come ordered by DATE_MODIFIED ascending, so each directory's list keeps
				// that order.
				Log.e("TAG", mCursor.getCount() + "");

				while (mCursor.moveToNext())
				{
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					Log.e("TAG", path);
					File mImageFile = new File(path);
					File parentFile = mImageFile.getParentFile();
					// A path with no parent directory is skipped.
					if (parentFile != null)
					{
						String dirPath = parentFile.getAbsolutePath();
						// A directory seen before appends to its existing list; a new one is first
						// recorded in mDirPaths and given an empty list. E.g. two images in one
						// folder produce one key with two entries.
						if (mDirPaths.contains(dirPath))
						{
							ArrayList<BitmapTempEntity> list = datamap
									.get(dirPath);
							BitmapTempEntity be = new BitmapTempEntity();
							be.setFileName(mImageFile.getName());
							be.setFilePath(mImageFile.getAbsolutePath());
							list.add(be);

							continue;
						}
						else
						{
							mDirPaths.add(dirPath);
							datamap.put(dirPath,
									new ArrayList<BitmapTempEntity>());
							ArrayList<BitmapTempEntity> list = datamap
									.get(dirPath);
							BitmapTempEntity be = new BitmapTempEntity();
							be.setFileName(mImageFile.getName());
							be.setFilePath(mImageFile.getAbsolutePath());
							list.add(be);

						}

					}
				}
				// The cursor is closed once every row has been read, and datamap keeps the grouped
				// results.
				mCursor.close();

				// 扫描完成，辅助的目录列表也就可以释放内存了
				mDirPaths = null;

			}
		}).start();

	}

}
