/*
 * Collects the school, class, name, sex and head photo for card making, then passes the photo's
 * file path to FilingForMakeCardActivityLast. A photo from the gallery or the camera goes to the
 * system crop action under request code 2. If starting that action throws, it goes to the Crop
 * library instead, and that result comes back under Crop.REQUEST_CROP. Each successful route sets
 * the shared field path and shows the image in iv_head. IMAGE_FILE_NAME names the camera's output
 * file and is kept in the instance state, so the camera result finds the same file after the
 * activity is recreated. checkEmpty gates the next step.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.applib.crop.Crop;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.TimeRender;

import java.io.File;

/**
 * 制卡头像上传
 */
public class FilingForMakeCardActivity extends BaseFragmentActivity implements OnClickListener {
	private Button btn_next,btn_contacts;
	private LinearLayout line_back;
	private RadioButton sexman,sexwomen;
	private TextView tx_schoolName,tx_className,tx_selelct;
	private ImageView iv_takephoto,iv_head;
	private EditText edt_studentName;
	/**
	 * Request codes for the gallery pick and the camera capture. onActivityResult also handles the
	 * codes 2 and 4, so these must not take either of those values.
	 */
	private final int IMAGE_REQUEST_CODE = 0;
	private final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Name of the camera output file: a millisecond count followed by facesImage.jpg. It is
	 * renewed before each capture and reused for the file that the crop writes.
	 */
	private String IMAGE_FILE_NAME = System.currentTimeMillis()+"facesImage.jpg";
	/**
	 * File path of the head photo now shown. It stays null until a crop succeeds. checkEmpty
	 * requires it, and it is sent to the next screen under the "bitmap" key.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_filingformakecard);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// The name is restored after initView and initData. If the activity is recreated while the
		// camera is open, the camera result then rebuilds the path of the file the camera actually
		// wrote.
		if (savedInstanceState != null && savedInstanceState.getString("IMAGE_FILE_NAME") != null) {
			IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
	}
	/**
	 * Looks up the views and routes the clicks of five of them to this activity's onClick.
	 */
	public void initView(){
		btn_next=(Button) findViewById(R.id.btn_nexts);
		btn_contacts=(Button) findViewById(R.id.btn_connects);
		line_back=(LinearLayout) findViewById(R.id.line_back);
		tx_schoolName=(TextView) findViewById(R.id.tx_school);
		tx_className=(TextView) findViewById(R.id.tx_class);
		edt_studentName=(EditText) findViewById(R.id.tx_stuname);
		sexman=(RadioButton) findViewById(R.id.sex_man);
		sexwomen=(RadioButton) findViewById(R.id.sex_women);
		tx_selelct=(TextView) findViewById(R.id.tx_select);
		iv_takephoto=(ImageView) findViewById(R.id.iv_takephoto);
		iv_head=(ImageView) findViewById(R.id.iv_head);

		tx_selelct.setOnClickListener(this);
		iv_takephoto.setOnClickListener(this);
		btn_contacts.setOnClickListener(this);
		line_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}
	public void initData(){
		tx_className.setText(MyApp.getInstance().currentSchoolName);
		tx_schoolName.setText(MyApp.getInstance().currentSchoolName);//当前学校
		edt_studentName.setText(MyApp.getInstance().currentUserName);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back://返回
			finish();
			break;
		case R.id.tx_select://选择图片
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); 
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;
		case R.id.iv_takephoto://打开系统拍照
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A fresh name for each capture keeps the camera and the result handler pointed at a
			// file that no earlier shot used.
			IMAGE_FILE_NAME = System.currentTimeMillis()+"facesImage.jpg";
			// EXTRA_OUTPUT is given only when storage is present. Without storage the camera gets
			// no target file, and the result handler shows a toast instead of cropping.
			if(Tool.isHaveSDCard())//判断sdcard是否存在
			{
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
						Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,IMAGE_FILE_NAME)));
			}
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		case R.id.btn_nexts://下一步，跳转到最新的调协界面
			// The next screen opens only when every field and the photo are present. It decodes
			// the path from the "bitmap" extra in its onResume.
			if(checkEmpty()){
				Intent intent=new Intent(FilingForMakeCardActivity.this,FilingForMakeCardActivityLast.class);
				intent.putExtra("bitmap", path);
				startActivity(intent);
			}
			break;
		case R.id.btn_connects:
			dialFunc();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An image picked through the Crop library goes straight to cropping into the
		// IMAGE_FILE_NAME file.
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
			// The Uri is rebuilt from IMAGE_FILE_NAME, which is the same file the camera was told
			// to write to.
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
		// The crop output overwrites the file named by IMAGE_FILE_NAME, and asSquare forces a 1:1
		// selection.
		Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,IMAGE_FILE_NAME));
		Crop.of(source, destination).asSquare().start(this);
	}
	private void handleCrop(int resultCode, Intent result) {
		// On success the output is shown and its file path is stored. RESULT_ERROR shows the
		// library's message. Any other code, such as a cancel, leaves path as it was.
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
			// The extras ask for a 1:1 crop scaled to 320 by 320 pixels. With return-data set to
			// true, the bitmap is returned in the extras under "data", which setImageToView reads.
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
	 * Saves the returned bitmap as a PNG in the cache folder at quality 80 and makes that file the
	 * new path. If the extras hold no bitmap, path becomes null, so checkEmpty then asks for a
	 * photo again.
	 */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null){
			Bitmap photo = extras.getParcelable("data");
			String cachePath = null;
			if(photo != null){
				// The file name is built from TimeRender.getDate with the given pattern. If a file
				// by that name already exists, it is reused and not overwritten.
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
	 * 检查非空
	 * @return
	 */
	public boolean checkEmpty(){
		// The fields are checked in order, and only the first missing one is reported by toast.
		// The method returns true only when school, class, name, a sex choice and path are all
		// present.
		boolean checkEmptyInfo=false;
		if(TextUtils.isEmpty(tx_schoolName.getText())){
			Toast.makeText(FilingForMakeCardActivity.this, "学校名称不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(tx_className.getText())){
			Toast.makeText(FilingForMakeCardActivity.this, "班级名称不能为空！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(edt_studentName.getText())){
			Toast.makeText(FilingForMakeCardActivity.this, "学生名字不能为空！", Toast.LENGTH_SHORT).show();
		}else if(!sexman.isChecked()&&!sexwomen.isChecked()){
			Toast.makeText(FilingForMakeCardActivity.this, "请选择性别！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(path)){
			Toast.makeText(FilingForMakeCardActivity.this, "请留下照片！", Toast.LENGTH_SHORT).show();
		}else{
			checkEmptyInfo=true;
		}
		return checkEmptyInfo;
	}
	/**
	 * 拨打电话
	 */
	private void dialFunc(){
		// Builds an ACTION_CALL intent for a tel: Uri and hands it to Tool.startOtherActivity.
		Uri telUri=Uri.parse("tel:"+"4000000000");
		Intent returnIt=new Intent(Intent.ACTION_CALL,telUri);
		Tool.startOtherActivity(this, returnIt);
	}
}
