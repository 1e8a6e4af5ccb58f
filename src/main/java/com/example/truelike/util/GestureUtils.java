/*
 * Reads the metrics of the activity's default display into a small holder with width and height in
 * pixels.
 */
package com.example.truelike.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GestureUtils {

	/** The screen's size in pixels. */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the area apps use, which can leave out system decoration such as a
		// navigation bar.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}
}
