/*
 * Fetches headcount statistics for the current school and fills the total plus the activated and
 * not-activated counts for teachers and for parents. The request is posted with the school id and
 * a signature added by WechatCallbackApi, and the dialog opened before it closes on success or on
 * failure. The teacher activation counts are also kept in fields, so a tap on the teacher row can
 * pass them to ClassStatisticsNumberActivity; the parent row opens ParentStatisticsActivity with
 * no extras.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.PrincipalInfo;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 教师人数统计页面
 */
public class PrincipaStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener  {

	private LinearLayout line_back;
	private LinearLayout check_go_layout;
	private LinearLayout parent_go_layout;
	private TextView headcount;
	private TextView teacher_number;
	private TextView dredge_th;
	private TextView no_dredge_th;
	private TextView parent_number;
	private TextView dredge_par;
	private TextView no_dredge_par;
	/**
	 * Both fields stay null until a successful response parses into a non-null PrincipalInfo.
	 */
	private String deactivationMemberCount;// 未激活的人数统计
	private String activateMemberCount;// 激活的人数统计

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricipastatistics);
		initUI();
		initListener();
		getPricipaStatistics();
	}
	
	
	private void getPricipaStatistics() {
		showMyProDialog();
		AjaxParams params=new AjaxParams();
		params.put("schoolId", MyApp.getInstance().currentSchoolId);
		// Called after the last put, so the signature step sees the complete parameter set before
		// the post.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.GETHEADHEADMASTERSTATISTICS, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				// A timeout shows a toast; every other failure closes the dialog silently.
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}
			}
			
			@Override
			public void onSuccess(String result) {
				// Closed before parsing, so the dialog is gone even if the body does not parse.
				dismissMyProDialog();
				System.out.println("result>>>>>>教师统计"+result);
				PrincipalInfo info = ResolveJsonHelper.getModel(result, PrincipalInfo.class);
				// A null model leaves every label at its layout text and both count fields null.
				if(info!=null){
					// Only the total gets the 人 suffix; the other labels show the raw count after
					// their prefix.
					headcount.setText("本校总人数： "+info.getSchoolMemberCount()+"人");
					teacher_number.setText("教职： "+info.getTeacherMemberCount());
					parent_number.setText("学生： "+info.getParentMemberCount());
					deactivationMemberCount = info.getTeacherDeactivationMemberCount();
					activateMemberCount = info.getTeacherActivateMemberCount();
					dredge_th.setText(activateMemberCount);
					no_dredge_th.setText(deactivationMemberCount);
					dredge_par.setText(info.getParentActivateMemberCount());
					no_dredge_par.setText(info.getParentDeactivationMemberCount());
				}
				
				
			}
		});
	}


	private void initListener() {
		line_back.setOnClickListener(this);
		check_go_layout.setOnClickListener(this);
		parent_go_layout.setOnClickListener(this);
	}

	private void initUI() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		check_go_layout = (LinearLayout) findViewById(R.id.check_go_layout);
		parent_go_layout = (LinearLayout) findViewById(R.id.parent_go_layout);
		teacher_number = (TextView) findViewById(R.id.teacher_number);
		headcount = (TextView) findViewById(R.id.headcount);
		dredge_th = (TextView) findViewById(R.id.dredge_th);
		no_dredge_th = (TextView) findViewById(R.id.no_dredge_th);
		parent_number = (TextView) findViewById(R.id.parent_number);
		dredge_par = (TextView) findViewById(R.id.dredge_par);
		no_dredge_par = (TextView) findViewById(R.id.no_dredge_par);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.check_go_layout://教职班级统计
			Intent intent = new Intent(mContext,ClassStatisticsNumberActivity.class);
			// Appending "" turns the value into a String; if the statistics never arrived, the
			// field is null and the extra becomes the text "null".
			intent.putExtra("deactivationMemberCount", deactivationMemberCount+"");
			intent.putExtra("activateMemberCount", activateMemberCount+"");
			startActivity(intent);
			break;
		case R.id.parent_go_layout://家长班级统计
			Tool.startOtherActivity(mContext, ParentStatisticsActivity.class);
			break;

		}
	}

}
