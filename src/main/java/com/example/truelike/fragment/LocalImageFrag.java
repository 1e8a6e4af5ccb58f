/*
 * Shows the image files in FileUtil.IMAGE_FILE_PATH as rows grouped by an eight-character date key
 * taken from each file name, with the highest key first and each row holding its files as
 * BitmapEntity items. onCreateView and refreshList build the rows with initAdapterList, hand them
 * to a new ListViewAdapter and start AsyncLoadedImage, which makes thumbnails off the main thread
 * and asks the adapter to redraw after each one. setSelect and setCancer switch selection mode on
 * and off. The delete and share buttons act on the file names held in the shared static list
 * Commend.deleteFileList. After a delete, deleteUpdate prunes the rows and empties that list.
 */
package com.example.truelike.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class LocalImageFrag extends Fragment{
	private ListView listview;
	private ListViewAdapter adapter;
	/**
	 * One entry per date row. It is owned by this fragment, handed to each new adapter, and copied
	 * row by row when an AsyncLoadedImage is made.
	 */
	private ArrayList<PhotoListViewEntity> listViewdatas;
	private String rootPath;
	private Context context;
	public LinearLayout downloadMenu;
	public ImageView downloadBtn;
	public ImageView deleteBtn;
	/**
	 * Side length in pixels of each thumbnail, used for both its width and height.
	 */
	private int imageWeight;
	/**
	 * Kept from onCreateView so that refreshList and deleteUpdate can build new adapters later.
	 */
	private LayoutInflater inflatere;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.photo_listview, container, false);
		inflatere = inflater;
		
		context = view.getContext();
		WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Integer division gives a quarter of the screen width: a width of 1080 gives 270, and so
		// does 1083.
		imageWeight = width/4;
		listViewdatas = new ArrayList<PhotoListViewEntity>();
		listview = (ListView)view.findViewById(R.id.listview);
		downloadMenu = (LinearLayout)view.findViewById(R.id.down_menu);
		downloadBtn  = (ImageView)view.findViewById(R.id.downloadBtn);
		downloadBtn.setImageResource(R.drawable.share_normal);
		deleteBtn = (ImageView)view.findViewById(R.id.deleteBtn);
		// The rows must exist before the adapter wraps the list and before AsyncLoadedImage copies
		// them, so this call comes first.
		initAdapterList();
		adapter = new ListViewAdapter(context,listViewdatas,1,inflatere);
		listview.setAdapter(adapter);
		deleteBtn.setOnClickListener(new buttonOnclickListener(0));
		downloadBtn.setOnClickListener(new buttonOnclickListener(1));
		new AsyncLoadedImage().execute();

		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Rebuilds the rows from disk and needs listview, so it only works after onCreateView. The
	 * clear comes before the scan because initAdapterList appends to the list. An earlier task may
	 * still be running; its redraw calls go to whichever adapter the field holds at that moment.
	 */
	public void refreshList(){
		if(listViewdatas==null){
		listViewdatas = new ArrayList<PhotoListViewEntity>();
		}
		listViewdatas.clear();
		initAdapterList();
		adapter = new ListViewAdapter(context,listViewdatas,1,inflatere);
		listview.setAdapter(adapter);
		new AsyncLoadedImage().execute();
	}
	
	/**
	 * Flags each row first and redraws, then flags each item, and only then calls
	 * adapter.setSelect, so the items already carry their flags when the adapter changes mode.
	 */
	public void setSelect(){
		downloadMenu.setVisibility(View.VISIBLE);
		for(int i =0;i<listViewdatas.size();i++){
			listViewdatas.get(i).setSetFlag(true);
		}
		adapter.notifyDataSetChanged();
		for(int i =0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(int j =0;j<enl.size();j++){
				BitmapEntity be = enl.get(j);
				be.setSelectFlag(true);
			}
		}
		adapter.setSelect();
	}

	/**
	 * Undoes setSelect in the same order and also clears each item's selected state, so nothing
	 * stays selected when selection mode is entered again.
	 */
	public void setCancer(){
		downloadMenu.setVisibility(View.GONE);
		for(int i =0;i<listViewdatas.size();i++){
			listViewdatas.get(i).setSetFlag(false);
		}
		adapter.notifyDataSetChanged();
		for(int i =0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(int j =0;j<enl.size();j++){
				BitmapEntity be = enl.get(j);
				be.setSelect(false);
				be.setSelectFlag(false);
			}
		}
		adapter.selectCancer();
	}
	
	/**
	 * Only the item flags are set here. Commend.deleteFileList is not touched by this method.
	 */
	public void setSelectAll(){
		for(int i =0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for(int j =0;j<enl.size();j++){
				BitmapEntity be = enl.get(j);
				be.setSelect(true);
			}
		}
		adapter.selectAll();
	}
	
	/**
	 * Runs in two passes, items first and then rows, because a row can only be judged empty after
	 * its items have been pruned.
	 */
	public void deleteUpdate(){
		for(int i =0;i<listViewdatas.size();i++){
			PhotoListViewEntity en = listViewdatas.get(i);
			ArrayList<BitmapEntity> enl = en.getGridviewdatas();
			for (Iterator<BitmapEntity> it = enl.iterator(); it.hasNext();) {
                BitmapEntity s = it.next();
                String name = s.getFileName();
                // Entries whose file name is in the selection and whose file is gone are removed in
                // place through the iterator, which avoids a ConcurrentModificationException.
                if (Commend.deleteFileList.contains(name) && !new File(s.getFilePath()).exists()) {
                    it.remove();
                }
            }
		}
		// Drops the rows left with no items: a row whose three files were all deleted has size 0
		// here and is removed.
		for (Iterator<PhotoListViewEntity> it = listViewdatas.iterator(); it.hasNext();) {
			int size = it.next().getGridviewdatas().size();
            if (size == 0) {
                it.remove();
            }
        }
		// Emptying the shared selection means the next delete or share starts from nothing. A new
		// adapter then replaces the old one over the pruned list.
		Commend.deleteFileList.clear();
		adapter = new ListViewAdapter(context,listViewdatas,1,inflatere);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Appends to listViewdatas and never clears it, so the caller must supply an empty list.
	 */
	public void initAdapterList(){
		rootPath = FileUtil.IMAGE_FILE_PATH;
		System.out.println(rootPath);
		File file = new File(rootPath);
		// The map gathers the items for each date key. datelist records each key once, the first
		// time it is seen, so the keys can be sorted.
		Hashtable<String,ArrayList<BitmapEntity>> map = new Hashtable<String,ArrayList<BitmapEntity>>();
		ArrayList<String> datelist = new ArrayList<String>();
		// group files by the date taken from the first 8 characters of the name, newest first
		if(file.isDirectory()){
			// listFiles returns null if the directory cannot be read; the list then stays empty.
			File[] files = file.listFiles();
			for(int i =0 ; files != null && i<files.length;i++){
				String fileName = files[i].getName();
				String filePath = files[i].getAbsolutePath();
				// The date key is the first 8 characters left after removing underscores; a file
				// name holding fewer has no date and is left out.
				if(fileName.replace("_", "").length() < 8){
					continue;
				}
				// Example: "ab_cd_efgh_ij.jpg" becomes "abcdefghij.jpg", which gives the key
				// "abcdefgh".
				String date = fileName.replace("_", "").substring(0, 8);
				if(map.get(date)==null){
					ArrayList<BitmapEntity> temp = new ArrayList<BitmapEntity>();
					map.put(date, temp);
					datelist.add(date);
				}
				ArrayList<BitmapEntity> temp = map.get(date);
				BitmapEntity entity = new BitmapEntity();
				entity.setFileName(fileName);
				entity.setFilePath(filePath);
				temp.add(entity);
			}
		}
		// Sorting ascending and then reversing gives descending string order, so "00000002" comes
		// before "00000001".
		Collections.sort(datelist);
		Collections.reverse(datelist);
		for(int i =0;i<datelist.size();i++){
			String  key = datelist.get(i);
			ArrayList<BitmapEntity> te = map.get(key);
			PhotoListViewEntity le = new PhotoListViewEntity();
			le.setDate(key);
			le.setGridviewdatas(te);
			listViewdatas.add(le);
		}
	}
	
	/**
	 * Inserts a MediaStore image row for each selected name and returns the URIs of the new rows.
	 * An insert that throws is printed and skipped, so the list can be shorter than the selection.
	 * An empty selection gives an empty list.
	 */
	private ArrayList<Uri> getUriListForImages() {
		ArrayList<Uri>  myList = new ArrayList<Uri>();
		String imageDirectoryPath = FileUtil.IMAGE_FILE_PATH;
        if (Commend.deleteFileList.size() != 0) {
        	for(int i =0;i<Commend.deleteFileList.size();i++){
        		 String filename = Commend.deleteFileList.get(i);
                 Uri uri;
                 try
                 {
                     ContentValues values = new ContentValues(7);
                     values.put(MediaStore.Images.ImageColumns.TITLE, filename);
                     values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
                     values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
                     values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                     // The bucket id is the hash code of the directory path string, and the data
                     // path is that directory with the name appended.
                     values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageDirectoryPath.hashCode());
                     values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, filename);
                     values.put(MediaStore.Images.ImageColumns.DATA, imageDirectoryPath + filename);
                     ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                     uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                     myList.add(uri);
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace();
                 }
	         }
     	return   myList;
        }else{
			return myList;       	
        } 
	  }
	
    /**
     * Runs on the main thread through onProgressUpdate. It only redraws, so the bitmaps set on the
     * shared BitmapEntity objects show up.
     */
    private void addImage() {
    	adapter.notifyDataSetChanged();
    }
    
	
	 /**
	  * An id of 0 deletes, 1 shares, and any other value does nothing.
	  */
	 class buttonOnclickListener implements View.OnClickListener{
	        private int id;

	        public buttonOnclickListener(int id){
	            this.id = id;

	        }


	        public void onClick(View view) {


	            switch (id){
	                case 0:
	                    //Delete Function
                        if (Commend.deleteFileList.size() == 0) {
                            xToast.makeText(context, context.getResources().getString(R.string.unselect_file)).show();
                        } else {
                            View dview = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);

                            TextView t1 = (TextView)dview.findViewById(R.id.dialog_title1);
                            t1.setText(context.getResources().getString(R.string.confirm_delete_file));
                            // The positive button, labeled with R.string.cancer, does nothing. The
                            // negative button, labeled confirm, performs the deletion.
                            new AlertDialog.Builder(context)
                                    .setTitle(null).setView(dview).setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            }).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String rootPath = FileUtil.IMAGE_FILE_PATH;
                                    TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
                                    // Each path is the directory constant with the name appended
                                    // by plain concatenation, so the constant has to end with a
                                    // separator for the path to land inside that directory.
                                    for (int j = 0; j < Commend.deleteFileList.size(); j++) {
                                        Log.i("info", rootPath + Commend.deleteFileList.get(j));
                                        File f = new File(rootPath + Commend.deleteFileList.get(j));
                                        boolean flag = f.delete();
                                        // The database row for the name is removed only when the
                                        // file itself was deleted.
                                        if (flag) {
                                            util.delete("localname", Commend.deleteFileList.get(j));
                                        }
                                    }
                                    // deleteUpdate keeps in the list a file whose delete failed.
                                    deleteUpdate();
                                }
                            }).show();
                        }
	                    break;
	                case 1:
	                    //Share function
	                    Log.i("info", "--------------Share---------------");
	                    if (Commend.deleteFileList.size() == 0) {
                            xToast.makeText(context, context.getResources().getString(R.string.unselect_file)).show();
                        } else if (Commend.deleteFileList.size() == 1) {
	                      //share one image
	                        Intent shareIntent = null;
	                        // With exactly one file selected, an ACTION_SEND intent carries its
	                        // single file URI.
	                        String filename = Commend.deleteFileList.get(0);
	                        String imageDirectoryPath = FileUtil.IMAGE_FILE_PATH;
	                        // Uri.fromFile produces a file scheme URI for the path.
	                        Uri imageUri = Uri.fromFile(new File(imageDirectoryPath+filename));
	                        Log.d("share", "uri:" + imageUri);
	                        shareIntent = new Intent();
	                        shareIntent.setAction(Intent.ACTION_SEND);
	                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
	                        shareIntent.setType("image/*");
	                        // The chooser lets the user pick the receiving app each time.
	                        LocalImageFrag.this.startActivity(Intent.createChooser(shareIntent, "Share To"));
	                    } else {
	                        //share many images
                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            String path = FileUtil.IMAGE_FILE_PATH;
                            // The URIs are listed in the same order as the selected names.
                            for(int j =0;j<Commend.deleteFileList.size();j++){
                                imageUris.add(Uri.fromFile(new File(path+Commend.deleteFileList.get(j))));
                            }
                            // With two or more files selected, ACTION_SEND_MULTIPLE carries the
                            // whole URI list as its stream extra.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            shareIntent.setType("image/*");
                            LocalImageFrag.this.startActivity(Intent.createChooser(shareIntent, "Share To"));
                        }

                        break;
                    default:
                        break;
                }



	        }


	    }


