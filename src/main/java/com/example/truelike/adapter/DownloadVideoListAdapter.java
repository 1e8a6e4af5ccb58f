/*
 * Binds a list of SD-card video entries to download rows and keeps those rows in step with a
 * shared download manager singleton. Taps on a row's button queue, stop or cancel a download, and
 * batchDownload queues many rows at once. The manager reports back through mHandler, which finds
 * the row by name plus timecode, updates the entity and redraws only that row if it is on screen.
 * The entity list is shared state: getView, the handler and the listeners all read and change it,
 * so listIndexMap must be rebuilt whenever the list changes. Finished rows open the local file in
 * a video player.
 */
package com.example.truelike.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.fragment.DownLoadVideoFrag;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.DownloadFile;
import com.example.truelike.vo.SDCardFileEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadVideoListAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list itself, not a copy, so changes the fragment makes
	 * show up here; call initIndexMap and notifyDataSetChanged after altering it.
	 */
	public ArrayList<SDCardFileEntity> listViewdatas;
	private LayoutInflater inflater = null;
	private DownLoadVideoFrag context;
	/**
	 * Handler of the owning fragment; thumbnail taps post a message with what=2 and the row
	 * position to it.
	 */
	private Handler handler;
	public DownloadVideoManager DownloadManager;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * updateView reads visible positions from this, so setListView has to run before the first
	 * progress message arrives.
	 */
	private ListView listView;
	public DownloadVideoListAdapter(DownLoadVideoFrag context,
			ArrayList<SDCardFileEntity> listVeiwdatas, Handler handler,ImageLoader imageLoader) {
		inflater = (LayoutInflater) context.view.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		listViewdatas = listVeiwdatas;
		this.handler = handler;
		DownloadManager = DownloadVideoManager.getInstance();
		// mHandler already exists here because field initializers run before the constructor body,
		// even those declared further down.
		DownloadManager.setHandler(mHandler);
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.picture_no) 
				.showImageForEmptyUri(R.drawable.picture_no) 
				.showImageOnFail(R.drawable.picture_no) 
				.cacheInMemory(true).cacheOnDisc(true).build(); 
		
		// listIndexMap is likewise initialized by this point, so the key map can be filled now.
		initIndexMap();
	}
	
	/**
	 * Maps name joined with timecode to list position, e.g. name "a.mp4" with timecode "123" gives
	 * key "a.mp4123"; on a duplicate key the later position wins.
	 */
	private Map<String,Integer> listIndexMap = new HashMap<String, Integer>();
	/**
	 * Rebuilds the key map from scratch; a null list leaves it empty, so every progress message is
	 * then ignored.
	 */
	public void initIndexMap(){
		listIndexMap.clear();
		if(listViewdatas!=null){
			for(int i=0;i<listViewdatas.size();i++){
				SDCardFileEntity en = listViewdatas.get(i);
				listIndexMap.put(en.getName()+en.getTimecode(), i);
			}
		}
	}
	
	private ProgressDialog dialog;
	/**
	 * Bound to the looper of the thread that built the adapter; receives DownloadFile updates from
	 * the manager.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DownloadFile downloadFile = (DownloadFile) msg.obj;
			Integer index = listIndexMap.get(downloadFile.filename+downloadFile.timecode);
			// Updates for files not in the list, or for a list changed without a call to
			// initIndexMap, are dropped here.
			if(index==null)return;
			SDCardFileEntity app = listViewdatas.get(index);
			app.setDownProgress(downloadFile.downloadSize);
			app.setDownloadStatus(downloadFile.downloadState);
			app.setLocalname(downloadFile.localname);
			// 状态5：显示等待对话框
			if(app.getDownloadStatus()==DownloadVideoManager.DOWNLOAD_STATE_LOADING){
				if (dialog != null) {
					dialog.dismiss();
				}
				// Any exception while building or showing the dialog is swallowed, and the message
				// still ends here.
				try {
					dialog = new ProgressDialog(context.getActivity());
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage(
							context.getActivity().getString(R.string.operation_wait));
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} catch (Exception e) {
				}
				return;
			}else if (dialog != null) {
				dialog.dismiss();
			}
			// 下载完成后记录到数据库
			if(app.getDownloadStatus()==DownloadVideoManager.DOWNLOAD_STATE_FINISH){
				SDCardFileEntity fileEntity =  listViewdatas.get(index);
				// A new table helper is made for each finished file; the row stores name, time,
				// size and the local file name the manager reported.
				TableDownloadFileInfoUtil tfu = new TableDownloadFileInfoUtil(context.view.getContext());
				tfu.insert(fileEntity.getName(), fileEntity.getTime(), fileEntity.getSize(), fileEntity.getLocalname());
			}
			updateView(index);
		}
	};

	public void setListView(ListView mListView) {
		this.listView = mListView;
	}
	/**
	 * selectItems holds list positions as decimal strings, e.g. "0" and "3"; a non-numeric or
	 * out-of-range entry throws during the first pass, before anything is queued.
	 */
	public void batchDownload(ArrayList<String> selectItems) {
    	int size = selectItems.size();
    	for (int i = 0; i < size; i++) {
    		String index = selectItems.get(i);
    		SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index)); 
    		if (se.getDownloadStatus() != DownloadVideoManager.DOWNLOAD_STATE_FINISH) {
    			se.setDownloadStatus(DownloadVideoManager.DOWNLOAD_STATE_WAITING);
			}
		}    	
    	// Redraws once with every chosen unfinished row marked waiting, before the first
    	// startDownload call.
    	notifyDataSetChanged();
    	for (int i = 0; i < size; i++) {
    		String index = selectItems.get(i);
    		SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index)); 
    		if (se.getDownloadStatus() != DownloadVideoManager.DOWNLOAD_STATE_FINISH) {
    			// The list position doubles as the download ID, the same value stopDownload
    			// receives when a waiting row is cancelled.
    			se.setId(Integer.valueOf(index));
    			DownloadFile downloadFile = new DownloadFile();
    			downloadFile.filename = se.getName();
    			downloadFile.downloadID =se.getId();;
    			downloadFile.downloadState = DownloadVideoManager.DOWNLOAD_STATE_WAITING;
    			downloadFile.downloadSize =se.getDownProgress();
    			// Size is a byte count held as a string and must parse as an int, so a value of
    			// 2147483648 or more throws NumberFormatException.
    			downloadFile.totalSize = Integer.valueOf(se.getSize());
    			downloadFile.filepath = se.getPath();
    			downloadFile.timecode = se.getTimecode();
    			DownloadManager.startDownload(downloadFile);
			}
		}
    }

	@Override
	public int getCount() {
		return listViewdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returning false for every row keeps the list from treating taps as item clicks; rows respond
	 * only through the listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		final SDCardFileEntity entity = listViewdatas.get(position);
		// Child views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_listitem, null);
			holder = new ViewHolder();
			holder.file_thumb_img = (ImageView) convertView
					.findViewById(R.id.file_thumb_img);// 每一个项
														// 最前面的图标
			holder.nameText = (TextView) convertView
					.findViewById(R.id.file_name_text);// 每一个项
														// 对应的名字
			 holder.tag_image = (ImageView) convertView.findViewById(R.id.file_tag_img);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.file_time_text);// 显示每个项的时间的

			holder.sizeText = (TextView) convertView
					.findViewById(R.id.file_size_text);// 每一个项 彰显 大小的
			holder.select_img = (ImageView) convertView
					.findViewById(R.id.select_tag_img);// 每一个项的选择标记
			holder.download_btn_img = (ImageView) convertView
					.findViewById(R.id.download_btn_img);
			holder.download_alreay_text = (TextView) convertView
					.findViewById(R.id.download_alreay_text);
			holder.download_progress_layout = (LinearLayout) convertView
					.findViewById(R.id.download_progress_layout);
			holder.download_progressbar = (ProgressBar) convertView
					.findViewById(R.id.download_progressbar);
			holder.download_progress_text = (TextView) convertView
					.findViewById(R.id.download_progress_text);
			holder.tag_image.setImageResource(R.drawable.download_tag_image);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
			// 每一个项目的实例中 承载了一个holder实例
		}
		holder.nameText.setText(entity.getName()); // 静态文本的名
		holder.timeText.setText(entity.getTime());

		// 字节换算为MB，保留两位小数
		float sizef = Float.valueOf(entity.getSize()) / (1024f * 1024);
		// Example: 1572864 bytes give 1.5, times 100 is 150, rounded and divided back to 1.5,
		// shown as "1.5Mb".
		float sizeTextValue = ((float) Math.round(sizef * 100)) / 100;
		holder.sizeText.setText(sizeTextValue + "" + "Mb"); // 静态文本 显示 大小
		
		//获取视频截图
		holder.file_thumb_img.setImageResource(R.drawable.picture_no);

		String thumbStr = entity.getPath();
		// The placeholder set above keeps a recycled row from showing the previous entry's
		// thumbnail while this one loads. The first three characters of the path are dropped and
		// backslashes become slashes, e.g. "X:\a\b.mov" becomes "a/b.mov", which replaces
		// FileNameXXX in the thumbnail URL; a path shorter than three characters throws.
		thumbStr = thumbStr.substring(3, thumbStr.length()).replace("\\","/");
		imageLoader.displayImage(HttpUtils.getVideoFilesImage.replace("FileNameXXX", thumbStr), holder.file_thumb_img, options, animateFirstListener);
		
		// Selection lives on the entity, so a recycled row shows the mark of the entry it now
		// displays.
		if(entity.isSelect()){
			holder.select_img.setVisibility(View.VISIBLE);
		}else{
			holder.select_img.setVisibility(View.GONE);
		}
		final ViewHolder holder1 = holder;
		// A thumbnail tap toggles selection on both the entity and the mark, then tells the
		// fragment which position changed.
		holder.file_thumb_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSe = entity.isSelect();
				if(isSe){
					holder1.select_img.setVisibility(View.GONE);
					entity.setSelect(false);
				}else{
					holder1.select_img.setVisibility(View.VISIBLE);
					entity.setSelect(true);
				}
				//设置选择按钮
				Message me = new Message();
				me.what= 2;
				me.arg1 = position;
				handler.sendMessage(me);
			}

		});
		// Most states set the button image, label, progress area and row click, because recycled
		// rows carry the previous entry's settings; only finished rows get a click that opens the
		// player.
		int status = entity.getDownloadStatus();
		if (status == DownloadVideoManager.DOWNLOAD_STATE_NORMAL) {
			holder.download_btn_img
					.setImageResource(R.drawable.download_btn_img);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.undownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}else if (status== DownloadVideoManager.DOWNLOAD_STATE_PAUSE){
			convertView.setOnClickListener(null);
		} else if (status == DownloadVideoManager.DOWNLOAD_STATE_DOWNLOADING) {
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			holder.download_alreay_text.setVisibility(View.GONE);
			holder.download_progress_layout.setVisibility(View.VISIBLE);
			holder.download_progress_text.setText(entity.getDownProgress() + "%");
			holder.download_progressbar.setProgress(entity.getDownProgress());
			convertView.setOnClickListener(null);
		} else if (status == DownloadVideoManager.DOWNLOAD_STATE_WAITING) {
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.waitdownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			convertView.setOnClickListener(null);
		}  else if(status == DownloadVideoManager.DOWNLOAD_STATE_FINISH){
			holder.download_btn_img
			.setImageResource(R.drawable.download_already_btn);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.alreadydownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			convertView.setOnClickListener(new videoPlayerListener(entity.getLocalname()));
		}
		// A new listener is made on each bind and captures this entity, holder and position.
		holder.download_btn_img.setOnClickListener(new downloadBtnOnClickListener(entity,holder,position));
		return convertView;
	}

	class ViewHolder {
		public ImageView select_img;
		public ImageView file_thumb_img;// 每一个项
		// 最前面的图标
		public TextView nameText;// 每一个项
		// 对应的名字
		public ImageView tag_image;
		public TextView timeText;// 显示每个项的时间的

		public TextView sizeText;// 每一个项 彰显 大小的
		public ImageView download_btn_img;// 下载/暂停按钮
		public TextView download_alreay_text;// 已下载-未下载
		public LinearLayout download_progress_layout;// 下载进度布局
		public ProgressBar download_progressbar;// 进度条
		public TextView download_progress_text;// 文字进度
	}

	/**
	 * Fades an image in the first time its URI finishes loading in any adapter, since the URI list
	 * is static; later loads of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Redraws one row in place instead of the whole list. Example: with rows 10 to 15 visible,
	 * index 12 maps to child 2; an index off screen is skipped and getView draws it when it
	 * scrolls in.
	 */
	private void updateView(int index) {
		//先找到当前的 位置和属性
		int visiblePos = this.listView.getFirstVisiblePosition();
		int lastVisble = this.listView.getLastVisiblePosition();
		//可见的时候再 替换
		if(visiblePos<=index&&index<=lastVisble){
			View _v =  this.listView.getChildAt(index-visiblePos);
			SDCardFileEntity app = listViewdatas.get(index); 
			ViewHolder holder = (ViewHolder)_v.getTag();
			// Waiting and paused states fall to default, which only swaps the label for the
			// progress area; the loading state never gets here because mHandler returns first.
			switch (app.getDownloadStatus()) {
			case DownloadVideoManager.DOWNLOAD_STATE_DOWNLOADING:
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_text.setText(app.getDownProgress() + "%");
				holder.download_progressbar
						.setProgress(app.getDownProgress());
				break;
			case DownloadVideoManager.DOWNLOAD_STATE_FINISH:
			
				holder.download_btn_img
				.setImageResource(R.drawable.download_already_btn);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.alreadydownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				
				// The row click is attached here too, so a row that finishes while visible becomes
				// playable without a full redraw.
				_v.setOnClickListener(new videoPlayerListener(app.getLocalname()));
				
				break;

			case DownloadVideoManager.DOWNLOAD_STATE_NORMAL:
				holder.download_btn_img
				.setImageResource(R.drawable.download_btn_img);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				holder.download_progressbar
				.setProgress(app.getDownProgress());
				break;
			default:
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_layout.setVisibility(View.VISIBLE);

				break;
			}
		}
	}
	/**
	 * Opens a finished file in any installed video player, using the local file name under
	 * FileUtil.VIDEO_FILE_PATH.
	 */
	class videoPlayerListener implements View.OnClickListener{

		String filename;
		
		public videoPlayerListener(String filename) {
			this.filename = filename;
		}
		@Override
		public void onClick(View v) {
			// If any of the four download managers is busy, a dialog is shown first; its click
			// callback sets shutDownAll on each busy manager and then starts the player.
			if(DownloadImageManager.isDownloading || DownloadVideoManager.isDownloading || DownloadLockedManager.isDownloading || DownloadPreviewManager.isDownloading) {
				Utils.alertDownloadingDialog(context.getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DownloadImageManager.isDownloading) {
							DownloadImageManager.shutDownAll = true;
						} 
						if(DownloadVideoManager.isDownloading) {
							DownloadVideoManager.shutDownAll = true;
						} 
						if(DownloadLockedManager.isDownloading) {
							DownloadLockedManager.shutDownAll = true;
						} 
						if(DownloadPreviewManager.isDownloading) {
							DownloadPreviewManager.shutDownAll = true;
						} 
						
						Intent intent= new Intent(Intent.ACTION_VIEW);
		        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
						intent.putExtra("configchange", 0);
						Uri uri = Uri.fromFile(new File(FileUtil.VIDEO_FILE_PATH + filename));
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);
					}
				});
			}else{
						// With no download running the player opens straight away, using the same
						// intent as the dialog branch.
						Intent intent= new Intent(Intent.ACTION_VIEW);
		        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
						intent.putExtra("configchange", 0);
			      		Uri uri = Uri.fromFile(new File(FileUtil.VIDEO_FILE_PATH + filename));
						intent.setDataAndType(uri, "video/*");
						context.startActivity(intent);
			}
			
			
		}
		
	}
	/**
	 * Acts on the entity's state at tap time: a normal row is queued, a downloading one stops the
	 * running download, a waiting one returns to normal and leaves the queue; finished and paused
	 * rows ignore the tap.
	 */
	class downloadBtnOnClickListener implements View.OnClickListener{
		SDCardFileEntity entity;
		ViewHolder holder;
		int position;
		public downloadBtnOnClickListener(SDCardFileEntity entity,ViewHolder holder,int position) {
			this.entity = entity;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int status = entity.getDownloadStatus();
			if (status == DownloadVideoManager.DOWNLOAD_STATE_NORMAL) {
				// The position becomes the download ID, matching batchDownload and the
				// stopDownload call below.
				entity.setId(position);
				entity.setDownloadStatus(DownloadVideoManager.DOWNLOAD_STATE_WAITING);
				DownloadFile downloadFile = new DownloadFile();
				downloadFile.filename = entity.getName();
				downloadFile.downloadID =entity.getId();;
				downloadFile.downloadState = DownloadVideoManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize = entity.getDownProgress();
				downloadFile.totalSize = Integer.valueOf(entity.getSize());
				downloadFile.filepath = entity.getPath();
				downloadFile.timecode = entity.getTimecode();
				// The holder is updated directly so the tap shows at once; later changes arrive
				// through mHandler.
				holder.download_alreay_text.setText(R.string.waitdownload);
				holder.download_btn_img
						.setImageResource(R.drawable.stop_btn_img);
				DownloadManager.startDownload(downloadFile);
			} else if (status == DownloadVideoManager.DOWNLOAD_STATE_DOWNLOADING) {
				DownloadManager.stopIngDownload();
			} else if (status == DownloadVideoManager.DOWNLOAD_STATE_WAITING) {
				// The row is reset locally, then removed from the queue by position, the same ID
				// it was queued under.
				entity.setDownloadStatus(DownloadVideoManager.DOWNLOAD_STATE_NORMAL);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_btn_img
						.setImageResource(R.drawable.download_btn_img);
				DownloadManager.stopDownload(position);
			}

		
		}
		
	}
}
