/*
 * Binds a list of remote image files to rows that show a thumbnail, a selection mark and the
 * download state. Downloads are started and stopped through the shared DownloadImageManager. Its
 * progress messages arrive on mHandler, which finds the row through listIndexMap, updates the
 * entity, records finished files in the download table and redraws that row with updateView.
 * setListView must be called before progress arrives, and initIndexMap must be called again
 * whenever listViewdatas changes. Selection taps are reported to the fragment's handler as what=2
 * with the row position in arg1.
 */
package com.example.truelike.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.example.truelike.activity.ImagePager2Activity;
import com.example.truelike.fragment.DownLoadImageFrag;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.vo.DownloadFile;
import com.example.truelike.vo.SDCardFileEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 下载状态：0 未下载，1 / 2 下载中，3 下载完成，4 等待下载
 */
public class DownloadImageListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater =null;
	
	/**
	 * Owning fragment; its view must be non-null here, because the constructor and mHandler both
	 * read context.view to get a Context.
	 */
	private DownLoadImageFrag context;
	
	/**
	 * Row data shared with the fragment; a row's list index also serves as its download ID, so
	 * reordering the list breaks the link to downloads in progress.
	 */
	public ArrayList<SDCardFileEntity> listViewdatas;
	
	/**
	 * Fragment's handler; it receives selection toggles from the thumbnail listener.
	 */
	private Handler handler;
	
	public DownloadImageManager downloadManager;
	
	 private ProgressDialog dialog;

	private ImageLoader imageLoader;
	
	DisplayImageOptions options;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Stays null until setListView is called; updateView dereferences it on every progress
	 * message.
	 */
	private ListView listView ;
	
	
	 public DownloadImageListAdapter(DownLoadImageFrag context,ArrayList<SDCardFileEntity> listVeiwdatas,Handler handler, ImageLoader imageLoader) {
		 super();
		 inflater = (LayoutInflater) context.view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.context = context;
		 listViewdatas = listVeiwdatas;
		 this.handler = handler;
		 downloadManager = DownloadImageManager.getInstance();
		 // Replaces the manager's handler with this adapter's mHandler, so only the most recently
		 // constructed adapter receives progress. mHandler is declared further down, but all field
		 // initializers run before the constructor body, so it is already non-null here.
		 downloadManager.setHandler(mHandler);
		 
		 
		 this.imageLoader = imageLoader;
		 // The same placeholder drawable is used while loading, for an empty URI and on failure;
		 // images are cached in memory and on disc.
		 options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.picture_no)
					.showImageForEmptyUri(R.drawable.picture_no)
					.showImageOnFail(R.drawable.picture_no).cacheInMemory(true)
					.cacheOnDisc(true).build();
		 
		 initIndexMap();
		 
	 }
	 /**
	  * 键为文件名称加时间码
	  * 值为文件在列表中的位置
	  */
	 private Map<String ,Integer> listIndexMap =new HashMap<String ,Integer>();
	 
	 /**
	  * Rebuilds the name+timecode to position lookup used by mHandler. If two entries share a key,
	  * put overwrites, so the later index wins: "a.jpg"+"100" at positions 0 and 1 maps to 1.
	  */
	 public void initIndexMap(){
		listIndexMap.clear();
		if(listViewdatas!=null){
			for (int i = 0; i < listViewdatas.size(); i++) {
				SDCardFileEntity en =listViewdatas.get(i);
				listIndexMap.put(en.getName()+en.getTimecode(), i);
			}
		} 
	 }
	 
	 public void setListView(ListView view){
		 this.listView = view;
	 }
	 
	 /**
	  * selectItems holds row positions as strings, so a non-numeric entry throws
	  * NumberFormatException. The first pass marks every unfinished selected row as waiting and
	  * refreshes the list before any download is handed to the manager.
	  */
	 public void batchDownload(ArrayList<String> selectItems){
		 TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context.getActivity());
		 for (int i = 0; i < selectItems.size(); i++) {
			String index =selectItems.get(i);
			SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			//未下载完成的标记为等待下载
			if(se.getDownloadStatus()!=DownloadImageManager.DOWNLOAD_STATE_FINISH){
				se.setDownloadStatus(DownloadImageManager.DOWNLOAD_STATE_WAITING);
			}
		 }
		 
		 notifyDataSetChanged();
				 
		 for (int i = 0; i < selectItems.size(); i++) {
			 String index =selectItems.get(i);
			 SDCardFileEntity se = listViewdatas.get(Integer.valueOf(index));
			 if(se.getDownloadStatus()!=DownloadImageManager.DOWNLOAD_STATE_FINISH){
				 // The position becomes the download ID; stopDownload(position) in the button
				 // listener relies on this match.
				 se.setId(Integer.valueOf(index));
				 DownloadFile downloadFile=new DownloadFile();
				 downloadFile.filename=se.getName();
				 downloadFile.downloadID=se.getId();
				 downloadFile.downloadState=DownloadImageManager.DOWNLOAD_STATE_WAITING;
				 downloadFile.downloadSize=se.getDownProgress();
				 // The size string must parse as an int; otherwise Integer.valueOf throws.
				 downloadFile.totalSize=Integer.valueOf(se.getSize());
				 downloadFile.filepath=se.getPath();
				 downloadFile.timecode=se.getTimecode();
				 downloadFile.time = se.getTime();
				 // The local file name is looked up from the table by name and time before the
				 // download is queued.
				 downloadFile.localname=util.queryLocalName(se.getName(), se.getTime());
				 downloadManager.startDownload(downloadFile);
				
			 }
		 }
				 
	 }
	 
	 
	 /**
	  * Created with the no-argument Handler constructor, so it is bound to the Looper of the
	  * thread that builds the adapter. msg.obj must be a DownloadFile, and messages whose key is
	  * not in listIndexMap are ignored.
	  */
	 private Handler mHandler=new Handler(){
		    
			@Override
			public void handleMessage(Message msg)
			{
				DownloadFile downloadFile = (DownloadFile) msg.obj;
					String key = downloadFile.filename+downloadFile.timecode;
					Integer index = listIndexMap.get(key);
					if(index!=null){
						SDCardFileEntity appFile=listViewdatas.get(index);
						
						appFile.setDownProgress(downloadFile.downloadSize);
						appFile.setDownloadStatus(downloadFile.downloadState);
						appFile.setLocalname(downloadFile.localname);
						//下载完成后记录到数据库
						if(appFile.getDownloadStatus()==DownloadImageManager.DOWNLOAD_STATE_FINISH){
							SDCardFileEntity app=listViewdatas.get(index);
							TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil( context.view.getContext());
							util.insert(app.getName(), app.getTime(), app.getSize(), app.getLocalname());
						}
						// Redraws only the affected row instead of calling notifyDataSetChanged.
						updateView(index);
					}
				
			}
		};
	 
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
	 * Rows are never enabled, so ListView item clicks do not fire; taps reach the OnClickListeners
	 * that getView sets on the row and its child views.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled through a ViewHolder stored in the view's tag; updateView reads the
		// same tag.
		final SDCardFileEntity entity= listViewdatas.get(position) ;
		
			final ViewHolder holder;  
	        if (convertView == null) {  
	        	convertView = inflater.inflate(R.layout.download_listitem, null);  
	            holder = new ViewHolder();
	            holder.file_thumb_img  = (ImageView)convertView.findViewById(R.id.file_thumb_img);
	            
	            holder.nameText = (TextView) convertView.findViewById(R.id.file_name_text);
	            holder.tag_image = (ImageView)convertView.findViewById(R.id.file_tag_img);
	            holder.timeText = (TextView)convertView.findViewById(R.id.file_time_text);
	            holder.sizeText = (TextView)convertView.findViewById(R.id.file_size_text);
	            holder.select_img = (ImageView)convertView.findViewById(R.id.select_tag_img);
	            holder.download_btn_img = (ImageView)convertView.findViewById(R.id.download_btn_img);
	            holder.download_alreay_text = (TextView)convertView.findViewById(R.id.download_alreay_text);
	            holder.download_progress_layout = (LinearLayout)convertView.findViewById(R.id.download_progress_layout);
	            holder.download_progressbar = (ProgressBar)convertView.findViewById(R.id.download_progressbar);
	            holder.download_progress_text = (TextView)convertView.findViewById(R.id.download_progress_text);
	            
	             holder.tag_image.setImageResource(R.drawable.download_tag_image);
	             convertView.setTag(holder);
	             
	        } else {  
	        	holder = (ViewHolder) convertView.getTag();  
	        }
			
	        holder.nameText.setText(entity.getName());
	        
	        holder.timeText.setText(entity.getTime());

			// Converts the size from bytes to megabytes, rounded to two decimals: "1000000" /
			// 1048576 = 0.9537, ×100 rounds to 95, giving "0.95Mb".
			float sizef = Float.valueOf(entity.getSize())/(1024*1024);
			
			float sizeTextValue = Math.round(sizef*100)/(float)100;
			
			holder.sizeText.setText(String.valueOf(sizeTextValue)+"Mb");
			
			String path = entity.getPath();
			
			// Drops the first three characters and turns backslashes into slashes, e.g.
			// "C:\DCIM\a.jpg" becomes "DCIM/a.jpg". That result replaces "FileNameXXX" in the
			// thumbnail URL template. A path shorter than three characters throws.
			path = path.substring(3, path.length());
			
			path = path.replace("\\", "/");
			
			String imageUrl = HttpUtils.getImageFilesImage.replace("FileNameXXX", path);
			imageLoader.displayImage(imageUrl, holder.file_thumb_img, options,animateFirstListener);
			

			if(entity.isSelect()){
  	    	   holder.select_img.setVisibility(View.VISIBLE);
  	       }else{
  	    	 holder.select_img.setVisibility(View.GONE);
  	       }
			
			// A new listener is created on every bind, so it captures this row's entity and
			// position rather than those of the row the view was recycled from.
			holder.file_thumb_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//选中状态标志
					boolean isSe = entity.isSelect();
					if(isSe){
						//选中-->不选中
						holder.select_img.setVisibility(View.GONE);
						entity.setSelect(false);
					}else{
						//不选中-->选中
						holder.select_img.setVisibility(View.VISIBLE);
						entity.setSelect(true);
					}
					Message me = new Message();
					me.what = 2;
					me.arg1 = position;
	   				handler.sendMessage(me);
				}
			});
			
			// Each branch sets the row's own click listener, because a recycled view may still
			// carry a LookImageListener from a finished row; only FINISH installs one.
			int status = entity.getDownloadStatus();
			
			if(status==DownloadImageManager.DOWNLOAD_STATE_NORMAL ){
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
			}else if(status==DownloadImageManager.DOWNLOAD_STATE_PAUSE  ){
				convertView.setOnClickListener(null);
			}else if(status == DownloadImageManager.DOWNLOAD_STATE_DOWNLOADING ){
				holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				holder.download_progress_text.setText(entity.getDownProgress()+"%");
				holder.download_progressbar.setProgress(entity.getDownProgress());
				convertView.setOnClickListener(null);
			}else if(status == DownloadImageManager.DOWNLOAD_STATE_WAITING ){
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.waitdownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
				convertView.setOnClickListener(null);
			}else if(status ==DownloadImageManager.DOWNLOAD_STATE_FINISH){
				holder.download_btn_img.setImageResource(R.drawable.download_already_btn);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.alreadydownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				convertView.setOnClickListener(new LookImageListener(entity.getLocalname()));
			}

			// The button listener is also rebuilt per bind so that it acts on the current entity
			// and holder.
			holder.download_btn_img.setOnClickListener(new downloadBtnOnClickListener(entity, holder,position));
			

		return convertView;
	}
	

	/**
	 * Maps a list index to an on-screen child: with first visible position 10, index 12 is child
	 * 2. Rows off screen are skipped and get their state from the entity when getView next binds
	 * them.
	 */
	private void updateView(int index){
		  //得到第一个可显示控件的位置， 
		  int visiblePos = listView.getFirstVisiblePosition(); 
		  //只有当要更新的view在可见的位置时才更新，不可见时， 
		  //跳过不更新 
		  if(index >= visiblePos && index <= listView.getLastVisiblePosition()) { 
		   //对项目下标进行调整 
		    View view = listView.getChildAt(index - visiblePos); 
		    SDCardFileEntity app = listViewdatas.get(index);
	        ViewHolder holder = (ViewHolder) view.getTag(); 
			// Waiting, pause and any other status fall to default, which only switches to the
			// progress layout without changing the button image.
			switch(app.getDownloadStatus()){
			case DownloadImageManager.DOWNLOAD_STATE_DOWNLOADING://下载中
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
				holder.download_progressbar.setProgress(app.getDownProgress());
				holder.download_progress_text.setText(String.valueOf(app.getDownProgress())+"%");
				break;
			case DownloadImageManager.DOWNLOAD_STATE_NORMAL://未下载
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				holder.download_progressbar.setProgress(app.getDownProgress());
				break;
			case DownloadImageManager.DOWNLOAD_STATE_FINISH://下载完成
				holder.download_btn_img.setImageResource(R.drawable.download_already_btn);
				holder.download_alreay_text.setVisibility(View.VISIBLE);
				holder.download_alreay_text.setText(R.string.alreadydownload);
				holder.download_progress_layout.setVisibility(View.GONE);
				view.setOnClickListener(new LookImageListener(app.getLocalname()));
				break;
			default:
				holder.download_alreay_text.setVisibility(View.GONE);
				holder.download_progress_layout.setVisibility(View.VISIBLE);
				
			}
		   }
	} 
	
	/********************************内部类*****************************************************************************/
	
	class downloadBtnOnClickListener implements android.view.View.OnClickListener{

		/**
		 * Holds the row's entity, holder and position captured at bind time; the holder is updated
		 * directly because no list refresh follows a tap.
		 */
		SDCardFileEntity entity;
		ViewHolder holder;
        int position  = 0;
		
		public downloadBtnOnClickListener(SDCardFileEntity entity,ViewHolder holder,int position){
			this.entity = entity;
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// DOWNLOADING stops the active transfer, NORMAL queues the file, WAITING cancels the
			// queued entry, and FINISH does nothing.
			int status = entity.getDownloadStatus();
			
			if(status==DownloadImageManager.DOWNLOAD_STATE_DOWNLOADING){
				//停止下载
				downloadManager.stopIngDownload();
				 
			}else if(status==DownloadImageManager.DOWNLOAD_STATE_NORMAL){
				//未下载--->准备下载
				entity.setId(position);
				// Marks the entity as waiting before queueing so that a rebind shows the same
				// state as the direct holder updates below.
				entity.setDownloadStatus(DownloadImageManager.DOWNLOAD_STATE_WAITING);
				DownloadFile downloadFile=new DownloadFile();
				downloadFile.filename=entity.getName();
				downloadFile.downloadID=entity.getId();
	        	downloadFile.downloadState=DownloadImageManager.DOWNLOAD_STATE_WAITING;
				downloadFile.downloadSize=entity.getDownProgress();
				downloadFile.totalSize=Integer.valueOf(entity.getSize());
				downloadFile.filepath=entity.getPath();
				downloadFile.timecode=entity.getTimecode();
				holder.download_alreay_text.setText(R.string.waitdownload);
				holder.download_btn_img.setImageResource(R.drawable.stop_btn_img);
				
				downloadManager.startDownload(downloadFile);
				
			}else if(status==DownloadImageManager.DOWNLOAD_STATE_WAITING ){
				//等待下载--->未下载
				entity.setDownloadStatus(DownloadImageManager.DOWNLOAD_STATE_NORMAL);
				holder.download_alreay_text.setText(R.string.undownload);
				holder.download_btn_img.setImageResource(R.drawable.download_btn_img);
				// Cancels by position, which equals the downloadID assigned through setId when the
				// file was queued.
				downloadManager.stopDownload(position);
			}
		}
	}
	
	
	//看大图
	class LookImageListener implements View.OnClickListener {
		/**
		 * Local name of the finished file whose row was tapped; it selects the start page of the
		 * viewer.
		 */
		String filename= "";
		public LookImageListener(String filename) {
			this.filename = filename;
		}

		@Override
		public void onClick(View v) {
			
			int cuIndex = 0;
			ArrayList<String> localList = new ArrayList<String>();
			for (int i = 0; i < listViewdatas.size(); i++) {
				SDCardFileEntity entity = listViewdatas.get(i);
				
				if(entity.getDownloadStatus()==DownloadImageManager.DOWNLOAD_STATE_FINISH){
					
					localList.add("file://"+FileUtil.IMAGE_FILE_PATH+entity.getLocalname());
					if(filename.equals(entity.getLocalname())){
						cuIndex = i;
					}
				}else{
					localList.add("NOIMAGE");
				}
				
			}
			
			String[] array = localList.toArray(new String[localList.size()]);
			Intent intent = new Intent(context.getActivity(),
					ImagePager2Activity.class);
			intent.putExtra("dataArray", array);
			intent.putExtra("dataPosition", cuIndex);
			context.startActivity(intent);
 
		}

	}

	
	
	/**
	 * View references cached once per inflated row and reused on rebinds and progress updates.
	 */
	class ViewHolder  
	{ 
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
	 * Fades a thumbnail in over 500 ms only the first time a URI loads successfully; a null bitmap
	 * is ignored. The static synchronized list is shared by all adapter instances and only grows,
	 * so later loads of the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		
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
	

}
