/*
 * Shows storage use as a pie chart, lets the user set a storage threshold, and reports how many
 * files are stored and how many more would fit. Each onResume draws the chart from SDCardUtil,
 * restores the threshold from preferences and starts getFileNumThread. That thread fills the
 * shared imgStr and videoStr fields off the UI thread and signals MyHandler. Message 1 copies the
 * two strings into the labels, while messages 2 and 3 show the picture and video clean buttons.
 * onStop saves the threshold for the next resume.
 */
package com.example.truelike.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.truelike.R;
import com.example.truelike.activity.DeleteFileActivity;
import com.example.truelike.activity.DeleteVideoFileActivity;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.SDCardUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.view.PieChart;
import com.example.truelike.vo.ChartEntity;

import java.io.File;
import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

public class Fragment4 extends Fragment {
	public View view;

	private Context context;

	private TextView total;
	private TextView pic_promp,video_promp;
	private ImageView pic_clean,video_clean;

	private RelativeLayout chartlayout;
	private MyHandler handler;
	private EditText editText;

	private ImageView doorsill_alarm;// 门槛图标
	private TextView doorsill_hint;// 门槛提示

	private String imgStr, videoStr;

	/**
	 * Holds getSdFree2 divided by 1024 and is read only once, in onCreateView. The thread's
	 * capacity estimates divide this value, so they reflect free space when the view was created,
	 * not at each resume.
	 */
	private long freeCapacity = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.setting_fragment_app_storage_layout,
				container, false);
		context = view.getContext();

		/** 初始化界面组件 */
		initView();

		// MyHandler uses its no-argument constructor, so it binds to this thread's looper.
		// handleMessage then runs on the UI thread, where the labels and buttons may be changed.
		handler = new MyHandler();

		freeCapacity = SDCardUtil.getSdFree2(context) / 1024;

		return view;
	}

	// 初始化界面组件
	private void initView() {
		total = (TextView) view.findViewById(R.id.local_sd_size);
		chartlayout = (RelativeLayout) view.findViewById(R.id.local_store_chart);
		
		editText = (EditText) view.findViewById(R.id.storage_need_et);
		doorsill_alarm = (ImageView) view.findViewById(R.id.doorsill_alarm);
		doorsill_hint = (TextView) view.findViewById(R.id.doorsill_hint);
		
		pic_promp = (TextView) view.findViewById(R.id.pic_promp);
		video_promp = (TextView) view.findViewById(R.id.video_promp);
		pic_clean = (ImageView) view.findViewById(R.id.pic_clean);
		video_clean = (ImageView) view.findViewById(R.id.video_clean);
		
		pic_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 图片
				Intent intent = new Intent(context, DeleteFileActivity.class);
				context.startActivity(intent);
			}
		});
		
		video_clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//视频
				Intent intent = new Intent(context, DeleteVideoFileActivity.class);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		/** 统计可存图片数量和视频时间 */
		new Thread(new getFileNumThread()).start();

		/** 设置已用和可用空间 */
		total.setText(SDCardUtil.getSdCount(context));
		// Two slices, used and free, each labelled by a string resource plus getSdUsed or
		// getSdFree and sized by getSdUsed2 or getSdFree2.
		ArrayList<ChartEntity> list = new ArrayList<ChartEntity>();
		list.add(new ChartEntity(context.getResources().getString(R.string.used) + SDCardUtil.getSdUsed(context),
				SDCardUtil.getSdUsed2(context)));
		list.add(new ChartEntity(context.getResources().getString(R.string.last) + SDCardUtil.getSdFree(context),
				SDCardUtil.getSdFree2(context)));
		
		View pieChart = new PieChart().execute(context, list);
		// The chart of the last resume goes before the new one is added.
		chartlayout.removeAllViews();
		chartlayout.addView(pieChart);

		// Both values are getSdFree2 units divided by 1024 twice, and the typed threshold is
		// compared against them. E.g. with free 500 and all 2000, typing 600 shows the alarm, and
		// typing 2500 is cut back to 2000.
		final long free = (SDCardUtil.getSdFree2(context)) / 1024 / 1024, all = (SDCardUtil.getSdUsed2(context) + SDCardUtil.getSdFree2(context)) / 1024
				/ 1024;
		editText.setText(Utils.getValueFromPrefrence(context, "RetentionSDCard"));
		// An empty saved value starts the box at 100, the lowest threshold kept.
		if ("".equals(editText.getText().toString())) {
			editText.setText("100");
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String str = s.toString();

				try {
					if (!"".equals(str)) {
						int value = Integer.valueOf(str);
						if (value > free) {
							doorsill_alarm.setVisibility(View.VISIBLE);
							doorsill_hint.setText(context.getResources()
									.getString(R.string.storage_exp_doorsill_explain2));
						} else {
							doorsill_alarm.setVisibility(View.GONE);
							doorsill_hint.setText(context.getResources()
									.getString(R.string.storage_exp_doorsill_explain));
						}
						// The value is clamped to the range 100..all. Calling setText here runs
						// this listener again with the clamped value. While the user types in the
						// box a small number is left as is (it may be the first digits); onStop
						// keeps it as 100.
						if (value > all) {
							editText.setText(String.valueOf(all));
						} else if (value < 100 && !editText.hasFocus()) {
							editText.setText("100");
						}
					}
				} catch (Exception e) {
					// Text that does not parse as an int, such as a number too large for int,
					// clears the box. The empty text that follows is ignored by the check above.
					editText.setText("");
				}

				return;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/** 清理系列 **/
		pic_promp.setText(context.getResources().getString(R.string.storage_lable_sdcard_imagenumber));
		video_promp.setText(context.getResources().getString(R.string.storage_lable_sdcard_videonumber));
		// Both clean buttons start hidden. Messages 2 and 3 show them again when
		// files exist.
		pic_clean.setVisibility(View.GONE);
		video_clean.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The threshold is saved on stop so the next onResume restores it; a number below 100 is
	 * saved as 100.
	 */
	@Override
	public void onStop() {
		super.onStop();
		String value = editText.getText().toString();
		if (!"".equals(value) && Integer.valueOf(value) < 100) {
			value = "100";
		}
		Utils.setValueToPrefrence(context, "RetentionSDCard", value);
	}

	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 接收消息，更新界面
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;

			switch (what) {
			case 1:
				/** 设置统计文字 **/
				pic_promp.setText(imgStr);
				video_promp.setText(videoStr);
				break;
			case 2:
				pic_clean.setVisibility(View.VISIBLE);// 图片
				break;
			case 3:
				video_clean.setVisibility(View.VISIBLE);// 视频
				break;
			default:
				break;
			}
		}
	}

	class getFileNumThread extends Thread {

		@Override
		public void run() {
			// Both strings are templates: -0- becomes the count of stored files and -1- the
			// estimate of how many more fit.
			imgStr = context.getResources().getString(R.string.storage_lable_sdcard_imagenumber);
			videoStr = context.getResources().getString(R.string.storage_lable_sdcard_videonumber);
			try {

				// 统计相册中设备和保存截图的总数
				File f = new File(FileUtil.IMAGE_FILE_PATH);
				if (f.exists()) {
					// Every entry of the image folder is counted, whatever its type; any count
					// above zero shows the picture clean button through message 2.
					int imgs = f.listFiles().length;
					imgStr = imgStr.replace("-0-", String.valueOf(imgs) );
					if(imgs>0){
						handler.sendEmptyMessage(2);
					}
				} else {
					imgStr = imgStr.replace("-0-", String.valueOf(0) );
				}

				// 统计视频
				File f2 = new File(FileUtil.VIDEO_FILE_PATH);
				// Videos are counted in two folders and summed, e.g. 3 and 4 give 7 and show the
				// video clean button through message 3.
				File f3 = new File(FileUtil.LOCAL_FILE_PATH);

				int vids1 =0,vids2 = 0;
				if(f2.exists())
					vids1 = f2.listFiles().length;
				if(f3.exists())
					vids2 = f3.listFiles().length;
				
				videoStr = videoStr.replace("-0-",  String.valueOf(vids1+vids2));
				if(vids1+vids2>0){
					handler.sendEmptyMessage(3);
				}

			} catch (Exception e) {
				imgStr = imgStr.replace("-0-",  String.valueOf(0));
				videoStr = videoStr.replace("-0-",  String.valueOf(0));
			}

			// The default estimates use fixed divisors. With freeCapacity 1369000, 1369000 / 1369
			// gives 1000 pictures, and 1369000 / 1024 / 219 gives 6 for video.
			int imgsA = (int) (freeCapacity / 1369); // 可存图片数量
			int vidsA = (int) (freeCapacity / 1024 / 219); // 可存视频时间
			// Copies are taken before -1- is filled, so the device query below can insert other
			// estimates into the same templates.
			String imgStrTemp = imgStr, vidStrTemp = videoStr;
			imgStr = imgStr.replace("-1-", String.valueOf(imgsA));
			videoStr = videoStr.replace("-1-", String.valueOf(vidsA));
			handler.sendEmptyMessage(1);

			// 查一下是不是封板机器
			try {
				String xml = HttpUtils.submitGetData(HttpUtils.GetDeviceInvilible);
				ParseXml p = new ParseXml();
				String v = p.readStringXmlOutString(xml);
				// The estimates are recomputed with per-file sizes read from the device only when
				// the parsed reply equals this literal; otherwise the defaults stay.
				if ("ZXKJ518".equals(v)) {
					// 视频设置
					xml = HttpUtils.submitGetData(HttpUtils.getVideoSize);
					int onesize = new ParseXml().readStringXmlOut(xml);

					vidsA = (int) (freeCapacity / 1024 / onesize); // 可存视频时间

					// 图片设置
					xml = HttpUtils.submitGetData(HttpUtils.getImageSize);
					onesize = new ParseXml().readStringXmlOut(xml);

					imgsA = (int) (freeCapacity / onesize); // 可存图片数量

					imgStr = imgStrTemp.replace("-1-", String.valueOf(imgsA));
					videoStr = vidStrTemp.replace("-1-", String.valueOf(vidsA));
					// This second message 1 overwrites the labels set by the first. A zero size or
					// a failed request throws, the empty catch absorbs it, and the default
					// estimates remain.
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {

			}
		}
	}
}
