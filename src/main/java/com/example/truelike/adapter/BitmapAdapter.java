/*
 * Supplies grid cells for a list of BitmapEntity items. getView inflates or reuses a cell, shows
 * the entity's bitmap or a placeholder, and sets the select and video badges from the entity's
 * flags. Rendering also changes shared state: each selected entity's file name is added once to
 * Commend.deleteFileList. The constructor configures and initialises the process-wide ImageLoader
 * singleton with placeholder, cache and RGB_565 options.
 */
package com.example.truelike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.truelike.R;
import com.example.truelike.util.Commend;
import com.example.truelike.vo.BitmapEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BitmapAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference, so changes made elsewhere appear once the adapter is
	 * notified; getCount, getItem and getView all index into it.
	 */
	private ArrayList<BitmapEntity> dataList;
	String[] imageUrls=new String[10];
	private Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BitmapAdapter(Context context, ArrayList<BitmapEntity> dataList,
			LayoutInflater inflater) {
		this.context = context;
		this.dataList = dataList;
		this.inflater = inflater;
		// Loading, empty-URI and failure cases all use the same placeholder drawable; RGB_565
		// stores two bytes per pixel instead of the four used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.picture_no)
			.showImageForEmptyUri(R.drawable.picture_no)
			.showImageOnFail(R.drawable.picture_no)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Built from the application context rather than the passed-in context, and init is called
		// on the shared loader each time an adapter is constructed.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).build();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BitmapEntity be = dataList.get(position);
		ViewHolder holder;
		// View-holder recycling: a new cell is inflated and its three image views are looked up
		// once, then cached in the tag so reused cells skip findViewById.
		if (convertView == null) {
			convertView = (RelativeLayout) inflater.inflate(R.layout.item_grid_image, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.video_file_type_img=(ImageView) convertView.findViewById(R.id.video_file_type_img);
			holder.file_select_img=(ImageView) convertView.findViewById(R.id.file_select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Without a bitmap the placeholder is shown, whatever the file extension.
		if(be.getBitmap()==null){
			if(be.getFileName().endsWith(".mov") || be.getFileName().endsWith(".MOV")){
				holder.imageView.setImageResource(R.drawable.picture_no);
			}else{
				holder.imageView.setImageResource(R.drawable.picture_no);
			}
		}else{
			holder.imageView.setImageBitmap(be.getBitmap());
		}
		// Binding a selected item records its file name in the shared deletion list; the contains
		// check stops repeated redraws from adding duplicates. Deselected items are not removed
		// from the list here.
		if(be.isSelect()){
			if(!Commend.deleteFileList.contains(be.getFileName())){
				Commend.deleteFileList.add(be.getFileName());
			}
			holder.file_select_img.setImageResource(R.drawable.downloadfile_checked);
		}else{
			holder.file_select_img.setImageResource(R.drawable.downloadfile_checked_flag);
		}
		// isSelectFlag decides whether the check icon is shown at all, while isSelect only picks
		// the checked or unchecked image.
		if(be.isSelectFlag()){
			holder.file_select_img.setVisibility(View.VISIBLE);
		}else{
			holder.file_select_img.setVisibility(View.GONE);
		}
		// Only names ending in .mov or .MOV get the video badge; mixed case such as .Mov does not.
		if(be.getFileName().endsWith(".mov") || be.getFileName().endsWith(".MOV")){
			holder.video_file_type_img.setVisibility(View.VISIBLE);
		}else{
			holder.video_file_type_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		ImageView video_file_type_img;
		ImageView file_select_img;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
	 * static and synchronized, so every instance shares one record of URIs already shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
