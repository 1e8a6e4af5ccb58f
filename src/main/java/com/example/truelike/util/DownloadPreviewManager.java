/*
 * Downloads files from a device over HTTP into the local video folder, one at a time, and reports
 * each state change and percent progress to a Handler. startDownload stores the DownloadFile in
 * downloadFiles under its ID and submits a DownloadTask to a one-thread executor; when the task
 * runs it looks the entry up again, streams it to a timestamped local file and posts updates
 * through update. Cancellation works through shared flags: downloadflag, static shutDownAll and
 * each task's isWorking. A download that is cancelled or fails mid-copy has its partial file
 * deleted and its entry reset to NORMAL with size 0. setHandler must be called before any task
 * runs.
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

/**
 * 下载管理器
 */
public class DownloadPreviewManager {

	//常规
	public static final int DOWNLOAD_STATE_NORMAL = 0;
	// 下载暂停
	public static final int DOWNLOAD_STATE_PAUSE = 1;
	// 下载中
	public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
	// 下载完毕
	public static final int DOWNLOAD_STATE_FINISH = 3;
	// 列队中
	public static final int DOWNLOAD_STATE_WAITING = 4;
	// 正在终止
	public static final int DOWNLOAD_STATE_LOADING = 5;
	// 停止完毕
	public static final int DOWNLOAD_STATE_LOADING_END = 6;

	private static DownloadPreviewManager instance = null;
	private static final Object syncObj = new Object();

	public String rootPath = FileUtil.VIDEO_FILE_PATH;
	public DecimalFormat df2 = new DecimalFormat("###.00");// 格式化小数
	/**
	 * Builds the timestamp prefix of each saved file's local name.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	private Handler mHandler;
	private SparseArray<DownloadFile> downloadFiles = new SparseArray<DownloadFile>();
	// 下载线程管理
	private ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
	// 下载开关控制
	private boolean downloadflag = false;

	/**
	 * Set by each task when it starts, and cleared once the last task in taskList ends.
	 */
	public static boolean isDownloading = false;
	/**
	 * While set, queued tasks reset their entry without downloading, and the running copy loop
	 * raises downloadflag to stop.
	 */
	public static boolean shutDownAll = false;

	private String control = "";

	private boolean suspend = false;
	// 固定线程池 - 只允许同时下载一个文件
	private ExecutorService executorService = null;

	/**
	 * 不允许构造类
	 */
	private DownloadPreviewManager() {
		// With a single worker, tasks run one after another in submit order.
		executorService = Executors.newFixedThreadPool(1);// 固定线程池 - 只允许同时下载一个文件
	}

