/*
 * Shows a paged member list in an XListView. It lists the current school's teachers when the
 * user's code is SCHOOL_MASTER, and the current team's members otherwise. onCreateView wires the
 * list through initUi and then calls getDate, which posts one request. Pull-to-refresh clears
 * baselineDate and replaces the rows. Load-more sends the create date of the last row and appends
 * the new rows. Each callback clears the flag that onRefresh or onLoadMore set, and it turns
 * load-more back on only after a full page.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinerio.studystarforteacher.adapter.DredgeAdapter;
import com.prinerio.studystarforteacher.adapter.DredgePrincipaAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.StudentInfo;
import com.prinerio.studystarforteacher.model.TeacherInfo;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DredgeFragment extends BaseFragment implements View.OnClickListener ,XListView.IXListViewListener{
	private View view;
	private DredgeAdapter adapter;
	private XListView xlv_content;
	/**
	 * Read once in initUi, so the role chosen for a view stays fixed for that view's requests and
	 * responses.
	 */
	private String currentcode;
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	/**
	 * These lists back the adapters. A refresh clears and refills them in place, so the adapter
	 * keeps holding the same list object.
	 */
	List<StudentInfo> list_student = null;
	List<TeacherInfo> list_teacher = null;
	/**
	 * These hold only the most recent page. Its size decides whether load-more stays on.
	 */
	List<StudentInfo> list_student_load = null;
	List<TeacherInfo> list_teacher_load = null;
	/**
	 * A null baselineDate asks for the first page. url is reset on every request according to the
	 * role.
	 */
	private String baselineDate = null,url;
	private static final String SCHOOL_MASTER ="SCHOOL_MASTER" ;
	private  DredgePrincipaAdapter dredgePrincipaAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dredge, container, false);
		initUi(view);
		getDate(baselineDate);
		return view;
	}

	private void getDate(String baselineDates) {
		// The blocking dialog appears only for the first load, when neither the refresh flag nor
		// the load-more flag is set.
		if (!isPullLoading && !isPullRefleshing) {
			showMyProDialog();
		}
		AjaxParams params = new AjaxParams();
		if (currentcode.equals(SCHOOL_MASTER)) {
			url=ConstantsUrl.GETTEACHERMEMBERLIST;
			params.put("schoolId",MyApp.getInstance().currentSchoolId);
		}else {
			url=ConstantsUrl.GETMEMBERLIST;
			params.put("teamId",MyApp.getInstance().currentTeam.getTeamId());
		}
		// A page size of 10, which matches the threshold in isPullLoadEnable.
		params.put("searchType","0");
		params.put("pageNum","10");
		params.put("baselineDate",baselineDates);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (!isPullLoading && !isPullRefleshing) {
							dismissMyProDialog();
						}
						// The flags are cleared on failure too, so the next gesture can send a new
						// request. As in the success path, the argument is 1 after load-more and 0
						// after refresh.
						if (isPullLoading) {
							isPullLoading = false;
							xlv_content.setRefleahTime(1);
						}
						if (isPullRefleshing) {
							isPullRefleshing = false;
							xlv_content.setRefleahTime(0);
						}
						// Only a timeout shows a toast. Other failures just end the loading state.
						if(t instanceof java.net.SocketTimeoutException){
							showToast("连接超时!");
						}
					}

					@Override
					public void onSuccess(String result) {
						if (!isPullLoading && !isPullRefleshing) {
							dismissMyProDialog();
						}
						System.out.println("result>>>>>>"+"班级统计"+result);
						if (currentcode.equals(SCHOOL_MASTER)) {
							// On load-more the page is appended to list_teacher. An empty or
							// unparsable page shows a toast and leaves the list unchanged.
							if (isPullLoading) {
								if (list_teacher_load != null) {
									list_teacher_load.clear();
								}
								list_teacher_load = ResolveJsonHelper.getModelArray(result, TeacherInfo.class);
								if (list_teacher_load == null || list_teacher_load.size() <= 0) {
									showToast("没有更多数据可加载");
								}
								if (list_teacher_load != null) {
									list_teacher.addAll(list_teacher_load);
								}
								isPullLoading = false;
								xlv_content.setRefleahTime(1);
							} else {
								// On the first load or a refresh, a null parse becomes an empty
								// list, so the displayed list is emptied rather than kept stale.
								list_teacher_load = ResolveJsonHelper.getModelArray(result, TeacherInfo.class);
								if (list_teacher_load == null) {
									list_teacher_load = new ArrayList<TeacherInfo>();
								}
								if (list_teacher == null) {
									list_teacher = new ArrayList<TeacherInfo>();
								}
								list_teacher.clear();
								list_teacher.addAll(list_teacher_load);
								isPullRefleshing = false;
								xlv_content.setRefleahTime(0);
							}
							// The adapter is created on the first response and only notified after
							// that, because it shares list_teacher itself.
							initPrinciAdapter(list_teacher);
							if (list_teacher != null && list_teacher.size() > 0) {
								// For example, after a page of 10 teachers, baselineDate becomes
								// the create date of the tenth row, and the next load-more sends
								// that date.
								baselineDate = list_teacher.get(list_teacher.size() - 1).getCreate_date();
							}
							// A page of 10 keeps load-more on, and a page of 4 turns it off.
							isPullLoadEnable(list_teacher_load == null ? 0 : list_teacher_load.size());
						}else {
							if (isPullLoading) {
								if (list_student_load != null) {
									list_student_load.clear();
								}
								list_student_load = ResolveJsonHelper.getModelArray(result, StudentInfo.class);
								if (list_student_load == null || list_student_load.size() <= 0) {
									showToast("没有更多数据可加载");
								}
								if (list_student_load != null) {
									list_student.addAll(list_student_load);
								}
								isPullLoading = false;
								xlv_content.setRefleahTime(1);
							} else {
								list_student_load = ResolveJsonHelper.getModelArray(result, StudentInfo.class);
								if (list_student_load == null) {
									list_student_load = new ArrayList<StudentInfo>();
								}
								if (list_student == null) {
									list_student = new ArrayList<StudentInfo>();
								}
								list_student.clear();
								list_student.addAll(list_student_load);
								isPullRefleshing = false;
								xlv_content.setRefleahTime(0);
							}
							// The student branch repeats the teacher steps, calling
							// isPullLoadEnable before it updates baselineDate, which has no effect
							// on the outcome.
							initAdapter(list_student);
							isPullLoadEnable(list_student_load == null ? 0 : list_student_load.size());
							if(list_student!=null&&list_student.size()>0){
								baselineDate=list_student.get(list_student.size()-1).getCreate_date();
							}
						}

					}

				});
	}

	private void initUi(View view) {
		currentcode = MyApp.getInstance().currentcode;
		xlv_content=((XListView)view.findViewById(R.id.xlv_content));
		list_student_load = new ArrayList<StudentInfo>();
		list_teacher_load =new ArrayList<>();
		xlv_content.setXListViewListener(this);
		// Load-more starts enabled, and the page size of the first response corrects it.
		xlv_content.setPullLoadEnable(true);
	}

	private void initAdapter(List<StudentInfo> list) {
		if (adapter == null) {
			adapter = new DredgeAdapter(mContext,list);
			xlv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	private void initPrinciAdapter(List<TeacherInfo> list){
		if (dredgePrincipaAdapter==null){
			dredgePrincipaAdapter=new DredgePrincipaAdapter(mContext,list);
			xlv_content.setAdapter(dredgePrincipaAdapter);
		}else {
			dredgePrincipaAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {// 下拉刷新
		isPullRefleshing=true;
		// Clearing the baseline makes the request fetch the first page again, and the response
		// then replaces the list.
		baselineDate = null;
		getDate(baselineDate);
	}

	@Override
	public void onLoadMore() {// 上拉加载更多
			// baselineDate keeps the value set by the previous successful response, so each
			// load-more continues after the last row shown.
			isPullLoading = true;
			getDate(baselineDate);
	}

	private void isPullLoadEnable(int number) {
		// This compares the last page. For example, 10 rows followed by a load-more of 3 turns
		// load-more off.
		if (number >= 10) {
			xlv_content.setPullLoadEnable(true);
		} else {
			xlv_content.setPullLoadEnable(false);
		}
	}


}
