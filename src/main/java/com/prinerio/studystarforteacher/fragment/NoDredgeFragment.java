/*
 * Loads a paged list from the server into an XListView. When the current code is SCHOOL_MASTER it
 * asks for teachers of the current school, and otherwise for members of the current team.
 * onCreateView loads the first page. Refresh clears baselineDate and loads again from the start,
 * while load more sends the create date of the last item shown. In the callback, the pull flags
 * decide whether the reply replaces or extends the list, and the size of that page turns load more
 * on or off.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinerio.studystarforteacher.adapter.NoDredgeAdapter;
import com.prinerio.studystarforteacher.adapter.NoDredgePrincipaAdapter;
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

public class NoDredgeFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{

	/**
	 * Read once in initUi, it picks the request URL, the model class the reply is parsed into, and
	 * which list and adapter receive it.
	 */
	private String currentcode;
	private static final String SCHOOL_MASTER="SCHOOL_MASTER";
	/**
	 * These lists are created once and after that only cleared and refilled, never replaced, so
	 * the adapter built on them sees new rows after notifyDataSetChanged.
	 */
	private List<StudentInfo> list_student;
	private List<TeacherInfo> list_teacher;
	private XListView xlv_content;
	private View view;
	private NoDredgeAdapter adapter;
	private NoDredgePrincipaAdapter noDredgePrincipaAdapter;
	private String url;
	/**
	 * Either pull flag being set skips the progress dialog. Each flag is cleared in onSuccess and onFailure.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	List<StudentInfo> list_student_load = null;
	List<TeacherInfo> list_teacher_load = null;
	/**
	 * Paging cursor: null asks for the first page, and otherwise it holds the create date of the
	 * last item shown.
	 */
	private String baselineDate = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view =  inflater.inflate(R.layout.fragment_dredge, container, false);
		
		initUi(view);
		// initUi must run first, because initDate reads currentcode and the callbacks use
		// xlv_content.
		initDate(baselineDate);
		return view;
	}

	
	private void initDate(String baselineDates) {
		if (!isPullRefleshing && !isPullLoading) {
			showMyProDialog();
		}
		AjaxParams params=new AjaxParams();

		// With SCHOOL_MASTER the request goes to GETTEACHERMEMBERLIST keyed by schoolId; any other
		// code goes to GETMEMBERLIST keyed by the current team's id.
		if(currentcode.equals(SCHOOL_MASTER)){
			url = ConstantsUrl.GETTEACHERMEMBERLIST;
			params.put("schoolId", MyApp.getInstance().currentSchoolId);
		} else {
			url = ConstantsUrl.GETMEMBERLIST;
			params.put("teamId",MyApp.getInstance().currentTeam.getTeamId());
		}
		params.put("searchType", "1");
		// pageNum is sent as 10, the same count that isPullLoadEnable uses as its threshold.
		params.put("pageNum", "10");
		params.put("baselineDate", baselineDates);
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh=new FinalHttp();
		fh.post(url,params, new AjaxCallBack<String>(){
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (!isPullRefleshing && !isPullLoading) {
					dismissMyProDialog();
				}
				// Clearing the flags here lets the next plain initDate call show the dialog again,
				// and keeps the next reply from being appended as if it came from load more.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
				// Only a socket timeout shows the user a message; other failures just close the
				// dialog or reset the pull state.
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}
			}

			@Override
			public void onSuccess(String result) {
				if (!isPullRefleshing && !isPullLoading) {
					dismissMyProDialog();
				}
				System.out.println("result>>>>>>未开通"+result);
				
				// A null or empty reply leaves the lists, flags and baselineDate as they were.
				if(result!=null ){
					if(!result .equals("")){
						if(currentcode.equals(SCHOOL_MASTER)){
							// Load more appends the parsed page to list_teacher, and a null or
							// empty page brings up a toast saying nothing more can be loaded.
							if (isPullLoading) {
								list_teacher_load.clear();
								list_teacher_load = ResolveJsonHelper.getModelArray(result, TeacherInfo.class);
								if (list_teacher_load == null || list_teacher_load.size() <= 0) {
									showToast("没有更多数据可加载");
									list_teacher_load = new ArrayList<TeacherInfo>();
								}
								list_teacher
										.addAll(list_teacher_load);
								isPullLoading = false;
								xlv_content.setRefleahTime(1);
							} else {
								// The first load and a refresh both arrive here and replace the
								// whole list with the parsed page.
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
							
							initPrincipaAdapter(list_teacher);
							if (list_teacher != null && list_teacher.size() > 0) {
								// For example, after a first page of 10 teachers, baselineDate
								// becomes the tenth teacher's create date and is sent by the next
								// load more.
								baselineDate = list_teacher.get(list_teacher.size()-1).getCreate_date();
							}
							
							// Uses the size of the last page only, not the whole list.
							isPullLoadEnable(list_teacher_load.size());
						}else {
							if (isPullLoading) {
								list_student_load.clear();
								list_student_load = ResolveJsonHelper.getModelArray(result, StudentInfo.class);
								if (list_student_load == null || list_student_load.size() <= 0) {
									showToast("没有更多数据可加载");
									list_student_load = new ArrayList<StudentInfo>();
								}
								list_student.addAll(list_student_load);
								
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
							
							initAdapter(list_student);
							if (list_student != null && list_student.size() > 0) {
								baselineDate = list_student.get(list_student.size()-1).getCreate_date();
							}
							isPullLoadEnable(list_student_load.size());
						}
					}
				}
			}
		});
	}

	private void initUi(View view) {
		
		 currentcode = MyApp.getInstance().currentcode;
		 
		 xlv_content = (XListView) view.findViewById(R.id.xlv_content);
		 list_student_load = new ArrayList<StudentInfo>();
		 list_teacher_load = new ArrayList<TeacherInfo>();
		 
		 xlv_content.setXListViewListener(this);
	}
	
	private void initAdapter(List<StudentInfo> list) {

		// The adapter is built once on the list object, and later calls only notify it, which
		// works because that list is changed in place.
		if (adapter == null) {
			adapter = new NoDredgeAdapter(mContext,list);
			xlv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initPrincipaAdapter(List<TeacherInfo> list) {

		if (noDredgePrincipaAdapter == null) {
			noDredgePrincipaAdapter = new NoDredgePrincipaAdapter(mContext,list);
			xlv_content.setAdapter(noDredgePrincipaAdapter);
		} else {
			noDredgePrincipaAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		// Clearing the cursor makes the request start from the first page, and because
		// isPullLoading is false the reply replaces the list.
		baselineDate = null;
		initDate(baselineDate);
	}


	@Override
	public void onLoadMore() {
		// baselineDate keeps the value set by the last successful reply, so the request continues
		// after the last item shown.
		isPullLoading = true;
		initDate(baselineDate);
	}
	/**
	 * Load-more is enabled when the last page held 10 or more items and disabled below that. For
	 * example, 10 turns it on and 7 turns it off.
	 */
	private void isPullLoadEnable(int number){
		if (number >= 10) {
			xlv_content.setPullLoadEnable(true);
		} else {
			xlv_content.setPullLoadEnable(false);
		}
	}
}