	/**
	 * 获取实例
	 * 
	 * @return 单例
	 */
	public static DownloadPreviewManager getInstance() {
		// Created lazily on first call; later calls return the same object.
		if (instance == null) {
			synchronized (DownloadPreviewManager.syncObj) {
				instance = new DownloadPreviewManager();
			}
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * 设置handler
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 开启下载任务
	 * 
	 * @param downloadFile
	 */
	public void startDownload(DownloadFile downloadFile) {
		Log.i("info", "startDownload");
		// 开启下载
		downloadFiles.put(downloadFile.downloadID, downloadFile);
		// The task keeps only the ID and fetches the entry when it runs, so a stopDownload issued
		// before then means it downloads nothing.
		DownloadTask sTask = new DownloadTask(downloadFile.downloadID);
		taskList.add(sTask);
		executorService.submit(sTask);
	}

	/**
	 * 停止下载
	 * 
	 * @param downloadID
	 */
	public void stopDownload(int downloadID) {
		// The task still runs later, finds no entry in downloadFiles, and removes itself from
		// taskList.
		downloadFiles.remove(downloadID);
	}

	/**
	 * 中断正在进行的下载
	 */
	public void stopIngDownload() {
		// One flag shared by all tasks: the running copy loop exits after its current read, and
		// the task resets the flag to false once the cancel is handled.
		downloadflag = true;
	}

	/**
	 * 停止所有下载任务
	 */
	public void stopAllDownloadTask() {
		// Marks every task as stopped, so the running one cancels after its current read, then
		// shutdownNow interrupts it. Later submits go to a new pool.
		while (taskList.size() != 0) {
			// Takes tasks from the head until the list is empty, clearing each task's isWorking.
			DownloadTask task = taskList.remove(0);
			task.stopTask();
		}
		// 关闭线程池
		executorService.shutdownNow();
		executorService = Executors.newFixedThreadPool(1);
	}

	/**
	 * 下载任务线程
	 * 
	 * @ClassName: DownloadTask
	 * 
	 */
	class DownloadTask implements Runnable {

		private boolean isWorking = false;
		/**
		 * The last percent sent to the handler. If it is still 0 after the loop, the download
		 * counts as failed.
		 */
		private int currPro = 0;
		private int downloadId = 0;

		/**
		 * 构造函数
		 * 
		 * @param downloadId
		 */
		public DownloadTask(int downloadId) {
			// 开启工作
			isWorking = true;
			this.downloadId = downloadId;
		}

		/**
		 * 停止下载任务
		 */
		public void stopTask() {
			isWorking = false;
		}

		/**
		 * 更新下载进度
		 * 
		 * @param downloadFile
		 */
		public void update(DownloadFile downloadFile) {
			// mHandler must be set through setHandler before any task runs. Otherwise this call
			// throws into the outer catch.
			final Message msg = mHandler.obtainMessage();
			if (downloadFile.totalSize == downloadFile.downloadSize) {
				downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_FINISH;
			}
			msg.obj = downloadFile;
			msg.sendToTarget();
		}

		/**
		 * 执行下载方法：从设备读取文件并保存到本地，按进度通知handler
		 */
		@Override
		public void run() {
			DownloadPreviewManager.isDownloading = true;
			Log.i("info", "run");
			try 
			{
				DownloadFile downloadFile = downloadFiles.get(downloadId);
				// A size of 1 means this task is the only one left, so it clears both static flags
				// on its way out.
				if (DownloadPreviewManager.shutDownAll){
					if (taskList.size() == 1) {
						DownloadPreviewManager.isDownloading = false;
						DownloadPreviewManager.shutDownAll = false;
					}
					if (downloadFile != null) {
						downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_NORMAL;
						downloadFile.downloadSize = 0;
						update(downloadFile);
						downloadFiles.remove(downloadFile.downloadID);
					}
					taskList.remove(this);
				}else{
					if (downloadFile != null){
						Log.i("DownLoadVideoManager", "download file:"+downloadFile.filename);
						downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_DOWNLOADING;
						update(downloadFile);
						String filePath = downloadFile.filepath;
						// Drops the first three characters of the device path and turns
						// backslashes into slashes; the result replaces the FileNameXXX
						// placeholder in the URL template.
						filePath = filePath.substring(3, filePath.length());
						filePath = filePath.replace("\\", "/");
						String url = HttpUtils.downLoadVideoFile.replace("FileNameXXX", filePath);
						InputStream is = HttpUtils.getInptStream(url);
						File file_root = new File(rootPath);
						if (!file_root.exists()) {
							boolean f = file_root.mkdirs();
							Log.i("DownLoadImageHandler", "create:" + f);
						}
						// The extension is taken from the first dot onward. A filename with no dot
						// makes indexOf return -1 and substring throw, and the outer catch then
						// resets the entry.
						String ends = downloadFile.filename.substring(downloadFile.filename.indexOf("."));
						// 用于随机生成四位随机数
						Random rn = new Random();
						// nextInt(8999) returns 0..8998, so randInt falls in 1000..9998 and always
						// has four digits.
						int randInt = rn.nextInt(8999) + 1000;
						downloadFile.localname = sdf.format(new Date()) + "_" + randInt + ends;
						final File file = new File(rootPath + downloadFile.localname);
						OutputStream os = null;
						try 
						{
							// 输出文件
							os = new FileOutputStream(file); 
							int length = 0;
							// totalSize is a byte count, while downloadSize is later set to a
							// percent.
							int alllength = downloadFile.totalSize;
							byte[] buffer = new byte[8192];
							int pro = 0;
							int times = 0;
							do 
							{ 
								int bytesRead = is.read(buffer, 0, buffer.length);
								if (bytesRead == -1) {
									break;
								}
								length += bytesRead;
								os.write(buffer, 0, bytesRead);
								// Integer percent, truncated, e.g. 4096 of 8192 bytes gives 50.
								pro = (int) ((Double.valueOf(length) * 100) / Double.valueOf(alllength));
								// For the first 256 reads only 100% is reported; after that, every
								// change in the percent is reported.
								if ((times >= 256 || pro == 100) && pro != currPro) 
								{
									Log.i("info", "download:"+pro);
									downloadFile.downloadSize = pro;
									update(downloadFile);
									currPro = pro;
								}
								times++;
								if (DownloadPreviewManager.shutDownAll) {
									downloadflag = true;
								}
							} while (!downloadflag && isWorking);
							// 无下载进度时故意抛出异常，转入异常处理
							if (currPro == 0) {
								// Parsing non-numeric text throws NumberFormatException, which
								// sends the task into the catch below, where the file is deleted
								// and the entry reset.
								Integer.valueOf("CHUCUOLE").intValue();
							}
							os.close();
							// A task that is still working is still in taskList, so a size of 1
							// means it is alone; a stopped task was removed already, so the list
							// must be empty.
							if (taskList.size() == (isWorking ? 1 : 0)) {
								DownloadPreviewManager.isDownloading = false;
								DownloadPreviewManager.shutDownAll = false;
							}
							// 下载终止 - 删除文件、清空排队信息
							if (downloadflag || !isWorking) 
							{
								// 正在终止状态
								downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_LOADING;
								update(downloadFile);
								// The input stream is closed before the partial file is deleted.
								if (is != null) {
									is.close();//关闭连接
								}
								boolean dd = file.delete();
								Log.i("info", "Cancer result:"+dd);
								// 停止完成
								downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_NORMAL;
								downloadFile.downloadSize = 0;
								update(downloadFile);
								// 清空排队单元
								downloadFiles.remove(downloadFile.downloadID);
								taskList.remove(this);
								isWorking = false;
								downloadflag = false;
								return;
							}
							// 异步关闭连接
							new Thread(new closeThread(is)).start();
							// 下载完成状态
							downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_FINISH;
							update(downloadFile);
							// 清空排队单元
							downloadFiles.remove(downloadFile.downloadID);
							taskList.remove(this);
							isWorking = false;
							Commend.fresh_Local_Video = true;
						} 
						catch (Exception e) 
						{
							// 中途中断
							if (taskList.size() == (isWorking ? 1 : 0)) {
								DownloadPreviewManager.isDownloading = false;
								DownloadPreviewManager.shutDownAll = false;
							}
							if (os != null) {
								os.close();
							}
							boolean dd = file.delete();
							Log.i("info", "Exception Cancer result:"+dd);
							e.printStackTrace();
							// 停止完成
							downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_NORMAL;
							downloadFile.downloadSize = 0;
							update(downloadFile);
							// 清空排队单元
							downloadFiles.remove(downloadFile.downloadID);
							taskList.remove(this);
							isWorking = false;
							downloadflag = false;
							if (is != null) {
								is.close();//关闭连接
							}
						}
					}else{
						// No entry remains because stopDownload removed it before the task ran, so
						// the task only leaves the queue.
						taskList.remove(this);
						DownloadPreviewManager.isDownloading = !taskList.isEmpty();
					}
				}
			} 
			catch (Exception e) 
			{
				// Covers failures before the copy starts, such as opening the stream or a filename
				// with no dot. No output file exists yet, so only the entry is reset.
				Log.i("info", "Exception:"+e.getMessage());
				taskList.remove(this);
				DownloadPreviewManager.isDownloading = !taskList.isEmpty();
				DownloadFile downloadFile = downloadFiles.get(downloadId);
				if (downloadFile != null) {
					downloadFiles.remove(downloadId);
					downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_NORMAL;
					update(downloadFile);
				}
			}
		}
	}
	
	/**
	 * 中断断开连接
	 */
	class closeThread extends Thread 
	{
		/**
		 * The stream is closed in run, which is started on a new Thread.
		 */
		InputStream input = null;
		closeThread(InputStream input){
			this.input = input;
		}
		@Override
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
