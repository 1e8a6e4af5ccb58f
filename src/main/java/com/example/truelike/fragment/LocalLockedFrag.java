/*
 * Lists the files in the local folder as date rows, newest date first, while a background task
 * fills in their thumbnails. initAdapterList builds listViewdatas from the directory, a
 * ListViewAdapter in mode 3 shows it, and AsyncLoadedImage sets each item's bitmap and refreshes
 * the adapter after each one. setSelect, setCancer and setSelectAll move the rows and items
 * between browse and selection state. The delete and share buttons act on the names held in the
 * shared Commend.deleteFileList. After a delete, deleteUpdate prunes the rows, and onResume
 * rebuilds everything when Commend.fresh_Local_Locked is set.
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

/**
 * @ClassName: LocalLockedFrag
 * @Description: local locked page
 */
public class LocalLockedFrag extends Fragment {
    /**
     * Context of the inflated view, used for resources, dialogs, toasts and every adapter built
     * here.
     */
    private Context context;
    private ListView listview;
    /**
     * Holds one entry per date row, in the order initAdapterList builds them; its BitmapEntity
     * items are the same objects the thumbnail task fills in.
     */
    private ArrayList<PhotoListViewEntity> listViewdatas;
    private ListViewAdapter adapter;
    private String rootPath;
    /**
     * Thumbnail edge in pixels, a quarter of the screen width, passed as both width and height; a
     * screen 1080 px wide gives 270.
     */
    private int imageWeight;
    /**
     * Kept so the adapters rebuilt later in onResume and deleteUpdate get the same inflater.
     */
    private LayoutInflater inflatere;
    /**
     * Bottom bar holding the delete and share buttons; it is shown only in selection mode.
     */
    public LinearLayout downloadMenu;

    /**
     * deleteBtn is wired to listener id 0 (delete) and downloadBtn to id 1 (share), and
     * downloadBtn's icon is replaced by a share image.
     */
    public ImageView deleteBtn, downloadBtn;

    /**
     * Builds the list synchronously on the UI thread before attaching the adapter, so the first
     * layout already has every row; thumbnails arrive later from the task started last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_listview, container, false);
        inflatere = inflater;
        context = view.getContext();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        imageWeight = width / 4;
        listViewdatas = new ArrayList<PhotoListViewEntity>();
        listview = (ListView) view.findViewById(R.id.listview);
        downloadMenu = (LinearLayout) view.findViewById(R.id.down_menu);

        downloadBtn = (ImageView) view.findViewById(R.id.downloadBtn);
        downloadBtn.setImageResource(R.drawable.share_normal);
        deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);

        // Must run before the adapter is created because it fills listViewdatas; the list is new
        // here, so nothing is appended twice.
        initAdapterList();
        adapter = new ListViewAdapter(context, listViewdatas, 3, inflatere);
        listview.setAdapter(adapter);
        deleteBtn.setOnClickListener(new buttonOnclickListener(0));
        downloadBtn.setOnClickListener(new buttonOnclickListener(1));

        // Started after the adapter is set because each published bitmap calls
        // notifyDataSetChanged on it.
        new AsyncLoadedImage().execute();
        return view;
    }

    /**
     * Rebuilds only when another part of the app has set Commend.fresh_Local_Locked. The list is
     * cleared first because initAdapterList appends, then a fresh adapter and thumbnail task
     * follow. Clearing the flag afterwards stops later resumes from reloading.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Commend.fresh_Local_Locked) {
            listViewdatas.clear();
            initAdapterList();
            adapter = new ListViewAdapter(context, listViewdatas, 3, inflatere);
            listview.setAdapter(adapter);
            new AsyncLoadedImage().execute();
            Commend.fresh_Local_Locked = false;
        }
    }

    /**
     * Select Button click
     */
    public void setSelect() {
        // Shows the action bar and marks every row as in selection mode, then marks every item as
        // selectable but not selected before telling the adapter.
        downloadMenu.setVisibility(View.VISIBLE);
        for (int i = 0; i < listViewdatas.size(); i++) {
            listViewdatas.get(i).setSetFlag(true);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < listViewdatas.size(); i++) {
            PhotoListViewEntity en = listViewdatas.get(i);
            ArrayList<BitmapEntity> enl = en.getGridviewdatas();
            for (int j = 0; j < enl.size(); j++) {
                BitmapEntity be = enl.get(j);
                be.setSelectFlag(true);
            }
        }
        adapter.setSelect();
    }

