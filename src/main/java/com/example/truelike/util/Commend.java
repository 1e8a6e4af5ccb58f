/*
 * Holds the app's shared option tables and flags as static fields. init() and initlevel2() each
 * empty their own lists and then refill them, so calling either again rebuilds the tables without
 * duplicating entries. Every entry pairs a numeric code string with a display label and false.
 * Lists suffixed _cn and _tw carry the same codes in the same order as their base list, with the
 * labels in another language.
 */
package com.example.truelike.util;

import com.example.truelike.vo.GraphicItem;

import java.util.ArrayList;
import java.util.List;

public class Commend {
	/**
	 * Codes here match list positions (photo "0"–"7", video "0"–"2"), so the index of a picked row
	 * is also its code.
	 */
	public static List<GraphicItem> photoResolutiondataList = new ArrayList<GraphicItem>();
	public static List<GraphicItem> recordResolutiondatalist = new ArrayList<GraphicItem>();
	
	/**
	 * The three cycle lists share codes "0"–"3" in one order, so row i has the same code whichever
	 * language list is shown.
	 */
	public static List<GraphicItem> cycleRecord = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord_cn = new ArrayList<GraphicItem>();
	public static List<GraphicItem> cycleRecord_tw = new ArrayList<GraphicItem>();
	/**
	 * Codes in the language lists are not positions: row 0 has code "6" and English sits at row 2
	 * with code "0", so lookups must match on the code string.
	 */
	public static List<GraphicItem> Language = new ArrayList<GraphicItem>();
	public static List<GraphicItem> Language_cn = new ArrayList<GraphicItem>();
	public static List<GraphicItem> Language_tw = new ArrayList<GraphicItem>();
	
	/**
	 * The HS_ lists are filled only by initlevel2(); init() neither clears nor fills them.
	 */
	public static List<GraphicItem> HS_TVtype = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_Ligntlv = new ArrayList<GraphicItem>();
	/**
	 * Stop-car codes start at "1", so row i carries code i+1 (e.g. "HIGH" at row 3 is "4"), while
	 * the G-sensor lists below start at "0".
	 */
	public static List<GraphicItem> HS_StopCarlook = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_StopCarlook_cn = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_StopCarlook_tw = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_Gsensor = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_Gsensor_cn = new ArrayList<GraphicItem>();
	public static List<GraphicItem> HS_Gsensor_tw = new ArrayList<GraphicItem>();
	/**
	 * Thirteen exposure steps of 1/3 from +2.0 down to -2.0, where code = 6 - 3·EV; e.g. +1.0
	 * gives 6 - 3 = 3 and -2/3 gives 6 + 2 = 8.
	 */
	public static List<GraphicItem> HS_Exposure = new ArrayList<GraphicItem>();
	
	/**
	 * Neither init method touches this list, so its contents persist across calls to them.
	 */
	public static ArrayList<String> deleteFileList = new ArrayList<String>();
	
