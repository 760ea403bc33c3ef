/*
 * Shows the head teacher's class statistics. On creation it binds the views, wires the two
 * clickable layouts, then posts the current team's id to the statistics endpoint while a loading
 * dialog is up. The success callback stores the three counts in fields and writes them into the
 * text views. The click handler later reads those fields to pass the opened and unopened parent
 * counts on to ClassStatisticsNumberActivity. Until a response has been parsed the counts stay
 * null, so the view layout does nothing when tapped.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout line_back;
	private TextView no_dredge_tv;
	private TextView dredge_tv;
	private TextView class_number;
	
	//管理班级;
	private LinearLayout check_go_layout;
		

	/**
	 * Null until the statistics request succeeds; onClick treats a non-null value as the sign that
	 * data has arrived.
	 */
	private Integer deactivationMemberCount;//未开通家长
	private Integer activateMemberCount;//已开通家长
	private Integer memberCount;//班级人数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherstatistics);
		initUI();
		initListener();
		// Runs last because the callbacks write into views that initUI must already have bound.
		getTeacherStatistics();
	}

	private void initListener(){
		line_back.setOnClickListener(this);
		check_go_layout.setOnClickListener(this);
	}

	private void initUI() {
		line_back = (LinearLayout)findViewById(R.id.line_back);
		check_go_layout = (LinearLayout)findViewById(R.id.check_go_layout);//查看
		class_number= (TextView)findViewById(R.id.class_number);//班级总人数
		dredge_tv= (TextView)findViewById(R.id.dredge_tv);//已开通家长数量
		no_dredge_tv= (TextView)findViewById(R.id.no_dredge_tv);//未开通家长数量
		
		
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.check_go_layout://查看班级(教师统计)
			i = new Intent(mContext,ClassStatisticsNumberActivity.class);
			// A tap before the response arrives, or after a failed request, finds this null, so no
			// screen opens.
			if (deactivationMemberCount != null){
				// Counts go out as string extras, so 3 becomes "3".
				i.putExtra("deactivationMemberCount", ""+deactivationMemberCount);
				i.putExtra("activateMemberCount", ""+activateMemberCount);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	private void getTeacherStatistics() {
		showMyProDialog();
		AjaxParams params = new AjaxParams();
		params.put("teamId", MyApp.getInstance().currentTeam.getTeamId());
		// The signing step runs after the team id has been put into the same params object that is
		// then posted.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GETHEADTEACHERSTATISTICS, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				// This matches any socket timeout, with or without a message. Every other
				// failure just closes the dialog.
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				}
			}

			@Override
			public void onSuccess(String result) {
				dismissMyProDialog();
				System.out.println("result>>>>>>教师统计"+ result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The fields are set before the views are filled, so a later tap on the view
					// layout finds non-null counts.
					deactivationMemberCount = (Integer) jsonObject.get("deactivationMemberCount");
					activateMemberCount = (Integer) jsonObject.get("activateMemberCount");
				     memberCount = (Integer) jsonObject.get("memberCount");
				     
				     
				     no_dredge_tv.setText(""+String.valueOf(deactivationMemberCount));
				     dredge_tv.setText(""+String.valueOf(activateMemberCount));
				     // Only the total is wrapped in a label, so 35 is shown as "班级总人数：35人", while
				     // the two parent counts appear as bare numbers.
				     class_number.setText("班级总人数："+String.valueOf(memberCount)+"人");
				     
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});

	}
}
