/*
 * Shows the user's department meetings in a pull-to-refresh list that pages ten rows at a time.
 * onCreateView marks the fragment prepared and lets lazyLoad start the first request, then binds
 * the views. getData posts a signed request, and a successful body reaches the handler, which
 * appends the parsed rows to dataList and picks the footer state and one of three screens through
 * showAndHideView. Refresh reloads the newest page, load-more continues after the last row, and
 * tapping a row opens OAMeetInfoActivity with that meeting.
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

/**
 * 部门会议
 *
 */
public class OAMeet_Fragment_Department extends BaseFragment implements
		OAXListView.IXListViewListener {

	private Context mContext;
	private OAXListView oa_meet_list;
	private RelativeLayout waitView;
	private ProgressBar waitProgressbar;
	private ImageView waitImageView;
	/**
	 * True from the moment lazyLoad starts a fetch until showAndHideView handles its outcome, so
	 * lazyLoad cannot send a second first-page request meanwhile.
	 */
	private boolean mHasLoadedOnce;
	private boolean isPrepared;
	/**
	 * Rows loaded so far, oldest page first; the handler replaces this reference with a merged
	 * copy, and the click listener and onLoadMore index into it.
	 */
	private ArrayList<OAMeetMyXgModel> dataList = new ArrayList<OAMeetMyXgModel>();
	private OAMeetMyCreateAdapter adapter;
	/**
	 * Page size sent with each request and parsed back in the handler to judge whether more pages
	 * exist.
	 */
	private String readPageCount = "10";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = inflater.getContext();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.oa_framgment_meet_home_listview, null);
		// Must be set before lazyLoad, which otherwise returns at once; the request it may start
		// reports back through runnables that use the views init assigns.
		isPrepared = true;
		lazyLoad();
		init(view);
		return view;
	}

	private void init(View view) {
		waitView = (RelativeLayout) view.findViewById(R.id.oa_rela_paper_null);
		waitImageView = (ImageView) view
				.findViewById(R.id.oa_wait_warm_imageview);
		waitProgressbar = (ProgressBar) view
				.findViewById(R.id.oa_wait_progressbar);
		// The adapter starts on the current dataList; since the handler later swaps in a new list,
		// showAndHideView(1) hands it over through updateContent.
		adapter = new OAMeetMyCreateAdapter(mContext, dataList);
		oa_meet_list = (OAXListView) view.findViewById(R.id.oa_meet_list);
		oa_meet_list.setPullRefreshEnable(true);
		oa_meet_list.setPullLoadEnable(true);
		oa_meet_list.setXListViewListener(this);
		oa_meet_list.setOnItemClickListener(ItemClickListener);
		oa_meet_list.setAdapter(adapter);
	}

	/**
	 * new_or_old is "1" for a first page and "0" for retry and load-more; baselineDate is empty
	 * except when onLoadMore passes the last row's start time.
	 */
	public void getData(String new_or_old, String baselineDate) {
		String departmentId;
		// Sends the first of the user's department ids, or "-1" when that list is null or empty.
		if (userinfo.getDepartmentIds() != null
				&& userinfo.getDepartmentIds().size() > 0) {
			departmentId = userinfo.getDepartmentIds().get(0).getDepartmentId()
					+ "";
		} else {
			departmentId = "-1";
		}
		AjaxParams params = HttpURL.getMeetManData(userinfo.getWebUserId(),
				userinfo.getOwnerId(), userinfo.getOwnerType(), departmentId,
				"1", new_or_old, baselineDate, readPageCount);
		// The URL carries the token, the current time and a signature over params, so every
		// parameter must be in params before this call.
		fh.post(String.format(HttpURL.OA_MEET_URL, userinfo.getTokenId(),
				OATool.getTimeLong(), SignatureApi.getSignature(params)),
				params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast(R.string.oa_meet_error);
						showAndHideView(-1);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// An empty body shows the network-error screen without a toast.
						if (TextUtils.isEmpty(t.toString())) {
							showAndHideView(-1);
						} else {
							try {
								JSONObject json = new JSONObject(t);
								// Only a "success" status passes return_info to the handler as
								// message 0; any other status, or a missing key or malformed JSON
								// caught below, shows a toast and the error screen.
								if (json.getString("common_return").equals(
										"success")) {
									handler.sendMessage(handler.obtainMessage(
											0, json.getString("return_info")));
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

	/**
	 * List positions run one ahead of dataList, so tapping position 1 opens dataList.get(0),
	 * passed as the serializable extra "object".
	 */
	android.widget.AdapterView.OnItemClickListener ItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("object", (Serializable) dataList.get(arg2-1));
			intent.putExtras(bundle);
			intent.setClass(mContext, OAMeetInfoActivity.class);
			startActivity(intent);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				List<OAMeetMyXgModel> li_newContent = new ArrayList<OAMeetMyXgModel>();
				li_newContent = ResolveJsonHelper.getModelArray(result,
						OAMeetMyXgModel.class);
				// A null parse result counts as a failure; an empty array falls through to the
				// empty screen instead.
				if (li_newContent != null) {
					// Copies the old rows, then the new page, into a fresh list: 10 loaded plus 4
					// returned gives 14 rows.
					ArrayList<OAMeetMyXgModel> li_Content = new ArrayList<OAMeetMyXgModel>();
					for (OAMeetMyXgModel weike : dataList) {
						li_Content.add(weike);
					}
					for (OAMeetMyXgModel weike : li_newContent) {
						li_Content.add(weike);
					}
					dataList = li_Content;
					int loadCount = Integer.parseInt(readPageCount);
					// A short page means no more rows: with a page size of 10, receiving 4 hides
					// the load-more footer, while receiving 10 keeps it.
					if (li_newContent.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}
					if (dataList.size() == 0) {
						showAndHideView(0);
					} else {
						showAndHideView(1);
					}
				} else {
					showAndHideView(-1);
				}
				// Ends whichever gesture started this request, through the inherited flags set in
				// onRefresh and onLoadMore.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					oa_meet_list.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					oa_meet_list.setRefleahTime(1);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * mark -1 shows the network-error image, which retries on tap; 0 shows the empty image and
	 * turns load-more off; 1 shows the list and pushes dataList to the adapter.
	 */
	private void showAndHideView(int mark) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The request has ended, so a page left empty may be fetched again when shown.
				mHasLoadedOnce = false;
				switch (mark) {
				case -1:
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView,
							R.drawable.oa_netword_exception_logo);
					waitImageView.setClickable(true);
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
				case 0:
					setShowFooterView(false);
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_collect_null);
					waitImageView.setClickable(false);
					break;
				case 1:
					oa_meet_list.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.GONE);
					if (dataList != null && dataList.size() > 0) {
						adapter.updateContent(dataList);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	/**
	 * Clears the list first, so the handler's merge leaves only the fresh page.
	 */
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		dataList.clear();
		getData("1", "");
	}

	@Override
	public void onLoadMore() {
		if (dataList.size() == 0) {
			// Nothing is loaded yet, so there is no baseline; the first page fills the list.
			oa_meet_list.setRefleahTime(1);
			return;
		}
		isPullLoading = true;
		// Asks for the page after the last loaded row, keyed on its start time.
		String baselineDate = dataList.get(dataList.size() - 1).getStartTime();
		getData("0", baselineDate);
	}

	private void setShowFooterView(final boolean isShowFooterView) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				oa_meet_list.setPullLoadEnable(isShowFooterView);
			}
		});
	}

	protected void lazyLoad() {
		// Loads only once the view is inflated and the fragment is visible, and only while nothing
		// is loaded or being requested, so showing the tab again does not refetch.
		if (!isPrepared || !isVisible) {
			return;
		}
		if (!mHasLoadedOnce && dataList != null && dataList.size() == 0) {
			mHasLoadedOnce = true;
			getData("1", "");
		}
	}

}
