/*
 * Sets up process-wide state when the application starts: it creates the app's working folders,
 * configures the shared Universal Image Loader singleton and starts the chat SDK helper, in that
 * order. It then holds the logged-in user's profile and school context in public fields that other
 * screens read through getInstance(). It also offers helpers that show network images in an
 * ImageView with a placeholder, optional rounded corners and a one-time fade-in. The chat contact
 * and credential methods only forward to the static hxSDKHelper.
 */
package com.prinerio.studystarforteacher.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.prinerio.chatui.DemoHXSDKHelper;
import com.prinerio.chatui.domain.User;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApp extends Application {

	/**
	 * Assigned in onCreate, so it is null until the framework has created the application.
	 */
	private static MyApp mApplication;

	public static String currentUserNick = "";
	/**
	 * Created when the class loads, so the helper object already exists when onCreate hands it the
	 * application in onInit.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	/**
	 * The per-login fields below are filled by other screens and read through getInstance();
	 * reSetData puts each of them back to an empty string or null.
	 */
	public UserInfo info;
	public TeamTeacherRelationships currentTeam;
	public boolean isFirstStartUpdateDialog = true;
	public String currentOpenFireUserName = "";
	public String currentUserName = "";
	public String currentUserPhone = "";
	public String currentUserId = "";
	public String currentSchoolName = "";
	public String currentSchoolId = "";
	public String currentHeadUrl = "";
	public String currentPosition = "";
	/**
	 * reSetData gives this field a new map instead of clearing it, so code still holding the old
	 * map keeps its old entries.
	 */
	public Map<String, Boolean> map_isAddLikeSuccess = new HashMap<String, Boolean>();

	public String currentSelectPaperId = "";
	public String currentcode = "";
	public String currentSchoolYear = "";
	public String currentSchoolTermCode = "";

	public final String PREF_USERNAME = "username";


	/**
	 * Returns null if called before onCreate has run.
	 */
	public static synchronized MyApp getInstance() {
		return mApplication;
	}

	/**
	 * The folders are created first, so the cache folder exists before the image loader is set up
	 * to use it; the chat helper starts last, once the static instance is set.
	 */
	public void onCreate() {
		super.onCreate();
		mApplication = this;

		createForDir();// 初始化所需要的文件夹
		initImageLoader();
		imaGetDow();
		hxSDKHelper.onInit(mApplication);
	}


	/**
	 * 获取全局上下文
	 * 
	 * @return MyApp实例
	 */
	public static Context getContext() {
		return mApplication;
	}

	/**
	 * 清空当前用户数据
	 */
	public void reSetData() {
		// isFirstStartUpdateDialog and the static currentUserNick are left as they are, as are the
		// chat credentials kept by hxSDKHelper.
		this.currentOpenFireUserName = "";
		this.currentUserName = "";
		this.currentUserPhone = "";
		this.currentUserId = "";
		this.currentSchoolName = "";
		this.currentSchoolId = "";
		this.currentHeadUrl = "";
		this.currentTeam = null;
		this.currentPosition = "";
		this.map_isAddLikeSuccess = new HashMap<String, Boolean>();
		this.currentSelectPaperId = "";
		this.currentcode = "";
		this.currentSchoolYear = "";
		this.currentSchoolTermCode = "";
		this.info = null;
	}

	/**
	 * 获得带缓存的图片显示参数option
	 */
	public DisplayImageOptions getDisplayImageOptions(int defaultIconId) {
		// A new options object is built on each call, with the given drawable used while loading,
		// for an empty URI and on failure; RGB_565 takes 2 bytes per pixel instead of the 4 of
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIconId)
				.showImageForEmptyUri(defaultIconId)
				.showImageOnFail(defaultIconId) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)// 如果为比例缩放不够，这里就按照两种比例中最大的比例缩放
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();
		return options;
	}

	private void initImageLoader() {
		// Keeps decoded images in memory at no more than 480 by 800 pixels, caps the memory cache
		// at 2 MB and the disk cache at 50 MB or 100 files, and runs 3 threads below normal
		// priority; LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(new File(Constants.FILEPATH_CACHE)))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 10 * 1000, 30 * 1000))
						// connectTimeout (10 s), readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		// Sets up the process-wide ImageLoader singleton that the imageLoader field and both
		// display helpers use.
		ImageLoader.getInstance().init(config);
	}

	private void imaGetDow() {
		// The folder is resolved through StorageUtils with the same path constant used for the
		// disk cache in initImageLoader.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getContext(), Constants.FILEPATH_CACHE);
		// 以上路径在SD卡上存储文件夹内建立文件夹
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileCount(100) // 缓存的文件数量
				.diskCacheSize(50 * 1024) // 50 KB sd卡(本地)缓存的最大值
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * @功能描述 : imageload 创建对象
	 * @param ImageUrl
	 *            图片url路径
	 * @param imageview
	 * @param cornerRadiusPixels
	 *            圆角大小
	 * @param bg_image
	 *            默认显示图片
	 */
	public void ImageLoader(String ImageUrl, ImageView imageview, int cornerRadiusPixels,
			int bg_image) {
		// Any id of zero or less falls back to the app icon, so callers may pass 0 for no
		// placeholder of their own.
		if (bg_image <= 0)
			bg_image = R.drawable.app_icon;
		// The result is written to the shared options field and read straight away by displayImage
		// below.
		options = new DisplayImageOptions.Builder().showImageOnLoading(bg_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(bg_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(bg_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY)// 如果为比例缩放不够，这里就按照两种比例中最大的比例缩放
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))// 是否设置为圆角，弧度为多少
				.build(); // 构建完成
		// The listener fades the image in only the first time a given URL is shown.
		imageLoader.displayImage(ImageUrl, imageview, options, animateFirstListener);
	}

	/**
	 * @功能描述 : imageload 创建对象
	 * @param ImageUrl
	 *            图片url路径
	 * @param imageview
	 * @param bg_image
	 *            默认显示图片
	 */
	public void ImageLoaderInitial(String ImageUrl, ImageView imageview, int bg_image) {
		// Only negative ids fall back to the app icon; unlike ImageLoader above, an id of 0 is
		// passed on as it is.
		if (bg_image < 0)
			bg_image = R.drawable.app_icon;
		options = new DisplayImageOptions.Builder().showImageOnLoading(bg_image) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(bg_image) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(bg_image) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY)// 如果为比例缩放不够，这里就按照两种比例中最大的比例缩放
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build(); // 构建完成
		imageLoader.displayImage(ImageUrl, imageview, options, animateFirstListener);
	}
	/**
	 * The loader is the same singleton that onCreate configures, so taking it when the object is
	 * created is fine.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Runs when the library reports a finished load; the view it receives is cast to ImageView,
	 * which both display helpers pass in.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URLs is shared across the process and by
		 * the loader's worker threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and does not mark the URL as shown.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of a URL runs a 500 ms fade and records
				// it; later loads of the same URL appear without a fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 创建文件夹
	 */
	private void createForDir() {
		// Tool.createIfNoExists is used for the first group of folders; the folders after it are
		// created directly with mkdirs.
		Tool.createIfNoExists(Constants.tempFileDir);
		Tool.createIfNoExists(Constants.zipFileDir);
		Tool.createIfNoExists(Constants.pointFilePath);
		Tool.createIfNoExists(Constants.soundFilePath);
		Tool.createIfNoExists(Constants.imgFilePath);
		Tool.createIfNoExists(Constants.bgImgFilePath);
		Tool.createIfNoExists(Constants.FILEPATH_DOWNLOAD);
		Tool.createIfNoExists(Constants.FILEPATH_EXAM);

		// The result of mkdirs is not checked, so a folder that cannot be created is skipped
		// silently.
		File dir = new File(Constants.FILEPATH_RECEIVERFILE);
		if (!dir.exists())
			dir.mkdirs();// 创建文件夹

		File file_indeivuidual_pic = new File(Constants.INDEIVIDUAL_PIC);
		if (!file_indeivuidual_pic.exists())
			file_indeivuidual_pic.mkdirs();// 创建文件夹

		File file_cache = new File(Constants.FILEPATH_CACHE);//手机端的缓存
		if (!file_cache.exists())
			file_cache.mkdirs();// 创建文件夹

		File file_zoom_image = new File(Constants.FILEPATH_ZOOM_IMAGE);
		if (!file_zoom_image.exists())
			file_zoom_image.mkdirs();// 创建文件夹
	}

	/*--------------------------------------环信内容------------------------------------------------------------------*/

	/**
	 * 获取内存中好友user list
	 * @return
	 */
	public Map<String, User> getContactList() {
		// The contact list lives in the static chat helper, so every caller sees the same map.
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登录用户名
	 * @return
	 */
	public String getUserName() {
		// The user name here is the chat account id kept by the helper, not currentUserName above.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		// The callback is passed straight to the helper, which reports whether logout succeeded.
		hxSDKHelper.logout(emCallBack);
	}
}
