/*
 * Wraps the downloadfile table through the DBHelper of TableDeviceInfoUtil. Each file is
 * identified by its camera name and time joined together. query returns that key for every row and
 * queryOneKey only for rows with onekey set to 1. queryLocalName looks up the local file saved for
 * a given name and time. The two public inserts differ only in the onekey flag they store.
 */
package com.example.truelike.util;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 已下载的文件 (the files downloaded from the camera), each known by its name and time on the
 * camera; onekey marks those that the one-key download fetched.
 */
public class TableDownloadFileInfoUtil {
	private static final String TABLE = "downloadfile";
	private TableDeviceInfoUtil.DBHelper helper;

	public TableDownloadFileInfoUtil(Context context) {
		helper = new TableDeviceInfoUtil.DBHelper(context);
	}

	/** name+time of every downloaded file. */
	public List<String> query() {
		return queryKeys(null, null);
	}

	/** name+time of the files that the one-key download fetched. */
	public List<String> queryOneKey() {
		return queryKeys("onekey=?", new String[] { "1" });
	}

	private List<String> queryKeys(String where, String[] args) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.query(TABLE, new String[] { "name", "time" }, where, args, null, null, null);
		while (c.moveToNext()) {
			// The key is name and time joined with no separator, for example "a.jpg" and "120000"
			// give "a.jpg120000". Callers must build their keys the same way for contains checks
			// to match.
			list.add(c.getString(0) + c.getString(1));
		}
		c.close();
		db.close();
		return list;
	}

	public String queryLocalName(String name, String time) {
		String localname = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Newest row first, so a file downloaded more than once gives its latest local name. Rows
		// without a local name are skipped, and the method returns null when no row matches.
		Cursor c = db.query(TABLE, new String[] { "localname" }, "name=? AND time=? AND localname IS NOT NULL",
				new String[] { name, time }, null, null, "_id DESC");
		if (c.moveToFirst()) {
			localname = c.getString(0);
		}
		c.close();
		db.close();
		return localname;
	}

	public void insert(String name, String time, String size, String localname) {
		// onekey 0 marks a regular download, so queryOneKey leaves it out.
		insert(name, time, size, localname, 0);
	}

	public void insertOnKeyDownloadFile(String name, String time, String size, String localname) {
		insert(name, time, size, localname, 1);
	}

	private void insert(String name, String time, String size, String localname, int onekey) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("time", time);
		values.put("size", size);
		values.put("localname", localname);
		values.put("onekey", onekey);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(TABLE, null, values);
		db.close();
	}

	public void delete(String column, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The column is compared as it is, with no cast to text, unlike
		// TableDeviceInfoUtil.delete.
		db.delete(TABLE, column + "=?", new String[] { value });
		db.close();
	}
}
