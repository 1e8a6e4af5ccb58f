/*
 * Lists video files held on a remote device, showing each with a thumbnail, size, selection mark
 * and download state, and lets the user queue, cancel or stop downloads and play a file. Playback
 * streams from the device over HTTP until a download finishes, and after that opens the local
 * copy. Download progress comes back from the shared DownloadPreviewManager as messages to
 * mHandler. mHandler finds the row through listIndexMap, keyed by name plus timecode, updates the
 * entity, and redraws only that row if it is on screen. setListView must be called before any
 * non-loading message arrives, because updateView reads listView.
 */
package com.example.truelike.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.fragment.DownLoadPreviewFrag;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.BitmapTempEntity;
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

public class DownloadPreviewListAdapter extends BaseAdapter {
	private LayoutInflater 			inflater						=			null;
	private DownLoadPreviewFrag			context;
	/**
	 * This is the caller's list object itself, not a copy, so the fragment and the adapter see
	 * each other's changes. After items are added, removed or reordered, initIndexMap must be run
	 * again or progress messages will update the wrong rows.
	 */
	public ArrayList<SDCardFileEntity>	listViewdatas					= 		null;									
	/**
	 * This is the fragment's handler, and it gets a what=2 message with the row position whenever
	 * a thumbnail click toggles selection.
	 */
	private Handler						handler							= 		null;														
	public DownloadPreviewManager				DownloadManager;
	private ImageLoadingListener 		animateFirstListener			= 		new AnimateFirstDisplayListener();
	protected ImageLoader 				imageLoader;
	DisplayImageOptions					options;
	private ListView 					listView;
	/**
	 * Maps name+timecode to a list position, so a DownloadFile coming back from the manager can be
	 * matched to its row without scanning the list.
	 */
	private Map<String ,Integer>      listIndexMap = new HashMap<String, Integer>();
	/**
	 * Holds the single loading spinner currently shown, so a new one can replace it and any later
	 * status can dismiss it.
	 */
	private ProgressDialog dialog;
	
