/*
 * Shows the school's teacher contacts as one pinyin-sorted list, with search, chat and dial
 * actions. initData first reads cached rows from xxy_all_contacts on a worker thread and flattens
 * each row's teacher list. When none are cached, loadData posts a signed request instead. Either
 * source reaches the handler, as FILLDATA with a ready list or FILL_NETWORK_DATA with raw JSON.
 * The handler sorts the teachers, builds a new adapter and dismisses the progress dialog, while
 * the text watcher filters into a second list that the item actions prefer when it is non-empty.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.adapter.AllContentSortAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ContactAllSchool;
import com.prinerio.studystarforteacher.model.ContactAllSchoolBean;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.ActionSlideExpandableListView;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.SideBar;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.DepartmentComparator;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 教师端通讯录
 */
public class TeacherAllContactsFragment extends BaseFragment {

	private SideBar sideBar;
	private TextView dialog;
	private AllContentSortAdapter adapter;
	private ClearEditText et_search;
	private List<ContactAllSchool> li_content;
	/**
	 * Full teacher list; each load replaces it with a new list, which is then sorted in place.
	 */
	private List<ContactAllSchoolBean> li_content_teacher = new ArrayList<ContactAllSchoolBean>();

	/**
	 * Search results; the same list object is cleared and refilled on each text change. While it
	 * holds entries, the item actions index into it instead of the full list.
	 */
	private List<ContactAllSchoolBean> li_search_content_teacher = new ArrayList<ContactAllSchoolBean>();
	private ActionSlideExpandableListView sortListView;
	private CharacterParser characterParser;
	/**
	 * Built with characterParser in initUi and used by both the local and the network sort.
	 */
	private DepartmentComparator<ContactAllSchoolBean> pinyinComparator;
	private static final int FILLDATA = 0;// 填充离线数据
	private static final int FILL_NETWORK_DATA = 1;// 填充网络数据
	private DataBaseTool dbTool;
	// 当前老师拥有的班级列表
	private List<TeamTeacherRelationships> li_ship;

	private LinearLayout lin_spinner;
	public Spinner sp_selectClass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Pan mode keeps the layout size when the keyboard opens for the search box.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View view = inflater.inflate(R.layout.fragment_contact, null);
		initUi(view);
		initSelectClassView(view);
		// The dialog is closed by the handler or by loadData's failure paths; initData itself
		// never closes it.
		showMyProDialog();
		initData();

