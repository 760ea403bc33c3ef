/*
 * Builds the comment tab of a paper's detail screen, a pull-to-refresh XListView of comments plus
 * a count label and an add-comment button. Comments arrive page by page from a FinalHttp POST:
 * onRefresh goes back to page 1 and clears the list, while onLoadMore asks for the next page. Each
 * page is appended to li_content behind one CommentContentAdapter, and the two pull flags tell the
 * callbacks which list state to close. Nothing is requested in the constructor, so the owner must
 * call loadCommentCount and loadData or trigger a refresh. The add-comment button starts its
 * activity for a result on the host activity, which then receives code 2.
 */
package com.prinerio.studystarforteacher.childview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.adapter.CommentContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqComments;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.PaperAddCommentActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperDetailViewComment implements XListView.IXListViewListener {
	private View v_comment;
	private Activity mActivity;
	private Papers examInfo;

	private TextView tv_commentCount;
	private XListView xlv_content;
	private Button btn_addComment;

	public List<TSqComments> li_content;
	private CommentContentAdapter adapter;

	/**
	 * The host activity gets this code in onActivityResult when the add-comment screen closes.
	 */
	private final static int REQUEST_CODE = 2;

	public boolean isPullRefleshing = false, isPullLoading = false;
	public boolean isLoading = false;
	/**
	 * Both values are kept as strings for the request and parsed to int whenever they are compared
	 * or changed.
	 */
	public String pageNo = "1", pageSize = "10";

	@SuppressLint("InflateParams")
	public PaperDetailViewComment(Activity mActivity, Papers myExamInfo) {
		this.mActivity = mActivity;
		this.examInfo = myExamInfo;
		// Inflated with no parent view, which is why the lint warning is suppressed.
		v_comment = LayoutInflater.from(mActivity).inflate(R.layout.view_paper_detail_comment, null);

		li_content = new ArrayList<TSqComments>();

		xlv_content = (XListView) v_comment.findViewById(R.id.xlv_content);
		// Load-more stays off until a full page of comments has arrived.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(PaperDetailViewComment.this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();

		btn_addComment = (Button) v_comment.findViewById(R.id.btn_addComment);
		btn_addComment.setOnClickListener(clickListener);
		tv_commentCount = (TextView) v_comment.findViewById(R.id.tv_commentCount);
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		}
	};

	public View getMyView() {
		return v_comment;
	}

	public void loadCommentCount(String examId) {
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_COMMENT_COUNT_BY_PAPER, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			public void onSuccess(String result) {
				// The reply body is passed through MyTextUtils.getString and shown followed by the
				// word for comments.
				tv_commentCount.setText(MyTextUtils.getString(result) + "条评论");
			};
		});
	}

	public void loadData(String examId, String myPageNo, String myPageSize) {
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		// The poster id comes from the logged-in user in MyApp, so it is empty after reSetData.
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", myPageNo);
		params.put("pageSize", myPageSize);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_COMMENT_LIST, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
				if (isPullRefleshing) {
					isPullRefleshing = false;
					// Argument 0 is passed on the refresh path and 1 on the load-more path.
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					// The page that failed is requested again on the next load-more.
					pageNo = (Integer.parseInt(pageNo) - 1) + "";
					xlv_content.setRefleahTime(1);
				}
			}

			public void onSuccess(String result) {

				// A reply that cannot be parsed gives null and leaves the list unchanged.
				List<TSqComments> li_myContent = ResolveJsonHelper.getModelArray(result, TSqComments.class);
				if (li_myContent != null) {

					// An empty page turns load-more off, but pageNo keeps the number of the empty
					// page.
					if (li_myContent.size() == 0) {
						xlv_content.setPullLoadEnable(false);
					} else {
						li_content.addAll(li_myContent);
						if (adapter == null) {
							adapter = new CommentContentAdapter(mActivity, li_content);
							xlv_content.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						// The test uses the total list size, not the size of the page just
						// received: a first page of 10 with pageSize 10 turns load-more on, while
						// a first page of 7 leaves it off.
						if (li_content.size() >= Integer.parseInt(pageSize)) {
							xlv_content.setPullLoadEnable(true);
						}
					}
				}

				// Each flag is cleared after the view's refresh or load state has been updated, here
				// and in onFailure.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}

				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}

			};

		});
	}

	@Override
	public void onRefresh() {// 下拉刷新
		// The flag is set before the request so the callbacks know to close the refresh state.
		isPullRefleshing = true;
		pageNo = "1";
		// The list is emptied before the request, so the view is blank until page 1 arrives.
		li_content.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}

	@Override
	public void onLoadMore() {// 上拉加载
		isPullLoading = true;
		// For example, pageNo "1" becomes "2" before the request is sent.
		pageNo = (Integer.parseInt(pageNo) + 1) + "";
		loadData(examInfo.getObjectId(), pageNo, pageSize);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_addComment:
				Intent intent = new Intent(mActivity, PaperAddCommentActivity.class);
				intent.putExtra("examInfo", examInfo);
				mActivity.startActivityForResult(intent, REQUEST_CODE);
				break;
			}
		}
	};

	/**
	 * 提示消息
	 *
	 * @param text
	 */
	public void showToast(String text) {
		// Concatenating with an empty string shows a null text as "null" instead of failing.
		Toast.makeText(mActivity, "" + text, Toast.LENGTH_SHORT).show();
	}

	public String getResourcesString(int resId) {
		return mActivity.getResources().getString(resId);
	}

}
