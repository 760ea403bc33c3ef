package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowseImageActivity extends BaseFragmentActivity {

	private Intent requestIntent;
	private String mFilePath;
	private PhotoView mBrowsePhotoView;
	private TextView warmTextView;
	private PhotoViewAttacher mAttacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView so the layout is shown without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.browse_image_layout);
		mBrowsePhotoView = (PhotoView)findViewById(R.id.browse_photoview);
		warmTextView = (TextView)findViewById(R.id.warm_textview);
		
		requestIntent = getIntent();
		mFilePath = requestIntent.getStringExtra("path");
		// The scheme is matched anywhere in the path, not only at its start; network images skip
		// the local checks through the early return.
		if(mFilePath.contains("http://") || mFilePath.contains("https://")){
			MyApp.getInstance().ImageLoader(mFilePath, mBrowsePhotoView, 0, R.drawable.friends_sends_pictures_no);
			// 构造的时候传入PhotoView即可
			mAttacher = new PhotoViewAttacher(mBrowsePhotoView);
			// The attacher adds zoom gestures to the PhotoView, and FIT_CENTER fits the whole
			// image inside the view.
			mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return;
		}
		if(isCanbeUse(mFilePath)){
			//如果图片能被使用
			MyApp.getInstance().ImageLoaderInitial("file://" + mFilePath, mBrowsePhotoView, 0);
			// 构造的时候传入PhotoView即可
			mAttacher = new PhotoViewAttacher(mBrowsePhotoView);
			mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			//如果图片不能被使用
			mBrowsePhotoView.setVisibility(View.GONE);
			// An unusable local path hides the photo view and shows the warning text instead.
			warmTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 判断路径图片是否合格
	 * @param filePath
	 * @return
	 */
	private boolean isCanbeUse(String filePath){
		// Returns false for a null or empty path, a missing file, or a file whose header cannot be
		// decoded, and true only when all three checks pass.
		boolean isCanbeUse = false;
		if(filePath == null || TextUtils.isEmpty(filePath)){
			return isCanbeUse;
		}
		File imagefile = new File(filePath);
		if(!imagefile.exists()){
			return isCanbeUse;
		}
		if(isImageDamage(filePath)){
			//如果图片已经损坏，则不能显示
			return isCanbeUse;
		}
		isCanbeUse = true;
		return isCanbeUse;
	}
	
	/**
	 * 判断本地图片是否已经损坏
	 * @param filePath
	 * @return
	 */
	private boolean isImageDamage(String filePath){
		boolean isDamage = false;
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// 设置inJustDecodeBounds为true后，decodeFile并不分配空间，但可计算出原始图片的长度和宽度，即options.outWidth和options.outHeight  
		options.inJustDecodeBounds = true;  
		// Only the header is read; for a file it cannot decode, decodeFile leaves outWidth and
		// outHeight at -1, which marks the image as damaged.
		BitmapFactory.decodeFile(filePath, options); 
		if(options.mCancel || options.outWidth == -1 || options.outHeight == -1){
			isDamage = true;
		}
		return isDamage;
	}
	
	
	
}
