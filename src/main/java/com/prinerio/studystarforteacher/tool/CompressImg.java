/*
 * Shrinks a picture file by decoding it with a sample size, then re-encoding it as JPEG at falling
 * quality and decoding the result.
 */
package com.prinerio.studystarforteacher.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 上传前压缩图片: 先按尺寸采样 (长边不超过 800 像素), 再降低质量直到不超过 100KB
 */
public class CompressImg {

	private static final float MAX_SIDE = 800f;
	private static final int MAX_KB = 100;

	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		if (longSide > MAX_SIDE) {
			// The value is rounded up so the long side ends at or below 800: a 2000 px long side
			// gives 3.
			sampleSize = (int) Math.ceil(longSide / MAX_SIDE);
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return compressImage(BitmapFactory.decodeFile(srcPath, options));
	}

	private static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality falls by 10 while the JPEG is over 100 KB and stops at 10 even if the file is
		// still larger; the integer division lets files just under 101 KB through.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return compressed == null ? image : compressed;
	}
}