		return view;
	}

	/**
	 * 获取老师所属班级的索引
	 * 
	 */
	public int getSelectClassIndex() {

		// Returns AdapterView.INVALID_POSITION (-1) when the spinner has no selection.
		return sp_selectClass.getSelectedItemPosition();
	}

	public void initUi(View view) {
		dbTool = new DataBaseTool(mContext);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new DepartmentComparator<ContactAllSchoolBean>(
				characterParser);
		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// Hidden until network data is shown; the local path never makes it visible.
		sideBar.setVisibility(View.GONE);

		sortListView = (ActionSlideExpandableListView) view
				.findViewById(R.id.lv_content);
		sortListView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View listView, View buttonview,
							int position) {
						// Button A opens a chat keyed by the contact's user name. Button B opens
						// the dialer with the mobile number without placing the call.
						if (buttonview.getId() == R.id.buttonA) {
							Intent intent = new Intent(mContext,
									ChatActivity.class);
							// position matches the search list while it holds results. An empty
							// search list falls back to the full list, which is what the adapter
							// shows before any search.
							if (li_search_content_teacher != null
									&& li_search_content_teacher.size() > 0) {
								intent.putExtra("userId",
										li_search_content_teacher.get(position)
												.getUserName());
							} else {
								intent.putExtra("userId",
										li_content_teacher.get(position)
												.getUserName());
							}
							Tool.startOtherActivity(mContext, intent);
						} else if (buttonview.getId() == R.id.buttonB) {
							Uri telUri;
							if (li_search_content_teacher != null
									&& li_search_content_teacher.size() > 0) {
								telUri = Uri.parse("tel:"
										+ li_search_content_teacher.get(
												position).getMobile());
							} else {
								telUri = Uri.parse("tel:"
										+ li_content_teacher.get(position)
												.getMobile());
							}
							Intent returnIt = new Intent(Intent.ACTION_DIAL,
									telUri);

							Tool.startOtherActivity(mContext, returnIt);
						}

					}
				}, R.id.buttonA, R.id.buttonB);

	}

	/**
	 * 初始化选择班级Spinner
	 */
	public void initSelectClassView(View v) {
		sp_selectClass = (Spinner) v.findViewById(R.id.spinner);
		lin_spinner = (LinearLayout) v.findViewById(R.id.lin_spinner);
		// The class spinner's container starts hidden.
		lin_spinner.setVisibility(View.GONE);
	}

	/**
	 * 加载本地的通讯录数据
	 */
	public void initData() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread and reads cached contact rows matching the current user
				// id and school id.
				li_content = dbTool
						.selectDataArray(
								"xxy_all_contacts",
								new String[] { "objectid", "schoolId" },
								new String[] { MyApp.getInstance().currentUserId,
										MyApp.getInstance().currentSchoolId },
								ContactAllSchool.class);
				if (li_content != null && li_content.size() > 0) {
					List<ContactAllSchoolBean> li_all = new ArrayList<ContactAllSchoolBean>();
					for (int i = 0; i < li_content.size(); i++) {
						List<ContactAllSchoolBean> li_teacher = new ArrayList<ContactAllSchoolBean>();

						// Teachers are collected into a new list, which the handler uses to
						// replace li_content_teacher, as the network path does.
						for (ContactAllSchoolBean tscher:li_content
								.get(i).getTeacherList()) {
							li_all.add(tscher);
						}
					}
					// The flattened list travels in msg.obj, so the handler replaces
					// li_content_teacher on its own thread.
					handler.sendMessage(handler.obtainMessage(FILLDATA, li_all));

				} else {
					// Nothing is cached, so this falls back to the server; the progress dialog
					// shown by the caller stays open until the request ends.
					loadData();
				}
				
			}
		};
		new Thread(run).start();
		

	}

	/**
	 * 从网络加载数据
	 */
	private void loadData() {
		String schoolId = MyApp.getInstance().currentSchoolId;
		AjaxParams params = new AjaxParams();
		params.put("schoolId ", schoolId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ALL_MAILLIST, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure closes the dialog and shows a toast, and the list keeps whatever
						// adapter it had.
						super.onFailure(t, errorNo, strMsg);
						dismissMyProDialog();
						showToast(R.string.loaddata_fail);
						System.out.println(t.toString());
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// An empty body counts as failure; any other body is parsed later in the
						// handler, not here.
						if (TextUtils.isEmpty(t)) {
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} else {
							handler.sendMessage(handler.obtainMessage(
									FILL_NETWORK_DATA, t));
						}
					}
				});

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
			// With no teachers loaded the watcher returns early and leaves the adapter untouched,
			// so it is never called before one exists.
			if (li_content_teacher != null && li_content_teacher.size() > 0) {
				li_search_content_teacher.clear();
				String searchText=et_search.getText()
						.toString().trim();
				for (ContactAllSchoolBean info:li_content_teacher) {
					// Case-sensitive substring match on the trimmed text. An empty search matches
					// every teacher, so clearing the box copies the full list back into
					// li_search_content_teacher.
					if (info.getName()
							.contains(searchText)) {
						li_search_content_teacher.add(info);
					}
				}
			} else {
				return;
			}
			// The adapter receives the same search list object each time.
			adapter.updateContent(li_search_content_teacher);
		}
	};
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// li_ship must hold an entry for each spinner position, or get throws.
			TeamTeacherRelationships ship = li_ship.get(position);
			// The chosen class is written to the app singleton before the listener runs and before
			// the reload, so both see it.
			MyApp.getInstance().currentTeam = ship;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship
					.getTeacherPosition());
			if (teacherSelectClassListener != null) {

				teacherSelectClassListener.teacherSelectClass(position);
			}
			// Reloads contacts behind a fresh progress dialog; initData takes its ids from MyApp,
			// not from the chosen position.
			showMyProDialog();
			initData();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	/**
	 * 选择班级后接口回调
	 */
	public interface TeacherSelectClassListener {
		public void teacherSelectClass(int position);
	}

	private TeacherSelectClassListener teacherSelectClassListener;

	public void setTeacherSelectClassListener(
			TeacherSelectClassListener teacherSelectClassListener) {
		this.teacherSelectClassListener = teacherSelectClassListener;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:// 本地
				try {
					// The cast relies on FILLDATA carrying the List<ContactAllSchoolBean> built in
					// initData.
					li_content_teacher = (List<ContactAllSchoolBean>) msg.obj;

					// 根据a-z进行排序源数据
					Collections.sort(li_content_teacher, pinyinComparator);

					// A new adapter is created on every load rather than reusing the old one.
					adapter = new AllContentSortAdapter(mContext,
							li_content_teacher, true);
					sortListView.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println(e.toString());
				} finally {
					// Dismissal sits in finally, so the dialog closes even when sorting or adapter
					// setup throws; the exception itself is only printed.
					dismissMyProDialog();
				}
				break;
			case FILL_NETWORK_DATA:// 网络
				String result = (String) msg.obj;
				try {
					// The raw JSON is parsed here; an exception thrown from here still dismisses
					// the dialog through finally but is not caught.
					li_content = ResolveJsonHelper.getModelArray(result,
							ContactAllSchool.class);
					// An empty result leaves the previous list and adapter in place.
					if (li_content != null && li_content.size() > 0) {
						li_content_teacher = new ArrayList<ContactAllSchoolBean>();
						for (int i = 0; i < li_content.size(); i++) {

							// Each department's teachers, as the local path takes them.
							for (ContactAllSchoolBean cbean : li_content.get(i).getTeacherList()) {
								// A teacher with no id gets one fixed id string, so every bean
								// added here has a non-null id.
								if (cbean.getId() == null) {
									cbean.setId("2d5sdfsd65s4dfs6df6s6");
								}

								li_content_teacher.add(cbean);
							}

						}

						// Only the network path reveals the index side bar.
						sideBar.setVisibility(View.VISIBLE);

						Collections.sort(li_content_teacher, pinyinComparator);

						adapter = new AllContentSortAdapter(mContext,
								li_content_teacher, true);
						sortListView.setAdapter(adapter);
					}
				} finally {
					dismissMyProDialog();
				}

				break;
			}
		}

	};
}
