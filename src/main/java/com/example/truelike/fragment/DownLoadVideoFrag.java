/*
 * Shows a list of video files with thumbnails and lets the user select entries by position, then
 * download or delete them in batches over HTTP. onCreateView wires up the views, marks entries
 * already recorded in the local download table as finished, and passes the list and a Handler to
 * the adapter. Selection is kept in two places: the select flag on each entity, and the positions
 * as strings in selectItem, which the menu bar and the counter follow. The worker classes here
 * leave the views alone and post numbered messages to DownLoadImageHandler, which updates
 * imageList, the adapter and the dialogs.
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
import com.example.truelike.adapter.DownloadVideoListAdapter;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.view.xToast;
import com.example.truelike.vo.SDCardFileEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import x1.Studio.Xml.ParseXml;

public class DownLoadVideoFrag extends Fragment {

	public  View view;
	private  TextView nofileview;
	public  ListView listview;
	/**
	 * Backing list shared with the adapter; list positions index into it, so it is replaced as a
	 * whole after a delete.
	 */
	public ArrayList<SDCardFileEntity> imageList;
	public DownLoadImageHandler imageFragFHandler ;
	public  DownloadVideoListAdapter adapter;
	/**
	 * The pattern "###.00" always prints two decimals and drops a leading zero, e.g. 3.14159
	 * becomes "3.14" and 0.5 becomes ".50".
	 */
	public DecimalFormat df2 = new DecimalFormat("###.00");
	public  ProgressDialog dialog;
	public  LinearLayout downlayout;
	public  ImageView downloadBtn,deleteBtn;
	/**
	 * Holds list positions as decimal strings, e.g. "3", so remove(String) matches by value rather
	 * than by index.
	 */
	public  ArrayList<String> selectItem;
	public  TextView downloadselectnumber;
	/**
	 * Static and set in onCreateView; the dialogs, toasts and the download-table helper all depend
	 * on it.
	 */
	public static Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public DownLoadVideoFrag(ArrayList<SDCardFileEntity> imageList){
		this.imageList=imageList;
	}
	/**
	 * Android recreates fragments through a public no-argument constructor; that path starts with
	 * an empty list, so the no-file view stays visible.
	 */
	public DownLoadVideoFrag(){
		this(new ArrayList<SDCardFileEntity>());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.download_listview, container, false);
		listview =(ListView)view. findViewById(R.id.downloadlistview);
		// The context must be set before initDataList, because that method opens the download
		// table with it.
		context=view.getContext();
		
		// Created on the thread running onCreateView, so the handler is bound to that thread's
		// Looper and its cases can touch views.
		imageFragFHandler =new DownLoadImageHandler();
		downlayout=(LinearLayout)view.findViewById(R.id.down_menu);
		downloadBtn=(ImageView)view.findViewById(R.id.downloadBtn);
		deleteBtn=(ImageView)view.findViewById(R.id.deleteBtn);
		downloadselectnumber=(TextView)view.findViewById(R.id.downloadselectnumber);
		nofileview=(TextView)view.findViewById(R.id.nofileview);
	
		initDataList();//初始化要显示的文件列表信息，判断文件的下载状况
		
		Log.i("downloadImageFramg", String.valueOf(imageList.size()));
		// This looks up the same id as nofileview; both references hide the one placeholder view
		// when there are entries.
		TextView nofile=(TextView)view.findViewById(R.id.nofileview);
		if(imageList.size()>0)
			nofile.setVisibility(View.GONE);
		
		if(imageList.size()>0)
			nofileview.setVisibility(View.GONE);
		
		adapter=new DownloadVideoListAdapter(this,imageList,imageFragFHandler,imageLoader);
		// The adapter gets the ListView before setAdapter and also holds the handler, so it can
		// post messages back to this fragment.
		adapter.setListView(listview);
		
		listview.setAdapter(adapter);
		//滑动过程中暂停加载图片
		listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		selectItem=new ArrayList<String>();
		setDeletBtnOnclick();//删除按钮监听
		setDownloadBtnOnclick();//下载按钮监听
		return view;
	}
	


	class initfileList extends Thread{
		
		@Override
		public void run() {
			for(int i=0;i<imageList.size();i++){
				SDCardFileEntity entity=imageList.get(i);
				String filename=entity.getName();
				//获取文件缩略图文件流
				InputStream input=HttpUtils.getInptStream(HttpUtils.getVideoFilesImage.replace("FileNameXXX",filename));
				Bitmap bitmap=BitmapFactory.decodeStream(input);
				entity.setBitmap(bitmap);
			}
			//加载各个缩略图之后发送信息
			Message me=new Message();
			me.what=1;
			imageFragFHandler.sendMessage(me);
		}
		
	}
	/**
	 * 配置进度条
	 */
	public void initDialog() {
		// A fresh dialog is built on each call, and case 7 calls this for every new progress
		// display.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
		dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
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
	 * 初始化文件列表
	 */
	public void initDataList(){
		TableDownloadFileInfoUtil util=new TableDownloadFileInfoUtil(context);
		List<String> list=util.query();
	
		for(int i=0;i<imageList.size();i++){
			
			SDCardFileEntity entity=imageList.get(i);
			String name=entity.getName();
			String time=entity.getTime();
			// Downloaded files are stored as the key name+time, so "clip.mp4" with time "1200"
			// matches the key "clip.mp4"+"1200". A match is shown as finished and points to its
			// saved local file.
			if(list.contains(name+time)){
				entity.setDownloadStatus(DownloadVideoManager.DOWNLOAD_STATE_FINISH);
				entity.setLocalname(util.queryLocalName(name,time));
			}
			
		}
	}
	
	/**
	 * 设置删除按钮监听
	 * */
	public void setDeletBtnOnclick(){
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View dview=LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
				TextView t1=(TextView)dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_delete_file));
				// The cancel label is on the positive button and does nothing; the confirm label
				// is on the negative button, which starts the delete.
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
					.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The deleteThread object is used only as a Runnable here. Its fields,
						// including the selection copy, are set up on the main thread at this
						// point.
						new Thread(new deleteThread()).start();
					}

				}).show();
			}
		});
	}
	
	class deleteThread extends Thread{
		private int result=-1;
		private ArrayList<String> deleteFailList=new ArrayList<String>();
		// A copy of the selection, taken on the main thread when the delete is confirmed, so taps
		// during the delete change neither the files deleted nor the positions read here.
		private ArrayList<String> selectItem=new ArrayList<String>(DownLoadVideoFrag.this.selectItem);
		@Override
		public void run() {
			Looper.prepare();
			for(int i=0;i<selectItem.size();i++){
				String index=selectItem.get(i);
				SDCardFileEntity en=imageList.get(Integer.valueOf(index));
				// Each backslash in the device path is percent-encoded as %5c before the path goes
				// into the delete URL.
				String path=en.getPath().replace("\\", "%5c");
				String url=HttpUtils.deleteOneFile.replace("FileNameXXX", path);
				String xml= HttpUtils.submitGetData(url);
				ParseXml p=new ParseXml();
				// Each position whose delete fails is kept, so its file stays in the list.
				result=p.readStringXmlOut(xml);
				// A parsed result of 0 counts as success; any other value records the position as
				// failed.
				if(result!=0)
					deleteFailList.add(index);
			}
			// When any delete succeeded, the selected positions are dropped in one pass, except
			// those that failed, and a fresh list is built, so the positions stay valid meanwhile.
			if(deleteFailList.size()<selectItem.size())
			{
				ArrayList<SDCardFileEntity> newlist=new ArrayList<SDCardFileEntity>();
				for(int i=0;i<imageList.size();i++){
					SDCardFileEntity en=imageList.get(i);
					// Example: with selected positions "1" and "3", where the delete of "3" fails,
					// every entry except position 1 is kept.
					if(!selectItem.contains(String.valueOf(i))||deleteFailList.contains(String.valueOf(i)))
						newlist.add(en);
				}
				// Message 3 takes the new list into imageList and listViewdatas on the main
				// thread, and clears the selection there.
				Message me=new Message();
				me.what=3;
				me.obj=newlist;
				imageFragFHandler.sendMessage(me);
			}else{
				// When every selected delete fails, the list and the selection stay as they are,
				// and only the failure toast is shown.
				imageFragFHandler.sendEmptyMessage(10);
			}
		}
		
	}
	
	/**
	 * 设置下载按钮监听
	 * */
	public void setDownloadBtnOnclick(){
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View dview=LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
				TextView t1=(TextView)dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_download_file));
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
					.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The adapter downloads the selected positions, and the menu bar is hidden
						// right away without waiting for the result; message 9 clears the selection.
						adapter.batchDownload(selectItem);
						imageFragFHandler.sendEmptyMessage(9);
						downlayout.setVisibility(View.GONE);
					}

				}).show();
			}
		});
	}
	
	/**
	 * ListView点击更改文件的选中状态
	 * @param	position	ListView中点击的按钮在ListView中的位置
	 * */
	public void ListItemChange(int position){
		// The select flag on the entity must already have been toggled before this is called; the
		// method only mirrors that flag into selectItem.
		SDCardFileEntity sr = imageList.get(position);
		boolean flag =sr.isSelect();
		if(flag){
			selectItem.add(String.valueOf(position));
		}else{
			selectItem.remove(String.valueOf(position));
		}
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else{
			downlayout.setVisibility(View.GONE);
		}
		// The counter text is the label followed by the number of selected positions, e.g. label +
		// "2".
		downloadselectnumber.setText(context.getResources().getString(R.string.already_selected)+selectItem.size());
	}
	
	/**
	 * 选择所有文件
	 * */
	public void selectAll(){
		for(int i=0;i<imageList.size();i++){
			
			SDCardFileEntity en=imageList.get(i);
			en.setSelect(true);
			// The contains check keeps a position from being added twice when some entries were
			// already selected.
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
	 * 全部不选中
	 * */
	public void selectCancer(){
		for(int i=0;i<imageList.size();i++){
			SDCardFileEntity sr=imageList.get(i);
			sr.setSelect(false);
			// Removes by string value, so each position is taken out without shifting the other
			// stored positions.
			if(selectItem.contains(String.valueOf(i)))
				selectItem.remove(String.valueOf(i));
		}
		adapter.notifyDataSetChanged();
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else{
			downlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新列表
	 * */
	public void notifyDataSetChange(){
		adapter.notifyDataSetChanged();
	}
	
	//处理信息类，处理结果并回显
	class DownLoadImageHandler extends Handler{
		
		public DownLoadImageHandler(Looper L){
			super(L);
		}
		public DownLoadImageHandler(){
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			Log.d("DownLoadImageHandler", "handleMessage......:"+msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			// Message codes: 1 refreshes after thumbnails load, 2 toggles the selection at arg1, 3
			// and 10 report the delete result, 4 sets download progress, 7 and 8 open and close
			// the progress dialog, and 9 clears the selection after a batch download.
			switch(what){
			case 1:
				notifyDataSetChange();
				break;
			case 2:
				int agr1=msg.arg1;
				ListItemChange(agr1);
				break;
			case 3:
				// Case 3 follows a successful delete: the shrunk list replaces imageList, the
				// selection and its flags are cleared, and the adapter takes the list and rebuilds
				// its index map, because the old positions no longer match.
				imageList=(ArrayList<SDCardFileEntity>)msg.obj;
				selectItem.clear();
				for(int i=0;i<imageList.size();i++)
					imageList.get(i).setSelect(false);
				adapter.listViewdatas=imageList;
				if(imageList.size()==0)
					nofileview.setVisibility(View.VISIBLE);
				notifyDataSetChange();
				adapter.initIndexMap();
				downlayout.setVisibility(View.GONE);
				xToast.makeText(context, context.getResources().getString(R.string.delete_success)).show();
				break;
			case 4:
				int index=msg.arg1;
				int currprog=msg.arg2;
				// arg1 is the list position and arg2 the progress value, which is stored on the
				// entity before the list is redrawn.
				SDCardFileEntity en=imageList.get(index);
				en.setDownProgress(currprog);
				adapter.listViewdatas=imageList;
				notifyDataSetChange();
				break;
			case 7:
				int inde=msg.arg1;
				SDCardFileEntity dddd=adapter.listViewdatas.get(inde);
				// Only one progress dialog is kept: any earlier dialog is dismissed and a new one
				// is built for the entry at arg1.
				if(dialog==null){
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+dddd.getName());
					dialog.show();
				}
				else
				{
					dialog.dismiss();
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+dddd.getName());
					dialog.show();
				}
				break;
			case 8:
				dialog.dismiss();
				xToast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!").show();
				break;
			case 9:
				// The stored positions still match imageList here, so each selected entity has its
				// flag cleared before the selection itself is emptied.
				for(int i=0;i<selectItem.size();i++){
					String index2=selectItem.get(i);
					SDCardFileEntity san=imageList.get(Integer.valueOf(index2));
					san.setSelect(false);
				}
				adapter.listViewdatas=imageList;
				adapter.notifyDataSetChanged();
				selectItem.clear();
				downlayout.setVisibility(View.GONE);
				break;
			case 10:
				xToast.makeText(context, context.getResources().getString(R.string.delete_fail)).show();
				break;
			}
		}
	}
}
