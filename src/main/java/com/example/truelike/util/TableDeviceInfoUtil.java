/*
 * Wraps the deviceinfo table of the app's SQLite database, one row per saved camera with its name,
 * SSID, password and file count. Each method opens the database through DBHelper, runs one
 * statement and closes it again, so no connection is kept between calls. DBHelper also creates the
 * downloadfile table, which TableDownloadFileInfoUtil uses through the same helper, so both
 * classes share one database file.
 */
package com.example.truelike.util;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.truelike.vo.DeviceListViewEntity;

/**
 * 已保存的设备 (the saved cameras). A camera is known by its SSID.
 */
public class TableDeviceInfoUtil {
	private static final String TABLE = "deviceinfo";
	private DBHelper helper;

	public TableDeviceInfoUtil(Context context) {
		helper = new DBHelper(context);
	}

	public ArrayList<DeviceListViewEntity> query() {
		ArrayList<DeviceListViewEntity> list = new ArrayList<DeviceListViewEntity>();
		// A writable handle is opened even for reading. On first use, opening it creates the
		// database and runs DBHelper.onCreate.
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sorting by the AUTOINCREMENT _id returns cameras in the order they were inserted.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			DeviceListViewEntity det = new DeviceListViewEntity();
			det.setId(c.getInt(c.getColumnIndex("_id")));
			det.setDeviceName(c.getString(c.getColumnIndex("devicename")));
			det.setSSID(c.getString(c.getColumnIndex("ssid")));
			det.setPassWord(c.getString(c.getColumnIndex("password")));
			det.setFileNums(c.getInt(c.getColumnIndex("filenums")));
			list.add(det);
		}
		c.close();
		db.close();
		return list;
	}

	public void insert(DeviceListViewEntity det) {
		ContentValues values = new ContentValues();
		values.put("devicename", det.getDeviceName());
		values.put("ssid", det.getSSID());
		values.put("password", det.getPassWord());
		values.put("filenums", det.getFileNums());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Nothing makes ssid unique, so inserting the same SSID twice gives two rows, and the
		// updates below then change both of them.
		db.insert(TABLE, null, values);
		db.close();
	}

	/**
	 * Deletes the rows whose column holds the value. The column is compared as text, so that
	 * delete("1", "1") (1 = '1' is false in SQLite) empties the table.
	 */
	public void delete(String column, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABLE, "CAST(" + column + " AS TEXT)=?", new String[] { value });
		db.close();
	}

	/** The camera's SSID was renamed: its name follows the SSID. */
	public void updateName(String newName, String oldName) {
		ContentValues values = new ContentValues();
		values.put("devicename", newName);
		values.put("ssid", newName);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Every row with the old SSID is changed; if no row matches, nothing happens.
		db.update(TABLE, values, "ssid=?", new String[] { oldName });
		db.close();
	}

	public void updatePwd(String name, String pwd) {
		ContentValues values = new ContentValues();
		values.put("password", pwd);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows are found by SSID, so name must be the camera's SSID and not its display name.
		db.update(TABLE, values, "ssid=?", new String[] { name });
		db.close();
	}

	/** The app's database: the saved cameras and the files downloaded from them. */
	static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// onCreate runs only when the database file is new. Because onUpgrade is empty,
			// raising the version number would change no schema.
			super(context.getApplicationContext(), "truelike.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS lets both tables be created safely inside a file that already has one
			// of them.
			db.execSQL("CREATE TABLE IF NOT EXISTS deviceinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, devicename TEXT,"
					+ " ssid TEXT, password TEXT, filenums INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS downloadfile (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
					+ " time TEXT, size TEXT, localname TEXT, onekey INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
