/*
 * Shows the card summary: a fixed staff label, the school and user name from MyApp, and the head
 * photo whose file path arrives in the "bitmap" extra. Next opens a sized confirm dialog. Its
 * confirm button closes the dialog and opens PayCostControlActivity, and its cancel button only
 * closes it. The dialog buttons use this activity as their listener, so their ids are handled in
 * the same onClick switch as the screen's own views.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;

public class FilingForMakeCardActivityLast extends BaseFragmentActivity implements OnClickListener {
    private Button btn_next,btn_dialog_ensure,btn_dialog_back;
    private LinearLayout line_back;
    private TextView tx_schoolName,tx_className,tx_stuName;
	private ImageView iv_head;
	/**
	 * Confirm dialog built by showDialog. It stays null until Next is first pressed, and each
	 * press replaces it.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_filingformakecardlast);
		super.onCreate(savedInstanceState);
		
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tx_stuName=(TextView) findViewById(R.id.tx_name);
		tx_schoolName=(TextView) findViewById(R.id.tx_logo_school);
		tx_className=(TextView) findViewById(R.id.tx_className);
		initData();
	}
	public void initData(){
		tx_className.setText("教职人员");
		tx_schoolName.setText(MyApp.getInstance().currentSchoolName);
		tx_stuName.setText(MyApp.getInstance().currentUserName);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back://返回
			finish();
			break;
		case R.id.btn_next://下一步，弹出确认对话框
			showDialog();
			break;
		case R.id.btn_ensure://确认，跳转到缴费界面
			// The dialog is checked before use because these button ids only get clicks once
			// showDialog has built it.
			if(dialog!=null){
				dialog.dismiss();
				startActivity(new Intent(FilingForMakeCardActivityLast.this,PayCostControlActivity.class));
			}
			break;
		case R.id.btn_back://取消，关闭对话框
			if(dialog!=null){
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	protected void onResume() {
		// The photo is decoded on every resume, so it reappears when returning from the payment
		// screen. If the path fails to decode, the bitmap is null and the image is cleared.
		if(getIntent().getStringExtra("bitmap")!=null){
			Bitmap bitmap=BitmapFactory.decodeFile(getIntent().getStringExtra("bitmap"));
			iv_head.setImageBitmap(bitmap);
		}
		super.onResume();
	}
	//Dialog自定义
	public void showDialog( ){
		dialog = new AlertDialog.Builder(this)
				.create(); 

		// The window attributes and the content view below are applied only after show().
		dialog.show();//不添加这句，弹出的dialog没内容
		LinearLayout dialogView = null;
		dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.reportloss_dialog, null);
		btn_dialog_ensure = (Button) dialogView.findViewById(R.id.btn_ensure);
		btn_dialog_ensure.setOnClickListener(this);
		btn_dialog_back=(Button) dialogView.findViewById(R.id.btn_back);
		btn_dialog_back.setOnClickListener(this);

		//自定义dialog的大小
		WindowManager m=getWindowManager();
		Display d=m.getDefaultDisplay();
		WindowManager.LayoutParams p=dialog.getWindow().getAttributes();
		// The dialog takes 40% of the display's height and 60% of its width. For example, a 1920
		// by 1080 display gives a dialog 768 tall and 648 wide.
		p.height=(int) (d.getHeight()*0.4);
		p.width=(int) (d.getWidth()*0.6);
		dialog.getWindow().setAttributes(p);

		//点击dialog外部时不取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
	}

}
