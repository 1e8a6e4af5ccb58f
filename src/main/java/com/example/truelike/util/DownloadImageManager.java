/*
 * Queues image downloads and runs them one at a time. startDownload stores the DownloadFile in a
 * SparseArray keyed by downloadID, adds a DownloadTask to taskList and submits it to a one-thread
 * executor. Each task reads the image over HTTP into rootPath under a new local name. It reports
 * every state change by sending the DownloadFile as Message.obj to the handler given by
 * setHandler. Running work is cancelled through shutDownAll, downloadflag or a task's isWorking.
 * OneKeyDownloadThread.ingFiles is shared with other code and keeps one file from being fetched
 * twice at once.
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

public class DownloadImageManager {

	/**
	 * Tasks move a file to DOWNLOADING, then to FINISH on success, to LOADING then NORMAL on
	 * cancel, and to NORMAL on failure.
	 */
	public static final int DOWNLOAD_STATE_NORMAL = 0;
	public static final int DOWNLOAD_STATE_PAUSE = 1;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
	public static final int DOWNLOAD_STATE_FINISH = 3;
	public static final int DOWNLOAD_STATE_WAITING = 4;
	public static final int DOWNLOAD_STATE_LOADING = 5;
	public static final int DOWNLOAD_STATE_LOADING_END = 6;
	private static DownloadImageManager instance;
	private static final Object syncObj = new Object();
	
	public String rootPath = FileUtil.IMAGE_FILE_PATH;
	public DecimalFormat df2 = new DecimalFormat("###.00"); 
	/**
	 * Gives the 14-digit prefix of each saved file's local name.
	 */
	public  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	private Handler mHandler;
	/**
	 * Tasks look their file up by id only when they run, so removing an entry before then makes
	 * the task end without downloading.
	 */
	private SparseArray<DownloadFile> downloadFiles = new SparseArray<DownloadFile>();
	/**
	 * Its size tells a finishing task whether it is the last one, and only then are isDownloading
	 * and shutDownAll cleared.
	 */
	private ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
	public static boolean isDownloading = false;
	public static boolean shutDownAll  = false;
	/**
	 * Shared by every task; it is set by stopIngDownload() or when shutDownAll is seen, and reset
	 * after the cancelling task has cleaned up.
	 */
	private boolean downloadflag = false ;
	private String control = "";
	private boolean suspend = false;
	public ArrayList<DownloadFile> errorFiles = new ArrayList<DownloadFile>();
	private DownloadImageManager() {}
	/**
	 * With a single thread, only one task reads at a time, so downloadflag always refers to the
	 * one currently reading.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1); // 限制线程池大小为1
	public static DownloadImageManager getInstance() {
		DownloadImageManager manager ;
		if (instance != null) {
			manager = instance;
		} else {
			synchronized (syncObj) {
				manager = instance = new DownloadImageManager();
			}
		}
		return manager;
	}
	class DownloadTask implements Runnable {
		private boolean isWorking = false;
		private int downloadId;
		private int currPro = 0 ;
		/**
		 * isWorking starts true; stopTask() clears it, and the copy loop stops after its next
		 * read.
		 */
		public DownloadTask(int downloadId){
			this.isWorking = true;
			this.downloadId = downloadId;
		}
		
		public void stopTask() {
			isWorking = false;
		}
		
		/**
		 * Needs mHandler set first. If downloadSize equals totalSize, the file is marked FINISH
		 * before it is sent.
		 */
		public void update(DownloadFile downloadFile) {
			Message msg = mHandler.obtainMessage();
			if(downloadFile.totalSize == downloadFile.downloadSize)
			{
				downloadFile.downloadState = DownloadImageManager.DOWNLOAD_STATE_FINISH;
			}
			msg.obj = downloadFile;
			msg.sendToTarget();
		}
		@Override
		public void run() {
			DownloadImageManager.isDownloading = true ;
			Log.i("下載圖片", "run");
			try {
				DownloadFile downloadFile = downloadFiles.get(downloadId);
				// On shutdown the task resets its file to NORMAL and drops it; if it is the only
				// task left, it also clears both flags so later downloads can run.
				if(DownloadImageManager.shutDownAll){
					if(DownloadImageManager.this.taskList.size()==1)
					{
						DownloadImageManager.isDownloading = false ;
						DownloadImageManager.shutDownAll = false ;
					}
					if (downloadFile != null) {
						downloadFile.downloadState = DOWNLOAD_STATE_NORMAL;
			    		downloadFile.downloadSize = 0;
			    		update(downloadFile);
			    		downloadFiles.remove(downloadFile.downloadID);
					}
					taskList.remove(this);
					return; 
				}
				// A null entry means stopDownload() removed the id before this task started.
				if (downloadFile == null) {
					taskList.remove(this);
					DownloadImageManager.isDownloading = !taskList.isEmpty();
					return;
				}
				// A file that already has a local name is reported FINISH without fetching.
				if(downloadFile.localname!=null &&  !"".equals(downloadFile.localname)){
					downloadFile.downloadState = DOWNLOAD_STATE_FINISH;
		    		update(downloadFile);
		    		downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking = false;
					return ;
				}
				
				// The key is filename+time. Failure and cancel remove it so the file can be
				// retried, but success leaves it in place.
				if(OneKeyDownloadThread.ingFiles.contains(downloadFile.filename+downloadFile.time)){
					downloadFile.downloadState = DOWNLOAD_STATE_FINISH;
		    		update(downloadFile);
		    		downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking = false;
					return ;
				}else{
					OneKeyDownloadThread.ingFiles.add(downloadFile.filename+downloadFile.time);
				}
				Log.i("DownloadManager", "download......" + downloadFile.filename);
				downloadFile.downloadState = DOWNLOAD_STATE_DOWNLOADING;
				update(downloadFile);
				String path = downloadFile.filepath;
				// Drops the first three characters and turns backslashes into slashes; e.g.
				// "A:\DCIM\x.JPG" becomes "DCIM/x.JPG", which then replaces FileNameXXX in the
				// URL.
				path =  path.substring(3,path.length());
				path = path.replace("\\","/");
				String url = HttpUtils.downLoadImageFile.replace("FileNameXXX",path);
				// Up to three attempts. If all three return null, input.read throws inside the
				// inner try and the file goes down the error path.
				InputStream input = HttpUtils.getInptStream(url);
				if(input == null){
					input = HttpUtils.getInptStream(url);
					if(input == null){
						input = HttpUtils.getInptStream(url);
					}
				}
				File rootFile = new File(rootPath);
				if (!rootFile.exists()) {
					boolean f= rootFile.mkdirs();
					Log.i("DownLoadImageHandler","create:"+f);
				}
				// Takes the extension from the first dot, e.g. "x.JPG" gives ".JPG". A name with
				// no dot throws here and ends in the outer catch.
				String ends = downloadFile.filename.substring(downloadFile.filename.indexOf("."));
				Random rn = new Random();
				// nextInt(8999)+1000 yields 1000–9998, so the name is the 14 digits, an
				// underscore, four digits and the extension.
				int random = 	rn.nextInt(8999) + 1000;
				downloadFile.localname = sdf.format(new Date()) + "_" +  random + ends; 
				File file = new File(rootPath + downloadFile.localname);
				OutputStream os = null;
				try{
					os = new FileOutputStream(file);
					int len = 0;
					int allLen = downloadFile.totalSize;
					byte[] buf = new byte[8 * 1024];
					int times = 0; 
					while (true) {
						int length = input.read(buf, 0, buf.length);
						if (length == -1) {
							break;
						}
						len += length;
						os.write(buf, 0, length);
						// Percentage of totalSize read so far; e.g. 40960 of 102400 bytes gives
						// 40.
						int pro = (int) ((Double.valueOf(len) * 100) / Double.valueOf(allLen));
						// Progress is sent only once at least 128 reads (8 KiB buffers) have
						// happened or 100 is reached, and only when the value changed.
						if((times >=128 || pro == 100) &&  pro != currPro){ 
							downloadFile.downloadSize = pro;
							update(downloadFile);
							currPro = pro ;
						}
						times ++ ;
						if(DownloadImageManager.shutDownAll)
							downloadflag = true ;
						if(downloadflag || !isWorking){
							break ;
						}
					}
					// A cancel before the first progress report also has currPro 0, so it is
					// handled by the catch block rather than the cancel branch.
					if(currPro == 0)
					{
						// no progress was reported: throw to take the error path
						Integer.valueOf("CHUCUOLE");
					}
					os.close();
					// A task still working is still in taskList, so "last task" means a size of 1;
					// once stopAllDownloadTask() has removed it, the size must be 0.
					if(DownloadImageManager.this.taskList.size()==(isWorking ? 1 : 0))
					{
						DownloadImageManager.isDownloading = false ;
						DownloadImageManager.shutDownAll = false ;
					}
					// Cancel branch: deletes the partial file and clears localname so the same
					// file can be downloaded later.
					if(downloadflag || !isWorking){
						downloadFile.downloadState = DOWNLOAD_STATE_LOADING;
						update(downloadFile);
						if(input!=null)
							input.close();
						boolean dd =	file.delete();
						Log.i("下載圖片","Cancer result:"+dd);
						downloadFile.downloadState = DOWNLOAD_STATE_NORMAL;
						downloadFile.downloadSize = 0;
						downloadFile.localname = null;
						OneKeyDownloadThread.ingFiles.remove(downloadFile.filename+downloadFile.time);
						update(downloadFile);
						downloadFiles.remove(downloadFile.downloadID);
						taskList.remove(this);
						isWorking = false;
						downloadflag = false ;
					
						return ; 
					}
					// Closing runs on its own thread, so this task reports FINISH without waiting
					// for the close.
					new  Thread(new closeThread(input)).start() ;
					downloadFile.downloadState = DOWNLOAD_STATE_FINISH;
		    		update(downloadFile);
		    		downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking = false;
					// Tells the local gallery to reload; the ingFiles key is kept.
					Commend.fresh_Local_Image =true ;
				}catch(Exception ex){
					// errorFiles only grows here; the shown code never clears it.
					errorFiles.add(downloadFile);
					if(os!=null)
						os.close();
					if(DownloadImageManager.this.taskList.size()==(isWorking ? 1 : 0))
					{
						DownloadImageManager.isDownloading = false ;
						DownloadImageManager.shutDownAll = false ;
					}
				 // If the first delete reports failure, it is tried once more.
				 boolean dd =	file.delete();
					if(!dd){
						file.delete();
					}
					Log.i("下載圖片","Exception Cancer result:"+dd);
					downloadFile.downloadState = DOWNLOAD_STATE_NORMAL;

					downloadFile.downloadSize = 0;
					downloadFile.localname = null;
					OneKeyDownloadThread.ingFiles.remove(downloadFile.filename+downloadFile.time);
					update(downloadFile);
					downloadFiles.remove(downloadFile.downloadID);
					taskList.remove(this);
					isWorking = false;
					downloadflag = false ;
					ex.printStackTrace();
					if(input!=null)
						input.close();
				}
			}catch(Exception exx){
				Log.i("下載圖片","Exception:"+exx.getMessage());
				taskList.remove(this);
				DownloadImageManager.isDownloading = !taskList.isEmpty();
				DownloadFile downloadFile = downloadFiles.get(downloadId);
				if (downloadFile != null) {
					OneKeyDownloadThread.ingFiles.remove(downloadFile.filename+downloadFile.time);
					downloadFiles.remove(downloadId);
					downloadFile.downloadState = DOWNLOAD_STATE_NORMAL;
					update(downloadFile);
				}
			}
		}
	}
	class closeThread extends Thread{
		InputStream input ;
		closeThread(InputStream input){
			this.input = input ;
		}
		@Override
		public void run() {
			super.run();
			try {
				if(input!=null)
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Must be called before any task runs, because update() sends through mHandler.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	
	/**
	 * Reusing a downloadID replaces the queued entry, so an earlier task with that id will pick up
	 * the newer file.
	 */
	public void startDownload(DownloadFile downloadFile) {
		Log.i("下載圖片", "startDownload");
		downloadFiles.put(downloadFile.downloadID, downloadFile);
		DownloadTask task = new DownloadTask(downloadFile.downloadID);
		taskList.add(task);
		executorService.submit(task);
	}

	/**
	 * Only affects a task that has not started; a task already copying holds its own reference and
	 * carries on.
	 */
	public void  stopDownload(int  downloadID){
		downloadFiles.remove(downloadID) ;
	}
	/**
	 * The running task notices the flag after its next read and cancels.
	 */
	public void stopIngDownload(){
		downloadflag = true ;
	}
	/**
	 * Marks the tasks as stopped, so the running one cancels after its current read, and shuts the
	 * executor down. Later downloads go to a new executor.
	 */
	public void stopAllDownloadTask() {
		// Emptying taskList first means the running task's last-task check compares with 0. Queued
		// tasks are dropped by shutdownNow() without running, so their entries stay in
		// downloadFiles.
		while (taskList.size() != 0) {
			DownloadTask downloadTask = taskList.remove(0);
			downloadTask.stopTask();
		}
		executorService.shutdownNow();
		executorService = Executors.newFixedThreadPool(1);
	}
}
