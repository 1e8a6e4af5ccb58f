/*
 * Shows a list of image entries held on a remote device, marks the ones already saved locally, and
 * lets the user select entries to batch-download or batch-delete. onCreateView builds the view,
 * flags downloaded entries from the local table, and wires the adapter, the image loader and the
 * two menu buttons. Work on other threads (deleteThread, initfileList) reports back through
 * DownLoadImageHandler by message number, so imageList, selectItem and the views are changed on
 * the main thread. selectItem holds the selected positions as decimal strings and is shared by the
 * selection methods, the handler and the delete thread.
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
import com.example.truelike.adapter.DownloadImageListAdapter;
import com.example.truelike.util.DownloadImageManager;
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

public class DownLoadImageFrag extends Fragment {

    /**
     * The entries the adapter shows; message 3 replaces it with a shorter list, and each position
     * stored in selectItem is an index into it.
     */
    public ArrayList<SDCardFileEntity> imageList;//图片和视频
    public DownloadImageListAdapter adapter;
    private ImageLoader imageLoader;
    public View view;
    public ListView listview;
    /**
     * Set in onCreateView and used afterwards for dialogs, toasts, string lookups and the download
     * table, so none of those paths may run before the view is created.
     */
    public static Context context;
    public DownLoadImageHandler imageFragFHandler;
    public ProgressDialog dialog;
    public LinearLayout downlayout;
    public ImageView downloadBtn;
    public ImageView deleteBtn;
    public TextView downloadselectnumber;
    public DecimalFormat df2 = new DecimalFormat("###.00");
    /**
     * Positions are kept as strings such as "3", so contains and remove compare by String
     * equality, and remove(String) removes the value rather than an index.
     */
    public ArrayList<String> selectItem;
    private TextView nofileview;//暂无文件


    /**
     * The fragment keeps the caller's list itself, so flags and progress set here are visible
     * through the caller's reference.
     */
    public DownLoadImageFrag(ArrayList<SDCardFileEntity> filearray) {
        super();
        imageLoader = ImageLoader.getInstance();
        this.imageList = filearray;
    }

    /**
     * With the empty list the empty-list label is never hidden.
     */
    public DownLoadImageFrag() {
        this(new ArrayList<SDCardFileEntity>());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.download_listview, container, false);
        listview = (ListView) view.findViewById(R.id.downloadlistview);
        context = view.getContext();
        // Built without a Looper, the handler binds to the thread running onCreateView, the main
        // thread, so every message is handled there.
        imageFragFHandler = new DownLoadImageHandler();//创建消息模式，进行主线程与次线程之间的通讯

        downlayout = (LinearLayout) view.findViewById(R.id.down_menu);
        downloadBtn = (ImageView) view.findViewById(R.id.downloadBtn);
        deleteBtn = (ImageView) view.findViewById(R.id.deleteBtn);

        downloadselectnumber = (TextView) view.findViewById(R.id.downloadselectnumber);

        nofileview = (TextView) view.findViewById(R.id.nofileview);


        // Must run after context is set above, because the download table helper is built from it.
        initDataList();
        Log.i("downloadImageFramg", String.valueOf(imageList.size()));

        // nofile and nofileview are found by the same id, so either check hides the empty-list
        // label once there are entries.
        TextView nofile = (TextView) view.findViewById(R.id.nofileview);
        if (imageList.size() > 0) {

            nofile.setVisibility(View.GONE);
        }
        // 假如不是空的
        if (imageList.size() > 0) {
            nofileview.setVisibility(View.GONE);
        }

        adapter = new DownloadImageListAdapter(this, imageList, imageFragFHandler, imageLoader);
        adapter.setListView(listview);
        listview.setAdapter(adapter);

        // The loader is configured with defaults from the application context;
        // PauseOnScrollListener with both flags true pauses image loading while the list scrolls
        // and while it flings.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(view.getContext().getApplicationContext()).build();
        imageLoader.init(config);

        listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        // Created after the adapter, so the selection methods and handler cases that read it need
        // onCreateView to have finished.
        selectItem = new ArrayList<String>();

        setDeletBtnOnclick();

        setDownloadBtnOnclick();


        return view;
    }

    /**
     * Builds a fresh horizontal progress dialog each call; back can cancel it but a touch outside
     * cannot, and both listeners do nothing.
     */
    public void initDialog() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dismissedDialog) {

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface cancelledDialog) {

            }
        });
    }

    // 标记已下载到本地的文件
    public void initDataList() {
        // The table returns keys formed as name followed by time, so an entry named "a.jpg" with
        // time "t1" matches the key "a.jpg1t1" and is marked finished with its local name filled
        // in.
        TableDownloadFileInfoUtil util = new TableDownloadFileInfoUtil(context);

        List<String> table_fileInfo = util.query();

        for (int i = 0; i < imageList.size(); i++) {
            SDCardFileEntity fileEntity = imageList.get(i);
            String name = fileEntity.getName();
            String time = fileEntity.getTime();
            if (table_fileInfo.contains(name + time)) {
                fileEntity.setDownloadStatus(DownloadImageManager.DOWNLOAD_STATE_FINISH);
                fileEntity.setLocalname(util.queryLocalName(name, time));
            }
        }
    }

    public void setDeletBtnOnclick() {
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {

                LayoutInflater inflater = LayoutInflater.from(context);
                final View dialogView = inflater.inflate(R.layout.notice_dialog, null);
                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title1);
                dialogTitle.setText(context.getResources().getString(R.string.confirm_delete_file));
                // The positive slot carries the cancel label and does nothing; the negative slot
                // carries the confirm label and starts the work.
                new AlertDialog.Builder(context).setTitle(null).setView(dialogView)
                        .setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    // Building deleteThread here copies selectItem on the main thread; wrapping it
                    // in a new Thread runs its run() off the main thread.
                    public void onClick(DialogInterface dialog, int which) {
                        //批量删除
                        new Thread(new deleteThread()).start();

                    }
                }).show();
            }
        });

    }

    public void setDownloadBtnOnclick() {
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View clickedView) {

                LayoutInflater inflater = LayoutInflater.from(context);
                final View dialogView = inflater.inflate(R.layout.notice_dialog, null);
                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title1);
                dialogTitle.setText(context.getResources().getString(R.string.confirm_download_file));
                new AlertDialog.Builder(context).setTitle(null).setView(dialogView)
                        .setPositiveButton(context.getResources().getString(R.string.cancer), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {// 批量下载

                        // The menu is hidden at once; message 9 clears the selection once the
                        // download has been handed on.
                        adapter.batchDownload(selectItem);
                        imageFragFHandler.sendEmptyMessage(9);

                        downlayout.setVisibility(View.GONE);
                    }
                }).show();
            }
        });

    }

    // 实时改变listView的视图效果
    public void ListItemChange(int position) {
        // Reads the select flag already set on the entry and syncs selectItem with it; the
        // contains check keeps positions unique. Example: selecting positions 0 and 2 gives
        // ["0","2"], shows the menu and appends 2 to the already-selected label.
        SDCardFileEntity fileInfo = imageList.get(position);
        boolean isSelect = fileInfo.isSelect();
        if (isSelect) {
            if (!selectItem.contains(String.valueOf(position))) {
                selectItem.add(String.valueOf(position));
            }
        } else {
            // A no-op when the position is not in the list.
            selectItem.remove(String.valueOf(position));
        }

        // 根据选中个数显示菜单
        if (selectItem.size() > 0) {
            downlayout.setVisibility(View.VISIBLE);
        } else {
            downlayout.setVisibility(View.GONE);
        }

        downloadselectnumber.setText(context.getResources().getString(R.string.already_selected) + selectItem.size());

    }

    /**
     * Flags every entry and adds any missing position; on an empty list nothing is added and the
     * menu hides only if the selection was already empty.
     */
    public void selectAll() {
        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).setSelect(true);
            // 设置选定的pos
            if (!selectItem.contains(String.valueOf(i))) {
                selectItem.add(String.valueOf(i));
            }
        }

        adapter.notifyDataSetChanged();
        // 根据选中个数显示菜单
        if (selectItem.size() > 0) {
            downlayout.setVisibility(View.VISIBLE);
        } else {
            downlayout.setVisibility(View.GONE);
        }

        //设置已经选择个数
        downloadselectnumber.setText(context.getResources().getString(R.string.already_selected) + selectItem.size());

    }

    /**
     * Clears the flags and stored positions for every index in the list, then hides the menu if no
     * positions remain.
     */
    public void selectCancer() {
        for (int i = 0; i < imageList.size(); i++) {
            SDCardFileEntity fileInfo = imageList.get(i);
            fileInfo.setSelect(false);
            if (selectItem.contains(String.valueOf(i))) {
                selectItem.remove(String.valueOf(i));
            }
        }
        adapter.notifyDataSetChanged();
        // 根据选中个数显示菜单
        if (selectItem.size() > 0) {
            downlayout.setVisibility(View.VISIBLE);
        } else {
            downlayout.setVisibility(View.GONE);
        }
    }

    public void notifyDataSetChange() {
        adapter.notifyDataSetChanged();

    }

    class DownLoadImageHandler extends Handler {

        public DownLoadImageHandler() {
            super();
        }

        public DownLoadImageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            Log.d("DownLoadImageHandler", "handleMessage......:" + msg.what);
            super.handleMessage(msg);
            // Codes: 1 refreshes the list, 2 toggles the position in arg1, 3 installs the list
            // left after a delete, 4 sets progress arg2 on index arg1, 7 shows a progress dialog
            // for position arg1, 8 dismisses it, 9 clears the selection after a batch download,
            // and 10 and 11 show delete toasts.
            switch (msg.what) {
                case 1:
                    notifyDataSetChange();
                    break;
                case 2:
                    int selpo = msg.arg1;
                    ListItemChange(selpo);
                    break;
                case 3:
                    // Takes the list the delete thread built and points the adapter at it, then
                    // clears the selection and every selection flag so no stale checkmarks remain.
                    imageList = (ArrayList<SDCardFileEntity>) msg.obj;
                    selectItem.clear();
                    adapter.listViewdatas = imageList;
                    for (int i = 0; i < imageList.size(); i++) {
                        SDCardFileEntity fileInfo = imageList.get(i);
                        fileInfo.setSelect(false);
                    }
                    // The label is shown here only for an empty result; this case never hides it.
                    if (imageList.size() == 0) {
                        nofileview.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChange();
                    adapter.initIndexMap();

                    downlayout.setVisibility(View.GONE);
                    xToast.makeText(context, context.getResources().getString(R.string.delete_success)).show();
                    break;
                case 4://改变显示的文件下载进度
                    int refindex = msg.arg1;
                    int currprog = msg.arg2;

                    // arg1 must be a valid index into imageList; the entry is updated in place
                    // before the refresh.
                    SDCardFileEntity downloadFileInfo = imageList.get(refindex);
                    downloadFileInfo.setDownProgress(currprog);
                    adapter.listViewdatas = imageList;//设置修改过进度参数的新列表集合
                    notifyDataSetChange();
                    break;
                case 7://下载前画进度条
                    int downpos = msg.arg1;
                    // Reads from adapter.listViewdatas, which cases 3, 4 and 9 keep pointing at
                    // imageList. Any dialog still open is dismissed and replaced by a new one, so
                    // at most one is on screen.
                    SDCardFileEntity progFileInfo = adapter.listViewdatas.get(downpos);
                    if (dialog == null) {
                        initDialog();
                        dialog.setMessage("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" + progFileInfo.getName());
                        dialog.show();
                    } else {
                        dialog.dismiss();
                        initDialog();
                        dialog.setMessage("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" + progFileInfo.getName());
                        dialog.show();
                    }
                    break;
                case 8:
                    // Expects an earlier message 7 to have created dialog.
                    dialog.dismiss();
                    xToast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd!").show();
                    break;
                case 9://批量下载
                    // Parses each stored position back to an int to clear that entry's flag before
                    // the selection list is emptied.
                    for (int i = 0; i < selectItem.size(); i++) {
                        String index = selectItem.get(i);
                        SDCardFileEntity fileInfo = imageList.get(Integer.valueOf(index));
                        fileInfo.setSelect(false);
                    }
                    adapter.listViewdatas = imageList;
                    adapter.notifyDataSetChanged();
                    selectItem.clear();
                    downlayout.setVisibility(View.GONE);
                    break;
                case 10://删除文件失败
                    xToast.makeText(context, context.getResources().getString(R.string.delete_fail)).show();
                    break;
                case 11://无法删除文件
                    xToast.makeText(context, context.getResources().getString(R.string.delete_protect_file)).show();
                    break;
            }
        }
    }

    //删除多个文件类
    class deleteThread extends Thread {
        /**
         * result holds the last parsed reply; succFlag becomes 0 once any file is deleted and is
         * never reset.
         */
        private int result = -1;
        private int succFlag = -1;
        private ArrayList<String> deleteFailList = new ArrayList<String>();
        // A copy of the selection, taken on the main thread when the delete is confirmed, so taps
        // during the delete change neither the files deleted nor the positions read here.
        private ArrayList<String> selectItem = new ArrayList<String>(DownLoadImageFrag.this.selectItem);

        public void run() {
            // Prepares a Looper for this worker thread; no loop is started.
            Looper.prepare();
            for (int i = 0; i < selectItem.size(); i++) {
                String str = selectItem.get(i);
                SDCardFileEntity pf = imageList.get(Integer.valueOf(str));
                String path = pf.getPath();
                // A path such as "A:\DCIM\x.jpg" becomes "A:%5cDCIM%5cx.jpg", the URL-encoded
                // backslash, before it replaces the FileNameXXX placeholder in the delete URL.
                path = path.replace("\\", "%5c");//调整路径中的  \->%5c
                String url = HttpUtils.deleteOneFile;
                url = url.replace("FileNameXXX", path);
                //提交请求
                String response = HttpUtils.submitGetData(url);

                ParseXml xml = new ParseXml();
                // A parsed value of 0 counts as success; any other value keeps the position in
                // deleteFailList.
                result = xml.readStringXmlOut(response);

                if (result != 0) {
                    deleteFailList.add(str);
                } else {
                    succFlag = 0;
                }
            }
            //如果所有文件都删除失败
            if (deleteFailList.size() == selectItem.size()) {
                imageFragFHandler.sendEmptyMessage(11);
            } else if (succFlag == 0) {
                ArrayList<SDCardFileEntity> newlist = new ArrayList<SDCardFileEntity>();
                // Keeps unselected entries and selected ones whose delete failed. Example: four
                // entries with "1" and "3" selected and "3" failing give positions 0, 2 and 3 in
                // order.
                for (int i = 0; i < imageList.size(); i++) {
                    SDCardFileEntity fileInfo = imageList.get(i);
                    // 剪除原始数据集合中的部分数据
                    if (selectItem.contains(String.valueOf(i))) {
                        if (deleteFailList.contains(String.valueOf(i))) {
                            newlist.add(fileInfo);
                        }

                    } else {// 保留未选中的数据
                        newlist.add(fileInfo);
                    }
                }
                // The new list goes to the main thread with message 3, which swaps imageList and
                // clears the selection there.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = newlist;
                imageFragFHandler.sendMessage(msg);
            }

        }

    }


    // 获取文件对应的缩略图
    class initfileList extends Thread {

        public void run() {
            // Substitutes each entry's name into the thumbnail URL, decodes the stream and stores
            // the result (null when decoding fails), then sends message 1 once all entries are
            // done.
            for (int i = 0; i < imageList.size(); i++) {
                SDCardFileEntity pf = imageList.get(i);
                String filename = pf.getName();
                String imageURL = HttpUtils.getImageFilesImage;
                imageURL = imageURL.replace("FileNameXXX", filename);
                InputStream inpstream = HttpUtils.getInptStream(imageURL);
                Bitmap bitmap = BitmapFactory.decodeStream(inpstream);
                pf.setBitmap(bitmap);
            }
            //发消息给主线程，通知改变显示图片缩略图
            Message msg = new Message();
            msg.what = 1;
            imageFragFHandler.sendMessage(msg);
        }
    }


    /**
     * Copies in 8192-byte chunks and logs the running total; for 20000 bytes the reads are 8192,
     * 8192 and 3616, logging 8192, 16384 and 20000. Both streams are closed only after the copy
     * completes normally.
     */
    public void inputstreamtofile(InputStream ins, File file) throws Exception {
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        int total = 0;
        byte[] buffer = new byte[8192];
        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
            total += bytesRead;

            Log.i("DownLoadImageHandler", String.valueOf(total));
            os.write(buffer, 0, bytesRead);
        }

        os.close();
        ins.close();

    }


}
