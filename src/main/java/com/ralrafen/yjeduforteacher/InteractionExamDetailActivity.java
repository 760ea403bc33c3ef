/*
 * Shows one sent exam notice, received as a serialized SendExamTableInfo under the "info" extra,
 * and lets the teacher delete its local record. onCreate fills the text views from that object.
 * Pressing btn_delete opens a confirmation dialog. Confirming removes the matching row from
 * xxy_send_exam, then returns RESULT_OK and closes the screen so the calling list can reload.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.SendExamTableInfo;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;

/**
 * 互动-考试详情
 */
public class InteractionExamDetailActivity extends BaseFragmentActivity{
	private TextView tv_receiver,tv_time,tv_title,tv_content,tv_examDate;
	private SendExamTableInfo info;
	private DataBaseTool dbTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_exam_notification_detail);
		initUi();
	}

	private void initUi() {
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_examDate = (TextView)findViewById(R.id.tv_examDate);
		// When the extra is missing, info stays null and every text view keeps its layout text.
		info = (SendExamTableInfo)getIntent().getSerializableExtra("info");
		if (info != null) {
			// The receiver line is set only when a name exists; the other fields are always
			// filled.
			if(info.getReceiverName()!=null){
				tv_receiver.setText(getResourcesString(R.string.push_receive)+":"+MyTextUtils.getString(info.getReceiverName()));
			}
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			// Title and exam type are joined by two spaces, so "Unit 3" and "quiz" show as "Unit 3
			// quiz".
			tv_title.setText(MyTextUtils.getString(info.getTitle())+"  "+MyTextUtils.getString(info.getExamType()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
			tv_examDate.setText("考试日期:"+MyTextUtils.getString(info.getExamDate()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			// The database helper is built on the first delete press and reused for later presses.
			if(dbTool == null){
				dbTool = new DataBaseTool(mContext);
			}
			isAcceptDialog(info);
			break;
		default:
			break;
		}
	}
	public void isAcceptDialog(final SendExamTableInfo info) {
		// The dialog is not cancelable, so back or an outside touch cannot close it; one of its
		// buttons must be chosen.
		new AlertDialog.Builder(
				AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage("是否确定删除?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The row has no id of its own, so it is matched by the current
								// user id, its class and the fields the screen shows. Another exam
								// posted in the same second stays.
								int i = dbTool.deleteData("xxy_send_exam", new String[]{"objectid","teamId","postTime","title","examType","examDate","content"}, new String[]{MyApp.getInstance().currentUserId,info.getTeamId(),info.getPostTime(),info.getTitle(),info.getExamType(),info.getExamDate(),info.getContent()});
								// A positive return from deleteData counts as success; zero shows
								// the failure toast and leaves the screen open.
								if(i > 0){
									showToast("删除成功");
									// The result is set before finishing so the caller's
									// onActivityResult receives RESULT_OK.
									setResult(RESULT_OK);
									AppManager.getAppManager().finishActivity(InteractionExamDetailActivity.this);
								}else{
									showToast("删除失败");
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).show();
	}
}
