/*
 * Searches papers by title within one of four scopes picked by PaperActivityNew.SEACH_TYPE,
 * optionally narrowed by a subject and grade chosen in a LessonSettingPopupWindow. Each search,
 * refresh, filter change or load-more sets pageNo and calls loadData, which posts the signed
 * query, merges the returned page onto li_paper and hands the result to the adapter through
 * showAndHideView. showAndHideView also switches between the list, a loading spinner, a
 * network-error image that retries when tapped, and a no-data image. Each non-empty result list is
 * also written to the local database on a background thread. Tapping a row opens that paper's
 * detail screen.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.PaperContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.LessonSettingPopupWindow;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperSearchActivity extends BaseXlistFragmentActivity implements LessonSettingPopupWindow.SubmitListener, XListView.IXListViewListener {
	private Button search_button;
	private EditText search_content;
	private LessonSettingPopupWindow screeningPopupWindow;
	private XListView paperListView;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private TextView paper_lesson_setting_text;
	private PaperContentAdapter adapter;
	private DataBaseTool dbTool;
	/**
	 * Last tapped paper, passed to the detail screen.
	 */
	private Papers examInfo;

	private String pageNo = "1";
	private String pageSize = "10";
	private List<Papers> li_paper = new ArrayList<Papers>();
	private boolean isFavorites = false;
	private String subjectName = "";
	private String gradeName = "";
	private static final int SUCCESS = 1; // 取数据成功，显示list
	private static final int NODATA = 0; // 没有数据
	private static final int ERROR = -1; // 网络等原因，取数据失败
	private static final int UPDATE_REQUEST_CODE = 8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_search_paper);

		init();

	}


	
	public void init() {
		dbTool = new DataBaseTool(this);
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new LessonSettingPopupWindow(this,this,this);
			screeningPopupWindow.setOutsideTouchable(true);
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		search_content = (EditText) findViewById(R.id.search_content);
		paper_lesson_setting_text = (TextView) findViewById(R.id.paper_lesson_setting_text);
		search_button = (Button) findViewById(R.id.search_button);
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		paperListView = (XListView) findViewById(R.id.paper_lv_content);
		// The adapter is created once here and later receives the current li_paper through
		// refreshData.
		adapter = new PaperContentAdapter(this, li_paper, isFavorites, PaperContentAdapter.MYPAPER);
		paperListView.setAdapter(adapter);
		paperListView.setPullLoadEnable(false);
		paperListView.setPullRefreshEnable(true);
		paperListView.setXListViewListener(this);
		paperListView.setRefreshTimeText();
		paperListView.setOnItemClickListener(itemListener);
		

		// The initial load runs with an empty title, subject and grade.
		loadData(subjectName, gradeName, pageNo, pageSize); // 获取列表信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0);
			// Blocks repeated searches until showAndHideView makes the button clickable again.
			search_button.setClickable(false);
			pageNo = "1";
			// A new search starts over at page one with an empty list, and shows the spinner until
			// loadData answers.
			li_paper.clear();
			paperListView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.VISIBLE);
			waitImageView.setVisibility(View.GONE);

			loadData(subjectName, gradeName, pageNo, pageSize);
			
			break;
		case R.id.paper_stack_screening_button:
			showWindow();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// List positions are offset by one, so position 1 maps to li_paper index 0.
			examInfo = li_paper.get(arg2-1);
			Intent intent = new Intent();
			intent.putExtra("paper", examInfo);
			intent.setClass(PaperSearchActivity.this, PaperInforActivity.class);
			startActivityForResult(intent, UPDATE_REQUEST_CODE);
		}
	};

	private void loadData(String subjectName, String gradeName, String pageNo, String pageSize) {
		String searchUrl = "";
		AjaxParams params = new AjaxParams();
		String searchContent = search_content.getText().toString();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		params.put("subjectName", subjectName);
		params.put("gradeName", gradeName);
		params.put("paperTitle", searchContent);
		// The scope is read from a static field of PaperActivityNew on each request; the school
		// scope also sends the current school id.
		if (PaperActivityNew.SEACH_TYPE.equals(PaperActivityNew.publicPaper)) {
			searchUrl = ConstantsUrl.GET_PUBLIC_PAPER;
		} else if (PaperActivityNew.SEACH_TYPE.equals(PaperActivityNew.collectionPaper)) {
			searchUrl = ConstantsUrl.GET_COLLECTION_PAPER;
		} else if (PaperActivityNew.SEACH_TYPE.equals(PaperActivityNew.MyPaper)) {
			searchUrl = ConstantsUrl.GET_MY_PAPER;
		} else if (PaperActivityNew.SEACH_TYPE.equals(PaperActivityNew.SchoolPaper)) {// 校本试卷
			params.put("schoolId", MyApp.getInstance().currentSchoolId);
			searchUrl = ConstantsUrl.GET_SCHOOL_PAPER;
		}
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(searchUrl, params, new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				}
				showAndHideView(PaperSearchActivity.ERROR);
			}

			@Override
			public void onSuccess(String result) {
				
				List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(result, Papers.class);
				if (li_myPaper == null) {
					showAndHideView(PaperSearchActivity.ERROR);
				} else if (li_myPaper.size() != 0) {
					// 查询到数据处理逻辑
					List<Papers> li_date = new ArrayList<Papers>();
					for (Papers pps : li_paper) {
						li_date.add(pps);
					}
					for (Papers pps : li_myPaper) {
						li_date.add(pps);
					}
					li_paper = li_date;

					if (li_paper != null && li_paper.size() > 0) {
						// The thread gets its own copy, so later clears or replacements of
						// li_paper do not change the list it iterates.
						saveExamInfo(new ArrayList<Papers>(li_paper));
					}

					showAndHideView(PaperSearchActivity.SUCCESS);

					// Decided by this page alone: 10 results with pageSize 10 enable load-more,
					// and 7 results disable it.
					if (li_myPaper.size() >= Integer.parseInt(pageSize)) {
						paperListView.setPullLoadEnable(true);
					} else {
						paperListView.setPullLoadEnable(false);
					}

				} else if (li_paper.size() > 0) {
					paperListView.setPullLoadEnable(false);
				} else {
					// Nothing was returned and nothing was shown before, so the no-data image
					// replaces the list.
					showAndHideView(PaperSearchActivity.NODATA);
				}

				// 刷新和加载更多后重置状态
				if (isPullRefleshing) {
					isPullRefleshing = false;
					paperListView.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					paperListView.setRefleahTime(1);
				}
			}
		});

	}
	
	// 筛选, 弹出筛选窗口
	private void showWindow() {
		// init normally creates the popup; this recreates it if it is missing. The filter button
		// toggles it open below the top bar or closed.
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new LessonSettingPopupWindow(mContext,this,this);
			screeningPopupWindow.setOutsideTouchable(true);
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		if (!screeningPopupWindow.isShowing()) {
			screeningPopupWindow.showAsDropDown(findViewById(R.id.fragment_paper_top_bar), 0, 0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}
	
	/**
	 * 控制是否显示waitView
	 * 
	 * @param mark
	 */
	private void showAndHideView(int mark) {
		// Each state re-enables the search button that onClick disabled.
		search_button.setClickable(true);
		switch (mark) {
		case PaperSearchActivity.ERROR:// 网络不佳
			paperListView.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			// In the error state the image becomes a retry button that repeats loadData with the
			// current filters and page number.
			waitImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paperListView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);

					loadData(subjectName, gradeName, pageNo, pageSize);
				}
			});
			break;
		case PaperSearchActivity.NODATA:// 没数据
			paperListView.setPullLoadEnable(false);
			paperListView.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			// The no-data image is not tappable, unlike the error image.
			waitImageView.setClickable(false);
			break;
		case PaperSearchActivity.SUCCESS:// 成功
			paperListView.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			adapter.refreshData(li_paper);
			break;
		}
	}

	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}



	@Override
	public void submit(String gradeName, String gradeId, String termName, String termId, String subjectName,
			String subjectId, String versionName, String versionId) {

		// Only the subject and grade names are used as filters; the ids, term and version are not
		// used.
		this.subjectName = subjectName;
		this.gradeName = gradeName;

		// The label joins subject and grade with ">", so subject "Math" and grade "Grade 7" give
		// "Math>Grade 7".
		paper_lesson_setting_text.setText(subjectName + ">" + gradeName);

		// A filter change restarts at page one with the list cleared and the spinner shown.
		pageNo = "1";
		li_paper.clear();
		paperListView.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);

		loadData(this.subjectName, this.gradeName, pageNo, pageSize);

	}


	@Override
	public void onRefresh() {
		pageNo = "1";
		isPullRefleshing = true;
		// Refresh starts again from page one, and a non-empty response rebuilds the list from the
		// new first page.
		li_paper.clear();

		loadData(subjectName, gradeName, pageNo, pageSize);
	}
	
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// pageNo goes up by one, for example from "1" to "2", before the request is made.
		pageNo = Integer.parseInt(pageNo) + 1 + "";

		loadData(subjectName, gradeName, pageNo, pageSize);
	}
	
	/***
	 * 保存最新数据至数据库中（另开线程）
	 * 
	 * @param li_exam
	 */
	private void saveExamInfo(final List<Papers> li_exam) {
		// Runs on a plain new thread, so the database writes stay off the UI thread.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The database helper is created on the worker thread if it has not been set.
				if (dbTool == null) {
					dbTool = new DataBaseTool(mContext);
				}
				for (Papers exam : li_exam) {
					String examUrl = exam.getFileUrl();//考卷地址
					// Papers without a file URL are skipped and not stored.
					if (examUrl == null) {
						continue;
					}
					// The file name is the part after the last "/", so ".../exam/paper12.pdf"
					// gives "paper12.pdf".
					String fileName = examUrl.substring(examUrl.lastIndexOf("/")+1, examUrl.length());//解析文件名
					PaperTableInfo paper = new PaperTableInfo();
					paper.setPaperId(exam.getObjectId());
					paper.setFileUrl(exam.getFileUrl());
					paper.setPaperName(exam.getPaperTitle());
					// The folder name is the file name without its extension, "paper12" in that
					// example; a name without a dot gets a timestamp of the form yyyyMMddHHmmss
					// instead.
					if (fileName.lastIndexOf(".")!=-1) {
						paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/")+1, fileName.lastIndexOf(".")));
					} else {
						paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
					}
					//插入数据
					dbTool.insertOrUpdate("xxy_exam_info", paper, new String[]{"paperId"}, new String[] { exam.getObjectId() });
				}
			}
		};
		new Thread(run).start();
	}
}
