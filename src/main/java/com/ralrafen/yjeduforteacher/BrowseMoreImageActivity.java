/*
 * Shows the image paths passed in the intent as a swipeable full-screen pager, with a
 * "current/total" counter and buttons that share or download the image on the current page.
 * onCreate makes the window full screen, then initUi reads the intent extras and wires the
 * buttons, and loadData builds the pages and attaches the static ContentPagerAdapter, which reads
 * the static li_url. The page listener keeps position in step with the pager, and both buttons
 * read that field. A download goes through FinalHttp to a file, which is then inserted into
 * MediaStore and announced to the media scanner.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.prinerio.studystarforteacher.adapter.MyViewPagerAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import uk.co.senab.photoview.PhotoView;

/*************************
 * 作 用 ：多图浏览、分享与下载
 * *****************************
 */
public class BrowseMoreImageActivity extends BaseFragmentActivity{
	//ViewPager中的图片页面视图
	private List<View> li_view;
	//传入的图片地址，可以是http链接或本地文件路径
	private static List<String> li_url;
	//图片ViewPager
	private MyViewPager vp_content;
	//图片张数显示控件
	private TextView tv_count;
	//存放viewPager容器中的数据的PagerAdapter
	private MyViewPagerAdapter vp_adapter;
	//当前页面的索引
	private int position;
	//分享按钮
	private Button share_btu;
	//下载图片按钮
	private Button download_image;
	//是否启用从QQ的SSO授权登录进行分享
	private boolean shareFromQQLogin = false;
	/**
	 * Holds the handle from the most recent download call; each download click replaces it.
	 */
	HttpHandler<File> httpHandler;
	
