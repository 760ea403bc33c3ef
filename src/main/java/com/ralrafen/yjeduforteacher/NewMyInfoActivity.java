/*
 * Shows the personal centre: the current user's head image and name, read from the MyApp
 * singleton, plus rows that each open one other screen. The exit button asks for confirmation
 * first; on OK it logs out of the EaseMob chat system and then closes the app through AppManager.
 */
package com.ralrafen.yjeduforteacher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;

/**
 * 我的(个人中心)
 */
public class NewMyInfoActivity extends BaseFragmentActivity {
	private ImageView img_head;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myinfo);
		initUi();
	}
	private void initUi() {
		img_head = (ImageView)findViewById(R.id.img_head); 
		// Loads the head image from the current head URL, with display options built from the app
		// icon drawable.
		ImageLoader.getInstance().displayImage(MyApp.getInstance().currentHeadUrl, img_head, MyApp.getInstance().getDisplayImageOptions(R.drawable.app_icon));
		tv_name=  (TextView)findViewById(R.id.tv_name); 
		// The string concatenation turns a null name into the text "null" instead of throwing.
		tv_name.setText(""+MyApp.getInstance().currentUserName);
	}
 
	@Override
	public void onClick(View v) {
		// The base class handler runs first; the switch below then handles only this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_app:
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage(R.string.exit_app_suer)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Chat logout comes before the app exit, so the session is
									// closed while the app is still running.
									EMChatManager.getInstance().logout();// 登出整个EM系统
									AppManager.getAppManager().exit();
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancel only closes the dialog and leaves the user logged in.
									dialog.cancel();
								}
							});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		// Each row id opens its activity through Tool.startOtherActivity with no extras. Unmatched
		// ids do nothing.
		case R.id.line_user://用户信息
			Tool.startOtherActivity(mContext, NewMyInfoDetailActivity.class);
			break;
		case R.id.line_space://我的空间
			Tool.startOtherActivity(mContext, MySpaceActivity.class);
			break;
		case R.id.line_guarder://监护人管理
			Tool.startOtherActivity(mContext, GuardianManagement.class);
			break;
		case R.id.line_account:// 星币账户
			Tool.startOtherActivity(mContext, StarCurrencyAccountActivity.class);
			break;
		case R.id.line_consume://消费记录
			Tool.startOtherActivity(mContext, ConsumeActivity.class);
			break;
		case R.id.line_about://关于我们
			Tool.startOtherActivity(mContext, AboutActivity.class);
			break;
		case R.id.line_setting://设置
			Tool.startOtherActivity(mContext, NewSettingActivity.class);
			break;
		}
	}
}
