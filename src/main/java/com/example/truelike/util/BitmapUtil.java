package com.example.truelike.util;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/** 缩略图 (thumbnails). */
public class BitmapUtil {

	/** The image scaled and cut to width x height; null when it can't be decoded. */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This is a bounds-only pass: it fills outWidth and outHeight without decoding any pixels.
		BitmapFactory.decodeFile(imagePath, options);
		// Decoded reduced by the smaller ratio, so that it still covers the thumbnail.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
		// For a 4000x3000 image and a 200x200 tile, min(20, 15) gives 15, which the decoder rounds
		// down to a power of two, 8. Width and height must not be 0.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// OPTIONS_RECYCLE_INPUT recycles the decoded full-size bitmap, so only the returned
		// thumbnail may be used afterwards.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * A frame of the video scaled to width x height; a plain black tile when no frame decodes.
	 * Null only when the file can't be read (callers then delete it).
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		if (!new File(videoPath).canRead()) {
			return null;
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			// A new RGB_565 bitmap has all pixels zero, which shows as black.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
