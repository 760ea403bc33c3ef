/*
 * Photo step of the card flow. Tapping rl_pick opens an IndividualCustomDialog with a camera
 * choice and a gallery choice, and each choice dismisses the dialog after starting its activity.
 * The results go through the system crop under code 2, with the Crop library as a fallback. Both
 * routes set the shared path field and iv_head. Next forwards path to
 * FilingForMakeCardActivityLast under "bitmap" without any check, so a null path reaches that
 * screen and no photo is shown. IMAGE_FILE_NAME survives recreation through the instance state,
 * the same as in FilingForMakeCardActivity.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinerio.applib.crop.Crop;
import com.prinerio.studystarforteacher.myview.IndividualCustomDialog;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.TimeRender;

import java.io.File;

public class FilingForMakeCardActivityThree extends BaseFragmentActivity implements OnClickListener {
	private Button btn_next;
	private RelativeLayout rl_pick;
	private LinearLayout line_back;
	private IndividualCustomDialog.Builder builder;
	private ImageView iv_head;
	/**
	 * The gallery and camera request codes must differ from 2 and 4, which onActivityResult
	 * handles separately.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Camera output name: a millisecond count plus facesImage.jpg. The camera choice renews it,
	 * and the crop uses it as its output file.
	 */
	private String IMAGE_FILE_NAME = System.currentTimeMillis()+"facesImage.jpg";
	/**
	 * Path of the last cropped photo. It is null until a crop succeeds, and Next sends it as is.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_filingformakecard_three);
		super.onCreate(savedInstanceState);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		rl_pick=(RelativeLayout) findViewById(R.id.rl_pick);
		rl_pick.setOnClickListener(this);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		// Restoring the saved name lets the camera result rebuild the path of the file written
		// before recreation.
		if (savedInstanceState != null && savedInstanceState.getString("IMAGE_FILE_NAME") != null) {
			IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back://返回
			finish();
			break;
		case R.id.rl_pick://选择照片
			shouwDialog();
			break;
		case R.id.btn_next://下一步，调转下一步
			Intent intent=new Intent(FilingForMakeCardActivityThree.this,FilingForMakeCardActivityLast.class);
			// Path is sent unchecked. When it is null, the Last screen skips decoding.
			intent.putExtra("bitmap", path);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Crop library pick is cropped straight into the IMAGE_FILE_NAME file.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {   //直接进行裁剪
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if(data != null){
				setImageToView(data);
			}
		}else if(requestCode == 4 && resultCode == RESULT_OK){
			String imgPath = data.getStringExtra("content");
			if (!TextUtils.isEmpty(imgPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if(bitmap != null){
					iv_head.setImageBitmap(bitmap);
					path=imgPath;
				}
			}
		}
		else if(requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK){//调用系统相册
			startPhotoZoom(data.getData());
		}else if(requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK){//调用系统相机
			// The camera wrote to the IMAGE_FILE_NAME file only when storage was present at
			// capture time, so this rebuilds that Uri for cropping.
			if(Tool.isHaveSDCard()){
				startPhotoZoom(Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,IMAGE_FILE_NAME)));//裁剪头像
			}else{
				Toast.makeText(this, "未找到存储卡，无法存储照片！", 1).show();
			}
		}
	}

	/*---------------------------------------------------
                           裁剪图片
	---------------------------------------------------*/
	private void beginCrop(Uri source) {
		// A square crop whose output overwrites the file named by IMAGE_FILE_NAME.
		Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,IMAGE_FILE_NAME));
		Crop.of(source, destination).asSquare().start(this);
	}
	private void handleCrop(int resultCode, Intent result) {
		// Success shows the crop output and stores its path. An error shows the library's message,
		// and a cancel keeps the previous photo.
		if (resultCode == RESULT_OK) {
			iv_head.setImageURI(Crop.getOutput(result));

			path=Crop.getOutput(result).getPath();
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	//--------------------------------------------------系统裁剪
	public void startPhotoZoom(Uri uri) {
		try{
			// Asks the system crop for a 1:1 selection scaled to 320 by 320 pixels, returned as a
			// bitmap under "data".
			Intent intent = new Intent("com.android.camera.action.CROP");  
			intent.setDataAndType(uri, "image/*");  
			intent.putExtra("crop", "true");  
			intent.putExtra("aspectX", 1);              
			intent.putExtra("aspectY", 1);  
			intent.putExtra("outputX", 320);   
			intent.putExtra("outputY", 320);  
			intent.putExtra("return-data", true);  
			startActivityForResult(intent, 2);  
		}catch(Exception ex){
			beginCrop(uri);//注意在非系统自带的图片浏览中点picture可能出现异常。
			ex.printStackTrace();
		}
	}
	/**
	 * Writes the returned bitmap to a cache PNG at quality 80 unless a file by that name already
	 * exists, then points path at it. A missing bitmap sets path to null.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null){
			Bitmap photo = extras.getParcelable("data");
			String cachePath = null;
			if(photo != null){
				cachePath = Constants.FILEPATH_CACHE + "/" +TimeRender.getDate("MMddHHmmsssss") + ".png";

				File pathFile = new File(cachePath);
				if(!pathFile.exists()){
					FormatTools.getInstance().saveMyBitmap(cachePath,photo,80);
				}
			}//end if(photo != null)
			path=cachePath;
			iv_head.setImageBitmap(photo);
		}
	}
	/**
	 * Inflates choose_pic_layout into a custom dialog and wires its camera and gallery rows. The
	 * dialog is a local variable captured by both listeners, so each listener can dismiss it.
	 */
	public void shouwDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.choose_pic_layout, null);
		builder = new IndividualCustomDialog.Builder(this);
		builder.setContentView(view);
		final IndividualCustomDialog dialog = builder.create();
		dialog.show();
		LinearLayout choose_from_camre = (LinearLayout) view.findViewById(R.id.choose_from_camre);
		LinearLayout choose_from_gallery = (LinearLayout) view.findViewById(R.id.choose_from_gallery);
		choose_from_camre.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A new file name for each capture, so the result handler and the camera agree on
				// which file holds this shot.
				IMAGE_FILE_NAME = System.currentTimeMillis()+"facesImage.jpg";
				if(Tool.isHaveSDCard())//判断sdcard是否存在
				{
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,IMAGE_FILE_NAME)));
				}
				// The outer activity starts the intent, so its onActivityResult receives the
				// CAMERA_REQUEST_CODE result.
				FilingForMakeCardActivityThree.this.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}			    	
		});
		choose_from_gallery.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				//-----------------从系统相册载入--------------------
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				// The gallery result comes back under IMAGE_REQUEST_CODE and goes on to
				// startPhotoZoom.
				FilingForMakeCardActivityThree.this.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}	    		
		});
	}
}
