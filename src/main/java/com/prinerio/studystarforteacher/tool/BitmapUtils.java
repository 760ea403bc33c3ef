/*
 * Decodes image files at a reduced sample size and rescales bitmaps with a matrix.
 */
package com.prinerio.studystarforteacher.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 读取与缩放图片
 */
public class BitmapUtils {

	/**
	 * 读取本地图片, 长边超过 1280 像素时按 2 的倍数采样
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until the long side fits within 1280: a 4000 x 3000 image gives
		// 4 and decodes to about 1000 x 750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 将图片缩放到 newWidth x newHeight
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Each axis is scaled separately, so a 200 x 100 bitmap zoomed to 100 x 100 is squeezed
		// horizontally only.
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
