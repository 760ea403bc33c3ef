/*
 * Decodes the source Uri at a reduced size and shows it with cancel and done buttons. On done it
 * cuts the largest centred region of the requested aspect and writes it as JPEG to the output Uri.
 * A failure to read the picture at start, or any exception while writing the output, ends the
 * activity with Crop.RESULT_ERROR and the Throwable under the error extra. Success returns
 * RESULT_OK with the output Uri.
 */
package com.prinerio.applib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页面: 显示源图, "完成" 把图片中央按所需比例 (asSquare 为正方形) 的最大区域写到输出
 * 位置 (JPEG), "取消" 放弃. The picture is read at most 1024 pixels on its longer side.
 */
public class CropImageActivity extends Activity {

	private static final int MAX_SIDE = 1024;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			bitmap = decode(getIntent().getData());
		} catch (IOException e) {
			finishWithError(e);
			return;
		}
		// decodeStream returns null for data it cannot read, which is reported with the same error
		// result as an IOException.
		if (bitmap == null) {
			finishWithError(new IOException("无法读取图片"));
			return;
		}
		setContentView(buildLayout());
	}

	private View buildLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(bitmap);
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCropped();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private Bitmap decode(Uri source) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the picture is never held in memory at its
		// original size.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(source);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits. For a 4000x3000 picture, 4000 and
		// 2000 exceed 1024 but 1000 does not, so it is decoded at sample size 4, about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private void saveCropped() {
		int aspectX = getIntent().getIntExtra(Crop.EXTRA_ASPECT_X, 0);
		int aspectY = getIntent().getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Trims whichever side is too long for the ratio. Cutting a 1000x750 picture square
			// gives 1000 > 750, so the width becomes 750.
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Centres the region: in that example the left edge is (1000 - 750) / 2 = 125 and the top
		// is 0.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			finishWithError(e);
			return;
		}
		// The output Uri is returned in the result so that Crop.getOutput can read it.
		setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		finish();
	}

	private void finishWithError(Throwable error) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
		finish();
	}
}
