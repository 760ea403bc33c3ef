/*
 * Shows the recommendation tab of a paper's detail screen: the signed-in user's own recommendation
 * at the top, and below it a paged pull-to-refresh list of other users' recommendations. The
 * constructor inflates the layout and wires the list and buttons. The host places the view from
 * getMyView and fills it with getMyRecommendInfo and loadData. The list's refresh and load-more
 * callbacks change the shared pageNo and flags and call loadData again; its callbacks append to
 * li_content and clear the flags. The add and edit buttons open the editor activity for a result
 * on the host Activity.
 */
package com.prinerio.studystarforteacher.childview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.adapter.RecommendOtherPersonContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqRecommends;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.PagerRecommendAddOrUpdateActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperDetailViewRecommend implements XListView.IXListViewListener{
	
	private Activity mActivity;
	private View v_recommend;
	private View v_recommend2;
	/**
	 * Set by onRefresh and onLoadMore before a request and cleared by either loadData callback, so
	 * each callback knows which list state to end.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	private Papers examInfo;
	private ImageView img_userHead;
	private TextView tv_content;
	private TextView tv_time;
	private RatingBar rating_level;
	private RadioButton rb_recommend;
	
	private Button btn_updateRecommend;
	private Button btn_recommendExam;
	
	private LinearLayout line_myRecommend;
	
	private RecommendOtherPersonContentAdapter adapter;
	/**
	 * Backing list shared with the adapter; onRefresh empties it and each loaded page is appended
	 * to it.
	 */
	public List<TSqRecommends> li_content;
	/**
	 * Paging state is kept as strings and parsed with Integer.parseInt at each change, so both
	 * must hold decimal integers.
	 */
	public String pageNo = "1";
	public String pageSize = "10";
	private XListView xlv_content;
	/**
	 * Used for both the add and edit launches, so the host Activity's onActivityResult receives
	 * request code 1 either way.
	 */
	private static final int REQUEST_CODE = 1;
	
	public PaperDetailViewRecommend(Activity mActivity, Papers examInfo) {
		this.mActivity=mActivity;
		this.examInfo = examInfo;
		v_recommend = LayoutInflater.from(mActivity).inflate(R.layout.view_paper_detail_recommend, null);
		v_recommend2 = LayoutInflater.from(mActivity).inflate(R.layout.activity_paper_detail, null);
		rb_recommend = (RadioButton) v_recommend2.findViewById(R.id.rb_recommend);
		li_content = new ArrayList<TSqRecommends>();
		xlv_content = (XListView)v_recommend.findViewById(R.id.xlv_content);
		// Load-more stays off until loaded rows reach pageSize.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();
		line_myRecommend = (LinearLayout)v_recommend.findViewById(R.id.line_myRecommend);
		img_userHead = (ImageView)v_recommend.findViewById(R.id.img_userHead);
		tv_content = (TextView)v_recommend.findViewById(R.id.tv_content);
		tv_time = (TextView)v_recommend.findViewById(R.id.tv_time);
		rating_level = (RatingBar)v_recommend.findViewById(R.id.rating_level);
		btn_recommendExam= (Button)v_recommend.findViewById(R.id.btn_recommendExam);
		btn_updateRecommend = (Button)v_recommend.findViewById(R.id.btn_updateRecommend);
		btn_recommendExam.setOnClickListener(clickListener);
		btn_updateRecommend.setOnClickListener(clickListener);
	}
	/**
	 * 获取我自己对当前试卷推荐的数据
	 */
	public void getMyRecommendInfo(String examId){
		AjaxParams params = new AjaxParams();
		params.put("objectId",examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_MY_REMMENDS, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only a socket timeout gives the toast. Every other failure is just printed.
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}else{
					System.out.println("失败原因-->"+t.toString());
				}
			}
			@Override
			public void onSuccess(String result) {
				// A null model leaves every view untouched; a model without objectId means this
				// user has not recommended the paper yet.
				TSqRecommends myContent = ResolveJsonHelper.getModel(result,TSqRecommends.class);
				if(myContent!=null){
					if(myContent.getObjectId()!=null){
						MyApp.getInstance().ImageLoader(myContent.getHeadUrl(),img_userHead,0,0);
						//设置文本值和时间
						tv_content.setText(MyTextUtils.getString(myContent.getContent()));
						tv_time.setText(MyTextUtils.getString(myContent.getPostTime()));
						// numStars follows rank, so rank 3 gives a bar of exactly three filled
						// stars; rank 0 hides the bar instead.
						if(myContent.getRank()!=0){
							rating_level.setNumStars(myContent.getRank());
							rating_level.setRating(myContent.getRank());
						}else{
							rating_level.setVisibility(View.GONE);
						}
						line_myRecommend.setVisibility(View.VISIBLE);
						// Having a recommendation swaps the add button for the filled-in block,
						// whose edit button reads these views back.
						btn_recommendExam.setVisibility(View.GONE);
					}else{
						line_myRecommend.setVisibility(View.GONE);
						btn_recommendExam.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}
	
	public View getMyView(){
		return v_recommend;
	}
	
	/**
	 * 加载其他人的推荐列表
	 * @param examId
	 * @param myPageNo
	 * @param myPageSize
	 */
	public void loadData(String examId, String myPageNo, String myPageSize){
		AjaxParams params = new AjaxParams();
		params.put("objectId",examId);
		// The current user's id goes with the list request as well as with the own-recommendation
		// request.
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", myPageNo);
		params.put("pageSize", myPageSize);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_RECOMMEND_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}else{
					System.out.println("失败原因-->"+t.toString());
				}
				if(isPullRefleshing){
					isPullRefleshing = false;
					// Ends the list's pull-down refresh state after a failed refresh.
					xlv_content.setRefleahTime(0);
				}
				if(isPullLoading){
					isPullLoading = false;
					// The page that failed is requested again on the next load-more.
					pageNo = (Integer.parseInt(pageNo)-1)+"";
					xlv_content.setRefleahTime(1);
				}
			}
			@Override
			public void onSuccess(String result) {
				List<TSqRecommends> li_myContent = ResolveJsonHelper.getModelArray(result, TSqRecommends.class);
				if(li_myContent!=null){
					//说明没有数据了
					if(li_myContent.size()==0){
						// An empty page means nothing more to fetch, so load-more is turned off;
						// rows already shown stay.
						xlv_content.setPullLoadEnable(false);
					}else{
						li_content.addAll(li_myContent);
						// The adapter is made on the first non-empty page over the shared
						// li_content, so later pages need only a change notification.
						if(adapter==null){
							adapter = new RecommendOtherPersonContentAdapter(mActivity, li_content);
							xlv_content.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						// The check uses the whole list, not this page: with pageSize 10, a first
						// page of 10 rows enables load-more, while a first page of 7 leaves it
						// off.
						if(li_content.size()>=Integer.parseInt(pageSize)){
							xlv_content.setPullLoadEnable(true);
						}
					}
				}
				// These flags are cleared on any successful response, including one that fails to
				// parse. They are also cleared in onFailure.
				if(isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(isPullLoading){
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
			}
		});
	}
	/**
	 * 监听单击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_recommendExam:
				intent = new Intent(mActivity, PagerRecommendAddOrUpdateActivity.class);
				intent.putExtra("examInfo", examInfo);
				intent.putExtra("type", "add");
				mActivity.startActivityForResult(intent,REQUEST_CODE);
				break;
			// Edit prefills the editor from what the views show now, so it relies on
			// getMyRecommendInfo having filled them.
			case R.id.btn_updateRecommend:
				intent = new Intent(mActivity, PagerRecommendAddOrUpdateActivity.class);
				intent.putExtra("examInfo", examInfo);
				intent.putExtra("type", "edit");
				// The float rating is cast down, so a rating of 3.5 is sent as 3.
				intent.putExtra("rank",(int)rating_level.getRating());
				intent.putExtra("content", tv_content.getText().toString().trim());
				mActivity.startActivityForResult(intent,REQUEST_CODE);
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		pageNo = "1";
		// Old rows are cleared and the adapter told before the request, so the list is empty until
		// page 1 arrives.
		li_content.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Advanced before the request; onFailure steps it back, so page 2 becomes 3 and returns to
		// 2 if that request fails.
		pageNo = (Integer.parseInt(pageNo)+1)+"";
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}
	public void showToast(String text){
		// Concatenating with an empty string turns a null text into the word null instead of
		// passing null to makeText.
		Toast.makeText(mActivity, ""+text, Toast.LENGTH_SHORT).show();
	}
	public String getResourcesString(int resId){
		return mActivity.getResources().getString(resId);
	}
}
