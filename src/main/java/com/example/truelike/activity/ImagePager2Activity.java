package com.example.truelike.activity;

import android.widget.ImageView;

import com.example.truelike.R;

/**
 * The camera photos' viewer: as ImagePagerActivity, but a "NOIMAGE" entry (a photo not downloaded
 * yet) shows the no-picture placeholder.
 */
public class ImagePager2Activity extends ImagePagerActivity {

	@Override
	protected void displayImage(String url, ImageView imageView) {
		// The literal "NOIMAGE" is never handed to the image loader; the placeholder drawable is
		// shown in its place.
		if ("NOIMAGE".equals(url)) {
			imageView.setImageResource(R.drawable.picture_no);
		} else {
			super.displayImage(url, imageView);
		}
	}
}
