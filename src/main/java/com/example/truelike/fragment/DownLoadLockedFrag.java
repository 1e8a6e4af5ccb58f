/*
 * A fragment that lists locked files reported by a device, marks the ones already downloaded, lets
 * the user select rows, and starts batch downloads or remote deletes for the selection.
 * onCreateView wires the views, the adapter and the image loader, and fills in download state from
 * a local table. Selection is kept in selectItem as list positions, written as strings, and the
 * adapter and the bottom bar are kept in step with it. Background work (thumbnail fetch, delete
 * requests) and adapter callbacks report back through DownLoadImageHandler message codes, so every
 * list and view update happens on the main thread.
 */
package com.example.truelike.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.adapter.DownloadLocalListAdapter;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.SDCardFileEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DownLoadLockedFrag extends Fragment{
	/**
	 * Entries shown by the adapter; a delete swaps in a new list, so the selection positions only
	 * hold until the next delete result.
	 */
	public ArrayList<SDCardFileEntity> localList;
	public View view;
	public ListView listview;
	public DownloadLocalListAdapter adapter;
	public DownLoadImageHandler imageFragFHandler;
	public ImageView deleteBtn;
	public LinearLayout downlayout;
	public ImageView downloadBtn;
	public DecimalFormat df2  = new DecimalFormat("###.00");
	public TextView downloadselectnumber;
	/**
	 * Selected positions as decimal strings, for example "0" and "3"; created in onCreateView, so
	 * selection methods need the view to exist first.
	 */
	public ArrayList<String> selectItem;
	/**
	 * Static and set from the inflated view, so every instance shares the most recently created
	 * one; dialogs, toasts and the table helper all read it.
	 */
	public static Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nofileview;
	public ProgressDialog dialog ;

	public DownLoadLockedFrag( ArrayList<SDCardFileEntity> localList) {
		super();
		this.localList = localList;
	}

	/**
	 * With an empty list the adapter starts with no rows and the empty-list notice stays showing.
	 */
	public DownLoadLockedFrag() {
		this(new ArrayList<SDCardFileEntity>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.download_listview, container, false);
		listview = (ListView) view.findViewById(R.id.downloadlistview);
		// context must be set before initDataList, which builds the table helper from it.
		context = view.getContext();
		imageFragFHandler = new DownLoadImageHandler();
		downlayout = (LinearLayout) view.findViewById(R.id.down_menu);
		downloadBtn = (ImageView) view.findViewById(R.id.downloadBtn);
		deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);
		downloadselectnumber = (TextView) view.findViewById(R.id.downloadselectnumber);
		nofileview = (TextView) view.findViewById(R.id.nofileview);
		initDataList();
		
		Log.i("downloadImageFramg", String.valueOf(localList.size()));
		
		TextView nofile = (TextView) view.findViewById(R.id.nofileview);
		// The empty-list notice is hidden only when there are entries; otherwise it keeps the
		// visibility it was inflated with.
		if(localList.size() > 0) {
			nofile.setVisibility(View.GONE);
		}
		if (localList.size() > 0) {
			nofileview.setVisibility(View.GONE);
		}
		adapter = new DownloadLocalListAdapter(DownLoadLockedFrag.this,
				localList, imageFragFHandler,imageLoader);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		// The adapter is handed imageLoader before init runs here; that is fine as long as images
		// are only requested once the list starts drawing rows.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				view.getContext().getApplicationContext()).build();
		imageLoader.init(config);
		// Loading is paused while the list scrolls and while it flings, and resumes when it stops.
		listview.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, true, true));
		selectItem = new ArrayList<String>();
		setDeletBtnOnclick();
		setDownloadBtnOnclick();
		return view;
	}


	
	/**
	 * Builds a new horizontal progress dialog on each call. Back can cancel it, but a touch
	 * outside cannot, and both listeners do nothing.
	 */
	public void initDialog(){
		dialog   = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	/**
	 * Marks entries that the local download table already records as finished and gives them their
	 * saved local name. The table is read once, and each entry is then looked up in that list.
	 */
	public void initDataList(){
		TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
		List<String> list = util.query();
		for(int i = 0 ; i < localList.size() ; i++){
			SDCardFileEntity en = localList.get(i);
			String name = en.getName();
			String time = en.getTime();
			// The table key is name and time joined with no separator, so "a.JPG" with time "1200"
			// matches the stored key "a.JPG1200".
			if(list.contains(name+time)){
				en.setDownloadStatus(DownloadLockedManager.DOWNLOAD_STATE_FINISH);
				en.setLocalname(util.queryLocalName(name,time));
			}
		}
	}
	public void setDeletBtnOnclick(){
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				View dview = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
				TextView t1 = (TextView) dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_delete_file));
				// The positive button carries the cancel label and does nothing; the negative
				// button carries the confirm label and starts the delete.
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new deleteThread()).start();
					}
				}).show();
			}
		});
	}
	
	public void setDownloadBtnOnclick(){
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				View dview = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
				TextView t1 = (TextView) dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_download_file));
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					// Starts the download with the current positions. The bar is hidden, and
					// message 9 clears selectItem once the download has been handed on.
					public void onClick(DialogInterface dialog, int which) {
						adapter.batchDownload(selectItem);
						imageFragFHandler.sendEmptyMessage(9);
						downlayout.setVisibility(View.GONE);
					}
				}).show();
			}
		});
	}
	
	/**
	 * Syncs selectItem with the entry's current select flag, so the flag must already be toggled
	 * before this runs. The bar shows while anything is selected, and the count label is
	 * refreshed.
	 */
	public void ListItemChange(int position){
		SDCardFileEntity sr = localList.get(position);
		boolean flag = sr.isSelect();
		if(flag){
			if(!selectItem.contains(String.valueOf(position))){
				selectItem.add(String.valueOf(position));
			}
		}else{
			// Passing a String calls remove(Object), which drops the entry "5" itself, not
			// whatever sits at index 5.
			selectItem.remove(String.valueOf(position));
		}
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else{
			downlayout.setVisibility(View.GONE);
		}
		
		downloadselectnumber.setText(context.getResources().getString(R.string.already_selected)+selectItem.size());
	}
	/**
	 * Selects every row; the contains check keeps a position from being added twice when some rows
	 * were already selected.
	 */
	public void selectAll(){
		for(int i = 0 ; i < localList.size() ; i++){
			SDCardFileEntity sr = localList.get(i);
			sr.setSelect(true);
			
			if(!selectItem.contains(String.valueOf(i))){
				selectItem.add(String.valueOf(i));
			}
		}
		adapter.notifyDataSetChanged();
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else{
			downlayout.setVisibility(View.GONE);
		}
		
		downloadselectnumber.setText(context.getResources().getString(R.string.already_selected)+selectItem.size());
	}
	/**
	 * Clears every row's flag and removes each position from selectItem; positions at or beyond
	 * the list size are not touched.
	 */
	public void selectCancer(){
		for(int i = 0 ; i < localList.size() ; i++){
			SDCardFileEntity sr = localList.get(i);
			sr.setSelect(false);
			
			if(selectItem.contains(String.valueOf(i))){
				selectItem.remove(String.valueOf(i));
			}
		}
		adapter.notifyDataSetChanged();
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else{
			downlayout.setVisibility(View.GONE);
		}
	}
	public void notifyDataSetChange(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * Fetches a thumbnail for each entry in turn and stores the decoded bitmap on it; a stream
	 * that does not decode leaves a null bitmap.
	 */
	class initfileList extends Thread{ 
		@Override  
		public void run() {    
			 for(int i = 0 ; i < localList.size(); i++){
				 SDCardFileEntity entity = localList.get(i);
				 String filename = entity.getName();
				 InputStream input;
				 // The suffix check is case-sensitive, so only ".MOV" names use the video
				 // thumbnail URL; everything else, ".mov" included, uses the image URL.
				 if(filename.endsWith(".MOV")){
					 input = HttpUtils.getInptStream(HttpUtils.getVideoFilesImage.replace("FileNameXXX", filename));
				 }else{
					 input = HttpUtils.getInptStream(HttpUtils.getImageFilesImage.replace("FileNameXXX", filename));
				 }
				 Bitmap bitmap = BitmapFactory.decodeStream(input);
				 entity.setBitmap(bitmap);
			 }
			 // The list is refreshed once, with what 1, after every thumbnail has been tried, not
			 // after each one.
			 Message me = new Message();
			 me.what = 1;
			 imageFragFHandler.sendMessage(me);
		} 
	} 
	/**
	 * Made with the no-argument constructor in onCreateView, so it runs on the main thread's
	 * Looper, and all list and view changes go through it.
	 */
	class DownLoadImageHandler extends Handler {

		public DownLoadImageHandler() {
		}

		public DownLoadImageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("DownLoadImageHandler", "handleMessage......:" + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				notifyDataSetChange();
				break;
			// arg1 is the row whose select flag was just changed.
			case 2:
				int agr1 = msg.arg1;
				ListItemChange(agr1);
				break;
			case 3:
				// The list the delete thread built replaces localList, and the selection and its
				// flags are cleared, since the old positions no longer match.
				localList = (ArrayList<SDCardFileEntity>) msg.obj;
				selectItem.clear();
				for(int i = 0 ; i < localList.size() ; i++){
					localList.get(i).setSelect(false);
				}
				// The adapter reads listViewdatas, so it must point at the new list before the
				// refresh.
				adapter.listViewdatas = localList;
				if(localList.size()==0){
					nofileview.setVisibility(View.VISIBLE);
				}
				notifyDataSetChange();
				adapter.initIndexMap();
				downlayout.setVisibility(View.GONE);
				xToast.makeText(context, context.getResources().getString(R.string.delete_success)).show();
				break;
			// arg1 is the row and arg2 its progress value; for example arg1 2 and arg2 40 set row
			// 2 to 40, then the list is redrawn.
			case 4:
				int index = msg.arg1;
				int currprog = msg.arg2;
				SDCardFileEntity en = localList.get(index);
				en.setDownProgress(currprog);
				adapter.listViewdatas = localList;
				notifyDataSetChange();
				break;

			// arg1 indexes the adapter's list. Any open progress dialog is dismissed and a new one
			// is built showing that entry's name.
			case 7:
				int inde = msg.arg1;
				SDCardFileEntity dddd = adapter.listViewdatas.get(inde);
				if (dialog == null) {
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + dddd.getName());
					dialog.show();
				} else {
					dialog.dismiss();
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" +dddd.getName());
					dialog.show();
				}
				break;
			// Closes the progress dialog opened by case 7 and shows a short toast.
			case 8:
				dialog.dismiss();
				xToast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!").show();
				break;

			// The saved positions are read to clear each row's flag before selectItem itself is
			// emptied; emptying it first would leave the flags set.
			case 9:
				for(int i = 0 ; i < selectItem.size(); i++){
					String index2 = selectItem.get(i);
					SDCardFileEntity en2 = localList.get(Integer.valueOf(index2));
					en2.setSelect(false);
				}
				adapter.listViewdatas = localList;
				adapter.notifyDataSetChanged();
				selectItem.clear();
				downlayout.setVisibility(View.GONE);
				break;
			case 10:{
				xToast.makeText(context, context.getResources().getString(R.string.delete_fail)).show();
		    	break;}
			case 11:{
				xToast.makeText(context, context.getResources().getString(R.string.delete_protect_file)).show();
				break;}
			}
		}
	}
	
	/**
	 * Runs the deletion off the UI thread. Results come back to the UI through imageFragFHandler
	 * as what 3 (any file deleted), or, when every delete fails, 11 (last result -4) or 10 (any
	 * other non-zero result).
	 */
	class deleteThread extends Thread{
		private int result = -1;
		private ArrayList<String> deleteFailList = new ArrayList<String>();
		// A copy of the selection, taken on the main thread when the delete is confirmed, so taps
		// during the delete change neither the files deleted nor the positions read here.
		private ArrayList<String> selectItem = new ArrayList<String>(DownLoadLockedFrag.this.selectItem);
    	@Override
    	public void run() {
    		Looper.prepare();
    		// Sends one request per selected entry. Each position whose delete fails is kept in
    		// deleteFailList; result keeps the last file's result.
    		for(int i = 0  ; i < selectItem.size() ; i++){
    			String index = selectItem.get(i);
        		SDCardFileEntity en = localList.get(Integer.valueOf(index));
        		// backslashes in the device path are sent URL-encoded
        		String path = en.getPath().replace("\\", "%5c");
        		String url = HttpUtils.deleteOneFile.replace("FileNameXXX", path);	
        		String xml = HttpUtils.submitGetData(url);
			
			    ParseXml p = new ParseXml();
				result = p.readStringXmlOut(xml);
				if(result != 0){
					deleteFailList.add(index);
				}
    		}
    		// When any delete succeeded, every selected position is dropped from the list except
    		// those whose delete failed. Positions refer to the old list, so the filter must read
    		// the old indices before localList is replaced.
    		if(deleteFailList.size() < selectItem.size()){
    			ArrayList<SDCardFileEntity> newlist = new ArrayList<SDCardFileEntity>();
    			for(int i = 0 ; i < localList.size(); i++){
    				SDCardFileEntity en = localList.get(i);
    				if((!selectItem.contains(String.valueOf(i))) || deleteFailList.contains(String.valueOf(i))){
    					newlist.add(en);
    				}
    			}
    			// The new list is handed to the main thread, where case 3 takes it into localList,
    			// points the adapter at it and clears selectItem.
    			Message me = new Message();
    			me.what = 3;
    			me.obj = newlist;
    			imageFragFHandler.sendMessage(me);
    		}else{
    			if(result==-4){
    		    	imageFragFHandler.sendEmptyMessage(11);
    		    }else {
    		    	imageFragFHandler.sendEmptyMessage(10);
    		    }
    		}
    	}
    	
    }
	/**
	 * Copies the stream into the file in 8192-byte chunks, logging the running byte total, then
	 * closes both streams.
	 */
	public void inputstreamtofile(InputStream ins,File file) throws Exception {
		 OutputStream os = new FileOutputStream(file);
		 int bytesRead = 0;
		 byte[] buffer = new byte[8192];
		 int length = 0;
		 // read may return fewer bytes than asked, so only bytesRead bytes are written; for a
		 // 20000-byte stream read in full chunks, the totals logged are 8192, 16384 and 20000.
		 while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
		 length+=bytesRead;
		 Log.i("DownLoadImageHandler", String.valueOf(length));
		 os.write(buffer, 0, bytesRead);
		 }
		 os.close();
		 ins.close();
		 }
}