	/**
	 * 重载父类方法，类似于activity的生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_more_image);
		// 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initUi must run first, because loadData reads li_url and position, which initUi sets
		// from the intent.
		initUi();
		loadData();
	}
	/** 
	 * 初始化ViewPager、按钮等组件资源 
	 */  
	private void initUi() {
		li_view = new ArrayList<View>();
		// Index of the image to open first; it defaults to 0 when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		// Static so the static ContentPagerAdapter can read it; each new instance of this screen
		// overwrites it.
		li_url = getIntent().getStringArrayListExtra("path");
		vp_content = (MyViewPager) findViewById(R.id.vp_content);
		tv_count = (TextView) findViewById(R.id.tv_count);
		share_btu = (Button) findViewById(R.id.share_btu);
		download_image = (Button) findViewById(R.id.download_image);
		
		share_btu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips clicks whose position lies outside the list, e.g. position 5 with 3 paths.
				if(position<li_url.size() && position>=0){
					showShare(false,null,false,li_url.get(position));
				}
			}
		});
		
		download_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position<li_url.size() && position>=0){
					// Only entries containing "http" are downloaded; any other path just gets a
					// toast showing it.
					if(li_url.get(position).contains("http")){
						SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss"); 
						String date    =   sDateFormat.format(new java.util.Date());
						// The target file is the download directory constant followed by whatever
						// Tool.getFileTypeFromUrl returns for this URL.
						String savePath = Constants.FILEPATH_DOWNLOAD + Tool.getFileTypeFromUrl(li_url.get(position));
						downloadFile(li_url.get(position), savePath);
					}else{
						showToast("该图片是本地图片:"+li_url.get(position));
					}
				}
			}
		});
		
	}
	/*
	 * 为每个图片地址生成页面并设置到ViewPager
	 */
	private void loadData() {
		View view;
		 // With a null or empty list nothing is set up: no adapter is attached and the counter
		 // keeps its layout text.
		 if((li_url!=null) && li_url.size()>0){
			for(int i=0; i<li_url.size();i++){
				view = LayoutInflater.from(mContext).inflate(R.layout.browse_image_layout, null);
				PhotoView mBrowsePhotoView = (PhotoView)view.findViewById(R.id.browse_photoview);
				TextView warmTextView = (TextView)view.findViewById(R.id.warm_textview);
				//判断这个图片是本地图片还是http图片
				if(li_url.get(i).contains("http://")){
					// Remote images go through the app's image loader, with the placeholder
					// drawable shown while loading.
					MyApp.getInstance().ImageLoaderInitial(li_url.get(i), mBrowsePhotoView, R.drawable.friends_sends_pictures_no);
				}else{
					//检测本地图片是否存在且可以解析
					if(isCanbeUse(li_url.get(i))){
						MyApp.getInstance().ImageLoaderInitial("file://"+li_url.get(i), mBrowsePhotoView, R.drawable.friends_sends_pictures_no);
					}else{
						// A local file that is missing or cannot be decoded hides the photo view
						// and shows the warning text instead.
						mBrowsePhotoView.setVisibility(View.GONE);
						warmTextView.setVisibility(View.VISIBLE);
					}
				}
				li_view.add(view);
			}
			//给viewpager设置一个适配器
		vp_content.setAdapter(new ContentPagerAdapter());
		vp_content.setOnPageChangeListener(pageListener);
		vp_content.setCurrentItem(position);
		// The counter is 1-based: position 0 with 4 images shows "1/4".
		tv_count.setText((position+1)+"/"+li_view.size());
		 }
	}
	/**
	 * 图片校验
	 * @param filePath
	 * @return
	 */
	private static boolean isCanbeUse(String filePath){
		// Stays false for null or empty paths, for files that do not exist and for files whose
		// bounds cannot be decoded.
		boolean flag = false;
		if ((filePath != null) && (!TextUtils.isEmpty(filePath))) {
			File file = new File(filePath);
			if (file.exists() && !isImageDamage(filePath)) {
				flag = true;
			} 
		}
		return flag;
	}
	
	/*
	 * 只解析图片尺寸来判断图片是否损坏
	 */
	private static boolean isImageDamage(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置为true后，不会decoder bitmap,不会给bitmap分配内存,但是可以获得里面的一尺寸等参数
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the width and height are read and no pixels are
		// loaded; BitmapFactory sets both to -1 when the file cannot be decoded.
		BitmapFactory.decodeFile(filePath, opts);
		// A cancelled decode, or either dimension equal to -1, counts as damaged.
		if (opts.mCancel == true || opts.outWidth == -1 || opts.outHeight == -1) {
			return true;
		}
		return false;
	}
	
	 /* 
	 * ViewPager滑动到哪个页面了执行的操作
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// Updates the counter and stores the index, so share and download act on the page now
			// shown.
			tv_count.setText((index+1)+"/"+li_view.size());
			position = index;
		}
		@Override
		public void onPageScrolled(int index, float offset, int offsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * 图片ViewPager的适配器
	 */
	static class ContentPagerAdapter extends PagerAdapter {
		/**
		 * The page count comes from the static li_url, so the list must be set before the adapter
		 * is attached.
		 */
		@Override
		public int getCount(){
			return li_url.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView imageView = new PhotoView(container.getContext());
			/**
			 * 网络图片通过缓存加载，按原比例自适应显示
			 */
			if(li_url.get(position).startsWith("http://") || li_url.get(position).startsWith("https://")){
				MyApp.getInstance().ImageLoaderInitial(li_url.get(position), imageView, R.drawable.friends_sends_pictures_no);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else{
				//检测本地图片是否存在且可以解析
				if(isCanbeUse(li_url.get(position))){
					MyApp.getInstance().ImageLoaderInitial("file://"+li_url.get(position), imageView, R.drawable.friends_sends_pictures_no);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}else{
					// An unusable local file leaves a blank page here, without the warning text.
					imageView.setVisibility(View.GONE);
				}
			}
			// The page is added at full width and height so it fills the pager.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, once the pager discards that page.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}
		
	};
	
	/**
	 * 分享功能
	 * @param silent 是否不显示界面直接分享
	 */
	private void showShare(boolean silent, String platform, boolean captureView,String url) {
		 // The SDK is initialised on every share, before the dialog is built.
		 ShareSDK.initSDK(this);
	        OnekeyShare oks = new OnekeyShare();
	        // 标题
	        oks.setTitle("晨光课堂");
	        // 分享的图片地址
	        oks.setImageUrl(url);
	        // 标题的链接
	        oks.setTitleUrl(url);
	        // 分享文本
	        oks.setText("来自晨光课堂分享");
	        // 分享链接
	        oks.setUrl("http://www.school.example/");
	        // 站点链接
	        oks.setSiteUrl(url);
	        // 分享社区名称
	        oks.setVenueName("晨光课堂");
	        
	        oks.setSilent(silent);
	        
	        //设置是否启动从QQ的SSO授权登录
	        oks.setShareFromQQAuthSupport(shareFromQQLogin);
	        
			// The theme name is fixed to "classic", so the SKYBLUE branch is taken only if that
			// theme's lowercased name equals it.
			String shareTheme = "classic";
	        if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(shareTheme)) {
	        	   oks.setTheme(OnekeyShareTheme.SKYBLUE);
	        }else {
	        	   oks.setTheme(OnekeyShareTheme.CLASSIC);
	        }

	        // The only caller passes null, so no platform is preset and the user picks one in the
	        // dialog.
	        if (platform != null) {
				oks.setPlatform(platform);
			}
	        oks.setDialogMode();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        oks.show(this);
	}
	
	 /**
	  * 下载图片
	  * @param fileUrl
	 */
	 public void downloadFile(final String fileUrl,final String savePath){
		//http网络请求handle
		 FinalHttp finalHttp = new FinalHttp();
		// FinalHttp writes the response body to savePath and reports progress and the outcome
		// through the callback below.
		httpHandler = finalHttp.download(fileUrl, 
				savePath, 
				new AjaxCallBack<File>() {
						private DecimalFormat  myDecimalForma = new DecimalFormat("##.##");
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
							// Removes whatever was written at savePath, so a failed download does
							// not leave a partial image.
							File file = new File(savePath); 
	    					file.delete();
						};
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(File file) {
							super.onSuccess(file);
							// A duration of 1 is Toast.LENGTH_LONG.
							Toast.makeText(mContext, "图片已经下载到 "+savePath,1).show();
							// First inserts a MediaStore row, then the broadcast asks the media
							// scanner to index the same file.
							saveImgToGallery(savePath);
							//文件保存到本地完毕在更新资源库
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = Uri.fromFile(new File(savePath));
							intent.setData(uri);
							sendBroadcast(intent);
						}
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
				});
	 }
	 // 把文件插入到系统图库   
	    public static boolean saveImgToGallery(String fileName) {   
	        boolean success;   
	        // Without mounted external storage, nothing is inserted and false is returned.
	        if(!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)){
	            success = false;
	        } else {
		        try {   
		            ContentValues values = new ContentValues();   
		            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());   
		            String mimeType = URLConnection.guessContentTypeFromName(fileName);
		            // The MIME type is guessed from the file name's extension; when that gives
		            // nothing, image/png is used.
		            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType != null ? mimeType : "image/png");   
		            values.put(MediaStore.MediaColumns.DATA, fileName);   
		            // Uses the application context, so this static method needs no activity
		            // instance.
		            Application application = (Application) MyApp.getContext();
		            ContentResolver crResolver = application.getContentResolver();
		                        
		            crResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);   
		        } catch (Exception e) {   
		            e.printStackTrace();   
		        }   
		        // Returns true whenever storage is mounted, even if the insert threw and was only
		        // logged.
		        success = true;
	        }
	        return success;   
	    }   
}
