package com.example.truelike.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import x1.Studio.Xml.ParseXml;
import android.content.Context;
import android.util.Log;

import com.example.truelike.vo.SDCardFileEntity;

/**
 * 一键下载: fetches the camera's one-key photos (those in the folder that cmd 3041 names) that
 * were not downloaded yet, into FileUtil.IMAGE_FILE_PATH.
 */
public class OneKeyDownloadThread implements Runnable {
	/** name+time of each camera file that a download has taken on, so that no two fetch it. */
	public static Set<String> ingFiles = Collections.synchronizedSet(new HashSet<String>());

	private Context context;
	private boolean recording;
	private String oneKeyReply;
	private String fileListReply;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/** Fetches the lists itself, stopping the recording for it when recording is true. */
	public OneKeyDownloadThread(Context context, boolean recording) {
		this(context, recording, null, null);
	}

	/** Given the replies to cmd 3041 and cmd 3015. */
	public OneKeyDownloadThread(Context context, boolean recording, String oneKeyReply, String fileListReply) {
		// Application context, so a long download does not keep an activity alive.
		this.context = context.getApplicationContext();
		this.recording = recording;
		this.oneKeyReply = oneKeyReply;
		this.fileListReply = fileListReply;
	}

	public void run() {
		// Replies are fetched only when none were given. Recording is stopped for the fetch and
		// started again after it.
		if (oneKeyReply == null) {
			if (recording) {
				HttpUtils.submitGetData(HttpUtils.RecordStop);
			}
			oneKeyReply = HttpUtils.submitGetData(HttpUtils.oneKeyFile);
			fileListReply = HttpUtils.submitGetData(HttpUtils.FileList);
			if (recording) {
				HttpUtils.submitGetData(HttpUtils.RecordStart);
			}
		}
		ParseXml p = new ParseXml();
		String oneKeyPath = p.readStringXmlOutString(oneKeyReply);
		ArrayList<SDCardFileEntity> imageList = p.readDownLoadFileFromXml(fileListReply).get("imageList");
		TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
		List<String> list = util.queryOneKey();
		String rootPath = FileUtil.IMAGE_FILE_PATH;
		for (int i = 0; i < imageList.size(); i++) {
			SDCardFileEntity entity = imageList.get(i);
			String key = entity.getName() + entity.getTime();
			// Order matters here. Files outside oneKeyPath are skipped first, and then
			// ingFiles.add claims the key before the database check. Keys are never removed here,
			// so a file is tried at most once per process, even after a failure.
			if (!entity.getPath().contains(oneKeyPath) || !ingFiles.add(key) || list.contains(key)) {
				continue;
			}
			// As the file lists give it: drop "A:\" and turn \ into /.
			String path = entity.getPath().substring(3).replace("\\", "/");
			// Named as the download managers name theirs, so that photos fetched in the same
			// second do not overwrite each other.
			String localname = sdf.format(new Date()) + "_" + (new Random().nextInt(8999) + 1000)
					+ entity.getName().substring(entity.getName().indexOf("."));
			File file = new File(rootPath + localname);
			try {
				InputStream input = HttpUtils.getInptStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", path));
				new File(rootPath).mkdirs();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[8 * 1024];
				int bytesRead = 0;
				while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				input.close();
				// Recorded only after the whole file is copied, with onekey 1, so queryOneKey
				// skips it next time.
				util.insertOnKeyDownloadFile(entity.getName(), entity.getTime(), entity.getSize(), localname);
				Commend.fresh_Local_Image = true;
			} catch (Exception e) {
				// A partly written file is not kept.
				file.delete();
				Log.i("OneKeyDownload", "failed: " + path);
				e.printStackTrace();
			}
		}
	}
}
