/*
 * Holds the local folders, under external storage, where images, videos, local files and logs are
 * kept.
 */
package com.example.truelike.util;

import android.os.Environment;

/**
 * 文件存储路径
 */
public class FileUtil {
	/**
	 * The storage directory's path is joined with a path that starts with a slash and ends with
	 * one.
	 */
	public static String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory() + "/rorocam/Images/";
	public static String VIDEO_FILE_PATH = Environment.getExternalStorageDirectory() + "/rorocam/Videos/";
	public static String LOCAL_FILE_PATH = Environment.getExternalStorageDirectory() + "/rorocam/Locals/";
	public static String APP_LOG_PATH = Environment.getExternalStorageDirectory() + "/rorocam/Logs/";
}
