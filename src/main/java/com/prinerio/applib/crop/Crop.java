/*
 * Builds one explicit Intent for CropImageActivity: the source goes in as the Intent data and the
 * destination under MediaStore.EXTRA_OUTPUT. asSquare adds the aspect extras that the activity
 * reads when saving. The static readers pull the output Uri or the error Throwable back out of the
 * result Intent.
 */
package com.prinerio.applib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪: Crop.of(源图, 输出).asSquare().start(activity) 打开 CropImageActivity, 结果在
 * onActivityResult 中以 REQUEST_CROP 返回; 成功时 getOutput 为输出图片, 失败时
 * resultCode 为 RESULT_ERROR, getError 为原因.
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;
	public static final int RESULT_ERROR = 404;

	/**
	 * Extra keys shared with CropImageActivity; without the aspect extras the activity saves the
	 * whole picture.
	 */
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_ERROR = "error";

	private Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/**
	 * 裁剪为正方形
	 */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_X, 1);
		cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
