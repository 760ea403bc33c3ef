/*
 * Supplies drawables for img tags while Html.fromHtml parses the content. Local files and already
 * cached downloads are decoded and fitted to the view width. Other http sources get a grey
 * placeholder while a shared thread pool downloads them. Once a download lands in the cache, the
 * view's text is rebuilt from the same content with this getter, so the second pass finds the
 * file.
 */
package com.prinerio.studystarforteacher.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.utils.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解析中的图片: 本地路径直接读取; 网络图片先显示占位, 下载到缓存目录后重新显示 content.
 * Pictures wider than the view are scaled down to its width.
 */
public class MyImageGetter implements Html.ImageGetter {

	/**
	 * Three download threads, shared by every instance.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * URLs being downloaded now, across all instances, so a source that appears twice starts only
	 * one download.
	 */
	private static final Set<String> sLoading = Collections.synchronizedSet(new HashSet<String>());
	private static final int PLACEHOLDER_SIZE = 40;

	private Context mContext;
	private View mView;
	private String mContent;

	public MyImageGetter(Context context, View view, String content) {
		this.mContext = context;
		this.mView = view;
		this.mContent = content;
	}

	@Override
	public Drawable getDrawable(String source) {
		// Sources starting with http map to a cache file; anything else is taken as a local path.
		File file = source.startsWith("http") ? cacheFile(source) : new File(source);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return scaled(new BitmapDrawable(mContext.getResources(), bitmap));
			}
		}
		// A missing or undecodable local file just gets the placeholder; only http sources without
		// a cache file start a download.
		if (source.startsWith("http") && !file.exists()) {
			download(source, file);
		}
		Drawable placeholder = new ColorDrawable(Color.LTGRAY);
		placeholder.setBounds(0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
		return placeholder;
	}

	private Drawable scaled(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Before layout the view width is 0, so maxWidth is not positive and the picture keeps its
		// own size.
		int maxWidth = mView.getWidth() - mView.getPaddingLeft() - mView.getPaddingRight();
		if (maxWidth > 0 && width > maxWidth) {
			// Keeps the aspect ratio: 1200 x 800 in a view 600 px wide becomes 600 x 400.
			height = height * maxWidth / width;
			width = maxWidth;
		}
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	private static File cacheFile(String url) {
		// The same URL always maps to the same cache file name.
		return new File(Constants.FILEPATH_CACHE, "html_" + Integer.toHexString(url.hashCode()));
	}

	private void download(final String url, final File target) {
		if (!sLoading.add(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(8000);
					if (con.getResponseCode() != 200) {
						return;
					}
					target.getParentFile().mkdirs();
					// Bytes go to a .part file that is renamed only when complete, so getDrawable,
					// which checks the final name, never decodes a half-written file.
					File part = new File(target.getAbsolutePath() + ".part");
					in = con.getInputStream();
					out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					if (part.renameTo(target)) {
						// Views may only be changed on the main thread, so the re-render is posted
						// there.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (mView instanceof TextView) {
									((TextView) mView).setText(new MyHtml(mContext).fromHtml(mContent,
											MyImageGetter.this, new MyTagHandler(mContext)));
								}
							}
						});
					}
				} catch (Exception e) {
					LogUtil.getLogger().d("解析图片下载失败: " + url + " " + e);
				} finally {
					closeQuietly(out);
					closeQuietly(in);
					if (con != null) {
						con.disconnect();
					}
					// The URL is removed even after a failure, so a later render of the same
					// source tries the download again.
					sLoading.remove(url);
				}
			}
		});
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
