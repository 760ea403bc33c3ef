/*
 * Shows the comment count and a paged list of comments for the paper passed in the intent under
 * "examInfo". Pages are requested 10 at a time. Pull-to-refresh clears the list and resets to page
 * 1, while load-more asks for the next page and appends it. The inherited isPullRefleshing and
 * isPullLoading flags tell the shared callback which gesture to finish. Adding a comment opens
 * PaperAddCommentActivity for a result, and a RESULT_OK reply triggers a full reload and a new
 * count.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.CommentContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqComments;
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

/**
 * 试卷评论 列表
 * 
 */
public class PaperCommentActivity extends BaseXlistFragmentActivity implements
		XListView.IXListViewListener {
	
	private Papers examInfo;// 试卷类
	private XListView xlv_content;
	private List<TSqComments> li_content;
	private CommentContentAdapter adapter;
	/**
	 * Page number and size are kept as strings for the request and turned into ints only for
	 * arithmetic; for example, "2" becomes 3 and then "3" on load-more.
	 */
	private String pageNo = "1";
	private String pageSize ="10";
	private TextView tv_commentCount;//评论个数
	
	/**
	 * Matched in onActivityResult to recognise the return from PaperAddCommentActivity.
	 */
	private final static int REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_comment);
		initUi();
		// initUi must run first, because it sets examInfo, which this call dereferences.
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}

	private void initUi() {
		li_content = new ArrayList<TSqComments>();
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Load-more stays off until a response brings the list to at least one page's worth of
		// rows.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();
		// Read before the count request below and before loadData in onCreate, both of which
		// dereference it. A launch without this extra fails at the count request.
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");
		tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
		loadCommentCount(examInfo.getObjectId());
	}

	// item点击事件
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};

	/* 评论个数 */
	public void loadCommentCount(String examId) {
		// 参数设置
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		WechatCallbackApi.getSignature(params);// 数字签名
		// 发送网络请求
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_COMMENT_COUNT_BY_PAPER, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only a timeout is shown to the user. Other failures are just logged, and
						// the count text keeps its previous value.
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							System.out.println("失败原因-->" + t.toString());
						}
					}

					@Override
					public void onSuccess(String result) {
						tv_commentCount.setText(MyTextUtils.getString(result)+"条评论");
					}
				});
	}

	/* 加载数据 */
	private void loadData(String examId, String myPageNo, String myPageSize) {
		// 参数设置
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", myPageNo);
		params.put("pageSize", myPageSize);
		WechatCallbackApi.getSignature(params);// 数字签名
		// 发送网络请求
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_COMMENT_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							System.out.println("失败原因-->" + t.toString());
						}
						if (isPullRefleshing) {
							isPullRefleshing = false;
							xlv_content.setRefleahTime(0);
						}
						if (isPullLoading) {
							isPullLoading = false;
							// A failed load-more steps pageNo back, so the next pull asks for the
							// same page again. For example, page "3" fails and becomes "2", and
							// the retry sends "3".
							pageNo = Integer.parseInt(pageNo) - 1 + "";
							xlv_content.setRefleahTime(1);
						}
					}

					@Override
					public void onSuccess(String result) {
						List<TSqComments> li_myContent = ResolveJsonHelper
								.getModelArray(result, TSqComments.class);
						// A null from the parser adds nothing but still falls through to clear the
						// gesture flags. An empty page means there are no more rows, so load-more
						// is turned off.
						if (li_myContent != null) {
							// 资源全部加载完毕
							if (li_myContent.size() == 0) {
								xlv_content.setPullLoadEnable(false);
							} else {
								li_content.addAll(li_myContent);
								if (adapter == null) {
									adapter = new CommentContentAdapter(
											mContext, li_content);
									xlv_content.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// 设置再次加载
								if (li_content.size() >= Integer
										.parseInt(pageSize)) {
									xlv_content.setPullLoadEnable(true);
								}
							}
						}
						// Each flag is cleared here and in onFailure, so the pending gesture ends
						// whichever way the request returns. 0 is passed after a refresh and 1
						// after a load.
						if (isPullRefleshing) {
							// 设置刷新时间
							isPullRefleshing = false;
							xlv_content.setRefleahTime(0);
						}
						if (isPullLoading) {
							isPullLoading = false;
							// 设置加载时间
							xlv_content.setRefleahTime(1);
						}
					}
				});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 添加评论
		case R.id.btn_addComment:
			Intent intent = new Intent(mContext, PaperAddCommentActivity.class);
			intent.putExtra("examInfo", examInfo);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared and the adapter told before the request. Old rows vanish at once,
		// and page 1 is appended onto an empty list instead of duplicating rows.
		isPullRefleshing = true;// 是否刷新
		pageNo = "1";
		li_content.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		pageNo = Integer.parseInt(pageNo) + 1 + "";
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// RESULT_OK from PaperAddCommentActivity means a comment was posted, so the list
			// reloads from page 1 and the count is fetched again.
			if (REQUEST_CODE == requestCode) {// 评论发表成功
				// 刷新数据
				pageNo = "1";
				// Cleared before reloading for the same reason as in onRefresh. Neither gesture
				// flag is set here, so the callback skips the time updates.
				li_content.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadData(examInfo.getObjectId(), pageNo, pageSize);
				loadCommentCount(examInfo.getObjectId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
