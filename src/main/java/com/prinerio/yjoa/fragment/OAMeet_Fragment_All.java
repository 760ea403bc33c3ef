/*
 * Shows a paged meeting list that loads when first visible, refreshes on pull-down and loads older
 * pages on pull-up. getData sends a signed request; a successful reply's return_info text goes to
 * handler, which parses it, appends the items to dataList and decides whether more pages may
 * exist. showAndHideView switches between the list, the error screen and the empty screen, and
 * clears mHasLoadedOnce so that lazyLoad can fetch again later. onRefresh clears dataList and asks
 * for the newest page, while onLoadMore sends the last item's start time as the baseline for the
 * next page.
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
 * 会议
 */
public class OAMeet_Fragment_All extends BaseFragment implements OAXListView.IXListViewListener{
	/**
	 * Hides BaseFragment's mContext; this one is set from the inflater's context in onCreateView,
	 * while the base copy is set in onCreate.
	 */
	private Context mContext;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private OAXListView oa_meet_list;
	private OAMeetMyCreateAdapter adapter;
	private ArrayList<OAMeetMyXgModel> dataList=new ArrayList<OAMeetMyXgModel>();
	/**
	 * Page size, kept as text because it is sent as a request parameter; the handler parses it to
	 * compare against the number of items returned.
	 */
	private String readPageCount="10";

