package com.prinerio.yjoa;

import android.content.Context;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.app.MyApp;

/**
 * The office module's handle on the app: its image loading is the app's (MyApp), so this only
 * delegates.
 */
public class MyApplication {

	private static MyApplication instance;

	private MyApplication() {
	}

	public static synchronized void instanceInit(Context context) {
		if (instance == null) {
			instance = new MyApplication();
		}
	}

	public static MyApplication getInstance(Context context) {
		instanceInit(context);
		return instance;
	}

	public void ImageLoader(String imageUrl, ImageView imageView, int cornerRadiusPixels, int defaultImageId) {
		MyApp.getInstance().ImageLoader(imageUrl, imageView, cornerRadiusPixels, defaultImageId);
	}

	public void ImageLoaderInitial(String imageUrl, ImageView imageView, int defaultImageId) {
		MyApp.getInstance().ImageLoaderInitial(imageUrl, imageView, defaultImageId);
	}
}
