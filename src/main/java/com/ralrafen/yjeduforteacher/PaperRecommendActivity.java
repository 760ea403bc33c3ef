/*
 * Shows the recommendations for one paper passed in the intent as "examInfo": a card for the
 * current user's own recommendation, and a paged list of all recommendations below it. Two signed
 * POST requests feed the screen. getMyRecommendInfo fills or hides the card and swaps it with the
 * recommend button, and loadData appends pages to li_content, which the list adapter shares.
 * Paging state lives in pageNo plus the inherited isPullRefleshing and isPullLoading flags; the
 * pull-to-refresh and load-more callbacks set them before calling loadData, and the response
 * handlers clear them. When the add/edit screen returns RESULT_OK, both requests run again from
 * page one.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.RecommendOtherPersonContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqRecommends;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperRecommendActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener{
	
	private XListView xlv_content;
	private Papers examInfo;
	private List<TSqRecommends> li_content;
	private LinearLayout line_myRecommend;
	private ImageView img_userHead;          //头像
	private TextView tv_content;             //内容
	private TextView tv_time;                //时间
	private RatingBar rating_level;
	private RecommendOtherPersonContentAdapter adapter;
	private Button btn_recommendExam;
	
	/**
	 * Page number is kept as a string because it goes straight into the request parameters; it is
	 * parsed and rebuilt on each load-more or rollback.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	
	private static final int REQUEST_CODE = 1;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_paper_recommend);
	        
	        initUi();
	        
	        // Must run after initUi, which reads examInfo from the intent; the first page is
	        // requested with pageNo "1".
	        loadData(examInfo.getObjectId(), pageNo, pageSize);
	 }
	 
	 private void initUi(){
		 li_content = new ArrayList<>();
		 xlv_content = (XListView)findViewById(R.id.xlv_content);
		 // Load-more stays off until a response shows there may be another page.
		 xlv_content.setPullLoadEnable(false);
		 xlv_content.setXListViewListener(this);
		 xlv_content.setOnItemClickListener(itemListener);
		 xlv_content.setRefreshTimeText();
		 
		 // Read here, before getMyRecommendInfo below, which needs the paper's objectId.
		 examInfo = (Papers)getIntent().getSerializableExtra("examInfo");
		 line_myRecommend = (LinearLayout)findViewById(R.id.line_myRecommend);
		 img_userHead = (ImageView) findViewById(R.id.img_userHead);
		 tv_content = (TextView) findViewById(R.id.tv_content);
		 tv_time = (TextView) findViewById(R.id.tv_time);
		 rating_level = (RatingBar) findViewById(R.id.rating_level);
		 btn_recommendExam = (Button)findViewById(R.id.btn_recommendExam);
		 
		 getMyRecommendInfo(examInfo.getObjectId());
	 }
	 
	 private void getMyRecommendInfo(String examId){
		 AjaxParams params = new AjaxParams();
		 params.put("objectId", examId);
		 params.put("posterId", MyApp.getInstance().currentUserId);
		 // Called after every parameter has been put, so it works on the complete set.
		 WechatCallbackApi.getSignature(params);
		 
		 FinalHttp fh = new FinalHttp();
		 fh.post(ConstantsUrl.GET_MY_REMMENDS, params, new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A timeout shows a toast. Other failures are only printed.
					if (t instanceof java.net.SocketTimeoutException) {
						 showToast("连接超时!");
					} else {
						System.out.println("失败原因-->"+t.toString());
					}
					
			  }

			  @Override
			  public void onSuccess(String result) {
				  TSqRecommends myContent = ResolveJsonHelper.getModel(result, TSqRecommends.class);
				  if (myContent!=null) {
						// A parsed object without an objectId means the user has not recommended
						// this paper yet, so the card is hidden and the recommend button is shown
						// instead.
						if (myContent.getObjectId()!=null) {
							MyApp.getInstance().ImageLoader(myContent.getHeadUrl(), img_userHead, 0, 0);
							tv_content.setText(MyTextUtils.getString(myContent.getContent()));
							tv_time.setText(MyTextUtils.getString(myContent.getPostTime()));
							//设置评论的星级
							if (myContent.getRank()!=0) {
							    rating_level.setVisibility(View.VISIBLE);
							    rating_level.setNumStars(myContent.getRank());
							    rating_level.setRating(myContent.getRank());
							}else{
								rating_level.setVisibility(View.GONE);
							}
							
							line_myRecommend.setVisibility(View.VISIBLE);
							btn_recommendExam.setVisibility(View.GONE);
						}else {
							line_myRecommend.setVisibility(View.GONE);
							btn_recommendExam.setVisibility(View.VISIBLE);
						}
					}
			   }
			});
			
	 }
	 
	 
	 
	 private void loadData(String examId, final String myPageNo, final String myPageSize){
		 
		 AjaxParams params = new AjaxParams();
		 params.put("objectId", examId);
		 params.put("posterId", MyApp.getInstance().currentUserId);
		 params.put("pageNo",myPageNo);
		 params.put("pageSize", myPageSize);
		 WechatCallbackApi.getSignature(params);
		 
		 FinalHttp fh = new FinalHttp();
		 fh.post(ConstantsUrl.GET_RECOMMEND_LIST, params, new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed request still has to end the refresh or load-more state, or the
					// list stays in its loading state.
					if (isPullRefleshing) {
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					if (isPullLoading) {
						isPullLoading = false;
						// Rolls back the increment made in onLoadMore so the next load-more asks
						// for the same page again: "2" goes back to "1", and the retry sends "2".
						pageNo = Integer.parseInt(pageNo)-1+"";
						xlv_content.setRefleahTime(1);
					}
					if (t instanceof java.net.SocketTimeoutException) {
						 showToast("连接超时!");
					} else {
						System.out.println("失败原因-->"+t.toString());
					}
					
			  }

			  @Override
			  public void onSuccess(String result) {
				  
				  List<TSqRecommends> li_myContent =  ResolveJsonHelper.getModelArray(result, TSqRecommends.class);
				  if (li_myContent!=null) {
						// An empty page means there are no further pages, so load-more is switched
						// off.
						if (li_myContent.size()==0) {
							xlv_content.setPullLoadEnable(false);
						}else{
							
							li_content.addAll(li_myContent);
							// The adapter is created on the first non-empty page and wraps
							// li_content itself, so later pages only need addAll followed by
							// notifyDataSetChanged.
							if (adapter == null) {
								 adapter = new RecommendOtherPersonContentAdapter(mContext, li_content);
								 xlv_content.setAdapter(adapter);
							 }else{
								 adapter.notifyDataSetChanged();
							 }
							
							// Compares the total accumulated count, not this page's count, with
							// pageSize: a first page of 10 gives 10 >= 10 and enables load-more,
							// while a first page of 4 leaves it off.
							if (li_content.size() >= Integer.parseInt(pageSize)) {
								xlv_content.setPullLoadEnable(true);
							}
						}
					}
				  
				// 刷新和加载更多后重置状态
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
	 
	 AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			
			}
			
		};
		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btn_recommendExam:  //推荐试卷
			{
				Intent intent = new Intent(mContext,PagerRecommendAddOrUpdateActivity.class);
				intent.putExtra("examInfo", examInfo);   //试卷信息
				// An empty type opens the add/edit screen for a new recommendation; "edit" below
				// opens it on the existing one.
				intent.putExtra("type", "");
				startActivityForResult(intent,REQUEST_CODE);
			}
			break;
			
			case R.id.btn_updateRecommend:
			{
				Intent i = new Intent(mContext,PagerRecommendAddOrUpdateActivity.class);
				i.putExtra("examInfo", examInfo);   //试卷信息
				i.putExtra("type","edit");
				// The edit screen is prefilled from what the card currently shows, with the rating
				// truncated to an int and the text trimmed.
				i.putExtra("rank", (int)rating_level.getRating());
				i.putExtra("content", tv_content.getText().toString().trim());
				startActivityForResult(i,REQUEST_CODE);
			}
			break;

			default:
				break;
			}
		}
		@Override
		public void onRefresh() {
			isPullRefleshing = true;
			pageNo="1";
			// Cleared in place rather than replaced, because the adapter holds this same list.
			li_content.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			loadData(examInfo.getObjectId(), pageNo, pageSize);
		}
		@Override
		public void onLoadMore() {
			isPullLoading = true;
			pageNo = Integer.parseInt(pageNo)+1+"";
			loadData(examInfo.getObjectId(), pageNo, pageSize);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Reloads the user's card and the whole list after the add/edit screen reports
			// success; the list is reset to page one first so new results do not append to the old
			// rows.
			if (resultCode == RESULT_OK && REQUEST_CODE == requestCode ) {
				getMyRecommendInfo(examInfo.getObjectId());  //更新我的推荐情况
				
				//更新全部评论
				 pageNo = "1";
				 li_content.clear();
				 if (adapter != null) {
					 adapter.notifyDataSetChanged();
				 }
				 loadData(examInfo.getObjectId(), pageNo, pageSize);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
}
