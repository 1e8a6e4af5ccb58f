/*
 * Lists the video files from the video folder and the local folder in date groups, lets the user
 * select them and deletes the selected ones after a confirm dialog. initAdapterList fills
 * listViewdatas, which the ListViewAdapter shows and the AsyncLoadedImage task later fills with
 * thumbnails on a background thread. Which files to delete comes from the shared static
 * Commend.deleteFileList. After deleting, the handler removes the files from both folders and
 * their database rows, prunes the list in deleteUpdate, and raises Commend.fresh_Local_Video for
 * other screens.
 */
package com.example.truelike.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class DeleteVideoFileActivity extends Activity {
	/**
	 * One entry per date key, each holding that day's file entities; the adapter, the thumbnail
	 * task and deleteUpdate all work on this same list.
	 */
	private ArrayList<PhotoListViewEntity> listViewdatas;
	private String rootPath;
	private ListViewAdapter adapter;
	private ListView listview;
	private int imageWeight;
	private LayoutInflater inflatere;
	/**
	 * Select-all state: toggled by the menu item and read by onCreateOptionsMenu to pick the icon.
	 */
	private boolean checked = false;
	public Context context;
	private LinearLayout down_delete_menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		ActionBar actionBar = getActionBar();
		Resources res = this.getResources();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(res.getDrawable(R.drawable.actionBarColor));
		actionBar.setTitle(context.getResources().getString(R.string.video_file));
		
		setContentView(R.layout.photo_listview2);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        // Thumbnails are square with a quarter of the screen width as side, e.g. a 1080 px wide
        // screen gives 270 x 270.
        imageWeight = width/4;
		listViewdatas = new ArrayList<PhotoListViewEntity>();
		inflatere = this.getLayoutInflater();
		listview = (ListView) findViewById(R.id.delete_listview);
		down_delete_menu = (LinearLayout) findViewById(R.id.down_delete_menu);
		// Must run before the adapter is built and before the thumbnail task starts, since both
		// read the list it fills.
		initAdapterList();
		adapter = new ListViewAdapter(context, listViewdatas, 1,inflatere);
		listview.setAdapter(adapter);
		 // The list shows at once without bitmaps; thumbnails fill in as the task reports each
		 // one.
		 new AsyncLoadedImage().execute();
		 down_delete_menu.setOnClickListener(new buttonOnclickListener(0));
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_selectall, menu);
		MenuItem download_selectall = menu.findItem(R.id.download_selectall);
		// Runs again after updateMenu invalidates the panel, so the icon always follows the
		// current checked value.
		if(checked){
			download_selectall.setIcon(R.drawable.comm_img_actionbar_checkall_nor);
		}else{
			download_selectall.setIcon(R.drawable.comm_img_actionbar_checkall_not_nor);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.download_selectall:
			// The flag is flipped first, then every entity is marked to match, then updateMenu
			// redraws the icon.
			if(checked){
				checked = false;
			    setSelectCancle();
			}else{
				checked = true;
			    setSelectAll();
			}
			updateMenu();
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void updateMenu() {
		getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}
	/**
	 * Called at the end of initAdapterList so every group built there carries the flag.
	 */
	public void setSelect(){
			for(int i=0;i<listViewdatas.size();i++){
				listViewdatas.get(i).setSetFlag(true);
			}
	}
	/**
	 * Marks every entity in every group before telling the adapter; setSelectCancle mirrors this
	 * with false.
	 */
	public void setSelectAll(){
		for(int i=0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(int j=0;j<enl.size();j++){
				enl.get(j).setSelect(true);
			}
		}
		adapter.selectAll();
	}
	public void setSelectCancle(){
		for(int i=0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(int j=0;j<enl.size();j++){
				enl.get(j).setSelect(false);
			}
		}
		adapter.selectCancer();
	}
	//删除后刷新
	public void deleteUpdate(){
		for(int i=0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(Iterator<BitmapEntity> it = enl.iterator();it.hasNext();){
				BitmapEntity s = it.next();
				String name = s.getFileName();
				// Entries whose name is in the shared pending list are dropped once the file is
				// gone from disk.
				if(Commend.deleteFileList.contains(name) && !new File(s.getFilePath()).exists()){
					it.remove();
				}
			}
		}
		// Second pass drops groups left with no entities, so no date header stays without items.
		for(Iterator<PhotoListViewEntity> it = listViewdatas.iterator();it.hasNext();){
			int size = it.next().getGridviewdatas().size();
			if(size == 0){
				it.remove();
			}
		}
		// Cleared even for names whose file still exists, so a file that failed to delete has to
		// be selected again.
		Commend.deleteFileList.clear();
		// The field is replaced, so later select-all calls and thumbnail refreshes go to the new
		// adapter.
		adapter = new ListViewAdapter(context, listViewdatas, 1,inflatere);
		listview.setAdapter(adapter);
	}
	/**
	 * The group key is the first eight characters of a file name once its underscores are removed,
	 * so every name needs at least eight such characters.
	 */
	public void initAdapterList(){
		rootPath = FileUtil.VIDEO_FILE_PATH;
		String localRootPath =FileUtil.LOCAL_FILE_PATH;
		File file = new File(rootPath);
		File localFile = new File(localRootPath);
		Hashtable<String, ArrayList<BitmapEntity>> map = new Hashtable<String,ArrayList<BitmapEntity>>();
		ArrayList<String> datelist = new ArrayList<String>();
		ArrayList<String> datelist1 = new ArrayList<String>();
		ArrayList<String> datelist2 = new ArrayList<String>();
		if(file.isDirectory()){
			String date;
			String fileName;
			String filePath;
			ArrayList<BitmapEntity> temp;
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				fileName = files[i].getName();
				filePath = files[i].getAbsolutePath();
				// E.g. "AB_CDEFGH_1.mp4" becomes "ABCDEFGH1.mp4" and gives the key "ABCDEFGH".
				date = fileName.replace("_", "").substring(0, 8);
				temp = map.get(date);
				if(temp == null){
					temp = new ArrayList<BitmapEntity>();
					map.put(date, temp);
					// A key is recorded only when its group is first made, so a key found in both
					// folders goes into datelist1 once and both folders' files share that one
					// group.
					datelist1.add(date);
				}
				BitmapEntity entity = new BitmapEntity();
				entity.setFileName(fileName);
				entity.setFilePath(filePath);
				entity.setSelectFlag(true);
				temp.add(entity);
			   
			}
		}
		if(localFile.isDirectory()){
			String date;
			String fileName;
			String filePath;
			ArrayList<BitmapEntity> temp;
			File[] files = localFile.listFiles();
			for(int i=0;i<files.length;i++){
				fileName = files[i].getName();
				filePath = files[i].getAbsolutePath();
				date = fileName.replace("_", "").substring(0, 8);
				temp = map.get(date);
				if(temp == null){
					temp = new ArrayList<BitmapEntity>();
					map.put(date, temp);
					datelist2.add(date);
				}
				BitmapEntity entity = new BitmapEntity();
				entity.setFileName(fileName);
				entity.setFilePath(filePath);
				entity.setSelectFlag(true);
				temp.add(entity);
			}
		}
		datelist.addAll(datelist1);
		datelist.addAll(datelist2);
		// Sorted then reversed gives descending string order, e.g. keys "B", "A", "C" end up as
		// "C", "B", "A".
		Collections.sort(datelist);
		Collections.reverse(datelist);
		for(int i=0;i<datelist.size();i++){
			String key = datelist.get(i);
			ArrayList<BitmapEntity> te = map.get(key);
			PhotoListViewEntity le = new PhotoListViewEntity();
		    le.setDate(key);
		    le.setGridviewdatas(te);
		    listViewdatas.add(le);
		   
		   
		}
		setSelect();
	}
	
	/**
	 * Builds each thumbnail off the main thread and writes it into its entity, then asks the UI
	 * thread to redraw.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			for(int i=0 ;i<listViewdatas.size();i++){
				PhotoListViewEntity le = listViewdatas.get(i);
				ArrayList<BitmapEntity> bii  = le.getGridviewdatas();
				for(int j=0;j<bii.size();j++){
					BitmapEntity be = bii.get(j);
					String path = be.getFilePath();
					Bitmap bms = BitmapUtil.getVideoThumbnail(path, imageWeight,imageWeight, MediaStore.Images.Thumbnails.MICRO_KIND);
					// A file whose thumbnail cannot be decoded stays, its entry without a bitmap.
					if(bms != null){
						be.setBitmap(bms);
						// Each published bitmap leads to onProgressUpdate on the UI thread, which
						// refreshes the adapter, so thumbnails appear one at a time.
						publishProgress();
					}
					
				}
				
			}
			return null;
		}
		@Override
		public void onProgressUpdate(Object... value) {
			addImage();
		}	
		@Override
		protected void onPostExecute(Object result) {
		}
		
	}
	private void addImage() {
		adapter.notifyDataSetChanged();
	}
	/**
	 * Only id 0, the bottom delete bar, has a case; any other id does nothing.
	 */
	class buttonOnclickListener implements View.OnClickListener{

		private int id;
		
		public buttonOnclickListener(int id) {
			super();
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			switch(id){
				case 0:
					// With nothing selected a toast is shown and no dialog opens.
					if(Commend.deleteFileList.size() == 0){
						xToast.makeText(context, context.getResources().getString(R.string.unselect_file)).show();
					}else{
							LayoutInflater inflater = LayoutInflater.from(context);
							View view = inflater.inflate(R.layout.notice_dialog, null);
							TextView t1= (TextView) view.findViewById(R.id.dialog_title1);
							t1.setText(context.getResources().getString(R.string.confirm_delete_file));
							// The positive button carries the cancel text and only closes the
							// dialog; the negative button carries the confirm text and does the
							// deletion.
							new AlertDialog.Builder(context).setTitle(null).setView(view).setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int which) {
									String rootPath = FileUtil.VIDEO_FILE_PATH;
									TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
									File f;
									for(int i=0;i<Commend.deleteFileList.size();i++){
										Log.i("info",rootPath+Commend.deleteFileList.get(i));
										// The name is appended directly to the folder constant, so
										// the folder path has to end with a separator for this
										// file to be found.
										f = new File(rootPath+Commend.deleteFileList.get(i));
										boolean flag = f.delete();
										if(!flag){
											// A name not found in the video folder is tried again
											// in the local folder.
											flag = new File(FileUtil.LOCAL_FILE_PATH+Commend.deleteFileList.get(i)).delete();
											// The gallery's Locked page lists Locals/: it must refresh too.
											if(flag) Commend.fresh_Local_Locked = true;
										}
										if(flag){
											// The database row is removed only when one of the two
											// deletions succeeded.
											util.delete("localname", Commend.deleteFileList.get(i));
										}
									}
									// Runs after the loop because it clears the list the loop
									// walks.
									deleteUpdate();
									//发送文件删除提示
					                  Commend.fresh_Local_Video = true;
								}
							}).show();
							
							
					}
					break;
				
		}
	}
}
}
