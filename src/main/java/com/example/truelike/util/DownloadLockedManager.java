/*
 * Downloads locked files over HTTP one at a time and saves each under FileUtil.LOCAL_FILE_PATH
 * with a new local name. startDownload stores the DownloadFile in downloadFiles by its ID, adds a
 * DownloadTask to taskList and queues it on a single-thread executor, so tasks run in submission
 * order. Each task streams its file to disk and posts every state or progress change to the
 * Handler, which setHandler must supply before any task runs. Cancellation goes through
 * downloadflag, each task's isWorking and the static shutDownAll.
 */
package com.example.truelike.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.example.truelike.vo.DownloadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadLockedManager {
    public static final int DOWNLOAD_STATE_NORMAL = 0;
    public static final int DOWNLOAD_STATE_PAUSE = 1;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATE_FINISH = 3;
    public static final int DOWNLOAD_STATE_WAITING = 4;
    public static final int DOWNLOAD_STATE_LOADING= 5;
    public static final int DOWNLOAD_STATE_LOADING_END= 6;
    
    /**
     * Set true whenever a task starts and cleared when the last task in taskList ends, so it stays
     * true while any download is running or queued.
     */
    public static boolean isDownloading = false;
    public static boolean shutDownAll = false;
    
    private static DownloadLockedManager instance;
    public String rootPath = FileUtil.LOCAL_FILE_PATH;
    
    public DecimalFormat df2 = new DecimalFormat("###.00");
    public SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
	private SparseArray<DownloadFile> downloadFiles;
	private Handler mHandler;
	private ArrayList<DownloadTask> taskList;
	private ExecutorService executorService;
	
	private DownloadLockedManager() {
		downloadFiles = new SparseArray<>();
		taskList = new ArrayList<>();
		executorService= Executors.newFixedThreadPool(1);
	}
	private static final Object syncObj=new Object();
	/**
	 * Creates the manager on the first call, and later calls return that same instance, so every
	 * caller shares one queue, one taskList and one Handler.
	 */
	public static DownloadLockedManager getInstance(){
		if(instance==null){
			synchronized (syncObj) {
				instance=new DownloadLockedManager();
				return instance;
			}
		}
		else return instance;
	}
	
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	public void startDownload(DownloadFile file){	
		Log.i("info", "startDownload");
		downloadFiles.put(file.downloadID, file);
		DownloadTask task=new DownloadTask(file.downloadID);
		taskList.add(task);
		executorService.submit(task);
	}
	
	/**
	 * A queued task whose entry was removed finds null when it runs and drops itself from
	 * taskList.
	 */
	public void stopDownload(int downloadID){
		downloadFiles.remove(downloadID);
	}
	/**
	 * Shared by all tasks: stopIngDownload sets it, the running task stops after its current read
	 * and deletes its partial file, and that task then clears it.
	 */
	private boolean downloadflag=false;
	private String control="";
	private boolean suspend=false;
	public void stopIngDownload(){
		downloadflag=true;
	}
	
	public void stopAllDownloadTask() {
		DownloadTask task;
		while (taskList.size() != 0) {
			task = taskList.remove(0);
			task.stopTask();
		}
		// After shutdownNow the pool accepts no new tasks, so later downloads go to a new pool.
		executorService.shutdownNow();
		executorService = Executors.newFixedThreadPool(1);
	}
	
	class DownloadTask implements Runnable{
		private boolean isWorking=false;
		private int downloadId;
		private int currPro=0;
		
		public DownloadTask(int downloadId){
			this.isWorking=true;
			this.downloadId=downloadId;
		}
		
		public void stopTask(){
			this.isWorking=false;
		}
		
		/**
		 * Posts the DownloadFile object itself as msg.obj, so the Handler sees the same instance
		 * the task keeps changing; the state becomes FINISH first whenever totalSize equals
		 * downloadSize.
		 */
		public void update(DownloadFile downloadFile){
			Message msg=mHandler.obtainMessage();
			if(downloadFile.totalSize==downloadFile.downloadSize)
			{
				downloadFile.downloadState=DOWNLOAD_STATE_FINISH;
			}
			msg.obj=downloadFile;
			msg.sendToTarget();
		}
		
		@Override
		public void run() {
			isDownloading=true;
			Log.i("info", "run");
			try{
			DownloadFile downloadFile=downloadFiles.get(downloadId);
			if (shutDownAll) {
				if (taskList.size() == 1) {
					isDownloading = false;
					shutDownAll = false;
				}
				if (downloadFile != null) {
					downloadFile.downloadState = DOWNLOAD_STATE_NORMAL;
					downloadFile.downloadSize = 0;
					update(downloadFile);
					downloadFiles.remove(downloadFile.downloadID);
				}
				taskList.remove(this);
			}
			else{
			if(downloadFile!=null){
				// Number of reads before progress is first reported
				int startTimes = 128;
				InputStream input=null;
				Log.i("DownLoadLockManager", "download file:"+downloadFile.filename);
				downloadFile.downloadState=DOWNLOAD_STATE_DOWNLOADING;
				update(downloadFile);
				
				String path = downloadFile.filepath;
				// Drops the first three characters and turns backslashes into slashes, e.g.
				// "A:\DIR\F.MOV" becomes "DIR/F.MOV", which then replaces FileNameXXX in the URL
				// template; a path shorter than three characters throws into the outer catch.
				path = path.substring(3, path.length());
				path = path.replace("\\", "/");
				String url;
				// .MOV files use the locked-video template and wait 256 reads before reporting
				// progress, while every other file uses the image template and 128.
				if (downloadFile.filename.endsWith(".MOV")) {
					url = HttpUtils.downLoadLockVideoFile.replace("FileNameXXX",
							path);
					startTimes = 256;
				}
				else
				{
					url = HttpUtils.downLoadImageFile.replace("FileNameXXX", path);	
				}
	
				input = HttpUtils.getInptStream(url);
				int length=0;
				int alllength = 0;
				int times=0;
				byte[] buffer=new byte[8192];
				File rootFile =new File(rootPath);
				if(!rootFile.exists()){
					boolean f = rootFile.mkdirs();
					Log.i("DownLoadImageHandler", "create:" + f);
				}
				// The extension starts at the first dot, so "a.b.MOV" keeps ".b.MOV", and a name
				// with no dot throws into the outer catch; the local name is a yyyyMMddHHmmss
				// timestamp, an underscore, a random 1000 to 9998 and that extension.
				String ends=downloadFile.filename.substring(downloadFile.filename.indexOf("."));
				Random rn=new Random();
				int randInt=rn.nextInt(8999)+1000;
				downloadFile.localname=sdf.format(new Date())+"_"+randInt+ends;
				File file = new File(rootPath + downloadFile.localname);
				file.setExecutable(true);
				file.setReadable(false);
				OutputStream os = null;
				try {
				os = new FileOutputStream(file);
				int pro;
				while ((length = input.read(buffer, 0, buffer.length)) != -1) {
					alllength += length;
					os.write(buffer, 0, length);
					// With totalSize 2,000,000 and 129 full 8192-byte reads, alllength is
					// 1,056,768 and pro is 52; downloadSize then holds that percentage, not a byte
					// count.
					pro=(int) ((Double.valueOf(alllength))*100/Double.valueOf(downloadFile.totalSize));
					if ((times >= startTimes || pro == 100) && pro != currPro) {
						Log.i("info", "download:"+pro);
						downloadFile.downloadSize=pro;
						update(downloadFile);
						currPro=pro;
					}
					times++;
					if (shutDownAll) {
						downloadflag = true;
					}
					if(downloadflag || !isWorking)
						break;
				}
				// No progress reported: parsing a non-number throws, so the download is treated as failed
				if(currPro!=0)
				{
				}
				else
				{
					Integer.valueOf("CHUCUOLE").intValue();
				}
				os.close();
				
				// A task that is still working is itself in taskList, whereas one stopped by
				// stopAllDownloadTask was already removed, so a size of 1 or 0 respectively means
				// no other task remains.
				if(taskList.size() == (isWorking ? 1 : 0)){
					isDownloading = false;
					shutDownAll = false;
				}
				
				if(downloadflag || !isWorking){
					downloadFile.downloadState=DOWNLOAD_STATE_LOADING;
					update(downloadFile);
					if(input!=null){
						input.close();
					}
					boolean dd = file.delete();
					Log.i("info", "Cancer result:"+dd);
					downloadFile.downloadState=DOWNLOAD_STATE_NORMAL;
					downloadFile.downloadSize = 0;
					update(downloadFile);
					downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking=false;
					downloadflag=false;
					return;
				}
				
				// The input stream is closed on a separate thread, so this task goes on to report
				// FINISH without waiting for the close.
				new Thread(new closeThread(input)).start();
				
				file.setExecutable(true);
				file.setReadable(false);
				downloadFile.downloadState=DOWNLOAD_STATE_FINISH;
				update(downloadFile);
				downloadFiles.remove(downloadFile.downloadID);
				taskList.remove(this);
				isWorking=false;
				Commend.fresh_Local_Locked = true;
				} catch (Exception e) {
					if(taskList.size() == (isWorking ? 1 : 0)){
						isDownloading = false;
						shutDownAll = false;
					}
					if(os!=null){
						os.close();
					}
					boolean dd = file.delete();
					Log.i("info", "Exception Cancer result:"+dd);
					e.printStackTrace();
					downloadFile.downloadState=DOWNLOAD_STATE_NORMAL;
					downloadFile.downloadSize = 0;
					update(downloadFile);
					downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking=false;
					downloadflag=false;
					if(input!=null){
						input.close();
					}
				}
			}
			else {
				// The entry was removed by stopDownload before this task ran, so nothing is
				// fetched.
				taskList.remove(this);
				isDownloading = !taskList.isEmpty();
			}
			}
			}catch(Exception e){
				Log.i("info", "Exception:"+e.getMessage());
				taskList.remove(this);
				isDownloading = !taskList.isEmpty();
				DownloadFile downloadFile=downloadFiles.get(downloadId);
				if(downloadFile!=null){
					downloadFiles.remove(downloadId);
					downloadFile.downloadState=DOWNLOAD_STATE_NORMAL;
					update(downloadFile);
				}
			}
		}	
	}
	
	class closeThread extends Thread {
		InputStream input;

		closeThread(InputStream i) {
			input = i;
		}

		public void run() {
			super.run();
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
