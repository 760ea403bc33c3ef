/*
 * Loads the current school's parent statistics and shows them as an expandable list, one group per
 * returned entry, with that entry's team list as its children. onCreate binds the views and
 * creates the empty group and child lists before getDate posts the signed request. The success
 * callback appends to both lists in step, so child.get(i) always holds the teams of group.get(i).
 * initAdapter then either attaches a new adapter over those same list objects or tells the
 * existing one to redraw. The back button finishes the activity.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.adapter.ParentStatisticsAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.ParentStatisticsList;
import com.prinerio.studystarforteacher.model.TeamListInfo;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ParentStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout line_back;
	private ExpandableListView expandableListView;
	private ParentStatisticsAdapter adapter;
	private List<ParentStatisticsList> group;
	private List<List<TeamListInfo>> child;
	private List<TeamListInfo> list_team;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parentstatistics);
		// initUI must run before getDate, because the response callback adds to group and child
		// and those lists are created here.
		initUI();
		initListener();
		getDate();
	}

	
	private void initListener() {
		line_back.setOnClickListener(this);
		
	}

	private void initUI() {
		line_back=(LinearLayout) findViewById(R.id.line_back);
		expandableListView=(ExpandableListView) findViewById(R.id.expandableListView);
		group = new ArrayList<ParentStatisticsList>();
		child = new ArrayList<List<TeamListInfo>>();
	}

	/**
	 * The adapter keeps references to group and child, so later calls only need
	 * notifyDataSetChanged to show rows appended to those lists.
	 */
	private void initAdapter(){
		if (adapter==null) {
			adapter = new ParentStatisticsAdapter(mContext, group, child);
			expandableListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.line_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getDate() {
		
		// The progress dialog opened here is closed in both callbacks before anything else is
		// done.
		showMyProDialog();
		AjaxParams params = new AjaxParams();
    	params.put("schoolId", MyApp.getInstance().currentSchoolId);
		// The parameters are passed to getSignature after every field is put, so that the request
		// carries the signature with them.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.GETPARENTMEMBERLIST,params,new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				if (t instanceof java.net.SocketTimeoutException) {
				}
				// Every failure shows the same network-error toast.
				showToast("网络异常，请稍后重试!");
			}
			
			@Override
			public void onSuccess(String result) {
				// 隐藏进度条
				dismissMyProDialog();
				// If the result cannot be parsed into a list, nothing is added and the adapter is
				// never attached, so the list stays empty.
				List<ParentStatisticsList> list = ResolveJsonHelper.getModelArray(result, ParentStatisticsList.class);
				if (list!=null) {
					for (int i = 0; i < list.size(); i++) {
						group.add(list.get(i));
						// A new list is made for each group even when it has no teams, so a null
						// team list becomes an empty child list and the two lists keep the same
						// length; for example, 3 entries give 3 groups and 3 child lists.
						list_team = new ArrayList<TeamListInfo>();
						if (list.get(i).getTeamList() != null) {
							for (int j = 0; j < list.get(i).getTeamList().size(); j++) {
								list_team.add(list.get(i).getTeamList().get(j));
							}
						}
						child.add(list_team);
					}
					// Results are appended rather than replacing what is there, so a second load
					// in the same activity would add to the existing groups.
					initAdapter();
					return;
				}
			}
		});
		
		
	}
	
	
}
