/*
 * Shows exam papers in a pull-to-refresh list, with tab buttons that choose which server list to
 * load, and pages through the results. Tab clicks, pull gestures and a broadcast all reset or
 * advance pageNo and then call loadData. loadData posts to the URL held in currentType and appends
 * the parsed papers to li_paper. li_paper is the list the adapter shows, so clearing it and
 * nulling adapter before a new tab loads makes the next success build a fresh adapter.
 * showAndHideView switches between the list, a spinner, an error image and an empty image. The
 * radio group's checked listener separately slides the underline and recolors the tab text.
 */
package com.prinerio.studystarforteacher.fragment;

import android.annotation.SuppressLint;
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
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.PaperDetailActivity;
import com.ralrafen.yjeduforteacher.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InflateParams")
public class ShareFragment extends BaseXlistFragment implements
		XListView.IXListViewListener {

	private RadioButton rb_recommend, rb_popularity, rb_latest, rb_attention,
			rb_classification;
	/**
	 * States passed to showAndHideView: ERROR shows a tappable retry image, NODATA an empty image,
	 * SUCCESS the list.
	 */
	private static final int ERROR = -1, NODATA = 0, SUCCESS = 1;
	// 进入试卷详情的请求码
	private static final int UPDATE_REQUEST_CODE = 8;
	private RadioGroup radioGroup;
	// 下划线
	private View view_line;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private XListView xlv_content;
	private List<Papers> li_paper;
	// 每个RadioButton的宽度
	private int rb_width = 0;
	// 当前所需要画的线的左边的位置
	private int mCurrentLineLeft = 0;
	// 试卷的适配器
	private PaperContentAdapter adapter;
	// 广播接受者
	private MyReceiver myReceiver;
	// 分页标记,页数
	private String pageNo = "1";
	// 分页标记,每页数量
	private String pageSize = "10";
	// 当前请求的地址
	private String currentType = "";
	// 当前选中的上一个RadioButton
	private int lastSelectPosition = 0;
	// 标识当前页面是否是我的收藏页面
	private boolean isFavorites = false;
	
	/**
	 * Each new view starts at page 1 with no adapter. The receiver is registered here only when
	 * onDestroyView has cleared the one made in onAttach. The first load uses the newest-papers
	 * URL.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paper, null);
		initUi(view);
		adapter = null;
		pageNo = "1";
		if (myReceiver == null) {
			myReceiver = new MyReceiver();
			getActivity().registerReceiver(myReceiver,
					new IntentFilter("com.prinerio.updateFrameExam"));
		}
		currentType = ConstantsUrl.EXAM_NEW;
		loadData(currentType, pageNo, pageSize, isFavorites);
		return view;
	}

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initUi(View view) {
		// This same list instance is handed to PaperContentAdapter, so later code clears it rather
		// than replacing it while an adapter holds it.
		li_paper = new ArrayList<Papers>();
		// 初始化RadioGroup
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// 给RadioGroup设置监听
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_recommend = (RadioButton) view.findViewById(R.id.rb_recommend);
		rb_popularity = (RadioButton) view.findViewById(R.id.rb_popularity);
		rb_latest = (RadioButton) view.findViewById(R.id.rb_latest);
		rb_attention = (RadioButton) view.findViewById(R.id.rb_attention);
		rb_classification = (RadioButton) view
				.findViewById(R.id.rb_classification);
		// 给RadioButton添加点击监听,用于切换加载方式
		rb_recommend.setOnClickListener(clickListener);
		rb_popularity.setOnClickListener(clickListener);
		rb_latest.setOnClickListener(clickListener);
		rb_attention.setOnClickListener(clickListener);
		rb_classification.setOnClickListener(clickListener);
		// 画下划线
		view_line = view.findViewById(R.id.view_line);
		waitView = (RelativeLayout) view
				.findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) view
				.findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) view
				.findViewById(R.id.wait_progressbar);
		xlv_content = (XListView) view.findViewById(R.id.xlv_content);
		// Load-more stays off until loadData receives a full page.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(itemListener);
	}

	// item点击监听,点击item进入相应的试卷详情
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, PaperDetailActivity.class);
			// Subtracting one maps the list position to li_paper's index, so position 1 opens the
			// first paper; its id is also stored on MyApp before the detail activity starts for a
			// result.
			intent.putExtra("examInfo", li_paper.get(position - 1));
			MyApp.getInstance().currentSelectPaperId = li_paper.get(position - 1).getObjectId();
			startActivityForResult(intent, UPDATE_REQUEST_CODE);
		}
	};

	/**
	 * 给RadioGroup添加监听
	 */
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tab width is read once from the first child, on the first check change after
			// layout; if the group has no child, nothing is moved or recolored.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null)
					return;
				rb_width = view.getWidth();
			}
			// lastSelectPosition indexes the previously checked tab, whose text goes back to black
			// before the new tab is highlighted.
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}
			if (checkedId == R.id.rb_latest) {// 针对第一个RadioButton
				rb_latest.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				// The underline slides from its current left edge to rb_width times the tab's
				// slot: latest 0, popularity 1, recommend 2, attention 3, classification 4. With
				// rb_width 144, moving from popularity to attention slides from 144 to 432.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0,
						0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_popularity) {// 针对第二个RadioButton
				rb_popularity.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_recommend) {// 针对第三个RadioButton
				rb_recommend.setTextColor(getResources().getColor(
						R.color.top_layout_color));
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
			}else if(checkedId == R.id.rb_classification){
				rb_classification.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 4, 0, 0);
				mCurrentLineLeft = rb_width * 4;
				lastSelectPosition = 4;
			} 
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// 注册广播，用以刷新试卷列表
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateFrameExam");
		activity.registerReceiver(myReceiver, filter);
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// Nulling the field lets onCreateView register a fresh receiver when the view is rebuilt.
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * 广播接受者
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.prinerio.updateFrameExam")) {
				// 刷新试卷消息
				int size = Integer.parseInt(pageNo) * Integer.parseInt(pageSize);
				clickTitle();
				loadData(currentType, pageNo, String.valueOf(size), isFavorites);
				pageNo = String.valueOf(size / Integer.parseInt(pageSize));
			}
		}
	}

	/**
	 * 单击事件的监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab empties the list and resets pageNo to 1 through clickTitle before loading
			// its URL; isFavorites is true only for the attention tab. The classification tab has
			// no case here, so clicking it only moves the underline.
			switch (v.getId()) {
			case R.id.rb_latest:
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.EXAM_NEW;
				loadData(currentType, pageNo, pageSize, isFavorites);
				break;
			case R.id.rb_popularity:
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.EXAM_SENTIMENT;
				loadData(currentType, pageNo, pageSize, isFavorites);
				break;
			case R.id.rb_recommend:
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.EXAM_RECOMMENDS;
				loadData(currentType, pageNo, pageSize, isFavorites);
				break;
			case R.id.rb_attention:
				clickTitle();
				isFavorites = true;
				currentType = ConstantsUrl.EXAM_FAVORITES;
				loadData(currentType, pageNo, pageSize, isFavorites);
				break;
			}
		}
	};

	/**
	 * RadioButton单击事件
	 */
	private void clickTitle() {
		// Shows the spinner, empties li_paper and drops the adapter, so the next successful load
		// builds a new adapter over the new results.
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_paper.clear();
		pageNo = "1";
		adapter = null;
	}

	/**
	 * 请求数据
	 * 
	 * @param url
	 *            请求地址
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param isFavorites
	 *            是否是收藏页面,true表示是我的收藏界面，false表示不是
	 */
	@SuppressWarnings("unchecked")
	private void loadData(final String url, final String pageNo,
			final String pageSize, final boolean isFavorites) {
		// The request carries the current user id and the paging values, and the params pass
		// through WechatCallbackApi.getSignature before the post.
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		WechatCallbackApi.getSignature(params);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only a timeout shows the notice; other failures just show the error view.
				if (t instanceof SocketTimeoutException) {
					showToast("连接超时!");
				}
				showAndHideView(ERROR);
			}

			@Override
			public void onSuccess(String result) {
				// A response for a URL other than currentType belongs to a tab the user has left,
				// so it is dropped instead of being appended to the new tab's list.
				if (!url.equals(currentType)) {
					return;
				}
				List<Papers> li_myPaper = ResolveJsonHelper
						.getModelArray(result, Papers.class);
				// A null parse result counts as an error. An empty result adds nothing and falls
				// through to the check on the whole list, so a later page with no rows keeps the
				// earlier rows visible.
				if (li_myPaper == null) {
					showAndHideView(ERROR);
				} else {
					if (li_myPaper.size() != 0) {
						li_paper.addAll(li_myPaper);
					}
					if (li_paper.size() == 0)// 数据为空时
					{
						showAndHideView(NODATA);
						xlv_content.setPullLoadEnable(false);
					} else {
						// In both branches the adapter is created over li_paper when none exists;
						// otherwise it is given the favorites flag and refreshed.
						if (isFavorites) {
							if (adapter == null) {
								adapter = new PaperContentAdapter(mContext,
										li_paper, isFavorites, "");
								xlv_content.setAdapter(adapter);
							} else {
								adapter.updateIsFavorites(isFavorites);
								adapter.notifyDataSetChanged();
							}
						} else {
							if (adapter == null) {
								adapter = new PaperContentAdapter(mContext,
										li_paper, isFavorites, "");
								xlv_content.setAdapter(adapter);
							} else {
								adapter.updateIsFavorites(isFavorites);
								adapter.notifyDataSetChanged();
							}
						}
						showAndHideView(SUCCESS);
						// Load-more is enabled only when this response filled the requested size:
						// 10 papers for pageSize 10 enable it, 7 disable it. For a broadcast
						// reload the size compared is the enlarged one, such as 30.
						if (li_myPaper.size() >= Integer.parseInt(pageSize)) {
							xlv_content.setPullLoadEnable(true);
						} else {
							xlv_content.setPullLoadEnable(false);
						}
					}
				}
				// Clears whichever pull flag started this load and passes setRefleahTime 0 after
				// pull-to-refresh or 1 after load-more.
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
	 * 根据不同的请求显示不同的UI
	 * 
	 * @param mark
	 *            标记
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
			// The error image retries with the current URL, page and favorites flag.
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
		case NODATA:
			xlv_content.setPullLoadEnable(false);
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			// The empty image is not a retry target.
			waitImageView.setClickable(false);
			break;
		case SUCCESS:
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 重置背景
	 * 
	 * @param view
	 * @param resId
	 */
	private void resetBackground(View view, int resId) {
		view.getBackground();
		view.setBackgroundResource(resId);
	}

	@Override
	public void onRefresh() {
		// Clears the rows and notifies the adapter at once so they vanish, then reloads page 1
		// into the emptied list.
		isPullRefleshing = true;
		pageNo = "1";
		li_paper.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData(currentType, pageNo, pageSize, isFavorites);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Advances the page. onSuccess appends the response to li_paper, and load-more stays on
		// only if that page came back full.
		pageNo = String.valueOf(Integer.parseInt(pageNo) + 1);
		loadData(currentType, pageNo, pageSize, isFavorites);

	}

}