	android.widget.AdapterView.OnItemClickListener ItemClickListener=new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the tapped model to OAMeetInfoActivity under the key "object".
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// position 0 is the list header
			bundle.putSerializable("object", (Serializable) dataList.get(position-1));
			intent.putExtras(bundle);
			intent.setClass(mContext, OAMeetInfoActivity.class);
			startActivity(intent);
		}
	};


	Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The only message handled here; msg.obj is the return_info JSON text posted by
			// getData.
			case 0:
				String result=(String) msg.obj;
				List<OAMeetMyXgModel> li_newContent=new ArrayList<OAMeetMyXgModel>();
				// A null result from parsing is treated as an error and shows the error screen.
				li_newContent=ResolveJsonHelper.getModelArray(result,OAMeetMyXgModel.class);
				if (li_newContent!=null) {
					// Builds a new list with the old items first and the new page after them, so
					// dataList becomes a new object, which reaches the adapter through
					// updateContent in the SUCCESS case.
					ArrayList<OAMeetMyXgModel> li_Content=new ArrayList<OAMeetMyXgModel>();
					for (OAMeetMyXgModel weike:dataList) {
						li_Content.add(weike);
					}
					for (OAMeetMyXgModel weike:li_newContent) {
						li_Content.add(weike);
					}
					dataList=li_Content;
					int loadCount=Integer.parseInt(readPageCount);
					// With a page size of 10, a reply of 7 items turns off pull-up loading as the
					// last page, while a reply of 10 leaves it on.
					if (li_newContent.size()<loadCount) {
						setShowFooterView(false);
					}else {
						setShowFooterView(true);
					}
					if (dataList.size()==0) {
						// NODATA is 0, so it is handled by the FILLDATA case in showAndHideView.
						showAndHideView(NODATA);
					}else {
						showAndHideView(SUCCESS);
					}
				}else {
					showAndHideView(ERROR);
				}
				// Clears whichever pull flag started this request and passes 0 (refresh) or 1
				// (load more) to the list's setRefleahTime.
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
	};
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext=inflater.getContext();
		View view=LayoutInflater.from(mContext).inflate(R.layout.oa_framgment_meet_home_listview, null);
		// Marks the view as ready before lazyLoad, so a page that is already visible starts its
		// first fetch here.
		isPrepared = true;
		lazyLoad();
		init(view);
		return view;
	}

	private void init(View view) {
		waitView=(RelativeLayout) view.findViewById(R.id.oa_rela_paper_null);
		waitImageView=(ImageView) view.findViewById(R.id.oa_wait_warm_imageview);
		waitProgressbar=(ProgressBar) view.findViewById(R.id.oa_wait_progressbar);
		adapter=new OAMeetMyCreateAdapter(mContext, dataList);
		oa_meet_list=(OAXListView) view.findViewById(R.id.oa_meet_list);
		oa_meet_list.setPullRefreshEnable(true);
		oa_meet_list.setPullLoadEnable(true);
		oa_meet_list.setXListViewListener(this);
		oa_meet_list.setOnItemClickListener(ItemClickListener);

		oa_meet_list.setAdapter(adapter);
	}
	/**
	 * 获取数据
	 * @param new_or_old
	 * @param baselineDate
	 */
	public void getData(String new_or_old, String baselineDate) {
		// new_or_old is "1" for the newest page with an empty baseline, or "0" with the last
		// item's start time for older pages. The URL is filled with the token, the current time
		// and a signature of the same params, so the params must not change after signing.
		AjaxParams params = HttpURL.getMeetManData(userinfo.getWebUserId(), userinfo.getOwnerId(),
				userinfo.getOwnerType(), "", "2", new_or_old, baselineDate, readPageCount);
		fh.post(String.format(HttpURL.OA_MEET_URL,userinfo.getTokenId(),OATool.getTimeLong(),
						SignatureApi.getSignature(params)),
				params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows a toast and the error screen, but does not reset
						// the pull flags.
						showToast(R.string.oa_meet_error);
						showAndHideView(ERROR);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// An empty reply shows the error screen without a toast.
						if (TextUtils.isEmpty(t.toString())) {
							showAndHideView(ERROR);
						}else {
							try {
								JSONObject json=new JSONObject(t);
								// Only the value "success" counts as success; a reply without
								// common_return throws JSONException and goes to the error path.
								if (json.getString("common_return").equals("success")) {
									// The list is changed only inside handler, so that change
									// happens on the handler's looper and not in the callback.
									handler.sendMessage(handler.obtainMessage(0, json.getString("return_info")));
								}else {
									showToast(R.string.oa_meet_error);
									showAndHideView(ERROR);
								}	
							}catch (JSONException e) {
								e.printStackTrace();
								showToast(R.string.oa_meet_error);
								showAndHideView(ERROR);
							}
						}
					}
				});
	}

	private void showAndHideView(final int mark) {
		// Posted to handler, so it can be called from the network callbacks and from any thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The request has ended, so a page left empty may be fetched again when shown.
				mHasLoadedOnce = false;
				switch (mark) {
				case ERROR:
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_netword_exception_logo);
					waitImageView.setClickable(true);
					// Tapping the error image shows the progress bar and asks again with "0" and
					// an empty baseline.
					waitImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							oa_meet_list.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							getData("0","");
						}
					});
					break;
				case FILLDATA:
					setShowFooterView(false);
					oa_meet_list.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_collect_null);
					waitImageView.setClickable(false);
					break;
				case SUCCESS:
					oa_meet_list.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.GONE);
					if (dataList!=null&&dataList.size()>0 ) {
						adapter.updateContent(dataList);
					}
					break;
				}
			}
		});
	}

	private void resetBackground(View v,int id) {
		// Replaces the view's background with the given drawable resource.
		v.getBackground();
		v.setBackgroundResource(id);
	}

	@Override
	public void onRefresh() {
		// The list is cleared before the request, so the handler's merge starts from an empty list
		// and the reply replaces the old items.
		isPullRefleshing=true;
		if (dataList.size()>0) {
			dataList.get(0).getStartTime();
		}
		dataList.clear();
		getData("1","");
	}
	@Override
	public void onLoadMore() {
		// With nothing loaded there is no baseline date, so the footer is reset and no request is
		// sent.
		if (dataList.isEmpty()) {
			oa_meet_list.setRefleahTime(1);
			return;
		}
		isPullLoading=true;
		// The last item's start time is the baseline for the next page, so the list must stay in
		// the order the server returned.
		String baselineDate=dataList.get(dataList.size()-1).getStartTime();
		getData("0",baselineDate);
	}

	private void setShowFooterView(final boolean isShowFooterView) {
		// Posted to handler, so the footer can be switched from any thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				oa_meet_list.setPullLoadEnable(isShowFooterView);
			}
		});
	}
	@Override
	protected void lazyLoad() {
		// Fetches only once the view exists, the page is visible and nothing is loaded or being
		// requested, so returning to the page does not fetch again.
		if(!isPrepared || !isVisible || mHasLoadedOnce || dataList==null || dataList.size()>0) {
			return;
		}			
		// Set before the request is sent, so visibility changes while the request is running do
		// not start a second one.
		mHasLoadedOnce = true;
		getData("1","");
	}
}
