/*
 * Shows the personal centre tab: the current user's head image and name, both taken from MyApp,
 * above a set of rows that each open one screen. onCreateView makes the fragment the click
 * listener of every row, and onClick then chooses what to do by view id. The exit row is the only
 * one that does more than open a screen: it asks for confirmation, then logs out of the chat
 * service and closes the app's screens through AppManager.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.CustomDialog;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.AboutActivity;
import com.ralrafen.yjeduforteacher.ConsumeActivity;
import com.ralrafen.yjeduforteacher.GuardianManagement;
import com.ralrafen.yjeduforteacher.MainFragmentActivity;
import com.ralrafen.yjeduforteacher.MySpaceActivity;
import com.ralrafen.yjeduforteacher.NewMyInfoDetailActivity;
import com.ralrafen.yjeduforteacher.NewSettingActivity;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.StarCurrencyAccountActivity;

/**
 * 我的（个人中心）标签：与 NewMyInfoActivity 同一界面
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

	private MainFragmentActivity.OnPushCountListener onPushCountListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myinfo, container, false);
		ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
		// displayImage loads asynchronously, so the view is returned before the picture arrives;
		// the options from MyApp are built around the app icon drawable.
		ImageLoader.getInstance().displayImage(MyApp.getInstance().currentHeadUrl, img_head,
				MyApp.getInstance().getDisplayImageOptions(R.drawable.app_icon));
		((TextView) view.findViewById(R.id.tv_name)).setText("" + MyApp.getInstance().currentUserName);
		// These ids must match the cases in onClick: a row left out here gets no listener, and a
		// row listed here but missing from onClick does nothing when tapped.
		int[] ids = { R.id.btn_app, R.id.line_user, R.id.line_space, R.id.line_guarder,
				R.id.line_account, R.id.line_consume, R.id.line_about, R.id.line_setting };
		for (int id : ids) {
			View row = view.findViewById(id);
			// findViewById returns null for an id that is not in fragment_myinfo, so a layout
			// without some of these rows still inflates.
			if (row != null) {
				row.setOnClickListener(this);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_app:// 退出：登出聊天服务并关闭所有界面
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			// Only the positive button logs out and exits; the negative button just closes the
			// dialog and leaves the session as it was.
			builder.setMessage(R.string.exit_app_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									EMChatManager.getInstance().logout();
									AppManager.getAppManager().exit();
									dialog.cancel();
								}
							});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create().show();
			break;
		// Every other row starts its screen through Tool.startOtherActivity with the fragment's
		// context; an id not listed here falls through the switch and nothing happens.
		case R.id.line_user:
			Tool.startOtherActivity(mContext, NewMyInfoDetailActivity.class);
			break;
		case R.id.line_space:
			Tool.startOtherActivity(mContext, MySpaceActivity.class);
			break;
		case R.id.line_guarder:
			Tool.startOtherActivity(mContext, GuardianManagement.class);
			break;
		case R.id.line_account:
			Tool.startOtherActivity(mContext, StarCurrencyAccountActivity.class);
			break;
		case R.id.line_consume:
			Tool.startOtherActivity(mContext, ConsumeActivity.class);
			break;
		case R.id.line_about:
			Tool.startOtherActivity(mContext, AboutActivity.class);
			break;
		case R.id.line_setting:
			Tool.startOtherActivity(mContext, NewSettingActivity.class);
			break;
		}
	}

	public void setOnPushCountListener(MainFragmentActivity.OnPushCountListener onPushCountListener) {
		this.onPushCountListener = onPushCountListener;
	}
}