	/**
	 * Clears and refills only the resolution, cycle-record and language lists.
	 */
	public static void init()
	{
		// Emptying first keeps repeated calls from appending a second copy of every entry.
		photoResolutiondataList.clear();
		recordResolutiondatalist.clear();	
		cycleRecord.clear();
		cycleRecord_cn.clear();
		cycleRecord_tw.clear();
		Language.clear();
		Language_cn.clear();
		Language_tw.clear();	
		
		photoResolutiondataList.add(new GraphicItem("0", "12M", false));
		photoResolutiondataList.add(new GraphicItem("1", "10M", false));
		photoResolutiondataList.add(new GraphicItem("2", "8M", false));
		photoResolutiondataList.add(new GraphicItem("3", "5M", false));
		photoResolutiondataList.add(new GraphicItem("4", "3M", false));
		photoResolutiondataList.add(new GraphicItem("5", "2MHD", false));
		photoResolutiondataList.add(new GraphicItem("6", "VGA", false));
		photoResolutiondataList.add(new GraphicItem("7", "1M", false));
		
		recordResolutiondatalist.add(new GraphicItem("0", "1080P", false));
		recordResolutiondatalist.add(new GraphicItem("1", "720P", false));
		recordResolutiondatalist.add(new GraphicItem("2", "WVGA", false));
		
		cycleRecord.add(new GraphicItem("0", "Off", false));
		cycleRecord.add(new GraphicItem("1", "1 Minutes", false));
		cycleRecord.add(new GraphicItem("2", "3 Minutes", false));
		cycleRecord.add(new GraphicItem("3", "5 Minutes", false));
		cycleRecord_cn.add(new GraphicItem("0", "关闭", false));
		cycleRecord_cn.add(new GraphicItem("1", "1分钟", false));
		cycleRecord_cn.add(new GraphicItem("2", "3分钟", false));
		cycleRecord_cn.add(new GraphicItem("3", "5分钟", false));
		cycleRecord_tw.add(new GraphicItem("0", "關閉", false));
		cycleRecord_tw.add(new GraphicItem("1", "1分鐘", false));
		cycleRecord_tw.add(new GraphicItem("2", "3分鐘", false));
		cycleRecord_tw.add(new GraphicItem("3", "5分鐘", false));
			
		// Order is Simplified, Traditional, then English in all three language lists, matching
		// codes "6", "7", "0".
		Language.add(new GraphicItem("6", "简体中文", false));
		Language.add(new GraphicItem("7", "繁体中文", false));
		Language.add(new GraphicItem("0", "English", false));	
		
		Language_cn.add(new GraphicItem("6", "简体中文", false));
		Language_cn.add(new GraphicItem("7", "繁体中文", false));
		Language_cn.add(new GraphicItem("0", "英语", false));
		
		Language_tw.add(new GraphicItem("6", "簡體中文", false));
		Language_tw.add(new GraphicItem("7", "繁體中文", false));
		Language_tw.add(new GraphicItem("0", "英語", false));
			
	} 
	/**
	 * Clears and refills the nine HS_ lists, the same way init() treats its own lists.
	 */
	public static void initlevel2()
	{	
		HS_TVtype.clear();
		HS_Ligntlv.clear();
		HS_StopCarlook.clear();
		HS_StopCarlook_cn.clear();
		HS_StopCarlook_tw.clear();
		HS_Gsensor.clear();
		HS_Gsensor_cn.clear();
		HS_Gsensor_tw.clear();
		HS_Exposure.clear();
		
		HS_TVtype.add(new GraphicItem("0", "NTSC", false));
		HS_TVtype.add(new GraphicItem("1", "PAL", false));
		
		HS_Ligntlv.add(new GraphicItem("0", "50HZ", false));
		HS_Ligntlv.add(new GraphicItem("1", "60HZ", false));
		
		HS_StopCarlook.add(new GraphicItem("1", "OFF", false));
		HS_StopCarlook.add(new GraphicItem("2", "LOW", false));
		HS_StopCarlook.add(new GraphicItem("3", "Medium", false));
		HS_StopCarlook.add(new GraphicItem("4", "HIGH", false));
		HS_StopCarlook_cn.add(new GraphicItem("1", "关闭", false));
		HS_StopCarlook_cn.add(new GraphicItem("2", "低", false));
		HS_StopCarlook_cn.add(new GraphicItem("3", "中", false));
		HS_StopCarlook_cn.add(new GraphicItem("4", "高", false));
		HS_StopCarlook_tw.add(new GraphicItem("1", "關閉", false));
		HS_StopCarlook_tw.add(new GraphicItem("2", "低", false));
		HS_StopCarlook_tw.add(new GraphicItem("3", "中", false));
		HS_StopCarlook_tw.add(new GraphicItem("4", "高", false));
		
		HS_Gsensor.add(new GraphicItem("0", "OFF", false));
		HS_Gsensor.add(new GraphicItem("1", "LOW", false));
		HS_Gsensor.add(new GraphicItem("2", "Medium", false));
		HS_Gsensor.add(new GraphicItem("3", "HIGH", false));
		HS_Gsensor_cn.add(new GraphicItem("0", "关闭", false));
		HS_Gsensor_cn.add(new GraphicItem("1", "低", false));
		HS_Gsensor_cn.add(new GraphicItem("2", "中", false));
		HS_Gsensor_cn.add(new GraphicItem("3", "高", false));
		HS_Gsensor_tw.add(new GraphicItem("0", "關閉", false));
		HS_Gsensor_tw.add(new GraphicItem("1", "低", false));
		HS_Gsensor_tw.add(new GraphicItem("2", "中", false));
		HS_Gsensor_tw.add(new GraphicItem("3", "高", false));
		
		// Entry "6" (+0.0) is the middle of the range, with six steps on each side.
		HS_Exposure.add(new GraphicItem("0", "+2.0", false));
		HS_Exposure.add(new GraphicItem("1", "+5/3", false));
		HS_Exposure.add(new GraphicItem("2", "+4/3", false));
		HS_Exposure.add(new GraphicItem("3", "+1.0", false));
		HS_Exposure.add(new GraphicItem("4", "+2/3", false));
		HS_Exposure.add(new GraphicItem("5", "+1/3", false));
		HS_Exposure.add(new GraphicItem("6", "+0.0", false));
		HS_Exposure.add(new GraphicItem("7", "-1/3", false));
		HS_Exposure.add(new GraphicItem("8", "-2/3", false));
		HS_Exposure.add(new GraphicItem("9", "-1.0", false));
		HS_Exposure.add(new GraphicItem("10", "-4/3", false));
		HS_Exposure.add(new GraphicItem("11", "-5/3", false));
		HS_Exposure.add(new GraphicItem("12", "-2.0", false));
	}
	
	/**
	 * Set to true by DownloadImageManager after an image download finishes, so the local gallery knows
	 * to reload.
	 */
	public static boolean fresh_Local_Image = false;
	public static boolean fresh_Local_Video = false;
	public static boolean fresh_Local_Locked = false;
	
}
