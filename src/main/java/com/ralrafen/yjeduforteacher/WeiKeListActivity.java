/*
 * Lists micro-lessons page by page and lets the user filter them. When the caller allows it, the
 * user can pick several lessons to return. Each request goes through loadData, which posts the
 * school, user, filter ids and page to the list endpoint. A non-empty reply goes to the handler,
 * which parses it, appends it to the items already held, toggles load-more and picks a screen
 * state through showAndHideView. Refresh, load-more, filter submission and the retry image reset
 * or advance the shared page and filter fields before calling loadData again.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.WeiKeListAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.myview.LessonSettingPopupWindow;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WeiKeListActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener,
		LessonSettingPopupWindow.SubmitListener {

	/**
	 * SUCCESS, ERROR and NODATA are marks for showAndHideView, while FILLDATA is a Message.what
	 * for the handler; the two switches are separate, so FILLDATA and NODATA sharing 0 does not
	 * clash.
	 */
	private static final int SUCCESS = 1;

	private static final int FILLDATA = 0;

	private static final int ERROR = -1;

	private static final int NODATA = 0;

	private LessonSettingPopupWindow screeningPopupWindow;

	private Button screeningButton;

	private TextView lessonSettingTextView;

	private XListView weikeListView;

	private WeiKeListAdapter weikeAdapter;

	private RelativeLayout waitView;

	private ImageView waitImageView;

	private ProgressBar waitProgressbar;

	/**
	 * Filter ids start empty and are replaced only by submit; they are sent on every request,
	 * including refresh, load-more and retry.
	 */
	private String nowGradeId = "";

	private String nowSubjectId = "";

	private String nowTermId = "";

	private String nowVersionId = "";

	/**
	 * Page number and size are kept as strings because they go straight into the request params;
	 * onLoadMore parses and increments the page, so "2" becomes "3".
	 */
	private String currentPage = "1";

	private String readPageCount = "10";

	/**
	 * Read from the launching intent and passed to the adapter together with weikeIdString.
	 */
	private boolean isCanSelectMore;

	private String weikeIdString;

	/**
	 * Holds every item loaded so far; the handler replaces it with a new list on each page, and
	 * the adapter receives that list through updateContent.
	 */
	private ArrayList<WeiKeModel> li_info = new ArrayList<WeiKeModel>();

	/**
	 * Filled when finish is pressed with the models whose ids were selected, and sent back whole
	 * in the result.
	 */
	private List<WeiKeModel> select_list = new ArrayList<WeiKeModel>();

	AdapterView.OnItemClickListener ItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike);
		initUi();
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage, readPageCount);
	}

	/**
	 * 初始化相关信息
	 */
	public void initUi() {
		isCanSelectMore = getIntent().getBooleanExtra("isCanSelectMore", false);
		weikeIdString = getIntent().getStringExtra("weikeIdString");
		li_info = new ArrayList<WeiKeModel>();
		if (screeningPopupWindow == null) {
			// The activity implements SubmitListener and is passed in, so the chosen filter
			// arrives in submit.
			screeningPopupWindow = new LessonSettingPopupWindow(this, this, this);
			screeningPopupWindow.setOutsideTouchable(true);
			// A background is set so that, with outside touch enabled, tapping outside the popup
			// can dismiss it.
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		lessonSettingTextView = (TextView) findViewById(R.id.weike_lesson_setting_text);
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		weikeListView = (XListView) findViewById(R.id.weike_lv_content);
		screeningButton = (Button) findViewById(R.id.weike_stack_screening_button);

		lessonSettingTextView.setText("全部年级>全部学期>全部科目>全部版本");
		screeningButton.setOnClickListener(clickListener);
		weikeAdapter = new WeiKeListAdapter(mContext, li_info, isCanSelectMore, weikeIdString);
		weikeListView.setAdapter(weikeAdapter);
		// Only load-more is enabled here; the handler switches it off later when a page comes back
		// short.
		weikeListView.setPullRefreshEnable(false);
		weikeListView.setPullLoadEnable(true);
		weikeListView.setXListViewListener(this);
		weikeListView.setRefreshTimeText();
	}

	/**
	 * 加载微课信息
	 * 
	 * @param subjectCode
	 * @param gradeCode
	 * @param volumeCode
	 * @param publishCode
	 * @param current
	 * @param pageCount
	 */
	private void loadData(String subjectCode, String gradeCode, String volumeCode,
			String publishCode, String current, String pageCount) {
		AjaxParams params = new AjaxParams();
		params.put("schoolId", MyApp.getInstance().currentSchoolId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		// Filter ids are sent under the gradeName, subjectName, term and bookVersionId keys,
		// matching the argument order subject, grade, term, version that every caller here uses.
		params.put("gradeName", gradeCode);
		params.put("bookVersionId", publishCode);
		params.put("subjectName", subjectCode);
		params.put("term", volumeCode);
		params.put("pageNo", current);
		params.put("pageSize", pageCount);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_WEIKE_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The toast shows the library's message and error code, and the error state then
				// offers a retry of the same page.
				showToast("reqeust false + msg : " + strMsg + " +error code : " + errorNo);
				showAndHideView(ERROR);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// An empty body counts as a failure; only non-empty text is passed to the handler
				// for parsing.
				if (TextUtils.isEmpty(t)) {
					showAndHideView(ERROR);
				} else {
					handler.sendMessage(handler.obtainMessage(FILLDATA, t));
				}
			}
		});
	}

	/**
	 * 更新FooterView 是否显示
	 * 
	 * @param isShowFooterView
	 */
	private void setShowFooterView(final boolean isShowFooterView) {
		// Posted to the handler so the footer change runs on the thread that created the handler
		// and the list view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				weikeListView.setPullLoadEnable(isShowFooterView);
			}
		});
	}

	/**
	 * 刷新、加载回调
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result = (String) msg.obj;

				List<WeiKeModel> li_newContent = new ArrayList<WeiKeModel>();
				// A null return is treated as a parse failure and shows the error state, while an
				// empty list falls through to the no-data check.
				li_newContent = ResolveJsonHelper.getModelArray(result, WeiKeModel.class);
				if (li_newContent != null) {
					// Old and new items are copied into a fresh list, so 10 held plus 10 fetched
					// gives 20, and the field then points at that list.
					ArrayList<WeiKeModel> li_Content = new ArrayList<WeiKeModel>();
					for (WeiKeModel weike : li_info) {
						li_Content.add(weike);
					}

					for (WeiKeModel weike : li_newContent) {
						li_Content.add(weike);
					}

					li_info = li_Content;

					// This compares the page just fetched, not the accumulated total. With a size
					// of 10, pages of 10 and 3 disable load-more after the second page.
					int loadCount = Integer.parseInt(readPageCount);
					if (li_newContent.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}
					// Only an empty total gives the no-data view; a short later page keeps the
					// list visible with load-more switched off.
					if (li_info.size() == 0) {
						showAndHideView(NODATA);
					} else {
						showAndHideView(SUCCESS);
					}
				} else {
					showAndHideView(ERROR);
				}
				// Both pull flags are reset after every reply that reaches the handler, whether it
				// parsed or not.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					weikeListView.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					weikeListView.setRefleahTime(1);
				}

				break;
			default:
				break;
			}

		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.weike_stack_screening_button:
				showWindow();
				break;
			}
		}
	};

	/**
	 * 显示或关闭筛选窗口
	 */
	private void showWindow() {
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new LessonSettingPopupWindow(mContext, this, this);
			screeningPopupWindow.setOutsideTouchable(true);
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!screeningPopupWindow.isShowing()) {
			// Anchored under the top bar; tapping the filter button while the popup is open closes
			// it instead.
			screeningPopupWindow.showAsDropDown(findViewById(R.id.fragment_bookstack_top_bar), 0, 0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		currentPage = "1";
		// Clearing before the request means page 1 is appended to an empty list rather than to the
		// old items.
		li_info.clear();
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage, readPageCount);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// The page advances before the request, so after a failed load-more currentPage still
		// names the failed page, and the retry image requests that page again.
		currentPage = new StringBuilder(String.valueOf(Integer.parseInt(currentPage) + 1))
				.toString();
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage, readPageCount);
	}

	/**
	 * 筛选回调
	 */
	@Override
	public void submit(String gradeName, String gradeId, String termName, String termId,
			String subjectName, String subjectId, String versionName, String versionId) {
		// Joins the grade, term, subject and version names with ">", so "A", "B", "C", "D" gives
		// "A>B>C>D"; only the ids drive the request.
		String showTextString = new StringBuilder(String.valueOf(gradeName)).append(">")
				.append(termName).append(">").append(subjectName).append(">").append(versionName)
				.toString();
		lessonSettingTextView.setText(showTextString);
		nowGradeId = gradeId;
		nowTermId = termId;
		nowSubjectId = subjectId;
		nowVersionId = versionId;
		currentPage = "1";

		lessonSettingTextView.setText(showTextString);
		// The list is hidden and the spinner shown until the first filtered page reaches
		// showAndHideView.
		weikeListView.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		// Items from the earlier filter are dropped so the new results are not appended to them.
		li_info.clear();
		loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId, currentPage, readPageCount);

	}

	/**
	 * 显示或是隐藏界面
	 * 
	 * @param mark
	 */
	private void showAndHideView(final int mark) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (mark) {
				case ERROR:// failed
					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.netword_exception_logo);
					waitImageView.setClickable(true);
					// Retry reloads with the current filters and page and shows the spinner again;
					// the no-data state sets the image unclickable so it does nothing there.
					waitImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							weikeListView.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							loadData(nowSubjectId, nowGradeId, nowTermId, nowVersionId,
									currentPage, readPageCount);
						}
					});
					break;
				case SUCCESS: // ok
					weikeListView.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					// The handler chooses SUCCESS only for a non-empty list, so this return covers
					// the list being emptied between the post and this run.
					if (li_info == null || li_info.size() <= 0) {
						return;
					}
					weikeAdapter.updateContent(li_info);
					break;
				case NODATA: // NO data
					// Turning load-more off here stops an empty result from requesting page 2.
					setShowFooterView(false);
					weikeListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.collect_null);
					waitImageView.setClickable(false);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 重置控件背景
	 * 
	 * @param view
	 * @param bgId
	 */
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:
			Intent itente = new Intent();
			List<String> li_selectPosition = weikeAdapter.getSelectItems();
			// Entries from getSelectItems are ids matched against the loaded items. Names and ids
			// are joined in selection order with a comma after all but the last, so selecting ids
			// "7" then "9", named X and Y, gives "X,Y" and "7,9".
			if (weikeAdapter != null && li_selectPosition.size() > 0) {
				String weikeNameStrings = "";
				String weikeIdStrings = "";
				for (int i = 0; i < li_selectPosition.size(); i++) {
					if (i == li_selectPosition.size() - 1) {
						for (int k = 0; k < li_info.size(); k++) {
							if (li_selectPosition.get(i).equals(li_info.get(k).getId())) {
								weikeNameStrings = new StringBuilder(String.valueOf(weikeNameStrings)).append(li_info.get(k).getName()).toString();
								weikeIdStrings = new StringBuilder(String.valueOf(weikeIdStrings)).append(li_info.get(k).getId()).toString();
								select_list.add(li_info.get(k));
							}
						}
					} else {
						for (int k = 0; k < li_info.size(); k++) {
							if (li_selectPosition.get(i).equals(li_info.get(k).getId())) {
								weikeNameStrings = new StringBuilder(String.valueOf(weikeNameStrings)).append(li_info.get(k).getName()).append(",").toString();
								weikeIdStrings = new StringBuilder(String.valueOf(weikeIdStrings)).append(li_info.get(k).getId()).append(",").toString();
								select_list.add(li_info.get(k));
							}
						}
					}
				}
				itente.putExtra("weikeNameString", weikeNameStrings);
				itente.putExtra("weikeIdString", weikeIdStrings);
				// The list is cast to Serializable so it can go into the intent as one extra.
				itente.putExtra("list_weike", (Serializable) select_list);
			}

			// 标示：false是不全选，true是全选
			if (weikeAdapter.getSelectItems().size() == li_info.size()) {
				itente.putExtra("all", true);
			} else {
				itente.putExtra("all", false);
			}
			setResult(RESULT_OK, itente);
			// The result is set before finishing so the caller receives it.
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
