/*
 * Lets the teacher pick students of the current class as receivers. It loads the class roster from
 * the server, sorts it by pinyin, lists it with check state, filters it by name as the user types,
 * and returns the chosen names and ids as comma-joined strings in the result intent. The adapter,
 * roster, select-all button and filter flag are static so the static NoAllChecked and
 * removewStudent can reach them; they therefore hold the state of the most recently created
 * instance. Each loaded roster is also written to the local database, tagged with the team id.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.prinerio.studystarforteacher.adapter.NewSelectReceiverObjectAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.Student;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.PinyinComparator;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择接收方
 */
public class NewSelectReceiverObjectActivity extends BaseXlistFragmentActivity implements
		XListView.IXListViewListener {
	private XListView xlv_content;
	private static NewSelectReceiverObjectAdapter adapter;
	private static List<Student> li_info;
	private ClearEditText et_search;

	private PinyinComparator<Student> pinyinComparator;
	/**
	 * The currently visible subset of li_info; it equals li_info when the search text matches
	 * every name.
	 */
	private List<Student> li_searchContent;
	private static Button btn_all;
	/**
	 * True only while a search hides some students; removewStudent acts only in that state.
	 */
	private static boolean isRemovewStudent = false;// 是否可以删除学生(当搜索后为true)
	private String selectIds;
	private boolean isCanSelectAllClassStudent;//选择班级方式
	private boolean isCanSelectMore;//是否是多选
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_receiver_object);
		// Defaults: single selection and select-all allowed. selectIds holds ids picked earlier,
		// comma-separated, and is passed on to the adapter.
		isCanSelectMore=getIntent().getBooleanExtra("isCanSelectMore", false);
		isCanSelectAllClassStudent = getIntent().getBooleanExtra(
				"isCanSelectAllClassStudent", true);
		selectIds = getIntent().getStringExtra("selectIds");
		initUi();
		loadData();
	}

	private void initUi() {
		li_searchContent = new ArrayList<Student>();
		pinyinComparator = new PinyinComparator<Student>(CharacterParser.getInstance());
		btn_all = (Button) findViewById(R.id.btn_all);
		if (!isCanSelectAllClassStudent) {
			btn_all.setVisibility(View.GONE);
		}
		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Both pull gestures are turned off for this list.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setPullRefreshEnable(false);
	}

	// 加载数据
	private void loadData() {
		// With no current team nothing is requested, so adapter stays null and the finish button
		// returns an empty result.
		if (MyApp.getInstance().currentTeam != null) {
			showMyProDialog("加载学生信息中");
			AjaxParams params = new AjaxParams();
			params.put("teamId", MyApp.getInstance().currentTeam.getTeamId());
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.GETALL_STUDENT_BY_TEAM_ID, params,
					new AjaxCallBack<String>() {
						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (t instanceof java.net.SocketTimeoutException) {
								showToast("连接超时!");
							} else {
								showToast("获取学生信息失败!");
								System.out.println("失败原因-->" + t.toString());
							}
							// The dialog is dismissed only if this screen is still the top
							// activity, so a late failure after the user has left does not act on
							// it.
							if (AppManager
									.getAppManager()
									.currentActivity()
									.getClass()
									.getName()
									.equals(NewSelectReceiverObjectActivity.class
											.getName())) {
								dismissMyProDialog();
							}
						}

						@Override
						public void onSuccess(String result) {
							li_info = ResolveJsonHelper.getModelArray(result,
									Student.class);
							if (li_info != null && li_info.size() > 0) {
								Collections.sort(li_info, pinyinComparator);
								li_searchContent.addAll(li_info);
								// If the preselected count equals the roster size, the button
								// offers to cancel all. For example, "a,b,c" with three students
								// gives three parts.
								if (selectIds != null
										&& selectIds.split(",").length == li_searchContent
												.size()) {
									btn_all.setText("取消全部");
								}
								adapter = new NewSelectReceiverObjectAdapter(
										mContext, li_info,isCanSelectMore, selectIds);
								xlv_content.setAdapter(adapter);
								saveStudentInfo(li_info);
								// These flags come from the base class and are set by onRefresh
								// and onLoadMore; success clears whichever is set and passes 0 or
								// 1 to setRefleahTime.
								if (isPullRefleshing) {
									isPullRefleshing = false;
									xlv_content.setRefleahTime(0);
								}
								if (isPullLoading) {
									isPullLoading = false;
									xlv_content.setRefleahTime(1);
								}
							}
							// Runs even when the result is null or empty, so the progress dialog
							// never stays open after a response.
							dismissMyProDialog();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			Intent itente = new Intent();
			if (adapter != null) {
				// The adapter returns selected student ids. For each id, the roster is scanned and
				// the matching name and id are appended, with a comma after every entry except the
				// last. For example, ids [s1, s2] give "s1,s2".
				List<String> li_selectPosition = adapter.getSelectItems();
				if (li_selectPosition.size() > 0) {
					String selectNames = "";
					String selectIds = "";
					for (int i = 0; i < li_selectPosition.size(); i++) {
						if (i == li_selectPosition.size() - 1) {
							for (int k = 0; k < li_info.size(); k++) {
								if (li_selectPosition.get(i).equals(
										li_info.get(k).getStudentId())) {
									selectNames += li_info.get(k)
											.getStudentName();
									selectIds += li_info.get(k).getStudentId();
								}
							}
						} else {
							for (int k = 0; k < li_info.size(); k++) {
								if (li_selectPosition.get(i).equals(
										li_info.get(k).getStudentId())) {
									selectNames += li_info.get(k)
											.getStudentName() + ",";
									selectIds += li_info.get(k).getStudentId()
											+ ",";
								}
							}
						}
					}
					itente.putExtra("selectNames", selectNames);
					itente.putExtra("selectIds", selectIds);
				}
				// "all" is true only when every student in the full roster is selected, whatever
				// the search currently shows.
				if (adapter.getSelectItems().size() == li_info.size()) {
					itente.putExtra("all", true);
				} else {
					itente.putExtra("all", false);
				}
			}
			// The result is RESULT_OK even with nothing selected; in that case the name and id
			// extras are absent.
			setResult(RESULT_OK, itente);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_all:
			isRemovewStudent = false;
			if (adapter != null) {
				// Compares against the visible list: when every visible student is selected, the
				// tap clears all checks; otherwise it checks all.
				if (adapter.getSelectItems().size() == li_searchContent.size()) {
					btn_all.setText(getResources()
							.getString(R.string.select_all));
					adapter.removeAllChecked();
				} else {
					adapter.allChecked();
					btn_all.setText(getResources().getString(
							R.string.remove_all));
				}
			}
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (li_info != null && li_info.size() > 0) {
				li_searchContent.clear();
				// Matching is a case-sensitive substring test on the name. Empty text matches
				// every student and so restores the full list.
				String searchText = et_search.getText().toString().trim();
				for (Student info : li_info) {
					// 按学生姓名查找是否包含给定字符
					boolean cnFlag = false;
					cnFlag = info.getStudentName().contains(searchText);
					if (cnFlag) {
						li_searchContent.add(info);
					}
				}
				adapter.updateContent(li_searchContent);
				// The flag records whether the filter hides anyone, for use by removewStudent.
				if (li_info.size() == li_searchContent.size()) {
					isRemovewStudent = false;
				} else {
					isRemovewStudent = true;
				}
			}
		}
	};

	/**
	 * Static so code outside this activity can reset the button label when not every student is
	 * checked.
	 */
	public static void NoAllChecked() {
		btn_all.setText("全部");
	}

	/**
	 * Only while a filter is active: looks up the student's index in the full roster, not in the
	 * visible list, and passes that index to the adapter.
	 */
	public static void removewStudent(String studentId) {
		if (isRemovewStudent) {
			for (int i = 0; i < li_info.size(); i++) {
				if (li_info.get(i).getStudentId().equals(studentId)) {
					adapter.removeOneChecked(i);
				}
			}
		}
	}

	/**
	 * Tags each student with the current team id, or an empty string when there is no team, and
	 * then inserts the whole list into the xxy_class_student table.
	 */
	public void saveStudentInfo(List<Student> li_student) {
		String teamId = "";
		if (MyApp.getInstance().currentTeam != null) {
			teamId = MyApp.getInstance().currentTeam.getTeamId();
		}
		for (Student info : li_student) {
			info.setTeamId(teamId);
		}
		DataBaseTool db = new DataBaseTool(mContext);
		db.InsertObjectArray("xxy_class_student", li_student);
	}

	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		// Clears the roster and refreshes the list before reloading; li_info and adapter must
		// already be set.
		li_info.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// There is no paging, so load-more requests the whole roster again.
		isPullLoading = true;
		loadData();
	}
}