    /**
     * Cancer Button click
     */
    public void setCancer() {
        // Leaves selection mode by hiding the bar and clearing both the selected and selectable
        // flags on every item, so a later setSelect starts with nothing chosen.
        downloadMenu.setVisibility(View.GONE);
        for (int i = 0; i < listViewdatas.size(); i++) {
            listViewdatas.get(i).setSetFlag(false);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < listViewdatas.size(); i++) {
            PhotoListViewEntity en = listViewdatas.get(i);
            ArrayList<BitmapEntity> enl = en.getGridviewdatas();
            for (int j = 0; j < enl.size(); j++) {
                BitmapEntity be = enl.get(j);
                be.setSelect(false);
                be.setSelectFlag(false);
            }
        }
        adapter.selectCancer();
    }

    /**
     * select all items
     */
    public void setSelectAll() {
        // Marks every item selected and tells the adapter; row flags and the bar's visibility are
        // not touched here.
        for (int i = 0; i < listViewdatas.size(); i++) {
            PhotoListViewEntity en = listViewdatas.get(i);
            ArrayList<BitmapEntity> enl = en.getGridviewdatas();
            for (int j = 0; j < enl.size(); j++) {
                BitmapEntity be = enl.get(j);
                be.setSelect(true);
            }
        }
        adapter.selectAll();
    }

    /**
     * Items whose names are in the shared selection list and whose files are gone are dropped
     * first; any date group left empty is then removed so no empty header remains.
     */
    public void deleteUpdate() {
        // An item whose name was selected still stays if its file exists, as it does after a
        // delete that returned false.
        for (int i = 0; i < listViewdatas.size(); i++) {
            PhotoListViewEntity en = listViewdatas.get(i);
            ArrayList<BitmapEntity> enl = en.getGridviewdatas();
            Iterator<BitmapEntity> it = enl.iterator();
            while (it.hasNext()) {
                BitmapEntity s = it.next();
                String name = s.getFileName();
                if (Commend.deleteFileList.contains(name) && !new File(s.getFilePath()).exists()) {
                    it.remove();
                }
            }
        }
        // This is a second pass because a row can only be judged empty after all of its items have
        // been pruned.
        Iterator<PhotoListViewEntity> photoIterator = listViewdatas
                .iterator();
        while (photoIterator.hasNext()) {
            PhotoListViewEntity en = photoIterator.next();
            int size = en.getGridviewdatas().size();
            if (size == 0) {
                photoIterator.remove();
            }
        }
        // Emptied here so the selection does not carry over to the next delete or share.
        Commend.deleteFileList.clear();
        // A new adapter is set instead of notifying the old one.
        adapter = new ListViewAdapter(context, listViewdatas, 3, inflatere);
        listview.setAdapter(adapter);
    }

