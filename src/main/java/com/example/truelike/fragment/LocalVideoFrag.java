/*
 * Lists the video files in FileUtil.VIDEO_FILE_PATH, groups them into rows keyed by an
 * eight-character prefix of each file name, and shows the rows newest key first in a ListView
 * through ListViewAdapter. onCreateView builds the rows and then starts AsyncLoadedImage, which
 * fills in thumbnails off the UI thread and refreshes the adapter after each one. onResume
 * rebuilds everything when Commend.fresh_Local_Video is set. Selection mode is switched from
 * outside through setSelect, setCancer and setSelectAll. The delete and share buttons act on the
 * names held in the shared static Commend.deleteFileList, and deleteUpdate prunes the rows after a
 * delete.
 */
package com.example.truelike.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.adapter.ListViewAdapter;
import com.example.truelike.util.BitmapUtil;
import com.example.truelike.util.Commend;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public class LocalVideoFrag extends Fragment {
	public  ImageView deleteBtn; 
	private String rootPath ;
	private  LayoutInflater inflatere;
	private   Context context;
	private ArrayList<PhotoListViewEntity> listViewdatas;
	private ListViewAdapter adapter;
	
	private  ListView listview;
	private  int imageWeight;//每张图片大小
	public LinearLayout downloadMenu;
	public ImageView downloadBtn;
	
	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		View myView;
		
		myView = inflater.inflate(R.layout.photo_listview, container, false);
		inflatere=inflater;
		context=myView.getContext();
        
        WindowManager wm = (WindowManager)myView.getContext().getSystemService(Context.WINDOW_SERVICE);  
        int width = wm.getDefaultDisplay().getWidth();  
        /**
         * 根据屏幕大小计算出每张图片显示大小(初试界面gridview是四列)
         */
        imageWeight=width/4 ;
        // The list must exist before initAdapterList appends to it and before the adapter and the
        // thumbnail task are built on it.
        listViewdatas=new ArrayList<PhotoListViewEntity>();
		listview=(ListView) myView.findViewById(R.id.listview);
		
		downloadMenu = (LinearLayout) myView.findViewById(R.id.down_menu);
		downloadBtn=(ImageView) myView.findViewById(R.id.downloadBtn);
		downloadBtn.setImageResource(R.drawable.share_normal);
		deleteBtn=(ImageView) myView.findViewById(R.id.deleteBtn);
		

		//listview各项初始化填充 
		initAdapterList();
		adapter =new ListViewAdapter(context,listViewdatas,2,inflatere);
		listview.setAdapter(adapter);
		// The ids 0 and 1 select the delete and share branches of buttonOnclickListener.onClick.
		deleteBtn.setOnClickListener(new buttonOnclickListener(0));
		downloadBtn.setOnClickListener(new buttonOnclickListener(1));
		// The task copies the rows in its constructor, so it has to be created after
		// initAdapterList has filled listViewdatas.
		AsyncLoadedImage load1 = new AsyncLoadedImage();
		load1.execute();
		return myView;
	}

	 @Override  
     public void onResume() {  
         super.onResume();  
         // The rebuild runs only when the flag has been set elsewhere, and resetting it afterwards
         // means one rebuild per setting.
         if(Commend.fresh_Local_Video == true){
       	  // initAdapterList only appends, so without this clear every row would appear twice.
       	  listViewdatas.clear();
       	  initAdapterList();
       	  // A fresh adapter replaces the old one; a thumbnail task still running calls addImage,
       	  // which notifies whatever adapter the field holds at that moment.
       	  adapter =new ListViewAdapter(context,listViewdatas,2,inflatere);
       	  listview.setAdapter(adapter);
       	  AsyncLoadedImage load = new AsyncLoadedImage();
       	  load.execute();
       	  Commend.fresh_Local_Video = false;
         }
         
     }
	 

	 
	 //let the list Adapter to set operation
		public void setSelect(){
			downloadMenu.setVisibility(View.VISIBLE);
			
			for(int i=0;i<listViewdatas.size();i++){
				listViewdatas.get(i).setSetFlag(true);
			} 
			adapter.notifyDataSetChanged();
			for(int i = 0;i < listViewdatas.size();i++){
				PhotoListViewEntity en = listViewdatas.get(i);
				ArrayList<BitmapEntity> enl = en.getGridviewdatas();
				for(int j = 0;j < enl.size();j++){
					BitmapEntity be = enl.get(j);
					be.setSelectFlag(true);
					
					
				}
			}
			adapter.setSelect();
		}
		
		//set adapter to cancer the selection
		public void setCancer(){
			downloadMenu.setVisibility(View.GONE);
			
			for(int i=0;i<listViewdatas.size();i++){
				listViewdatas.get(i).setSetFlag(false);
			} 
			adapter.notifyDataSetChanged();
			for(int i = 0;i < listViewdatas.size();i++){
				PhotoListViewEntity en = listViewdatas.get(i);
				ArrayList<BitmapEntity> enl = en.getGridviewdatas();
				for(int j = 0;j < enl.size();j++){
					BitmapEntity be = enl.get(j);
					// Unlike setSelect, this clears both the selected state and the select-mode
					// flag of each item.
					be.setSelect(false);
					be.setSelectFlag(false);
					
				}
			}
			adapter.selectCancer();
		}
		public void setSelectAll(){
			for(int i = 0;i < listViewdatas.size();i++){
				PhotoListViewEntity en = listViewdatas.get(i);
				ArrayList<BitmapEntity> enl = en.getGridviewdatas();
				for(int j = 0;j < enl.size();j++){
					// Only the selected state is set here; the row and item mode flags set by
					// setSelect are left as they are.
					enl.get(j).setSelect(true);
				}
			}
			adapter.selectAll();
		}
		
    /**
     * Drops items whose names are in deleteFileList and whose files are gone, then removes rows
     * left empty so no date header shows with no thumbnails.
     */
    public void deleteUpdate(){
		
		for (int i = 0; i < listViewdatas.size(); i++) {
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			Iterator<BitmapEntity> it = enl.iterator();
			while (it.hasNext()) {
				BitmapEntity s = it.next();
				String name = s.getFileName();
				// Matching is by bare file name, and an entry goes only when its file is really
				// gone, so a name whose delete failed stays listed.
				if (Commend.deleteFileList.contains(name) && !new File(s.getFilePath()).exists()) {
					it.remove();
				}
			}
		}
		// Empty rows are removed in a second pass, after every item removal is done, so row
		// indexes do not shift under the first loop.
		Iterator<PhotoListViewEntity> photoIterator = listViewdatas.iterator();
		while(photoIterator.hasNext()){
			int size = photoIterator.next().getGridviewdatas().size();
			if(size == 0){
				photoIterator.remove();
			}
		}
		// Clearing the shared list means the next delete or share starts with no names.
		Commend.deleteFileList.clear();
		adapter = new ListViewAdapter(context,listViewdatas,2,inflatere);
		listview.setAdapter(adapter);
	}
	
	
	
	/**
	 * listView各项初始化填充 
	 */
	public void initAdapterList(){
		rootPath = FileUtil.VIDEO_FILE_PATH;
	    System.out.println(rootPath);
		File file=new File(rootPath);
		// Maps each key to its items, while datelist records each key once, the first time it is
		// seen, for sorting later.
		Hashtable<String, ArrayList<BitmapEntity>> map=new Hashtable<String, ArrayList<BitmapEntity>>();
		ArrayList<String> datelist=new ArrayList<String>();//日期
		if(file.isDirectory()){
			// listFiles can return null on an I/O error even for a directory; the list then stays
			// empty.
			File[] files=file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String fileName=files[i].getName();
				String filePath=files[i].getAbsolutePath();
				// The first eight characters after dropping underscores become the date key; a file
				// name shorter than that has no date and is left out.
				if(fileName.replace("_", "").length() < 8){
					continue;
				}
				// For a name such as "ab_cdefgh_ij.mp4", dropping underscores gives
				// "abcdefghij.mp4" and the key "abcdefgh".
				String date=fileName.replace("_", "").substring(0, 8);
				ArrayList<BitmapEntity> temp=map.get(date);
				if(temp==null){
					temp=new ArrayList<BitmapEntity>();
					map.put(date, temp);
					datelist.add(date);
				}
				BitmapEntity entity=new BitmapEntity();
				entity.setFileName(fileName);
				entity.setFilePath(filePath);
				temp.add(entity);
			}
		}
		//将日期排序(先升序，再反转变成降序)
		Collections.sort(datelist);
		// The sort is by string order; for equal-length digit keys this matches numeric order, so
		// after the reverse the largest key comes first.
		Collections.reverse(datelist);
		
		for (int i = 0; i < datelist.size(); i++) {
			String key=datelist.get(i);
			ArrayList<BitmapEntity> te=map.get(key);
			PhotoListViewEntity le=new PhotoListViewEntity();
			le.setDate(key);
			// The row takes the same list object that the map holds, so the item removals in
			// deleteUpdate act on it directly.
			le.setGridviewdatas(te);
			listViewdatas.add(le);
		}
	}
        
	
	/** 
	 * 创建一个AsyncTask实现异步加载视频缩略图显示
	 */
	class AsyncLoadedImage extends AsyncTask<Object, Object, Object>{
		// The rows' items as they are when the task is made on the UI thread, which may clear or
		// prune listViewdatas while this loop runs.
		private ArrayList<ArrayList<BitmapEntity>> rows = new ArrayList<ArrayList<BitmapEntity>>();
		
		public AsyncLoadedImage(){
			for(int i=0;i<listViewdatas.size();i++){
				// Only the lists are copied: the BitmapEntity objects are shared, so setBitmap in
				// the background is seen by the adapter's rows.
				rows.add(new ArrayList<BitmapEntity>(listViewdatas.get(i).getGridviewdatas()));
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			for(int i=0;i<rows.size();i++){
				ArrayList<BitmapEntity> bii=rows.get(i);
				for (int j = 0; j < bii.size(); j++) {
					BitmapEntity be=bii.get(j);
					String path=be.getFilePath();
					//创建缩略图
					Bitmap bms=BitmapUtil.getVideoThumbnail(path, imageWeight, imageWeight,
							Thumbnails.MICRO_KIND);
					// A video that yields no thumbnail keeps its file and its entry, with no bitmap.
					if(bms!=null){
						be.setBitmap(bms);
						// Each successful thumbnail triggers onProgressUpdate on the UI thread, so
						// thumbnails appear one at a time instead of all at the end.
						publishProgress();
					}
				}
				
			}
			return null;
		}
		@Override 
		public void onProgressUpdate(Object...value){
			addImage();
		}
		
		
		@Override
		protected void onPostExecute(Object result) {
		}
		
	}
	
    private void addImage() {
    	adapter.notifyDataSetChanged();
	}
    
    
  //删除和分享按钮的监听
  	class buttonOnclickListener implements OnClickListener{

  		private int id;
  		
  		public buttonOnclickListener(int id){
  			this.id = id;
  			
  		}
  		@Override
  		public void onClick(View v) {
  			switch(id){
  			//删除按钮 
  			case 0:
  				// With no names collected, the user gets a toast and no dialog.
  				if(Commend.deleteFileList.size() == 0){
  					xToast.makeText(context,context.getResources().getString(R.string.unselect_file)).show();
  				}else{
  					LayoutInflater inflater = LayoutInflater.from(context);
  					View dview = inflater.inflate(R.layout.notice_dialog,null);
  					TextView t1 = (TextView) dview.findViewById(R.id.dialog_title1);
  					t1.setText(context.getResources().getString(R.string.confirm_delete_file));
  				new AlertDialog.Builder(context)
  				.setTitle(null)
  				.setView(dview)
  				.setPositiveButton(context.getResources().getString(R.string.cancer),
  						new DialogInterface.OnClickListener() {
  					
  					@Override
  					public void onClick(DialogInterface arg0, int arg1) {
  						
  					}
  				})
  				.setNegativeButton(context.getResources().getString(R.string.confirm),
  						new DialogInterface.OnClickListener() {
  					
  					@Override
  					public void onClick(DialogInterface dialogInterface, int i) {
  						String rootPath = FileUtil.VIDEO_FILE_PATH;
  						TableDownloadFileInfoUtil util;
  						util = new TableDownloadFileInfoUtil(context);
  						for (int j = 0; j < Commend.deleteFileList.size(); j++) {
  							Log.i("info", rootPath + Commend.deleteFileList.get(j));
  							// The name is appended to rootPath with no separator, so it resolves
  							// only if VIDEO_FILE_PATH already ends in one.
  							File f = new File(rootPath + Commend.deleteFileList.get(j));
  							boolean flag = f.delete();
  							// The download record keyed by "localname" is removed only when the
  							// file delete succeeded.
  							if (flag) {
								util.delete("localname",Commend.deleteFileList.get(j));						
			
  							}
  						}
  						// deleteUpdate drops the entries whose files are now gone and empties
  						// Commend.deleteFileList.
  						deleteUpdate();
  					}
  				}).show();
  				}
  				break;
  				//分享按钮
  			case 1:
  				Log.i("info","--------------Share---------------");
  				// Sharing goes ahead only with exactly one name; none or several names give a
  				// toast.
  				if(Commend.deleteFileList.size() == 0){
  					xToast.makeText(context,context.getResources().getString(R.string.unselect_file)).show();
  				}else if(Commend.deleteFileList.size() > 1){
  					xToast.makeText(context,context.getResources().getString(R.string.video_share)).show();
  				}else{
  					ArrayList<Uri> uris = new ArrayList<Uri>();
  					String rootPath = FileUtil.VIDEO_FILE_PATH;
  					for (int j = 0; j < Commend.deleteFileList.size(); j++) {
  						File file = new File(rootPath + Commend.deleteFileList.get(j));
  						Uri u = Uri.fromFile(file);
  						uris.add(u);
  					}
  					boolean hasMultilFile = uris.size() > 1;

  					Intent intent = new Intent(hasMultilFile ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
  					if(hasMultilFile) {
  						intent.setType("*/*");
  						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
  					} else {
  						intent.setType("*/*");
  						intent.putExtra(Intent.EXTRA_STREAM,uris.get(0));
  					}
  					// The chooser lets the user pick the target app for the stream Uri.
  					startActivity(Intent.createChooser(intent,"Share"));
  				}
  				break;
  			}
  	
  		}
  		
  	}
}
