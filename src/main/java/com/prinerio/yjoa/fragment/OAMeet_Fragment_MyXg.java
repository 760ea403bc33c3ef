/*
 * Shows a pull-to-refresh list of meetings that is loaded from the server one page at a time, with
 * a waiting layer that replaces the list on errors and when nothing is loaded. getData posts a
 * request, and a successful reply reaches the handler as message 0. The handler appends the parsed
 * page to dataList, turns the load-more footer on or off and calls showAndHideView to pick what is
 * visible. onRefresh, onLoadMore, lazyLoad and the retry click on the error image all call
 * getData, each passing its own flag and baseline.
 */
package com.prinerio.yjoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.views.myview.OAXListView;
import com.prinerio.yjoa.adapter.OAMeetMyCreateAdapter;
import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.ui.OAMeetInfoActivity;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OAMeet_Fragment_MyXg extends BaseFragment implements OAXListView.IXListViewListener {
	private Context mContext;
	private RelativeLayout waitView;// 未连接到网络的提醒图层
	private ProgressBar waitProgressbar;// 加载视图
	private ImageView waitImageView;// 网络情况显示图层 网络异常或是收藏为空
	private OAXListView oa_meet_list;
	private OAMeetMyCreateAdapter adapter;
	/**
	 * Holds every meeting loaded so far across pages. The handler replaces it with a new list on
	 * each reply, so the adapter sees the new rows only through updateContent.
	 */
	private ArrayList<OAMeetMyXgModel> dataList = new ArrayList<OAMeetMyXgModel>();
	/**
	 * Page size sent with each request, parsed back to an int to tell whether the returned page
	 * was full.
	 */
	private String readPageCount = "10";

	/**
	 * Set once the view exists, so lazyLoad does nothing before onCreateView.
	 */
	private boolean isPrepared;
	/**
	 * Stops a second initial fetch while one is pending. lazyLoad sets it and every
	 * showAndHideView call clears it.
	 */
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.oa_framgment_meet_home_listview, null);
		// Must be true before lazyLoad, or its check refuses to fetch. The request touches the
		// views only from its callbacks.
		isPrepared = true;
		lazyLoad();
		init(view);
		return view;
	}

	private void init(View view) {
		waitView = (RelativeLayout) view.findViewById(R.id.oa_rela_paper_null);
		waitImageView = (ImageView) view.findViewById(R.id.oa_wait_warm_imageview);
		waitProgressbar = (ProgressBar) view.findViewById(R.id.oa_wait_progressbar);
		adapter = new OAMeetMyCreateAdapter(mContext, dataList);
		oa_meet_list = (OAXListView) view.findViewById(R.id.oa_meet_list);
		oa_meet_list.setPullRefreshEnable(true);
		oa_meet_list.setPullLoadEnable(true);
		oa_meet_list.setXListViewListener(this);
		oa_meet_list.setOnItemClickListener(ItemClickListener);
		oa_meet_list.setAdapter(adapter);
	}

	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// List positions run one ahead of dataList indexes, so position 1 opens the first
			// meeting. The model is passed as a Serializable under the key object.
			bundle.putSerializable("object", (Serializable) dataList.get(position - 1));
			intent.putExtras(bundle);
			intent.setClass(mContext, OAMeetInfoActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Posts one page request. new_or_old and baselineDate go into the parameters along with the
	 * user's ids and readPageCount, and the signature is computed over those same parameters.
	 */
	public void getData(String new_or_old, String baselineDate) {
		// 参数整理
		final AjaxParams params = HttpURL.getMeetManData(userinfo.getWebUserId(), userinfo.getOwnerId(), userinfo.getOwnerType(), "", "0", new_or_old, baselineDate, readPageCount);
		// 获取本人会议
		fh.post(String.format(HttpURL.OA_MEET_URL, userinfo.getTokenId(), OATool.getTimeLong(), SignatureApi.getSignature(params)), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				super.onFailure(throwable, errorNo, strMsg);
				showToast(R.string.oa_meet_error);
				showAndHideView(-1);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// An empty body is handled like a failure and shows the error layer.
				if (TextUtils.isEmpty(result.toString())) {
					showAndHideView(-1);
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getString("common_return").equals("success")) {
							// Only the return_info string is passed on, and parsing happens in the
							// handler.
							handler.sendMessage(handler.obtainMessage(0, json.getString("return_info")));
						} else {
							showToast(R.string.oa_meet_error);
							showAndHideView(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(R.string.oa_meet_error);
						showAndHideView(-1);
					}
				}
			}
		});
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				String result = (String) msg.obj;
				List<OAMeetMyXgModel> li_newContent = new ArrayList<OAMeetMyXgModel>();

				// A null parse result shows the error layer, while an empty page still goes
				// through the append path.
				li_newContent = ResolveJsonHelper.getModelArray(result, OAMeetMyXgModel.class);
				if (li_newContent != null) {
					// Builds a fresh list of the old rows followed by the new page. For example,
					// 10 loaded rows plus a full page of 10 gives 20 rows and keeps the footer. A
					// page of 4 gives 14 rows and hides it.
					ArrayList<OAMeetMyXgModel> li_Content = new ArrayList<OAMeetMyXgModel>();
					for (OAMeetMyXgModel weike : dataList)
					li_Content.add(weike);
					for (OAMeetMyXgModel weike : li_newContent)
					li_Content.add(weike);
					dataList = li_Content;
					int loadCount = Integer.parseInt(readPageCount);
					if (li_newContent.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}
					// The empty state appears only when nothing at all is loaded, not when a later
					// page comes back empty.
					if (dataList.size() == 0) {
						showAndHideView(0);
					} else {
						showAndHideView(1);
					}
				} else {
					showAndHideView(-1);
				}
				// Each finished pull clears its flag and stops the list, passing 0 after a refresh
				// and 1 after a load more.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					oa_meet_list.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					oa_meet_list.setRefleahTime(1);
				}
				break;
			}
			}
		}
	};

	/**
	 * Switches the screen on the handler's thread: -1 is the network error image with retry, 0
	 * means nothing is loaded and 1 shows the list.
	 */
	private void showAndHideView(final int mark) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The request has ended, so a page left empty may be fetched again when shown.
				mHasLoadedOnce = false;
				switch (mark) {
				case -1: {
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_netword_exception_logo);
					waitImageView.setClickable(true);
					// Tapping the error image shows the progress bar and retries from the start
					// with an empty baseline.
					waitImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							oa_meet_list.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							getData("0", "");
						}
					});
					break;
				}
				case 0: {
					setShowFooterView(false);
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_collect_null);
					waitImageView.setClickable(false);
					break;
				}
				case 1: {
					oa_meet_list.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.GONE);
					// The adapter is updated only when rows exist, so otherwise it keeps its
					// previous contents.
					if (dataList != null && dataList.size() > 0) {
						adapter.updateContent(dataList);
					}
					break;
				}
				}
			}
		});
	}

	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		if (!dataList.isEmpty()) {
			dataList.get(0).getStartTime();
		}
		// Drops every loaded row first, so the handler's append leaves only the new first page.
		dataList.clear();
		getData("1", "");
	}

	@Override
	public void onLoadMore() {
		// With nothing loaded there is no baseline, so the footer is stopped at once and no
		// request is sent.
		if (dataList.isEmpty()) {
			oa_meet_list.setRefleahTime(1);
			return;
		}
		isPullLoading = true;
		// The last loaded meeting's start time is sent as the baseline for the next page.
		String baselineDate = dataList.get(dataList.size() - 1).getStartTime();
		getData("0", baselineDate);
	}

	/**
	 * Posted so the footer change runs on the handler's thread even when called from a network
	 * callback.
	 */
	private void setShowFooterView(final boolean isShowFooterView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				oa_meet_list.setPullLoadEnable(isShowFooterView);
			}
		});

	}

	@Override
	protected void lazyLoad() {
		// Fetches only after onCreateView has run and the fragment is visible, and only while
		// nothing is loaded or being requested. This keeps repeated visibility changes from
		// reloading.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			if (dataList != null) {
				if (!mHasLoadedOnce && dataList.size() == 0) {
					mHasLoadedOnce = true;
					getData("1", "");
				}
			}
		}
	}

}
