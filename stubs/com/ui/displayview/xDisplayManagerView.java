/*
 * Stand-in for the vendor's video display view (com.ui.displayview.xDisplayManagerView), which
 * can't be had: a plain View with one display that shows the last frame given to it, scaled to
 * fit, and tells its listener when a touch starts.
 */
package com.ui.displayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class xDisplayManagerView extends View {
	private final Display display = new Display();
	private IOnDisplayManagerViewListener listener;
	private Bitmap frame;

	public xDisplayManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	/** One display only here, so the layout, the number of displays and exclusivity change nothing. */
	public void setLayout(int layout) {
	}

	public void setDisplayNum(int num) {
	}

	public void setExclusive(boolean exclusive) {
	}

	public void setOnDisplayManagerViewListener(IOnDisplayManagerViewListener listener) {
		this.listener = listener;
	}

	public Display currentDisplay() {
		return display;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onTouchStart();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (frame == null) {
			return;
		}
		float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
		int w = (int) (frame.getWidth() * scale);
		int h = (int) (frame.getHeight() * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		canvas.drawBitmap(frame, null, new Rect(left, top, left + w, top + h), null);
	}

	public class Display {
		/** data holds width x height pixels in RGB565, two bytes a pixel, low byte first. */
		public void displayVideo(byte[] data, int width, int height, int type) {
			int[] colors = new int[width * height];
			for (int i = 0; i < colors.length; i++) {
				int p = (data[2 * i] & 0xff) | (data[2 * i + 1] & 0xff) << 8;
				colors[i] = 0xff000000 | (p & 0xf800) << 8 | (p & 0x07e0) << 5 | (p & 0x001f) << 3;
			}
			Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
			synchronized (xDisplayManagerView.this) {
				frame = bitmap;
			}
			postInvalidate();
		}

		public void clear() {
			synchronized (xDisplayManagerView.this) {
				frame = null;
			}
			postInvalidate();
		}
	}
}
