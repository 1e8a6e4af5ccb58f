/*
 * Reports the total, used and free space of the primary external storage, either as bytes or as
 * text formatted for display. Each call builds a new StatFs, so every figure is read fresh.
 */
package com.example.truelike.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/** The phone's external storage (手机存储). */
public class SDCardUtil {

	private static StatFs getStatFs() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath());
	}

	/** Free bytes. */
	public static long getSdFree2(Context context) {
		return getStatFs().getAvailableBytes();
	}

	/** Used bytes: what is not free of the whole. */
	public static long getSdUsed2(Context context) {
		StatFs stat = getStatFs();
		// For example, 32 GB total and 20 GB available gives 12 GB. Available bytes are only those
		// usable by apps, so blocks reserved by the system are counted here as used.
		return stat.getTotalBytes() - stat.getAvailableBytes();
	}

	public static String getSdCount(Context context) {
		return Formatter.formatFileSize(context, getStatFs().getTotalBytes());
	}

	public static String getSdUsed(Context context) {
		return Formatter.formatFileSize(context, getSdUsed2(context));
	}

	public static String getSdFree(Context context) {
		return Formatter.formatFileSize(context, getSdFree2(context));
	}
}
