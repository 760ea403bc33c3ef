package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.views.myview.NoScrollViewPager;
import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.R;
import com.prinerio.yjoa.entity.OAImage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import uk.co.senab.photoview.PhotoView;

/**
 * @description  浏览多张图片
 */
public class OABrowseMoreImageActivity extends BaseActivity {
	private NoScrollViewPager vp_content;
	private TextView tv_count;
	private int position;							// 传过来的值
	private List<View> li_view;
	/**
	 * Each instance holds its own list, taken from its launching intent.
	 */
	private List<OAImage> li_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_browse_more_image);
		initUi();
		loadData();
	}
	
	private void initUi(){
		li_view = new ArrayList<View>();
		// Defaults to 0 when the extra is absent.
		position = getIntent().getIntExtra("position", 0);
		@SuppressWarnings("unchecked")
		List<OAImage> li = (List<OAImage>) getIntent().getSerializableExtra("path");
		li_url = li;
		vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
		tv_count = (TextView) findViewById(R.id.tv_count);
	}
	
	private void loadData(){
		// With a null or empty list, no adapter is set and the counter keeps its layout text.
		if (li_url == null || li_url.size() <= 0) {
			return;
		}
		View v ;
		for (int i = 0; i < li_url.size(); i++) {
			v = LayoutInflater.from(mContext).inflate(R.layout.oa_browse_image_layout, null);
			PhotoView mBrowsePhotoView = (PhotoView) v.findViewById(R.id.browse_photoview);
			TextView warmTextView = (TextView) v.findViewById(R.id.warm_textview);
			// 判断图片是网络下载还是本地传入的
			if(li_url.get(i).getImage().contains("http://")){
				MyApplication.getInstance(mContext).ImageLoaderInitial(li_url.get(i).getImage(), mBrowsePhotoView, R.drawable.oa_friends_sends_pictures_no);
			}else{
				// 判断图片是否可以使用
				if (isCanbeUse(li_url.get(i).getImage())) {
					MyApplication.getInstance(mContext).ImageLoaderInitial("file://"+li_url.get(i).getImage(), mBrowsePhotoView, R.drawable.oa_friends_sends_pictures_no);
				}else{
					// An unusable local file swaps the photo for the warning text in this layout.
					mBrowsePhotoView.setVisibility(View.GONE);
					warmTextView.setVisibility(View.VISIBLE);
				}
			}
			li_view.add(v);
		}
		vp_content.setAdapter(new ContentPagerAdapter());
		vp_content.setOnPageChangeListener(pageListener);
		// The page is set after the adapter, and the counter is then written directly: for
		// example, position 2 with five images shows 3/5.
		vp_content.setCurrentItem(position);
		tv_count.setText((position + 1) + "/" + li_view.size());
	}
	
	/**
	 * Returns false for a null or empty path and for a missing file, and true only if the file
	 * exists and its header decodes.
	 */
	private static boolean isCanbeUse(String filePath){
		boolean isCanbeUse=false;
		if (filePath==null||TextUtils.isEmpty(filePath)) {
			return isCanbeUse;
		}
		File file=new File(filePath);
		if (file.exists()) {
			if (!isImageDamage(filePath)) {
				isCanbeUse=true;
			}
		}
		return isCanbeUse;
	}
	
	/** 
     * 检查图片是否无损 
     * @param filePath 图片路径
     * @return 如果为true，说明图片不能读取，源文件是损坏的 
     */  
    private static boolean isImageDamage(String filePath){  
        /* 只解码图片边界，不分配像素内存 */  
        BitmapFactory.Options newOpts = new BitmapFactory.Options();  
        newOpts.inJustDecodeBounds = true;  
        // With inJustDecodeBounds only the size is read and no bitmap is returned, and a file that
        // cannot be decoded leaves outWidth and outHeight at -1.
        BitmapFactory.decodeFile(filePath, newOpts);  
        /* 解码得到的宽和高 */  
        int newWidth = newOpts.outWidth;  
        int newHeight = newOpts.outHeight;  
        if(newOpts.mCancel || newWidth == -1 || newHeight == -1) {  
             return true;   /* 新的宽高为-1，有损坏 */  
            }  
        return false;   /* 无损坏 */
    }
	
	HttpHandler<File> httpHandler;
	/**
	 *  下载文件
	 * @param fileUrl 下载地址
	 * @param savePath 保存地址
	 */
	public void downloadFile(final String fileUrl,final String savePath){
		// A new client with its own defaults, not the fh field with its 60-second timeout.
		FinalHttp fh = new FinalHttp();
		httpHandler=fh.download(fileUrl,savePath,new AjaxCallBack<File>() {
			private DecimalFormat myDecimalForma = new DecimalFormat("##.##");
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 0 is Toast.LENGTH_SHORT, and the file at savePath is then deleted so no partial
				// download stays behind.
				Toast.makeText(mContext, "下载失败", 0).show();
				File file=new File(savePath);
				file.delete();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// 1 is Toast.LENGTH_LONG.
				Toast.makeText(mContext, "图片已经下载到 "+savePath, 1).show();
			    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    Uri uri = Uri.fromFile(new File(savePath));
			    intent.setData(uri);
			    sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
	}

	/**
	 * viewpage监听事件
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// Keeps the counter and position in step with swipes: for example, index 0 shows 1/n.
			tv_count.setText((index + 1) + "/" + li_view.size());
			position=index;
		}
		
		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	// 内容的适配器
	class ContentPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {

			// The page count follows li_url, and the adapter is only set when li_url is non-empty.
			return li_url.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the PhotoView itself, so identity is enough.
			return view == object;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The image loads as remote by prefix, otherwise as local if usable; otherwise the
			// PhotoView is added but hidden, with no warning text.
			if (li_url.get(position).getImage().startsWith("http://") || li_url.get(position).getImage().startsWith("https://")) {
				MyApplication.getInstance(mContext).ImageLoaderInitial(li_url.get(position).getImage(), photoView, R.drawable.oa_friends_sends_pictures_no);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else if (isCanbeUse(li_url.get(position).getImage())) {
				MyApplication.getInstance(mContext).ImageLoaderInitial("file://"+li_url.get(position).getImage(), photoView, R.drawable.oa_friends_sends_pictures_no);
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else{
				photoView.setVisibility(View.GONE);
			}
	        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same PhotoView that instantiateItem added and returned.
			container.removeView((View) object);
		}
		
	}
	
}