	public DownloadPreviewListAdapter(DownLoadPreviewFrag context ,ArrayList<SDCardFileEntity> listVeiwdatas, Handler handler,ImageLoader imageLoader) {
		this.inflater = (LayoutInflater) context.view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listViewdatas = listVeiwdatas;
		this.handler = handler;
		// Registers mHandler with the shared manager instance, so this adapter receives the
		// progress and state messages for the downloads it starts.
		DownloadManager = DownloadPreviewManager.getInstance();
		DownloadManager.setHandler(mHandler);
		this.imageLoader = imageLoader;
		// The placeholder drawable covers the load, empty-URI and failure cases. Caching in memory
		// and on disc avoids refetching thumbnails when rows are recycled.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.picture_no)
		.showImageForEmptyUri(R.drawable.picture_no)
		.showImageOnFail(R.drawable.picture_no)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
		initIndexMap();
	}
	/**
	 * Rebuilds the key map from the current list. If two entries share the same name+timecode, the
	 * later position wins; for example, entries at 3 and 7 both map to 7. A null list leaves the
	 * map empty.
	 */
	public void initIndexMap(){
		listIndexMap.clear();
		if(listViewdatas!=null){
			for(int i = 0; i< listViewdatas.size(); i++){
				SDCardFileEntity en =  listViewdatas.get(i);
				listIndexMap.put(en.getName()+en.getTimecode(), i);
			}
		}
	}
	public void setListView(ListView view){
		listView = view;
	}
	/**
	 * Each string in selectItems is a list position in decimal form, such as "4". Rows that have
	 * already finished are skipped in both passes.
	 */
	public void batchDownload(ArrayList<String> selectItems){
		int i;
		for(i = 0; i < selectItems.size();i++){
			String index = selectItems.get(i);
			SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			//如果当前item没有下载完成，才能更新其状态
			if(se.getDownloadStatus() != DownloadPreviewManager.DOWNLOAD_STATE_FINISH){
				se.setDownloadStatus(DownloadPreviewManager.DOWNLOAD_STATE_WAITING);
			}
		}
		
		// All chosen rows are redrawn as waiting before any download is queued, so the second pass
		// starts with every selected row already marked.
		this.notifyDataSetChanged();
		
		for(i = 0; i < selectItems.size();i++){
			String index = selectItems.get(i);
			SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			//如果当前下载的文件没有下载完成，加入下载任务
			if(se.getDownloadStatus() != DownloadPreviewManager.DOWNLOAD_STATE_FINISH){
				// The position becomes the download ID. Later, downloadBtnOnClickListener cancels
				// a waiting item with stopDownload(position), so the two must stay equal.
				se.setId(Integer.valueOf(index));
				DownloadFile downloadFile = new DownloadFile();
				downloadFile.filename = se.getName();
				downloadFile.downloadID = se.getId();
				downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize = se.getDownProgress();
				// The size string must parse as an int, or Integer.valueOf throws a
				// NumberFormatException and the remaining selections are not queued.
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


	class ViewHolder {
		public ImageView file_thumb_img;
		public TextView nameText;
		public ImageView tag_image;
		public TextView timeText;
		public TextView sizeText;
		public ImageView select_img;
		public ImageView download_btn_img;
		public TextView download_alreay_text;
		public LinearLayout  download_progress_layout;
		public ProgressBar download_progressbar;
		public TextView download_progress_text;
		
	}
	/**
	 * listitem是否可点击
	 */
	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}
	/**
	 * Returning false makes the ListView ignore item clicks. All clicks go through the listeners
	 * set on each row view and its child views in getView.
	 */
	public boolean isEnabled(int position) { 
        return false; 
    }
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		final SDCardFileEntity entity = listViewdatas.get(position);
		final int pos = position;
		// A new row is inflated only when there is no recycled view. Its child views are cached in
		// a ViewHolder kept as the view's tag, which updateView also reads.
		if (view == null) {
			view = inflater.inflate(R.layout.download_listitem, null);
			holder = new ViewHolder();
			holder.file_thumb_img = (ImageView) view.findViewById(R.id.file_thumb_img);
			holder.nameText = (TextView) view.findViewById(R.id.file_name_text);
			holder.tag_image = (ImageView) view.findViewById(R.id.file_tag_img);
			holder.timeText = (TextView) view.findViewById(R.id.file_time_text);
			holder.sizeText = (TextView) view.findViewById(R.id.file_size_text);
			holder.select_img = (ImageView) view.findViewById(R.id.select_tag_img);
			holder.download_btn_img = (ImageView) view.findViewById(R.id.download_btn_img);
			holder.download_alreay_text = (TextView) view.findViewById(R.id.download_alreay_text);
			holder.download_progress_layout = (LinearLayout) view.findViewById(R.id.download_progress_layout);
			holder.download_progressbar = (ProgressBar) view.findViewById(R.id.download_progressbar);
			holder.download_progress_text = (TextView) view.findViewById(R.id.download_progress_text);
			// The tag icon is the same for every row, so it is set once at inflate time rather
			// than on each bind.
			holder.tag_image.setImageResource(R.drawable.download_tag_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameText.setText(entity.getName());
		holder.timeText.setText(entity.getTime());
		
		// The size is in bytes and is shown in MiB rounded to two decimals. For example, 1234567 /
		// 1048576 = 1.1774, ×100 rounds to 118, and /100 gives "1.18Mb".
		float sizef = Float.valueOf(entity.getSize())/(1024*1024);
		float sizeTextValue = Math.round(100*sizef)/(float)100;
		holder.sizeText.setText(String.valueOf(sizeTextValue)+"Mb");
		// The placeholder is set before the async load so a recycled row does not briefly show the
		// previous file's thumbnail.
		holder.file_thumb_img.setImageResource(R.drawable.picture_no);

		String path = entity.getPath();
		// The first three characters are dropped and backslashes become slashes; for example,
		// "abcd\e.mp4" becomes "d/e.mp4". A path shorter than three characters throws.
		path = path.substring(3, path.length());
		path = path.replace("\\", "/");
			imageLoader
					.displayImage(
							HttpUtils.getVideoFilesImage.replace("FileNameXXX", path),
							holder.file_thumb_img, options, animateFirstListener);
		if(entity.isSelect()){
			holder.select_img.setVisibility(View.VISIBLE);
		}else{
			holder.select_img.setVisibility(View.GONE);
		}
		// The listener captures this bind's entity and position, so it is replaced each time the
		// view is rebound.
		holder.file_thumb_img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isSe = entity.isSelect();
				if(isSe){
					holder.select_img.setVisibility(View.GONE);
					entity.setSelect(false);
				}else{
					holder.select_img.setVisibility(View.VISIBLE);
					entity.setSelect(true);
				}
				// Selection state lives on the entity. Only the position is sent, so the fragment
				// reads the new state from the shared list.
				Message me = new Message();
				me.what = 2;
				me.arg1 = pos;
				handler.sendMessage(me);
				
			}
		});
		
		int status = entity.getDownloadStatus();

		// Every state except finished sets a click listener that streams from the device. A
		// finished row plays the local file named by getLocalname.
		if(status == DownloadPreviewManager.DOWNLOAD_STATE_NORMAL){
			holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.undownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			view.setOnClickListener(new videoOnlinePlayerListenre(entity.getPath()));
		}else if(status == DownloadPreviewManager.DOWNLOAD_STATE_PAUSE){
			view.setOnClickListener(new videoOnlinePlayerListenre(entity.getPath()));
		}else if(status == DownloadPreviewManager.DOWNLOAD_STATE_DOWNLOADING){
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			holder.download_alreay_text.setVisibility(View.GONE);
			holder.download_progress_layout.setVisibility(View.VISIBLE);
			holder.download_progress_text.setText(entity.getDownProgress()+"%");
			holder.download_progressbar.setProgress(entity.getDownProgress());
			view.setOnClickListener(new videoOnlinePlayerListenre(entity.getPath()));
		}else if(status == DownloadPreviewManager.DOWNLOAD_STATE_WAITING){
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.waitdownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			view.setOnClickListener(new videoOnlinePlayerListenre(entity.getPath()));
		}else if(status == DownloadPreviewManager.DOWNLOAD_STATE_FINISH){
			holder.download_btn_img.setImageResource(R.drawable.download_already_btn);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.alreadydownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			view.setOnClickListener(new videoPlayerListener(entity.getLocalname()));
		}
		// The button listener is rebuilt on each bind with the current entity, holder and
		// position.
		holder.download_btn_img.setOnClickListener(new downloadBtnOnClickListener(entity,holder,position));
		return view;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The manager sends a DownloadFile as msg.obj. Its filename+timecode must build the
			// same key that initIndexMap stored.
			DownloadFile downloadFile = (DownloadFile)msg.obj;		
			String key = downloadFile.filename+downloadFile.timecode;		
			Integer index = listIndexMap.get(key);
			// A file with no matching row, for example after the list changed without calling
			// initIndexMap, is ignored.
			if(index != null){
				SDCardFileEntity appFile = listViewdatas.get(index);
					// The download size is stored as the row's progress, which getView and
					// updateView show as a percentage.
					appFile.setDownProgress(downloadFile.downloadSize);
					appFile.setDownloadStatus(downloadFile.downloadState);  
					appFile.setLocalname(downloadFile.localname);
					// Status 5 shows a blocking spinner that cannot be cancelled, in place of the
					// one shown before; it is dismissed when a later message for any file arrives
					// with another status.
					if(appFile.getDownloadStatus() == DownloadPreviewManager.DOWNLOAD_STATE_LOADING){
						if(dialog!=null){
							dialog.dismiss();
						}
						// Any exception while building or showing the dialog, such as a null
						// activity, is swallowed, so the entity update above still stands.
						try{
							dialog = new ProgressDialog(context.getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(context.getActivity().getString(R.string.operation_wait));
							dialog.setCancelable(false);	
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}catch(Exception e){
						}
					}else{
						if(dialog!=null){
							dialog.dismiss();
						}
						// Each finish message inserts a record of the file's name, time, size and
						// local name into the local download table.
						if(appFile.getDownloadStatus()==DownloadPreviewManager.DOWNLOAD_STATE_FINISH ){
							SDCardFileEntity app = listViewdatas.get(index);
							TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context.view.getContext());
							util.insert(app.getName(), app.getTime(), app.getSize(), app.getLocalname());
						}
						// Loading messages skip this call, so only non-loading states redraw the
						// row.
						updateView(index);
					}
			}
		}
	};

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so it is shared across all adapters. A URI fades in only on its
		 * first successful load in the process. The list is synchronized because the image loader
		 * may call back off the UI thread.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Cached reloads of a URI already seen are shown without animation, which stops
				// the fade from replaying on every scroll.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Acts on the button according to the entity's current state. Finished and paused rows do
	 * nothing when clicked.
	 */
	class downloadBtnOnClickListener implements View.OnClickListener {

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
			
			// The row is marked waiting and its text and icon change at once, before the manager
			// reports back. The position is used as the ID so stopDownload(position) can find it
			// again.
			if(status == DownloadPreviewManager.DOWNLOAD_STATE_NORMAL){
				entity.setId(position);
				entity.setDownloadStatus(DownloadPreviewManager.DOWNLOAD_STATE_WAITING);
				DownloadFile downloadFile = new DownloadFile();
				downloadFile.filename = entity.getName();
				downloadFile.downloadID = entity.getId();
				downloadFile.downloadState = DownloadPreviewManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize = entity.getDownProgress();
				downloadFile.totalSize = Integer.valueOf(entity.getSize());
				downloadFile.filepath = entity.getPath();
				downloadFile.timecode = entity.getTimecode();
				holder.download_alreay_text.setText(R.string.waitdownload);
				holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
				DownloadManager.startDownload(downloadFile);
			}else if(status == DownloadPreviewManager.DOWNLOAD_STATE_DOWNLOADING){
				// The entity is not changed here. Its new state arrives later as a manager message
				// to mHandler.
				DownloadManager.stopIngDownload();
			}else if (status == DownloadPreviewManager.DOWNLOAD_STATE_WAITING){
				// A queued item goes back to not-downloaded locally first, then the manager is
				// told to drop the task with the same ID that was given at start.
				entity.setDownloadStatus(DownloadPreviewManager.DOWNLOAD_STATE_NORMAL);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				DownloadManager.stopDownload(position);
			}
			
		}
		
	}
	
	/**
	 * Redraws one row in place without notifyDataSetChanged. Rows outside the visible range are
	 * skipped and pick up their state from the entity the next time getView binds them.
	 */
	private void updateView(int index){
		int visiblePos = listView.getFirstVisiblePosition();
		int lastVisble = listView.getLastVisiblePosition();
		if(visiblePos<=index&&index<=lastVisble){
			// Child views are numbered from the first visible row. For example, if the first
			// visible position is 10, index 12 is child 2.
			View view = listView.getChildAt(index - visiblePos);
			SDCardFileEntity app = listViewdatas.get(index);
			ViewHolder holder = (ViewHolder) view.getTag();
			switch (app.getDownloadStatus()) {

			case DownloadPreviewManager.DOWNLOAD_STATE_NORMAL:
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				holder.download_progressbar.setProgress(app.getDownProgress());
				break;
			case DownloadPreviewManager.DOWNLOAD_STATE_DOWNLOADING: {
				holder.download_progress_layout.setVisibility(View.VISIBLE);	
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_text.setText(app.getDownProgress()+"%");
				holder.download_progressbar.setProgress(app.getDownProgress());
				break;
			}
			case DownloadPreviewManager.DOWNLOAD_STATE_FINISH: {
				holder.download_btn_img.setImageResource(R.drawable.download_already_btn);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.alreadydownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				// Once finished, the row switches from streaming to playing the local file, which
				// matches what getView would set.
				view.setOnClickListener(new videoPlayerListener(app.getLocalname()));
				break;
			}
			// Waiting, paused and any other state hide the text and show the progress layout.
			default:
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	class videoPlayerListener implements View.OnClickListener {

		String filename;

		public videoPlayerListener(String filename) {
			this.filename = filename;
		}

		@Override
		public void onClick(View v) {
			// If any of the four download managers is busy, the user is asked first. Confirming
			// sets shutDownAll on each busy manager and then starts playback. With none busy,
			// playback starts at once.
			if(DownloadImageManager.isDownloading||DownloadVideoManager.isDownloading||DownloadLockedManager.isDownloading||DownloadPreviewManager.isDownloading){
				Utils.alertDownloadingDialog(context.getActivity(), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DownloadImageManager.isDownloading){
							DownloadImageManager.shutDownAll = true;
						}
						if(DownloadVideoManager.isDownloading){
							DownloadVideoManager.shutDownAll = true;
						}
						if(DownloadLockedManager.isDownloading){
							DownloadLockedManager.shutDownAll = true;
						}
						if(DownloadPreviewManager.isDownloading){
							DownloadPreviewManager.shutDownAll = true;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
					    intent.putExtra("configchange", 0);
					    Uri uri = Uri.fromFile(new File(FileUtil.VIDEO_FILE_PATH
								+ filename));
						/* 设置intent的data和Type属性 */
						intent.setDataAndType(uri, "video/*");
						/* 调用系统程序 */
						context.startActivity(intent);	
					}		
				});
			}
			else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
			    intent.putExtra("configchange", 0);
			    Uri uri = Uri.fromFile(new File(FileUtil.VIDEO_FILE_PATH
						+ filename));
				/* 设置intent的data和Type属性 */
				intent.setDataAndType(uri, "video/*");
				/* 调用系统程序 */
				context.startActivity(intent);
			}

		}
	}
	
	/**
	 * Streams a file that has not finished downloading by appending its converted path to
	 * HttpUtils.HTTP_URL.
	 */
	class videoOnlinePlayerListenre implements View.OnClickListener {

		String path;

		public videoOnlinePlayerListenre(String path) {
			this.path = path;
			// The same three-character prefix is removed here as in getView, and the result is
			// appended to the device's HTTP address.
			this.path = this.path.substring(3, path.length());
			this.path = this.path.replace("\\", "/");
		}

		@Override
		public void onClick(View v) {
			// This uses the same confirm-and-stop step as videoPlayerListener, but the target is
			// the device's HTTP URL rather than a local file.
			if(DownloadImageManager.isDownloading||DownloadVideoManager.isDownloading||DownloadLockedManager.isDownloading||DownloadPreviewManager.isDownloading){
				Utils.alertDownloadingDialog(context.getActivity(), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DownloadImageManager.isDownloading){
							DownloadImageManager.shutDownAll = true;
						}
						if(DownloadVideoManager.isDownloading){
							DownloadVideoManager.shutDownAll = true;
						}
						if(DownloadLockedManager.isDownloading){
							DownloadLockedManager.shutDownAll = true;
						}
						if(DownloadPreviewManager.isDownloading){
							DownloadPreviewManager.shutDownAll = true;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", 0);
					    intent.putExtra("configchange", 0);
						String url = HttpUtils.HTTP_URL+path ;
						Uri uri = Uri.parse(url);
						/* 设置intent的data和Type属性 */
						intent.setDataAndType(uri, "video/*");
						/* 调用系统程序 */
						context.startActivity(intent);
					}
				});
			}
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				// Unlike the confirm branch, only this direct branch logs the URL.
				String url = HttpUtils.HTTP_URL+path ;
				Log.i("PreViewLi","url:"+url);
				Uri uri = Uri.parse(url);
				/* 设置intent的data和Type属性 */
				intent.setDataAndType(uri, "video/*");
				/* 调用系统程序 */
				context.startActivity(intent);

			}
		}
	}
	
	class videoListener implements AdapterView.OnItemClickListener {
		ArrayList<BitmapTempEntity> list;

		public videoListener(ArrayList<BitmapTempEntity> list) {
			this.list = list;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
}
