/*
 * Shows a school's exam papers in a pull-to-refresh list, fetched a page at a time by HTTP POST.
 * onCreateView builds the list and requests page one. loadData's callback appends each page to
 * li_paper, hands a copy to saveExamInfo so a background thread writes the papers to the local
 * database, and then switches the list and the wait screen through showAndHideView. Pull refresh,
 * load more, a retry tap and the "com.prinerio.updateFrameExam" broadcast all go back through
 * loadData. A tapped row opens the paper's detail screen.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.prinerio.studystarforteacher.adapter.PaperContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.PaperInforActivity;
import com.ralrafen.yjeduforteacher.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 试卷页面：学校试卷界面
 * 
 */
public class PaperSchoolFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Request code used when starting the paper detail activity from a list row.
	 */
	private static final int UPDATE_REQUEST_CODE = 8;
	
	private Context mContext;

	private RadioButton rb_latest;
	private RadioButton rb_popularity;
	private RadioButton rb_recommend;
	private RadioButton rb_attention;

	private XListView xlv_content;
	private View view_line;

	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private RelativeLayout waitView;

	// 分页控制
	private String pageNo = "1";
	/**
	 * Page size sent to the server; it is also the threshold that decides whether load-more is
	 * enabled.
	 */
	private String pageSize = "10";
	/**
	 * Set to ConstantsUrl.GET_SCHOOL_PAPER in onCreateView and passed to every later loadData
	 * call.
	 */
	private String currentType = "";

	private PaperContentAdapter adapter;

	/**
	 * Width of one tab, read lazily on the first check change; 0 means not yet measured.
	 */
	private int rb_width = 0;

	// 试卷信息
	private Papers examInfo;

	/**
	 * Papers shown so far. Each non-empty page replaces this reference with a new combined list,
	 * so the adapter must be given the new list again.
	 */
	private List<Papers> li_paper = new ArrayList<Papers>();

	/**
	 * Marks passed to showAndHideView to choose which view state to show.
	 */
	private static final int NODATA = 0;
	private static final int SUCCESS = 1;
	private static final int ERROR = -1;
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;

	/**
	 * Index of the tab selected last, so its text can be set back to black on the next change.
	 */
	private int lastSelectPosition = 0;
	private boolean isFavorites = false;
	private DataBaseTool dbTool;
	/**
	 * Current left offset of the underline, used as the start point of the next slide animation.
	 */
	private int mCurrentLineLeft = 0;

	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;

	// 回调函数：改变下划线
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tab width is read on the first check change rather than at setup. If the group has
			// no first child, the method returns without recoloring or moving the underline.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null) {
					return;
				}
				rb_width = view.getWidth();
			}

			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}
			if (checkedId == R.id.rb_latest) {
				rb_latest.setTextColor(getResources()
						.getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line,mCurrentLineLeft, 0, 0, 0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_popularity) {
				rb_popularity.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				// The underline moves in whole tab widths: with rb_width 120, popularity slides to
				// 120, recommend to 240 and attention to 360.
				ViewAnimation.SetImageSlide(view_line,mCurrentLineLeft, rb_width * 1, 0,
						0);
				mCurrentLineLeft = rb_width ;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_recommend) {
				rb_recommend.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line,mCurrentLineLeft	, rb_width * 2, 0,
						0);
				mCurrentLineLeft = rb_width * 2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_attention) {
				rb_attention.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 3, 0, 0);
				mCurrentLineLeft = rb_width * 3;
				lastSelectPosition = 3;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first page is requested as soon as the view is built, using the pageNo "1" and
		// pageSize "10" defaults.
		mContext = inflater.getContext();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_xlistview, null);

		initUi(view);

		currentType = ConstantsUrl.GET_SCHOOL_PAPER;
		loadData(currentType, pageNo, pageSize, isFavorites);
		return view;
	}

	private MyReceiver myReceiver;

	@Override
	public void onAttach(Activity activity) {
		// 注册广播
		myReceiver = new MyReceiver();
		// Registered on the hosting activity here and unregistered through getActivity() in
		// onDestroy, so both calls use the same activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateFrameExam");
		activity.registerReceiver(myReceiver, filter);

		super.onAttach(activity);
	}

	private void initUi(View view) {
		view_line = view.findViewById(R.id.view_line);

		waitView = (RelativeLayout) view
				.findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) view.findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) view.findViewById(R.id.wait_progressbar);

		xlv_content = (XListView) view.findViewById(R.id.xlv_content);
		// Load-more stays off until a full page arrives in onSuccess.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		// 设置时间
		xlv_content.setRefreshTimeText();
		// 条目监听事件
		xlv_content.setOnItemClickListener(itemListener);

		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
				PaperContentAdapter.SCHOOLPAPER);
		xlv_content.setAdapter(adapter);
	}

	// 注销广播
	@Override
	public void onDestroy() {
		if (myReceiver != null)
			getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	// 广播接受器
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.updateFrameExam")) {
				// Reloads every page seen so far in one request. With pageNo "3" and pageSize
				// "10", size is 30. clickTitle resets pageNo to "1", so page 1 is requested with
				// size 30. Afterwards pageNo becomes 30/10 = "3", so the next load-more asks for
				// page 4.
				int size = (Integer.parseInt(pageNo))
						* (Integer.parseInt(pageSize));
				clickTitle();
				loadData(currentType, pageNo, String.valueOf(size),
						isFavorites);
				pageNo = String.valueOf(size / Integer.parseInt(pageSize));
			}
		}

	}

	/**
	 * Puts the screen into its loading state and drops all items. A fresh adapter is bound to the
	 * now-empty list.
	 */
	private void clickTitle() {
		// 全部变量的状态清空
		// 显示等待框
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_paper.clear();
		pageNo = "1";

		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
				PaperContentAdapter.SCHOOLPAPER);
		xlv_content.setAdapter(adapter);
	}

	/**
	 * Sends the current school id, an empty value for each filter, and the paging values.
	 */
	private void loadData(String url, String pageNo, final String pageSize,
			boolean isFavorites) {
		AjaxParams params = new AjaxParams();
		params.put("posterId", "");
		params.put("schoolId", MyApp.getInstance().currentSchoolId);
		params.put("paperTitle", "");
		params.put("subjectName", "");
		params.put("gradeName", "");
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_SCHOOL_PAPER, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The timeout toast appears whenever the failure is a socket timeout.
				if (t instanceof SocketTimeoutException)
					showToast("连接超时!");

				showAndHideView(ERROR);
			}

			@Override
			public void onSuccess(String result) {
				// 解析
				List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(
						result, Papers.class);
				// A null parse result shows the network error screen.
				if (li_myPaper == null)
					showAndHideView(ERROR);
				else if (li_myPaper.size() != 0) {
					// Builds a new list of the old items followed by the new page. The copy passed
					// to saveExamInfo keeps the background thread off the list the UI uses.
					List<Papers> li_date = new ArrayList<Papers>();
					for (Papers pps : li_paper) {
						li_date.add(pps);
					}
					for (Papers pps : li_myPaper) {
						li_date.add(pps);
					}
					li_paper = li_date;
					if (li_paper != null && li_paper.size() > 0) saveExamInfo(new ArrayList<Papers>(li_paper));
					showAndHideView(SUCCESS);
					// A full page means more may follow: with pageSize "10", 10 results enable
					// load-more and 7 disable it. After a broadcast reload the comparison uses the
					// enlarged size.
					if (li_myPaper.size() >= Integer.parseInt(pageSize)) {
						xlv_content.setPullLoadEnable(true);
					} else {
						xlv_content.setPullLoadEnable(false);
					}
				} else {
					// An empty page after items are already loaded gives only a toast and leaves
					// the list as it is. An empty first result shows the no-data screen.
					if (li_paper.size() > 0) {
						showToast("获取失败");
					} else {
						showAndHideView(NODATA);
					}
				}

				// setRefleahTime is called with 0 after a pull refresh and with 1 after a
				// load-more, and each flag is cleared so it applies once.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
			}
		});
	}
	
	/**
	 * Runs on a new thread. The database tool is created on first use, and each paper is upserted
	 * into xxy_exam_info keyed by paperId.
	 */
	private void saveExamInfo(final List<Papers> li_exam) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				if(dbTool == null) dbTool = new DataBaseTool(mContext);
				for (Papers exam : li_exam) {
					String examUrl = exam.getFileUrl();
					if (examUrl == null) {
						continue;
					}

					// Keeps the part of the URL after the last "/"; "dir/test.zip" gives
					// "test.zip".
					String fileName = examUrl.substring(
							examUrl.lastIndexOf("/") + 1, examUrl.length());

					PaperTableInfo paper = new PaperTableInfo();
					paper.setPaperId(exam.getObjectId());
					paper.setFileUrl(exam.getFileUrl());
					paper.setPaperName(exam.getPaperTitle());

					// The directory name is the file name without its extension ("test.zip" gives
					// "test"). A name with no dot gets a yyyyMMddHHmmss timestamp instead.
					if (fileName.lastIndexOf(".") != -1) {
						paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")));
					} else {
						paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
					}
					dbTool.insertOrUpdate("xxy_exam_info", paper,
							new String[] { "paperId" },
							new String[] { exam.getObjectId() });
				}
				
			}
		};
		new Thread(run).start();
	}

	// 按加载结果切换列表和等待框的显示
	private void showAndHideView(int mark) {
		// SUCCESS shows the list, ERROR shows a tappable network-error image, and NODATA shows a
		// non-clickable empty image. Any other mark changes nothing.
		switch (mark) {
		case SUCCESS: {
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);

			// Needed because onSuccess replaced li_paper with a new list object.
			adapter.refreshData(li_paper);
			break;
		}

		case ERROR: {
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			// Retrying reloads the current page number and page size without clearing the items
			// already held.
			waitImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示重新加载数据
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);

					loadData(currentType, pageNo, pageSize, isFavorites);
				}
			});

			break;
		}

		case NODATA: {
			// Load-more is turned off so an empty list cannot be paged.
			xlv_content.setPullLoadEnable(false);
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			waitImageView.setClickable(false);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 给view设置背景
	 * 
	 * @param view
	 * @param resID
	 */
	private void resetBackground(View view, int resID) {
		view.getBackground();

		view.setBackgroundResource(resID);
	}

	// 条目监听事件
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			/**传试卷信息，跳转到试卷页面*/
			examInfo = li_paper.get(arg2 - 1);
			Intent intent = new Intent();
			intent.putExtra("paper", examInfo);
			intent.setClass(getActivity(), PaperInforActivity.class);
			
			startActivityForResult(intent, UPDATE_REQUEST_CODE);
		}
	};

	@Override
	public void onRefresh() {
		// Starts again from page one with an empty list. The flag makes onSuccess call
		// setRefleahTime(0).
		isPullRefleshing = true;
		pageNo = "1";
		li_paper.clear();
		loadData(currentType, pageNo, pageSize, isFavorites);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Advances the page number, e.g. "2" becomes "3". The new page is appended in onSuccess.
		pageNo = "" + (Integer.parseInt(pageNo) + 1);
		loadData(currentType, pageNo, pageSize, isFavorites);
	}

}
