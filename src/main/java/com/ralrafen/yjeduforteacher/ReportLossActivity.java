/*
 * Lets the current student's card be reported lost, or the loss lifted, through a dialog that
 * posts the request and then shows its progress and its outcome. The field type holds the state
 * that onResume reads from shared preferences under "reportLossResult" plus the user id,
 * defaulting to "1"; "1" offers reporting the loss and any other value offers lifting it. The
 * screen's button opens the dialog, the dialog's confirm button calls reportLossOrUnLoss, and the
 * request callbacks switch the dialog's panels through chageDialog. On success setType stores the
 * opposite state and sets result code 1 before the activity finishes.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ReportLossActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private Button btn_ensure;
	private TextView tx_student_content,tx_school,tx_classname;
	private LinearLayout ll_reportloss_ensure;
	private LinearLayout ll_reportloss_scuess;
	private LinearLayout ll_reportloss_ing;
	private LinearLayout ll_reportloss_fail;
	private LinearLayout ll_back;
	private Button btn_dialog_ensure;
	private Button btn_dialog_back;
	private TextView tx_ts,tx_ts1,tx_ts2,tx_ts3;
	/**
	 * Created anew on each showDialog call, and the panel and text fields point into the latest
	 * dialog's layout, so chageDialog only works after showDialog has run at least once.
	 */
	private Dialog dialog;
	/**
	 * Read again in onResume, so it follows the last stored result each time the screen returns;
	 * for example, after a successful report the stored "2" makes the button read 解除挂失.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reportloss);
		super.onCreate(savedInstanceState);
		
		ll_back = (LinearLayout) findViewById(R.id.line_back);
		ll_back.setOnClickListener(this);
		btn_ensure = (Button) findViewById(R.id.btn_ensure_report_loss);
		btn_ensure.setOnClickListener(this);
		tx_student_content = (TextView) findViewById(R.id.tx_student_content);
		tx_school = (TextView) findViewById(R.id.tx_school_content);
		tx_classname = (TextView) findViewById(R.id.tx_class_content);
		
		tx_student_content.setText(MyApp.getInstance().currentUserName);
		
		tx_school.setText(MyApp.getInstance().currentSchoolName);
		
		tx_classname.setText(MyApp.getInstance().currentUserName);
	}
	@Override
	protected void onResume() {
		type = Tool.getStringFromSharedPreferences(this, "reportLossResult"+MyApp.getInstance().currentUserId, "1");
		if(type.equals("1")){
			btn_ensure.setText("确认挂失");
		}else{
			btn_ensure.setText("解除挂失");
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The screen's button and both dialog buttons share this listener, so their ids tell them
		// apart. In every dialog state, the failure panel included, the dialog's confirm button
		// sends the request again with the current type.
		switch (v.getId()) {
		case R.id.btn_ensure_report_loss:
			showDialog();
			break;
		case R.id.btn_ensure:
			reportLossOrUnLoss(type);
			break;
		case R.id.btn_back:
			if(dialog!=null){
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 显示对话框
	 */
	public void showDialog(){
		 // The dialog is shown before its window is sized and its content set, because an
		 // AlertDialog installs its own content when first shown, which would replace a view set
		 // earlier.
		 dialog = new AlertDialog.Builder(this).create();
        dialog.show();
   	LinearLayout window = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.reportloss_dialog,null);
   	ll_reportloss_ensure = (LinearLayout) window.findViewById(R.id.ll_ensure_reportloss);
   	ll_reportloss_scuess = (LinearLayout) window.findViewById(R.id.ll_reportloss_scuess);
   	ll_reportloss_ing = (LinearLayout) window.findViewById(R.id.ll_reportloss_ing);
   	ll_reportloss_fail = (LinearLayout) window.findViewById(R.id.ll_reportloss_fail);
   	tx_ts = (TextView) window.findViewById(R.id.tx_ts);
   	if("1".equals(type)){
   		tx_ts.setText("您确定要挂失吗？");
   	}else{
   		tx_ts.setText("您要解除挂失吗？");
   	}
   	tx_ts1 = (TextView) window.findViewById(R.id.tx_ts_1);
   	tx_ts2 = (TextView) window.findViewById(R.id.tx_ts_2);
   	tx_ts3 = (TextView) window.findViewById(R.id.tx_ts_3);
   	btn_dialog_ensure = (Button) window.findViewById(R.id.btn_ensure);
   	btn_dialog_ensure.setOnClickListener(this);
   	btn_dialog_back = (Button) window.findViewById(R.id.btn_back);
   	btn_dialog_back.setOnClickListener(this);
   	
   	// Resets to the confirmation panel, so a reopened dialog does not start on the state a
   	// previous attempt left behind.
   	chageDialog(1);
   	/**
   	 * 设置窗口的大小
   	 */
   	WindowManager m = getWindowManager();
   	Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
   	WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

   	// Screen fractions are truncated to int; on a 720 by 1280 portrait screen the dialog is 512
   	// high and 432 wide.
   	p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
   	p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
   	dialog.getWindow().setAttributes(p); 
	   // Touches outside do not close the dialog; its back button dismisses it through onClick.
	   dialog.setCanceledOnTouchOutside(false);
	   dialog.setContentView(window);
	}
	/**
	 * 对话框中的内容变化
	 */
	public void chageDialog(int i){
		// Makes exactly one of four panels visible for states 1 to 4: confirm, in progress,
		// failure and success. Any other value changes nothing. The texts follow the field type,
		// not the argument of reportLossOrUnLoss, though onClick passes the same value.
		switch (i) {
		case 1:
			ll_reportloss_ensure.setVisibility(View.VISIBLE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.GONE);
			if(type.equals("1")){
				tx_ts.setText("您确定要挂失吗？");
			}else{
				tx_ts.setText("您要解除挂失吗？");
			}
			btn_dialog_ensure.setText("确定");
			break;
		case 2:
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.VISIBLE);
			if(type.equals("1")){
				tx_ts3.setText("正在挂失...");
			}else{
				tx_ts3.setText("正在解除...");
			}
			btn_dialog_ensure.setText("确定");
			break;
		case 3:
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.VISIBLE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.GONE);
			if(type.equals("1")){
				tx_ts2.setText("挂失失败");
			}else{
				tx_ts2.setText("解除挂失失败");
			}
			btn_dialog_ensure.setText("联系客服");
			break;
		case 4:
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.VISIBLE);
			ll_reportloss_ing.setVisibility(View.GONE);
			btn_dialog_ensure.setText("确定");
			if(type.equals("1")){
				tx_ts1.setText("挂失成功");
			}else{
				tx_ts1.setText("解除挂失成功");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 挂失或者是解除挂失,type=1,挂失;type=2,解除挂失
	 */
	public void reportLossOrUnLoss(String type){
		// Without a current user id no request is sent, and the dialog stays on its confirmation
		// panel.
		String studentUserId = MyApp.getInstance().currentUserId;
		if(studentUserId==null||studentUserId.equals(""))
			   return;
		AjaxParams params = new AjaxParams();
		params.put("studentUserId", studentUserId);
		params.put("type", type);
		
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.REPORTLOSSCARDORUNLOSSCARD, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Each progress report switches to the in-progress panel; repeated calls leave
				// that same panel.
				chageDialog(2);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("挂失接口返回数据---->", ""+strMsg);
				// The stored state and type stay unchanged, so pressing confirm again sends the
				// same request.
				chageDialog(3);
			}
			@Override
			public void onSuccess(String s) {
				Log.e("挂失接口返回数据---->", ""+s);
				super.onSuccess(""+s);
				/**
				 * 如果成功就跳到下一步，不成功就跳到失败的页面
				 */
				if(s.equals("1")){
					// A body of "1" means the loss was reported, so "2" is stored and the next
					// visit offers lifting it; "2" stores "1" the other way round. Any other body,
					// an empty one included, shows the failure panel.
					chageDialog(4);
					setType("2");
				} else if(s.equals("2")) {
					chageDialog(4);
					setType("1");
				} else{
					chageDialog(3);
					return;
				}
				// Every success branch closes the screen. A failure, from either callback, leaves
				// the dialog open on the failure panel.
				finish();
			}
		});
	}
	/**
	 * 将结果存到本地
	 * 
	 * @param type
	 */
	private void setType(String type) {
		Intent intent = new Intent();
		// The key includes the current user id, so each user on the device keeps a separate state.
		Tool.InsertStringToSharedPreferences(this,
				"reportLossResult" + MyApp.getInstance().currentUserId, type);
		// The Intent carries no extras, so the caller learns only result code 1, which marks a
		// change of state.
		setResult(1, intent);
	}
}