    /**
     * initLocalImgAdapterList
     */
    public void initAdapterList() {
        // Appends to listViewdatas without clearing it, so callers start from an empty list. Files
        // are grouped by their date key only, with no filter on extension.
        rootPath = FileUtil.LOCAL_FILE_PATH;
        System.out.println(rootPath);
        File file = new File(rootPath);
        // map collects the items for each date key, and datelist records each key once in
        // first-seen order so the groups can be emitted sorted.
        Hashtable<String, ArrayList<BitmapEntity>> map = new Hashtable<String, ArrayList<BitmapEntity>>();
        ArrayList<String> datelist = new ArrayList<String>();
        if (file.isDirectory()) {
            // listFiles gives null if the directory cannot be read; the list then stays empty.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String fileName = files[i].getName();
                String filePath = files[i].getAbsolutePath();
                // The date key is the first eight characters of the file name once underscores are
                // removed, so "2017_05_12_x.MOV" groups under "20170512". A name with fewer than
                // eight non-underscore characters has no date and is left out.
                if (fileName.replace("_", "").length() < 8) {
                    continue;
                }
                String date = fileName.replace("_", "").substring(0, 8);
                ArrayList<BitmapEntity> temp = map.get(date);
                if (temp == null) {
                    // 日期分类
                    temp = new ArrayList<BitmapEntity>();
                    map.put(date, temp);
                    datelist.add(date);
                }

                BitmapEntity entity = new BitmapEntity();
                entity.setFileName(fileName);
                entity.setFilePath(filePath);
                temp.add(entity);
            }
        }
        // Sorting ascending and then reversing gives descending string order, so keys "20170512"
        // and "20170601" come out with "20170601" first. Within a group, items keep listFiles
        // order, which is not sorted.
        Collections.sort(datelist);
        Collections.reverse(datelist);
        for (int i = 0; i < datelist.size(); i++) {
            String key = datelist.get(i);
            ArrayList<BitmapEntity> te = map.get(key);
            PhotoListViewEntity le = new PhotoListViewEntity();
            le.setDate(key);
            le.setGridviewdatas(te);
            listViewdatas.add(le);
        }
    }

    /**
     * Loads thumbnails off the UI thread and asks for a redraw after each one through
     * publishProgress.
     */
    class AsyncLoadedImage extends AsyncTask<Object, Object, Object> {
        // The rows' items as they are when the task is made on the UI thread, which may rebuild
        // listViewdatas in onResume or deleteUpdate while this runs on a background thread.
        private ArrayList<ArrayList<BitmapEntity>> rows = new ArrayList<ArrayList<BitmapEntity>>();

        /**
         * Runs on the UI thread in onCreateView or onResume, copying each row's item list before
         * the list data can change.
         */
        public AsyncLoadedImage() {
            for (int i = 0; i < listViewdatas.size(); i++) {
                rows.add(new ArrayList<BitmapEntity>(listViewdatas.get(i).getGridviewdatas()));
            }
        }

        /**
         * Videos are recognised only by a case-sensitive ".MOV" suffix, so "clip.mov" takes the
         * image path. Items are handled row by row in list order, with one redraw for each bitmap
         * set.
         */
        @Override
        protected Object doInBackground(Object... params) {
            for (int i = 0; i < rows.size(); i++) {
                ArrayList<BitmapEntity> bii = rows.get(i);
                for (int j = 0; j < bii.size(); j++) {
                    BitmapEntity be = bii.get(j);
                    String path = be.getFilePath();
                    if (path.endsWith(".MOV")) {
                        Bitmap bms = BitmapUtil.getVideoThumbnail(path,
                                imageWeight, imageWeight,
                                MediaStore.Images.Thumbnails.MICRO_KIND);
                        // When no video thumbnail can be produced, the file and its entry stay,
                        // with no bitmap.
                        if (bms != null) {
                            be.setBitmap(bms);
                            publishProgress();
                        }
                    } else {
                        // Unlike the video branch, the result is stored and a redraw is requested
                        // even when it is null.
                        Bitmap bms = BitmapUtil.getImageThumbnail(path,
                                imageWeight, imageWeight);
                        be.setBitmap(bms);
                        publishProgress();
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread, so it may touch the adapter; the bitmaps were already stored on
         * the shared entities in doInBackground.
         */
        @Override
        public void onProgressUpdate(Object... value) {
            addImage();
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

    /**
     * For each name in Commend.deleteFileList, inserts an external MediaStore image row pointing
     * at IMAGE_FILE_PATH plus the name and collects the returned Uri. An insert that throws is
     * printed and skipped. With no names, the returned list is empty.
     */
    private ArrayList<Uri> getUriListForImages() {
        ArrayList<Uri> myList = new ArrayList<Uri>();
        Uri uri;
        String newFileName;
        String imageDirectoryPath = FileUtil.IMAGE_FILE_PATH;
        if (Commend.deleteFileList.size() != 0) {
            for (int i = 0; i < Commend.deleteFileList.size(); i++) {
                String filename = Commend.deleteFileList.get(i);
                newFileName = imageDirectoryPath + filename;
                try {
                    ContentValues values = new ContentValues(7);

                    values.put(MediaStore.Images.Media.TITLE, filename);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                    values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().getTime());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The bucket id is the hash of the directory path string, so every row
                    // inserted here shares one bucket.
                    values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                            imageDirectoryPath.hashCode());
                    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            filename);
                    values.put(MediaStore.Images.Media.DATA, newFileName);

                    ContentResolver contentResolver = context
                            .getApplicationContext().getContentResolver();
                    uri = contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    myList.add(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return myList;
        } else {
            return myList;
        }
    }

    /**
     * Full refresh of the adapter, called once per thumbnail from onProgressUpdate.
     */
    private void addImage() {
        adapter.notifyDataSetChanged();
    }

    /**
     * One listener class serves both bottom buttons; the id given at construction picks the action
     * in onClick.
     */
    class buttonOnclickListener implements View.OnClickListener {
        private int id;

        public buttonOnclickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
                case 0:
                    // Both actions need at least one name in Commend.deleteFileList; otherwise
                    // only a toast is shown.
                    if (Commend.deleteFileList.size() == 0) {
                        xToast.makeText(context, context.getResources().getString(R.string.unselect_file)).show();
                    } else {
                        //delete pop windows
                        LayoutInflater inflater = LayoutInflater.from(context);
                        final View dview = inflater.inflate(R.layout.notice_dialog, null);

                        TextView t1 = (TextView) dview.findViewById(R.id.dialog_title1);
                        t1.setText(context.getResources().getString(R.string.confirm_delete_file));


                        // The button labelled R.string.cancer is the positive one and only closes
                        // the dialog; the delete runs from the negative button labelled
                        // R.string.confirm.
                        new AlertDialog.Builder(context).setTitle(null).setView(dview).setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }

                        }).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int which) {
                                // Each name is appended directly to LOCAL_FILE_PATH, so that path
                                // needs a trailing separator for the result to point inside the
                                // folder.
                                String rootPath = FileUtil.LOCAL_FILE_PATH;
                                TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);
                                for (int i = 0; i < Commend.deleteFileList.size(); i++) {
                                    Log.i("info", rootPath
                                            + Commend.deleteFileList.get(i));
                                    File f = new File(rootPath
                                            + Commend.deleteFileList.get(i));
                                    // The table record is removed only when the file is actually
                                    // deleted, and deleteUpdate drops only such names from the list.
                                    boolean flag = f.delete();
                                    if (flag) {
                                        //delete record from table
                                        util.delete("localname", Commend.deleteFileList.get(i));
                                    }
                                }
                                // Runs after every delete attempt; it removes from the list only
                                // entries whose files are gone, then clears the selection.
                                deleteUpdate();
                            }
                        }).show();
                    }
                    break;
                case 1:
                    Log.i("info", "--------------Share---------------");

                    // Sharing accepts exactly one name; more than one shows the
                    // R.string.video_share toast.
                    if (Commend.deleteFileList.size() == 0) {
                        xToast.makeText(context, context.getResources().getString(R.string.unselect_file)).show();
                    } else if (Commend.deleteFileList.size() > 1) {
                        xToast.makeText(context, context.getResources().getString(R.string.video_share)).show();
                    } else {
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        String rootPath = FileUtil.LOCAL_FILE_PATH;
                        for (int i = 0; i < Commend.deleteFileList.size(); i++) {
                            File file = new File(rootPath + Commend.deleteFileList.get(i));
                            Uri u = Uri.fromFile(file);
                            uris.add(u);
                        }

                        final boolean multiple = uris.size() > 1;
                        Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
                        if (multiple) {
                            intent.setType("*/*");
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        } else {
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        }
                        startActivity(Intent.createChooser(intent, "Share"));
                    }
                    break;
            }
        }
    }
}
