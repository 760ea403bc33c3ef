/*
 * Supplies fixed sample address-book data and compresses images off the caller's thread, reporting
 * results through an Android Handler. The two compression methods share one single-thread
 * executor, so their jobs run one at a time in submission order. Each maps a source path to a
 * destination path through urlMap, writes a compressed copy there, and posts a message with code
 * what whose obj is a list of destination paths; on an exception the list posted is empty.
 */
package com.prinerio.yjoa.tool;

import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.yjoa.entity.MaillistContentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Tools {
	private static 	Executor	executors = Executors.newSingleThreadExecutor();
	public static List<MaillistContentInfo> getMaillist()
	{
		// Sixteen entries with ids "0" to "15"; the third argument "0", "1" or "2" always pairs
		// with the same group label.
		List<MaillistContentInfo> list=new ArrayList<MaillistContentInfo>();
		list.add(new MaillistContentInfo("0", "王小明", "0", "android开发组"));
		list.add(new MaillistContentInfo("1", "王小明1", "1", "android开发组11"));
		list.add(new MaillistContentInfo("2", "王小明2", "0", "android开发组"));
		list.add(new MaillistContentInfo("3", "王小明3", "0", "android开发组"));
		list.add(new MaillistContentInfo("4", "王小明4", "0", "android开发组"));
		list.add(new MaillistContentInfo("5", "王小明5", "1", "android开发组11"));
		list.add(new MaillistContentInfo("6", "王小明6", "0", "android开发组"));
		list.add(new MaillistContentInfo("7", "王小明7", "2", "android开发组22"));
		list.add(new MaillistContentInfo("8", "王小明8", "0", "android开发组"));
		list.add(new MaillistContentInfo("9", "王小明9", "2", "android开发组22"));
		list.add(new MaillistContentInfo("10", "安阳", "2", "android开发组22"));
		list.add(new MaillistContentInfo("11", "安以轩", "2", "android开发组22"));
		list.add(new MaillistContentInfo("12", "花千骨", "1", "android开发组11"));
		list.add(new MaillistContentInfo("13", "花朵", "1", "android开发组11"));
		list.add(new MaillistContentInfo("14", "芝老刘", "1", "android开发组11"));
		list.add(new MaillistContentInfo("15", "知音", "1", "android开发组11"));
		return list;
	}
	public static List<List<MaillistContentInfo>> getGroupMaillist()
	{
		// Three inner lists, one per value of the third argument: six entries for "0", two for
		// "1", three for "2".
		List<List<MaillistContentInfo>> lists=new ArrayList<List<MaillistContentInfo>>();
		List<MaillistContentInfo> list=new ArrayList<MaillistContentInfo>();
		list.add(new MaillistContentInfo("0", "王小明", "0", "android开发组"));
		list.add(new MaillistContentInfo("2", "王小明2", "0", "android开发组"));
		list.add(new MaillistContentInfo("3", "王小明3", "0", "android开发组"));
		list.add(new MaillistContentInfo("4", "王小明4", "0", "android开发组"));
		list.add(new MaillistContentInfo("6", "王小明6", "0", "android开发组"));
		list.add(new MaillistContentInfo("8", "王小明8", "0", "android开发组"));
		lists.add(list);
		List<MaillistContentInfo> list2=new ArrayList<MaillistContentInfo>();
		list2.add(new MaillistContentInfo("1", "王小明1", "1", "android开发组11"));
		list2.add(new MaillistContentInfo("5", "王小明5", "1", "android开发组11"));
		lists.add(list2);
		List<MaillistContentInfo> list3=new ArrayList<MaillistContentInfo>();
		list3.add(new MaillistContentInfo("7", "王小明7", "2", "android开发组22"));
		list3.add(new MaillistContentInfo("9", "王小明9", "2", "android开发组22"));
		list3.add(new MaillistContentInfo("10", "王小明10", "2", "android开发组22"));
		lists.add(list3);
		return lists;
	}
	
	/**
	 * 判断是否末尾包含
	 * @param checkItsEnd 指定判断字符串
	 * @param fileEndings 文件包含的的后缀字符串
	 * @return
	 */
	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		// Stops at the first matching suffix, e.g. "a.jpg" with {".png", ".jpg"} gives true; an
		// empty array gives false.
		boolean bool = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd)) {
				bool = true;
				break;
			}
		}
		return bool;
	}
	
	
	
	/**
	 * 压缩从服务器上下载到本地的图片 (li_imageUrl是图片的网络地址)
	 * @param li_imageUrl
	 * @param handler
	 * @param what
	 */
	public static void zoomImage(final List<String> li_imageUrl,final Map<String,String> urlMap,final Handler handler,final int what)
	{
		executors.execute(new Runnable()
		{
			@Override
			public void run() {
				try {
					if (li_imageUrl.size() > 0) {
						List<String> li_zoomImage = new ArrayList<String>();
						for (int i = 0; i < li_imageUrl.size(); i++) {

							String filePath = li_imageUrl.get(i);
							// An address with no urlMap entry makes new File(null) throw, and the
							// whole job then reports an empty list. If the destination already
							// exists the image is skipped and left out of the posted list.
							File file = new File(urlMap.get(filePath));
							if (!file.exists()) {
								file = new File(filePath);
								// Remote images are read from the image loader's disc cache, and
								// from here on filePath is the cache path; urlMap stays keyed by
								// the original address.
								if (li_imageUrl.get(i).startsWith("http://")) {
									file = ImageLoader.getInstance()
											.getDiscCache()
											.get(li_imageUrl.get(i));
									filePath = file.getPath();
								}
								// Writes the compressed bitmap to the destination path, passing 70
								// where zoomTakePic passes 100.
								FormatTools
										.getInstance()
										.saveMyBitmap(
												urlMap.get(li_imageUrl.get(i)),
												CompressImg
														.getimage(filePath), 70);
								li_zoomImage.add(urlMap.get(li_imageUrl.get(i)));
							}
						}
						// Posts only the paths written in this run, so an input whose destinations
						// all exist yields an empty list.
						handler.sendMessage(handler.obtainMessage(what,
								li_zoomImage));
					} else {
						handler.sendMessage(handler.obtainMessage(what,
								new ArrayList<String>()));
					}
					
					
				} catch (Exception e1) {
					e1.printStackTrace();
					// Paths already written before the failure are not reported.
					handler.sendMessage(handler.obtainMessage(what,
							new ArrayList<String>()));
				}
			}
		});
		
		
		
		
	}
	
	
	/**
	 * 压人自拍摄的图片 (imageFile是拍摄后生成的图片)
	 * @param imageFile
	 * @param li_imageUrl
	 * @param handler
	 * @param what
	 */
		public static void zoomTakePic(final File imageFile, final List<String> li_imageUrl,final Map<String, String> urlMap,
					final Handler handler,final int what) {
			
			executors.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// Keeps the finally block from posting a second message after the catch has
					// posted its empty list.
					boolean failed = false;
					try {
						// A missing or zero-length capture adds nothing, yet finally still posts
						// li_imageUrl unchanged.
						if (imageFile == null || !imageFile.exists()
								|| imageFile.length() == 0) {
						} else {
							String newPath = urlMap.get(imageFile.getAbsolutePath());
							File file = new File(newPath);
							// An existing destination is reused without recompressing but is still
							// added to the list.
							if (!file.exists()) {
								FormatTools
										.getInstance()
										.saveMyBitmap(
												newPath,
												CompressImg
														.getimage(imageFile
																.getAbsolutePath()),
												100);
							}
							// Adds to the caller's own list on the worker thread, and that same
							// list object is what the message carries.
							li_imageUrl.add(newPath);
						}

					} catch (Exception e) {
						// On failure the handler gets only this empty list.
						failed = true;
						handler.sendMessage(handler.obtainMessage(what,
								new ArrayList<String>()));
					} finally {
						if (!failed)
							handler.sendMessage(handler.obtainMessage(what,
									li_imageUrl));
					}
				}
			});
		}
}