/**
 * Makes thumbnails row by row, in the order of the copied lists. The copies hold the same
 * BitmapEntity objects as listViewdatas, so each bitmap it sets is what the adapter draws.
 */
class AsyncLoadedImage extends AsyncTask<Object, Object, Object>{
	// The rows' items as they are when the task is made on the main thread, where refreshList and
	// deleteUpdate change listViewdatas while this runs off it.
	private ArrayList<ArrayList<BitmapEntity>> rows = new ArrayList<ArrayList<BitmapEntity>>();
	
	public AsyncLoadedImage(){
		for(int i = 0;i<listViewdatas.size();i++){
			rows.add(new ArrayList<BitmapEntity>(listViewdatas.get(i).getGridviewdatas()));
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		for(int i = 0;i<rows.size();i++){
			ArrayList<BitmapEntity> bii =rows.get(i);
			for(int j = 0;j<bii.size();j++){
				BitmapEntity be = bii.get(j);
				String path = be.getFilePath();
				// The thumbnail is asked for at imageWeight by imageWeight pixels.
				Bitmap bms = BitmapUtil.getImageThumbnail(path, imageWeight, imageWeight);
				be.setBitmap(bms);
				// Publishes progress with no values after each image, so the list redraws image by
				// image instead of only at the end.
				publishProgress();
			}
		}
		// The result is null, and onPostExecute ignores it.
		return null;
	}
	
	@Override
	public void onProgressUpdate(Object... value) {
		addImage();
	}
}

}
