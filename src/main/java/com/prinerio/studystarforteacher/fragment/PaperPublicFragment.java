/*
 * Shows a paged list of public papers fetched from the server, with pull-to-refresh and
 * pull-to-load-more. Each request goes through loadData, whose callback merges the new page into
 * li_paper, saves the papers' records to a local database on a background thread, and picks a
 * list, empty or error view through showAndHideView. pageNo, pageSize and li_paper are shared by
 * the refresh, load-more, retry and broadcast paths, and each path adjusts them before calling
 * loadData. A receiver registered in onAttach and removed in onDestroy reloads every page shown so
 * far in one request.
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperPublicFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private Context mContext;
	private XListView xlv_content;
	private View view_line;
	private RadioButton rb_latest, rb_popularity, rb_recommend, rb_attention;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private PaperContentAdapter adapter;
	/**
	 * Width of one tab, measured on the first check change; 0 means it has not been measured yet.
	 */
	private int rb_width = 0;
	/**
	 * Left offset where the underline sits now, used as the start of the next slide animation.
	 */
	private int mCurrentLineLeft = 0;
	/**
	 * 加载页码
	 */
	private String pageNo = "1";
	/**
	 * Kept as strings because they go straight into the request params, so any arithmetic parses
	 * them each time.
	 */
	private String pageSize = "10";
	private String currentType = "";
	/**
	 * Papers from all pages loaded so far. onSuccess replaces this reference with a merged list,
	 * so the adapter has to be handed the new list explicitly.
	 */
	private List<Papers> li_paper = new ArrayList<Papers>();
	private int lastSelectPosition = 0;
	private Papers examInfo;
	private DataBaseTool dbTool;
	private boolean isFavorites = false;
	/**
	 * Set by onRefresh and onLoadMore and cleared in onSuccess, which uses them to choose the
	 * refresh-time update.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	private final static int SUCCESS = 1;
	private final static int DECOMPRESSION_FILE_SUCCESS = 2;
	private final static int NODATA = 0;
	private final static int ERROR = -1;
	private static final int UPDATE_REQUEST_CODE = 8;
	private MyReceiver myReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_xlistview, null);
		initUi(view);
		currentType = ConstantsUrl.GET_PUBLIC_PAPER;
		// The first request asks for page 1 with 10 items per page.
		loadData(currentType, pageNo, pageSize, isFavorites);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Registered at attach time and unregistered in onDestroy.
		myReceiver = new MyReceiver();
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
		// Load-more stays off until a page comes back full.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(itemListener);
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
				PaperContentAdapter.PUBLICPUBLIC);
		xlv_content.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		if (myReceiver != null)
			getActivity().unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**
	 * Puts the screen back into its loading state and starts a fresh list at page 1. A new adapter
	 * is set so no rows from the old data stay visible while the progress bar shows.
	 */
	private void clickTitle() {
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_paper.clear();
		pageNo = "1";
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
				PaperContentAdapter.PUBLICPUBLIC);
		xlv_content.setAdapter(adapter);
	}

	/**
	 * 
	 * @param url
	 *            访问路径
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页条数
	 */
	private void loadData(String url, String pageNo, final String pageSize,
			boolean isFavorites) {
		AjaxParams params = new AjaxParams();
		params.put("paperTitle", "");
		params.put("subjectName", "");
		params.put("gradeName", "");
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// Called after every parameter has been put, so it receives the full set before the post.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_PUBLIC_PAPER, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only a socket timeout gives the toast. The error view is shown either way.
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				}
				showAndHideView(ERROR);
			}

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(String result) {
				List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(
						result, Papers.class);
				// A null parse result counts as an error. An empty list is handled separately, as
				// no more data.
				if (li_myPaper == null) {
					showAndHideView(ERROR);
					return;
				}
				if (li_myPaper.size() != 0) {
					// Builds a new list of the old items followed by the new page, e.g. 10 held
					// plus 10 received gives 20.
					List<Papers> li_date = new ArrayList<Papers>();
					for (Papers pps : li_paper) {
						li_date.add(pps);
					}
					for (Papers pps : li_myPaper) {
						li_date.add(pps);
					}
					li_paper = li_date;
					if (li_paper != null && li_paper.size() > 0)
						saveExamInfo(new ArrayList<Papers>(li_paper));
					showAndHideView(SUCCESS);
					// Compares against the requested size: a full page (10 of 10) enables
					// load-more, and a short one (7 of 10) disables it. After a broadcast reload
					// the requested size is the combined one, e.g. 30.
					if (li_myPaper.size() >= Integer.parseInt(pageSize)) {
						xlv_content.setPullLoadEnable(true);
					} else {
						xlv_content.setPullLoadEnable(false);
					}
				} else {
					// An empty page keeps the items already shown and only shows a toast; the
					// empty view appears only when nothing is held.
					if (li_paper.size() > 0) {
						showToast("获取失败");
					} else {
						showAndHideView(NODATA);
					}
				}
				// Passes 0 after a refresh and 1 after a load-more to the list's refresh-time
				// setter.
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
	 * Writes one row per paper into xxy_exam_info on a new thread, keyed by paperId, so repeat
	 * loads update rows instead of adding duplicates. dbTool is created on first use inside that
	 * thread.
	 */
	private void saveExamInfo(final List<Papers> li_exam) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (dbTool == null)
					dbTool = new DataBaseTool(mContext);
				for (Papers exam : li_exam) {
					String examUrl = exam.getFileUrl();
					// Papers without a file URL are not stored.
					if (examUrl == null) {
						continue;
					}
					// For a URL ending in /files/exam1.zip, fileName is exam1.zip and the
					// directory name becomes exam1. The inner lastIndexOf("/") finds nothing, so
					// the substring starts at 0. Without a dot, a yyyyMMddHHmmss timestamp is used
					// instead.
					String fileName = examUrl.substring(
							examUrl.lastIndexOf("/") + 1, examUrl.length());
					PaperTableInfo paper = new PaperTableInfo();
					paper.setPaperId(exam.getObjectId());
					paper.setFileUrl(exam.getFileUrl());
					paper.setPaperName(exam.getPaperTitle());
					if (fileName.lastIndexOf(".") != -1)
						paper.setFileDicName(fileName.substring(
								fileName.lastIndexOf("/") + 1,
								fileName.lastIndexOf(".")));
					else
						paper.setFileDicName(TimeRender
								.getDate("yyyyMMddHHmmss"));
					dbTool.insertOrUpdate("xxy_exam_info",
							paper, new String[] { "paperId" },
							new String[] { exam.getObjectId() });
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * mark is ERROR, NODATA (matched as 0) or SUCCESS; any other value changes nothing.
	 */
	private void showAndHideView(int mark) {
		switch (mark) {
		case ERROR:
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			// Retry reloads with the current pageNo and pageSize, so after a failed load-more it
			// asks for the same page again.
			waitImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);
					loadData(currentType, pageNo, pageSize, isFavorites);
				}
			});
			break;
		case 0:
			xlv_content.setPullLoadEnable(false);
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			waitImageView.setClickable(false);
			break;
		case SUCCESS:
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			// Hands over the current list, which onSuccess has replaced with a new object since
			// the adapter was built.
			adapter.refreshData(li_paper);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first tab's width is used for every tab. If the group has no children yet, the
			// change is ignored and rb_width stays 0.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null) {
					return;
				}
				rb_width = view.getWidth();
			}
			// Resets the text colour of the tab chosen before, then highlights the new one below.
			RadioButton rb = (RadioButton) group
					.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}
			if (checkedId == R.id.rb_latest) {
				rb_latest.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0,
						0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_popularity) {
				rb_popularity.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_recommend) {
				rb_recommend.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				// With tabs 180 px wide, moving from latest to recommend slides the line from 0 to
				// 360.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 2, 0, 0);
				mCurrentLineLeft = rb_width * 2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_attention) {
				rb_attention.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 3, 0, 0);
				mCurrentLineLeft = rb_width * 3;
				lastSelectPosition = 3;
			}
		}
	};

	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		pageNo = "1";
		// Clears the list before the request, so onSuccess appends page 1 to nothing.
		li_paper.clear();
		loadData(currentType, pageNo, pageSize, isFavorites);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// "2" becomes "3", and loadData appends the result to the current list.
		pageNo = "" + (Integer.parseInt(pageNo) + 1);
		loadData(currentType, pageNo, pageSize, isFavorites);
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// List positions are one ahead of li_paper, so position 1 maps to the first paper.
			examInfo = li_paper.get(arg2 - 1);
			Intent intent = new Intent();
			intent.putExtra("paper", examInfo);
			intent.setClass(getActivity(), PaperInforActivity.class);
			// Opens the paper's detail screen with the paper as an extra and request code 8.
			startActivityForResult(intent, UPDATE_REQUEST_CODE);
		}

	};

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.prinerio.updateFrameExam")) {
				// reload every page loaded so far in a single request
				int size = Integer.parseInt(pageNo) * Integer.parseInt(pageSize);
				// size is computed before clickTitle resets pageNo to "1", e.g. page 3 with size
				// 10 gives 30; the request below then asks for page 1 with 30 items.
				clickTitle();
				loadData(currentType, pageNo, String.valueOf(size),
						isFavorites);
				// Restores the page count, 30 / 10 = 3, so the next load-more asks for page 4 with
				// size 10.
				pageNo = String.valueOf(size / Integer.parseInt(pageSize));
			}
		}
	}
}
