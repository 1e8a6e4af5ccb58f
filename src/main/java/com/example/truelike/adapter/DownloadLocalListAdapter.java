/*
 * Binds a list of SDCardFileEntity records to rows that show name, time, size in megabytes, a
 * thumbnail fetched through the ImageLoader, a selection mark and a download control drawn from
 * each entity's download status. Taps on a row's download button or in batchDownload start, queue
 * or stop downloads through the shared DownloadLockedManager. Its progress messages come back to
 * mHandler, which finds the entity through listIndexMap, copies progress and status into it,
 * records finished files in TableDownloadFileInfoUtil and repaints the visible row through
 * updateView. setListView must be called before progress arrives, because updateView reads that
 * ListView. Finished rows open the local copy in a video viewer.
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
import com.example.truelike.fragment.DownLoadLockedFrag;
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

public class DownloadLocalListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Positions in this list serve as download IDs and as the values in listIndexMap, so
	 * reordering it desynchronises both until initIndexMap runs again.
	 */
	public ArrayList<SDCardFileEntity> listViewdatas;
	private DownLoadLockedFrag context;
	public DownloadLockedManager DownloadManager;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private ListView listView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Maps name concatenated with timecode to list position, for example "A.MOV" with timecode
	 * "120" gives key "A.MOV120". Entries sharing a key keep only the last position, because put
	 * overwrites.
	 */
	private Map<String, Integer> listIndexMap = new HashMap<String, Integer>();

	private ProgressDialog dialog;
	private Handler handler;

	public DownloadLocalListAdapter(DownLoadLockedFrag context,ArrayList<SDCardFileEntity> listVeiwdatas, Handler handler, ImageLoader imageLoader) {
		inflater = (LayoutInflater) context.view.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listViewdatas = listVeiwdatas;
		this.handler = handler;
		// DownloadLockedManager is a shared instance. Setting its handler here means the most recently
		// created adapter receives all progress messages.
		DownloadManager = DownloadLockedManager.getInstance();
		DownloadManager.setHandler(mHandler);
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.picture_no)
				.showImageForEmptyUri(R.drawable.picture_no)
				.showImageOnFail(R.drawable.picture_no).cacheInMemory(true)
				.cacheOnDisc(true).build();
		initIndexMap();
	}
	/**
	 * Rebuilds the key-to-position map from scratch. A null list leaves it empty, so mHandler then
	 * drops every progress message.
	 */
	public void initIndexMap(){
		listIndexMap.clear();
		if(listViewdatas != null){
			for(int i = 0; i < listViewdatas.size(); i++){
				SDCardFileEntity en = listViewdatas.get(i);
				listIndexMap.put(en.getName() + en.getTimecode(), i);
			}
		}
	}
	public void setListView(ListView view){
		listView = view;
	}
	/**
	 * Fades a thumbnail in over 500 ms only the first time its URI loads. displayedImages is
	 * static, so it is shared by every adapter instance and lasts as long as the class is loaded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and is not recorded, so a later successful load of
			// that URI still fades in.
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
	 * selectItems holds list positions as decimal strings; a non-numeric entry throws
	 * NumberFormatException. The first pass marks every unfinished entry as waiting and repaints
	 * once, so all chosen rows show the waiting state before any download is queued. The second
	 * pass queues them. Finished entries are skipped in both passes.
	 */
	public void batchDownload(ArrayList<String> selectItems) {
		for (int i = 0; i < selectItems.size(); i++) {
			String index = (selectItems.get(i));
			SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			if (se.getDownloadStatus() != DownloadLockedManager.DOWNLOAD_STATE_FINISH) {
				se.setDownloadStatus(DownloadLockedManager.DOWNLOAD_STATE_WAITING);
			}
		}
		notifyDataSetChanged();
		for (int i = 0; i < selectItems.size(); i++) {
			String index = (selectItems.get(i));
			SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			if (se.getDownloadStatus() != DownloadLockedManager.DOWNLOAD_STATE_FINISH) {
				// The id is set to the position so that downloadID matches the position later
				// passed to stopDownload.
				se.setId(Integer.valueOf(index));
				DownloadFile downloadFile = new DownloadFile();
				downloadFile.filename = se.getName();
				downloadFile.downloadID = se.getId();
				downloadFile.downloadState = DownloadLockedManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize = se.getDownProgress();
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

	/**
	 * Disabling every row turns off the ListView's own item clicks; all interaction goes through
	 * the listeners that getView attaches to the thumbnail, the download button and the
	 * finished-row view.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final SDCardFileEntity entity = listViewdatas.get(position);
		final ViewHolder holder;
		// Rows are recycled. Widgets are looked up once at inflation and cached in a ViewHolder
		// stored as the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.download_listitem, null);
			holder = new ViewHolder();
			holder.file_thumb_img = (ImageView) view
					.findViewById(R.id.file_thumb_img);
			holder.nameText = (TextView) view
					.findViewById(R.id.file_name_text);
			holder.tag_image = (ImageView) view.findViewById(R.id.file_tag_img);
			holder.timeText = (TextView) view
					.findViewById(R.id.file_time_text);
			holder.sizeText = (TextView) view
					.findViewById(R.id.file_size_text);
			holder.select_img = (ImageView) view
					.findViewById(R.id.select_tag_img);
			holder.download_btn_img = (ImageView) view
					.findViewById(R.id.download_btn_img);
			holder.download_alreay_text = (TextView) view
					.findViewById(R.id.download_alreay_text);
			holder.download_progress_layout = (LinearLayout) view
					.findViewById(R.id.download_progress_layout);
			holder.download_progressbar = (ProgressBar) view
					.findViewById(R.id.download_progressbar);
			holder.download_progress_text = (TextView) view
					.findViewById(R.id.download_progress_text);
			// Every row shows the same tag image, so it is set only when the row is inflated.
			holder.tag_image.setImageResource(R.drawable.download_tag_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameText.setText(entity.getName());
		holder.timeText.setText(entity.getTime());
		// Converts bytes to megabytes rounded to two decimals, for example 3,000,000 gives 2.861,
		// times 100 rounds to 286, and the row shows "2.86Mb".
		float sizef = Float.valueOf(entity.getSize()) / (1024 * 1024);
		float sizeTextValue = Math.round(sizef * 100) / (float) 100;
		holder.sizeText.setText(String.valueOf(sizeTextValue) + "Mb");
		// Resets to the placeholder first so a recycled row does not briefly show the previous
		// file's thumbnail.
		holder.file_thumb_img.setImageResource(R.drawable.picture_no);
		String path = entity.getPath();
		// Drops the first three characters and turns backslashes into slashes before the path is
		// put into the URL template in place of "FileNameXXX", for example "A:\DCIM\x.JPG" becomes
		// "DCIM/x.JPG". A path shorter than three characters throws.
		path = path.substring(3, path.length());
		path = path.replace("\\", "/");
		// The ".MOV" check is case-sensitive and picks the video thumbnail template; every other
		// name uses the image template.
		if (entity.getName().endsWith(".MOV")) {
			imageLoader.displayImage(HttpUtils.getVideoFilesImage.replace(
					"FileNameXXX", path), holder.file_thumb_img, options,
					animateFirstListener);
		} else {
			imageLoader.displayImage(HttpUtils.getImageFilesImage.replace(
					"FileNameXXX", path), holder.file_thumb_img, options,
					animateFirstListener);
		}

		if (entity.isSelect()) {
			holder.select_img.setVisibility(View.VISIBLE);
		} else {
			holder.select_img.setVisibility(View.GONE);
		}
		// Toggles the selection mark locally and tells the fragment's handler which position
		// changed, using what = 2 and arg1 = position.
		holder.file_thumb_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSe = entity.isSelect();
				if (isSe) {
					holder.select_img.setVisibility(View.GONE);
					entity.setSelect(false);
				} else {
					holder.select_img.setVisibility(View.VISIBLE);
					entity.setSelect(true);
				}
				Message me = new Message();
				me.what = 2;
				me.arg1 = position;// 哪个item被点击了
				handler.sendMessage(me);
			}
		});

		// Status codes: 0 not downloaded, 2 downloading, 3 downloaded, 4 waiting, 5 busy (see
		// mHandler). Status 1 leaves some widgets as the recycled view had them. Only 3 makes
		// the row clickable to play the file.
		int status = entity.getDownloadStatus();
		if (status == DownloadLockedManager.DOWNLOAD_STATE_NORMAL) {// 未下载
			holder.download_btn_img
					.setImageResource(R.drawable.download_btn_img);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.undownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			// The click listener is cleared because a recycled view may still carry the player
			// listener of an earlier finished row.
			view.setOnClickListener(null);
		} else if (status == DownloadLockedManager.DOWNLOAD_STATE_PAUSE) {
			view.setOnClickListener(null);
		} else if (status == DownloadLockedManager.DOWNLOAD_STATE_DOWNLOADING) {
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			holder.download_alreay_text.setVisibility(View.GONE);
			holder.download_progress_layout.setVisibility(View.VISIBLE);
			holder.download_progress_text.setText(String.valueOf(entity.getDownProgress()) + "%");
			holder.download_progressbar.setProgress(entity.getDownProgress());
			view.setOnClickListener(null);
		} else if (status == DownloadLockedManager.DOWNLOAD_STATE_WAITING) {
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.waitdownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
			view.setOnClickListener(null);
		} else if (status == DownloadLockedManager.DOWNLOAD_STATE_FINISH) {// 已下载
			holder.download_btn_img
					.setImageResource(R.drawable.download_already_btn);
			holder.download_alreay_text.setVisibility(View.VISIBLE);
			holder.download_alreay_text.setText(R.string.alreadydownload);
			holder.download_progress_layout.setVisibility(View.GONE);
			view.setOnClickListener(new videoPlayerListener(entity
					.getLocalname()));
		}
		// The listener is rebuilt on every bind so that it holds this row's current entity, holder
		// and position.
		holder.download_btn_img
				.setOnClickListener(new downloadBtnOnClickListener(entity,
						holder, position));
		return view;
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
		public LinearLayout download_progress_layout;
		public ProgressBar download_progressbar;
		public TextView download_progress_text;
	}
	
	/**
	 * Repaints one row in place without a full notifyDataSetChanged, and only if it is on screen.
	 * The child index is relative to the first visible row, for example first visible 10 and index
	 * 12 gives child 2. Rows off screen pick up the new state on their next getView, since the
	 * entity is already updated.
	 */
	private void updateView(int index){
		int visiblePos = listView.getFirstVisiblePosition();    
	    int lastVisble = listView.getLastVisiblePosition();
		if( visiblePos <= index && index <= lastVisble ){
			View view = listView.getChildAt(index - visiblePos);
			SDCardFileEntity app = listViewdatas.get(index);
			ViewHolder holder = (ViewHolder) view.getTag();
			switch (app.getDownloadStatus()) {
			case DownloadLockedManager.DOWNLOAD_STATE_NORMAL:
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				holder.download_progressbar.setProgress(app.getDownProgress());
				break;
			case DownloadLockedManager.DOWNLOAD_STATE_DOWNLOADING:
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_text.setText(String.valueOf(app.getDownProgress()) + "%");
				holder.download_progressbar.setProgress(app.getDownProgress());
				break;
			case DownloadLockedManager.DOWNLOAD_STATE_FINISH:
				holder.download_btn_img.setImageResource(R.drawable.download_already_btn);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.alreadydownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				// Attaching the player listener here makes a row that just finished playable
				// without a full rebind.
				view.setOnClickListener(new videoPlayerListener(app
						.getLocalname()));
				
				break;
			// Any status without its own case shows the progress area and hides the status text,
			// leaving the button icon unchanged.
			default:
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	class videoPlayerListener implements View.OnClickListener{

		String filename;
		
		public videoPlayerListener(String filename) {
			this.filename = filename;
		}
		
		@Override
		public void onClick(View v) {
			
			if(DownloadImageManager.isDownloading || DownloadVideoManager.isDownloading || DownloadLockedManager.isDownloading || DownloadPreviewManager.isDownloading){
				Utils.alertDownloadingDialog(context.getActivity(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								//通知下载线程结束
								if(DownloadImageManager.isDownloading){
									// These static flags are the only signal sent to the running
									// downloads; this code does not wait for them to stop before
									// launching the viewer.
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
								Uri uri = Uri.fromFile(new File(FileUtil.LOCAL_FILE_PATH
										+ filename));
								intent.setDataAndType(uri, "video/*");
								context.startActivity(intent);
							}

						});
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0); 
				intent.putExtra("configchange", 0); 
				Uri uri = Uri.fromFile(new File(FileUtil.LOCAL_FILE_PATH
						+ filename));
				intent.setDataAndType(uri, "video/*");
				context.startActivity(intent);
			}
			
		}
	}

	/**
	 * Handles the row's download button by status. A row that is not downloaded is queued, a
	 * downloading row stops the current transfer, and a waiting row goes back to not downloaded
	 * and leaves the queue. A finished row ignores the tap.
	 */
	class downloadBtnOnClickListener implements View.OnClickListener {
		SDCardFileEntity entity;
		ViewHolder holder;
		int position;

		public downloadBtnOnClickListener(SDCardFileEntity entity,
				ViewHolder holder, int position) {
			this.entity = entity;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int status = entity.getDownloadStatus();
			if (status == DownloadLockedManager.DOWNLOAD_STATE_NORMAL) {
				// The id is the row position, matching the downloadID handed to the manager.
				entity.setId(position);
				entity.setDownloadStatus(DownloadLockedManager.DOWNLOAD_STATE_WAITING);

				DownloadFile downloadFile = new DownloadFile();
				downloadFile.filename = entity.getName();
				downloadFile.downloadID = entity.getId();
				downloadFile.downloadState = DownloadLockedManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize = entity.getDownProgress();
				downloadFile.totalSize = Integer.valueOf(entity.getSize());
				downloadFile.filepath = entity.getPath();
				downloadFile.timecode = entity.getTimecode();

				// Only the text and icon change immediately; progress and the final status arrive
				// later through mHandler.
				holder.download_alreay_text.setText(R.string.waitdownload);
				holder.download_btn_img
						.setImageResource(R.drawable.stop_btn_img);
				DownloadManager.startDownload(downloadFile);
			} else if (status == DownloadLockedManager.DOWNLOAD_STATE_DOWNLOADING) {
				// The entity's status is not changed here. Whatever state the manager then reports
				// through mHandler is what the row shows.
				DownloadManager.stopIngDownload();
			}
			else if(status == DownloadLockedManager.DOWNLOAD_STATE_WAITING){
				// The status is reset before stopDownload so a rebind in between already draws the
				// row as not downloaded.
				entity.setDownloadStatus(DownloadLockedManager.DOWNLOAD_STATE_NORMAL);

				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_btn_img
						.setImageResource(R.drawable.download_btn_img);

				// Removes the queued entry by position, which equals the downloadID set when it
				// was queued.
				DownloadManager.stopDownload(position);
			}
		}

	}

	/**
	 * Receives progress updates from DownloadLockedManager. The entity is found by filename + timecode,
	 * not by the position in msg, so it still resolves if positions shift. Updates for keys
	 * missing from listIndexMap are dropped, so initIndexMap must be called again whenever
	 * listViewdatas changes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			DownloadFile downloadFile = (DownloadFile) msg.obj;
			// Uses the same name-plus-timecode key format as initIndexMap, so the two must stay in
			// step.
			String key = downloadFile.filename + downloadFile.timecode;
			Integer index = listIndexMap.get(key);
			if(index != null){
				SDCardFileEntity appFile = listViewdatas.get(index);
				appFile.setDownProgress(downloadFile.downloadSize);
				appFile.setDownloadStatus(downloadFile.downloadState);
				appFile.setLocalname(downloadFile.localname);
				
				// Status 5 shows a blocking, non-cancelable spinner, in place of the one shown
				// before. Every other status dismisses the last dialog created.
				if (appFile.getDownloadStatus() == DownloadLockedManager.DOWNLOAD_STATE_LOADING) {
					// Only the most recent dialog is tracked; it is dismissed before a new spinner
					// replaces it.
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						dialog = new ProgressDialog(context.getActivity());
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setMessage(context.getActivity().getString(R.string.operation_wait));
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					} catch (Exception e) {
					}

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Each message reporting the finished status inserts a row holding name, time,
					// size and local name, so repeated finish messages insert repeated rows.
					if (appFile.getDownloadStatus() == DownloadLockedManager.DOWNLOAD_STATE_FINISH) {
						// The same object as appFile, fetched again from the list.
						SDCardFileEntity app = listViewdatas.get(index);
						TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(
								context.view.getContext());
						util.insert(app.getName(), app.getTime(), app.getSize(),
								app.getLocalname());
					}
					// Only non-loading statuses reach the repaint; a loading message changes the
					// dialog but not the row.
					updateView(index);
				}
			}
			
		};
	};
}
