/*
 * Shows a list of image addresses full screen in a ViewPager, one ImageView per page, opening at a
 * given index. onCreate reads the array and the start index from the launching intent, builds the
 * adapter over that array and selects the start page. The adapter inflates each page's ImageView
 * only when the pager asks for it, then passes it to displayImage. Subclasses override that method
 * to change how one entry is drawn. The shared loader is initialised before the adapter is set, so
 * it is ready before any page calls displayImage.
 */
package com.example.truelike.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.truelike.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Full-screen photo viewer: swipes through the intent's "dataArray" (file:// paths), opening at
 * its "dataPosition".
 */
public class ImagePagerActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_image_pager);
		// The loader is shared; a second init is ignored by it.
		imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext()).build());

		Bundle bundle = getIntent().getExtras();
		String[] imageUrls = bundle.getStringArray("dataArray");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(bundle.getInt("dataPosition", 0));
	}

	/**
	 * This is the hook subclasses override. The base version passes the address straight to the
	 * loader, which fills the view asynchronously.
	 */
	protected void displayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private String[] images;

		ImagePagerAdapter(String[] images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without being attached, added by hand, and then returned as the
			// page key, so isViewFromObject can match it by identity.
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_pager_image, container, false);
			displayImage(images[position], imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem returned, so removing it drops
			// exactly that page's view.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
