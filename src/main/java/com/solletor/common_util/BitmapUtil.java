package com.solletor.common_util;

import android.graphics.Bitmap;

public class BitmapUtil {

	private BitmapUtil(){}

	/**
	 * Scales the bitmap down to fit within width x height, keeping its aspect ratio. A bitmap that
	 * already fits is returned as it is.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
