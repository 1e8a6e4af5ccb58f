/*
 * Collects app-wide helpers and shared static state: the current time as formatted text, string
 * storage in a private SharedPreferences file, a download notice dialog, and a foreground check
 * that can close an Activity. connectSSID, connectId and isDeviceConnect are mutable statics
 * shared by every caller in the process. The setter and getter both use the file "rorocam", so a
 * value stored under a key is read back by the getter with that same key.
 */
package com.example.truelike.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.truelike.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Utils {


    public static String connectSSID = "";//当前连接的SSID
    public static int connectId = -99999999;
    public static boolean isDeviceConnect = false;

    public static int NNN = 1;

    /**
     * 获取当前的时间
     */
    public static String getCurrentTime() {
        // The default pattern has two spaces between the date part and the time part, so anything
        // that parses the result must expect both spaces.
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    /**
     * 按照指定的格式来获取当前的时间
     */
    public static String getCurrentTime(String format) {
        Date date = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String currentTime = sdf.format(date);
        return currentTime;
    }

    //将数据存起来
    //键：值   参数1：上下文，参数2：键，参数3：存入的值
    public static void setValueToPrefrence(Context mContext, String name, String value) {
        SharedPreferences sp = mContext.getSharedPreferences("rorocam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    //获得数据
    public static String getValueFromPrefrence(Context mContext, String name) {

        SharedPreferences sp = mContext.getSharedPreferences("rorocam",
                Context.MODE_PRIVATE);
        // A missing key gives an empty string, so a stored empty value and an absent key look the
        // same.
        return sp.getString(name, "");
    }


    public static void main(String[] args) {
    }

    //显示正在下载的提示对话框
    public static void alertDownloadingDialog(Context mContext, DialogInterface.OnClickListener listner) {
        final View dialog = LayoutInflater.from(mContext).inflate(
                R.layout.notice_dialog, null);
        TextView t1 = (TextView) dialog.findViewById(R.id.dialog_title1);
        t1.setText(mContext.getResources().getString(R.string.downloadIng));
        // The positive button, labelled from R.string.cancer, has no listener and only dismisses
        // the dialog; the negative button, labelled from R.string.confirm, runs listner.
        new AlertDialog.Builder(mContext).setTitle(null).setView(dialog)
                .setPositiveButton(mContext.getResources().getString(R.string.cancer), null)
                .setNegativeButton(mContext.getResources().getString(R.string.confirm), listner).show();
    }

    //应用不在前台时关闭当前Activity
    public static void reConnectBack(Activity acticity) {
        // Decides from the system process list rather than from the Activity's own state, so the
        // Activity is finished whenever no process of this package is at foreground importance.
        if (!isAppOnForeground(acticity)) {
            acticity.finish();
        }
    }

    /**
     * 程序是否在前台运行
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
