/*
 * Lists the files described by SDCardFileEntity objects, marks those already recorded in a local
 * download table as finished, and lets the user select rows to batch-download or delete. Selection
 * lives in two places that must agree: each entity's select flag and selectItem, which holds list
 * positions as decimal strings. The adapter and worker threads reach the UI only through
 * DownLoadImageHandler, whose message codes drive refreshes, selection, progress, dialogs and
 * toasts. A delete runs on deleteThread and comes back as a new list that case 3 swaps into both
 * imageList and the adapter.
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
import com.example.truelike.adapter.DownloadPreviewListAdapter;
import com.example.truelike.util.DownloadPreviewManager;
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

public class DownLoadPreviewFrag extends Fragment {
	/**
	 * Static, so every instance shares it; it is set in onCreateView, which must run before
	 * initDataList, initDialog or the click handlers read it.
	 */
	public static Context context;
	public View view;
	public ArrayList<SDCardFileEntity> imageList;
	/**
	 * Always prints two decimals and drops a zero integer part, e.g. 3.5 gives "3.50" and 0.5
	 * gives ".50".
	 */
	public DecimalFormat df2 = new DecimalFormat("###.00");
	public DownLoadImageHandler imageFragFHandler;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public ListView listview;
	public DownloadPreviewListAdapter adapter;
	public ProgressDialog dialog;

	/**
	 * Positions are stored as strings, so remove(String) removes by value rather than by index;
	 * they are only valid for the current imageList and are cleared when case 3 replaces it.
	 */
	public ArrayList<String> selectItem;
	public LinearLayout downlayout;
	public ImageView downloadBtn, deleteBtn;
	public TextView downloadselectnumber;
	private TextView nofileview;

	/**
	 * Keeps the caller's list itself, so entity flags set here are seen by the caller too.
	 */
	public  DownLoadPreviewFrag(ArrayList<SDCardFileEntity> imagelist) {
		imageList=imagelist;
	}
	public DownLoadPreviewFrag() {
		this(new ArrayList<SDCardFileEntity>());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.download_listview, container, false);
		listview = (ListView) view.findViewById(R.id.downloadlistview);
		// Must precede initDataList, because the download table helper is built from this static
		// context.
		context = view.getContext();
		imageFragFHandler = new DownLoadImageHandler();
		downlayout=(LinearLayout)view.findViewById(R.id.down_menu);
		downloadBtn=(ImageView)view.findViewById(R.id.downloadBtn);
		deleteBtn=(ImageView)view.findViewById(R.id.deleteBtn);
		downloadselectnumber=(TextView)view.findViewById(R.id.downloadselectnumber);
		nofileview =(TextView)view.findViewById(R.id.nofileview);
		// Runs before the adapter is built so finished rows already carry their status and local
		// name on first draw.
		initDataList();
		Log.i("downloadImageFramg", String.valueOf(imageList.size()));
		TextView nofile = (TextView) view.findViewById(R.id.nofileview);
		// Both lookups use the same id, so both branches hide the one empty-list label whenever
		// there are rows.
		if (imageList.size() > 0) {
			nofile.setVisibility(View.GONE);
		}
		if (imageList.size() > 0) {
			nofileview.setVisibility(View.GONE);
		}

		adapter = new DownloadPreviewListAdapter(this, imageList,
				imageFragFHandler, imageLoader);
		adapter.setListView(listview);
		listview.setAdapter(adapter);
		// Image loading pauses while the list scrolls and while it flings.
		listview.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));	
		selectItem=new ArrayList<String>();
		setDeletBtnOnclick();
		setDownloadBtnOnclick();
		return view;
	}
	
	public void initDialog(){
		
		dialog = new ProgressDialog(this.context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key can cancel the dialog, while touches outside it are ignored.
		dialog.setCancelable(true);
		// 设置ProgressDialog 是否可以按退回键取消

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
	 * The table stores name and time joined with no separator, so an entity named "a.mp4" with
	 * time "1200" matches the key "a.mp41200"; entities with no match keep their existing status.
	 */
	public void initDataList() {
		TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(
				this.context);
		List<String> list = util.query();
		for (int i = 0; i < imageList.size(); i++) {
			SDCardFileEntity entity = imageList.get(i);
			String name=entity.getName();
			String time=entity.getTime();
			if (list.contains(name+time)) {
				entity.setDownloadStatus(DownloadPreviewManager.DOWNLOAD_STATE_FINISH);
				entity.setLocalname(util.queryLocalName(name, time));
	
			}		
		}
	}

	/**
	 * For each entity, the file name replaces the "FileNameXXX" placeholder in the URL template,
	 * and the fetched stream is decoded into the row's bitmap (null if it cannot be decoded);
	 * message 1 then refreshes the list once at the end. It needs imageFragFHandler, so it can
	 * only start after onCreateView.
	 */
	class initfileList extends Thread {

		public void run() {

			for (int i = 0; i < imageList.size(); i++) {

				SDCardFileEntity entity = imageList.get(i);
				String filename = entity.getName();
				String url = HttpUtils.getVideoFilesImage;
				url = url.replace("FileNameXXX", filename);
				InputStream input = HttpUtils.getInptStream(url);
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				entity.setBitmap(bitmap);
			}
			Message me = new Message();
			me.what = 1;
			imageFragFHandler.sendMessage(me);
		}

	}
	/**
	 * Built with the no-argument constructor inside onCreateView, so it runs on the main thread's
	 * looper and all list and view changes made here happen on the UI thread.
	 */
	class DownLoadImageHandler extends Handler {

		public DownLoadImageHandler() {
		}

		public DownLoadImageHandler(Looper L) {
			super(L);
		}

		public void handleMessage(Message msg) {
			Log.d("DownLoadImageHandler", "handleMessage......:" + msg.what);
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				notifyDataSetChange();
				break;
			case 2:
				int position=msg.arg1;
				// The sender has already flipped the entity's select flag; ListItemChange only
				// brings selectItem and the menu into line with it.
				ListItemChange(position);
				break;
			// Case 3 comes after a delete succeeds: the list the delete thread built replaces
			// imageList, the selection and its flags are reset, the empty-list label comes back if
			// nothing is left, and the adapter index map is rebuilt for the shorter list.
			case 3:
				imageList = (ArrayList<SDCardFileEntity>) msg.obj;
				selectItem.clear();
				for (int i = 0; i < imageList.size(); i++) {
					imageList.get(i).setSelect(false);
				}
				if(imageList.size()==0){
					nofileview.setVisibility(View.VISIBLE);
				}
				adapter.listViewdatas = imageList;
				 notifyDataSetChange();
				 adapter.initIndexMap();
				 downlayout.setVisibility(View.GONE);
				 
				xToast.makeText(context, context.getResources().getString(R.string.delete_success)).show();
				break;
			case 4:
				// arg1 is the row index in imageList and arg2 the new progress value.
				int index = msg.arg1;
				int currprog = msg.arg2;
				SDCardFileEntity en = imageList
						.get(index);
				en.setDownProgress(currprog);
				adapter.listViewdatas = imageList;
				 notifyDataSetChange();
				break;
			// Any open progress dialog is dismissed and a new one built, so only one is shown; its
			// message is a fixed prefix followed by the file name.
			case 7:
				int position7=msg.arg1;
		
				SDCardFileEntity entity=adapter.listViewdatas.get(position7);
				if(dialog==null){
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
							+ entity
									.getName());
					dialog.show();
				}else {
					dialog.dismiss();
					initDialog();
					dialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
							+ entity
									.getName());
					dialog.show();	
			}
				break;
			case 8:
				// Needs a prior case 7 message, which is what creates dialog.
				dialog.dismiss();
				xToast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!").show();
				break;
			case 9:
				// Each stored position is parsed back to an int to clear that entity's flag; the
				// list is cleared only afterwards, since the loop reads it.
				for (int i = 0; i < selectItem.size(); i++) {
					String index1=selectItem.get(i);
					SDCardFileEntity en1 = imageList
							.get(Integer.valueOf((index1)));
					en1.setSelect(false);
				}
				adapter.listViewdatas = imageList;
				adapter.notifyDataSetChanged();
				selectItem.clear();
				downlayout.setVisibility(View.GONE);		
				break;
			case 10:
				xToast.makeText(context,context.getResources().getString(R.string.delete_fail)).show();
				break;
			case 11:
				xToast.makeText(context,context.getResources().getString(R.string.delete_protect_file)).show();
				break;
			}
		}
	}
	
	public void setDeletBtnOnclick() {
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			// The positive slot carries the cancel label and does nothing; the negative slot
			// carries confirm and starts the delete.
			public void onClick(final View v) {
				View dview = LayoutInflater.from(context).inflate(
						R.layout.notice_dialog, null);
				TextView t1=(TextView) dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_delete_file));
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
				})
				.setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// deleteThread is constructed here on the main thread, so its selection
						// copy is taken at the moment of confirming.
						new Thread(new deleteThread()).start();
					}
				}).show();
			}
		});

	};
	public void setDownloadBtnOnclick() {
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			// Same dialog layout as the delete button, but confirm hands the live selectItem to
			// the adapter's batch download and hides the menu without clearing the selection.
			public void onClick(final View v) {
				View dview = LayoutInflater.from(context).inflate(
						R.layout.notice_dialog, null);
				TextView t1=(TextView) dview.findViewById(R.id.dialog_title1);
				t1.setText(context.getResources().getString(R.string.confirm_download_file));	
				new AlertDialog.Builder(context).setTitle(null).setView(dview)
				.setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {}
				})
				.setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						adapter.batchDownload(selectItem);
						downlayout.setVisibility(View.GONE);
					}
				}).show();
			}
		});

	};
	/**
	 * Sends one delete request per selected position and treats a parsed result of 0 as success.
	 * If every request fails, including the case of an empty selection where both counts are 0,
	 * only message 11 is sent; otherwise a new list is built. Example: five rows with "1" and "3"
	 * selected and only "3" failing gives a new list of the old rows 0, 2, 3 and 4 in order.
	 */
	class deleteThread extends Thread {
		private int result=0;
		private int succFlag=-1;
		private ArrayList<String> deleteFailList=new ArrayList<String>();
		// A copy of the selection, taken on the main thread when the delete is confirmed, so taps
		// during the delete change neither the files deleted nor the positions read here.
		private ArrayList<String> selectItem=new ArrayList<String>(DownLoadPreviewFrag.this.selectItem);
		public void run() {
			  // Looper.prepare may be called only once per thread; each delete gets a fresh
			  // deleteThread, which keeps that rule.
			  Looper.prepare();
			   for(int i = 0; i < selectItem.size(); i++){
			   String index=selectItem.get(i);
			   SDCardFileEntity en = imageList
						.get(Integer.valueOf(index));
				String path = en.getPath();
				// backslashes in the device path are sent URL-encoded
				 String filename=path.replace("\\", "%5c");
				 String url = HttpUtils.deleteOneFile;
			  url=url.replace("FileNameXXX",filename );
			  String xml=HttpUtils.submitGetData(url);		  
				ParseXml p=new ParseXml();
		        result=p.readStringXmlOut(xml);
		        if(result==0){
		        	succFlag=0;
		        }else {
					deleteFailList.add(index);
				}
			}
			   if(deleteFailList.size()==selectItem.size()){
					imageFragFHandler.sendEmptyMessage(11);
			   }else if(succFlag==0){			
					ArrayList<SDCardFileEntity> newlist=new ArrayList<SDCardFileEntity>();
					for (int j = 0; j < imageList.size(); j++) {
						SDCardFileEntity en1 = imageList.get(j);
						// Positions are compared as strings because that is how selectItem stores
						// them.
						if(selectItem.contains(String.valueOf(j))){
							if(deleteFailList.contains(String.valueOf(j))){
							newlist.add(en1);
							}
						}else{
						newlist.add(en1);
						}
					}
					// The field is replaced rather than edited in place, on the main thread: the
					// handler's case 3 takes this new list, hands it to the adapter and clears the
					// selection.
					Message me = new Message();
					me.what = 3;
					me.obj = newlist;
					imageFragFHandler.sendMessage(me);
			   }
		}      
	}
	
	/**
	 * Keeps selectItem in step with the flag the sender already set, shows the action menu while
	 * anything is selected, and writes the count after the "already selected" label.
	 */
	public void  ListItemChange(int position){
		SDCardFileEntity sr=imageList.get(position);
		boolean flag=sr.isSelect();
			if(flag){
				selectItem.add(String.valueOf(position));
			}else {
				selectItem.remove(String.valueOf(position));
			}
			if(selectItem.size()>0){
				downlayout.setVisibility(View.VISIBLE);
				}else {
					downlayout.setVisibility(View.GONE);
				}
			downloadselectnumber.setText(context.getResources().getString(R.string.already_selected)+selectItem.size());
		}
	
	public void selectAll() {
		for(int i=0;i<imageList.size();i++){
			imageList.get(i).setSelect(true);
			// Adding only missing positions prevents duplicates: with four rows and "1" already
			// selected, "0", "2" and "3" are added and the count reads 4.
			if(!selectItem.contains(String.valueOf(i))){
				selectItem.add(String.valueOf(i));
			}
		}
		adapter.notifyDataSetChanged();
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else {
			downlayout.setVisibility(View.GONE);
		}
		downloadselectnumber.setText(context.getResources().getString(R.string.already_selected)+selectItem.size());
	}

	public void selectCancer() {
		// Clears every flag and drops each in-range position, then hides the menu once the
		// selection is empty; the count label is left as it was.
		for(int i=0;i<imageList.size();i++){
			SDCardFileEntity sr=imageList.get(i);
			sr.setSelect(false);
			if(selectItem.contains(String.valueOf(i))){
				selectItem.remove(String.valueOf(i));
			}
		}
		adapter.notifyDataSetChanged();
		if(selectItem.size()>0){
			downlayout.setVisibility(View.VISIBLE);
		}else {
			downlayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Used by handler cases 1, 3 and 4 to redraw every row after their entity fields change.
	 */
	public void notifyDataSetChange() {
		adapter.notifyDataSetChanged();
	}
}
