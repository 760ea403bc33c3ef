/*
 * Builds the introduction panel of a paper detail screen from one Papers object: it inflates a
 * layout, fills in the title, school and subject/term line, and wires the like, favorite and
 * preview buttons. Construction starts two independent POSTs, one fetching hot entries that are
 * split by type into recommendation and comment rows, and one asking whether the current user
 * already follows the paper. Like and favorite clicks send further FinalHttp POSTs whose callbacks
 * update button labels, a like counter kept on this object and a per-paper like flag kept in
 * MyApp. Preview copies the paper id and title into static CurrentExamData fields before starting
 * ExamActivity.
 */
package com.prinerio.studystarforteacher.childview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.ExamActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Not a View itself; callers take the inflated root from getMyView and attach it wherever they
 * need it.
 */
public class PaperDetailViewIntroduction {

	private View v_introduction;
	private Activity mActivity;
	private TextView tv_commentName, tv_commentPersonFrom,tv_commentContent;
	private RadioButton rb_agress;

	/**
	 * Sent as strings and not changed anywhere in this class, so every loadData call asks for page
	 * 1 with 10 entries.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	private List<Papers> li_paper;
	private LinearLayout line_recommendContent, line_commentContent;
	private TextView tv_recommendNoData, tv_commentNoData;
	private Button btn_moreRecommend, btn_morecomment, btn_agress, btn_favorites,btn_preview;
	/**
	 * Seeded from the paper's like count and then only incremented locally after a successful
	 * like; it is never re-read from the server.
	 */
	private int currentAgress = 0;// 题目的点赞数量

	/**
	 * Both lists are only appended to, so entries from earlier loadData calls stay in them.
	 */
	private List<Papers> recommendList = new ArrayList<Papers>();// 推荐名单
	private List<Papers> commendList = new ArrayList<Papers>();// 评论名单

	private TextView tv_recommendName, tv_recommendPersonFrom,tv_recommendContent;

	private RatingBar rating_level;

	private TextView tv_name, tv_school, tv_belong;

	private Papers examInfo;

	public PaperDetailViewIntroduction(Activity mActivity, Papers myExamInfo) {
		this.mActivity = mActivity;
		this.examInfo = myExamInfo;
		v_introduction = LayoutInflater.from(mActivity).inflate(
				R.layout.view_paper_detail_introduction, null);

		// These comment and recommendation fields first point at views in the introduction layout;
		// loadData rebinds them to each inflated row, so afterwards they refer to the last row
		// added.
		tv_commentName = (TextView) v_introduction.findViewById(R.id.tv_commentName);
		tv_commentPersonFrom = (TextView) v_introduction.findViewById(R.id.tv_commentPersonFrom);
		tv_recommendPersonFrom = (TextView) v_introduction.findViewById(R.id.tv_recommendPersonFrom);
		tv_commentContent = (TextView) v_introduction.findViewById(R.id.tv_commentContent);
		rb_agress = (RadioButton) v_introduction.findViewById(R.id.rb_agress);
		currentAgress = examInfo.getLikes();

		line_recommendContent = (LinearLayout) v_introduction.findViewById(R.id.line_recommendContent);
		line_commentContent = (LinearLayout) v_introduction.findViewById(R.id.line_commentContent);
		tv_recommendNoData = (TextView) v_introduction.findViewById(R.id.tv_recommendNoData);
		btn_moreRecommend = (Button) v_introduction.findViewById(R.id.btn_moreRecommend);
		btn_morecomment = (Button) v_introduction.findViewById(R.id.btn_morecomment);
		tv_commentNoData = (TextView) v_introduction.findViewById(R.id.tv_commentNoData);
		btn_agress = (Button) v_introduction.findViewById(R.id.btn_agress);
		btn_favorites = (Button) v_introduction.findViewById(R.id.btn_favorites);
		btn_preview = (Button) v_introduction.findViewById(R.id.btn_preview);

		btn_agress.setOnClickListener(clickListener);
		btn_favorites.setOnClickListener(clickListener);
		btn_preview.setOnClickListener(clickListener);
		
		tv_name = (TextView) v_introduction.findViewById(R.id.tv_name);
		tv_school = (TextView) v_introduction.findViewById(R.id.tv_school);
		tv_belong = (TextView) v_introduction.findViewById(R.id.tv_belong);

		btn_agress.setText(getResourcesString(R.string.activity_papers_agress)
				+ "(" + examInfo.getLikes() + ")");
		btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
		tv_name.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
		tv_school.setText(MyTextUtils.getString(examInfo.getSchoolName()));
		String belong =MyTextUtils.getString(examInfo.getSubjectName());
		// Term 0 and any value other than 1 or 2 add no suffix; for example, subject "数学" with
		// term 2 becomes "数学>下册".
		if(myExamInfo.getTerm()!= 0){
			if(myExamInfo.getTerm() == 1){
				belong += ">上册";
			}else if(myExamInfo.getTerm() == 2){
				belong += ">下册";
			}
		}
		tv_belong.setText(belong);
		// Both requests are asynchronous and may finish in either order; they touch different
		// views, so neither depends on the other.
		loadData(examInfo.getObjectId());

		// 按钮状态的切换,根据是否已经关注
		checkIsFavorites(examInfo.getObjectId());
	}

	public View getMyView() {
		return v_introduction;
	}

	/**
	 * 点赞
	 */
	private void addLikes(String examId) {
		// The like button is disabled while the request is in flight and re-enabled in both
		// callbacks, so repeated taps cannot stack requests.
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		btn_agress.setEnabled(false);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ADD_LIKES, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						btn_agress.setEnabled(true);
						// The timeout toast appears for any socket timeout. Every other failure
						// is just printed.
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							System.out.println("失败原因-->" + t.toString());
						}
					}

					@Override
					public void onSuccess(String result) {
						btn_agress.setEnabled(true);
						try {
							JSONObject json_result = new JSONObject(result);
							// Only status 0 counts as success; any other status leaves the count
							// and the flag unchanged without telling the user, and a body that is
							// not JSON is caught and printed.
							if (json_result.getInt("status") == 0) {

								// The broadcast carries only an action string, which lets other
								// screens listening for it refresh their exam data.
								Tool.sendBroadcast(mActivity,
										"com.prinerio.updateFrameExam");

								currentAgress++;
								btn_agress.setText(getResourcesString(R.string.activity_papers_agress)
										+"("
										+ currentAgress + ")");

								// The flag is stored in MyApp rather than on this object, and only
								// true is ever written here; the click handler reads it to refuse
								// a second like for the same paper.
								MyApp.getInstance().map_isAddLikeSuccess.put(
										examInfo.getObjectId(), true);
							}
						} catch (Exception e1) {
							System.out.println(e1.toString());
						}
					}
				});
	}

	
	/**
	 * 关注
	 */
	private void addOrUpdateFavorites(String examId){
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId", examId);
		// The button label is the only record of follow state: if it equals the favorites string
		// the request adds, otherwise it unbinds, so after checkIsFavorites returns 1 a click
		// sends "unbind".
		String curr_status = btn_favorites.getText().toString().trim();
		String type;
		if(curr_status.equals(getResourcesString(R.string.activity_papers_favorites))){
			type = "add";
		}else{
			type = "unbind";
		}
		params.put("type", type);
		// Unlike addLikes, the button stays enabled and the label changes only when a response
		// arrives, so two quick taps both send the same type.
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ADD_FAVORITES, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							System.out.println("失败原因-->" + t.toString());
						}
					}

					@Override
					public void onSuccess(String result) {
						try {
							// The body is a bare integer: 1 means now followed, 2 means
							// unfollowed, anything else shows a failure toast; a non-numeric body
							// throws NumberFormatException, which is caught and printed.
							int status = Integer.parseInt(result);
							if(status == 1){
								btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
							}else if(status == 2){
								btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
							}else{
								showToast("关注失败");
							}
						} catch (Exception e1) {
							System.out.println(e1.toString());
						}
					}
				});
	}
	
	/**
	 * 判断是否已经关注
	 */
	public void checkIsFavorites(String examId){
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId", examId);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.ISFAVORITES, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
						} else {
							System.out.println("失败原因-->" + t.toString());
						}
					}

					@Override
					public void onSuccess(String result) {
						try {
							// Only status 1 changes the label; any other value leaves the
							// favorites label set in the constructor, and parse errors are
							// ignored.
							int status = Integer.parseInt(result);
							if(status == 1){
								btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
							}
						} catch (Exception e1) {
							
						}
					}
				});
	}
	
	/**
	 * 加载数据
	 */
	public void loadData(String examId) {
		// Results are appended to the panel; rows already added are not removed before new ones
		// are inflated.
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.EXAM_HOT, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				// getModelArray may return null, in which case nothing is added to either list.
				li_paper = ResolveJsonHelper.getModelArray(result, Papers.class);
				if (li_paper != null) {
					for (Papers paper : li_paper) {
						// Entries whose type is exactly "recommend" become recommendation rows;
						// every other type, including null, goes to the comment list.
						if ("recommend".equals(paper.getType())) {
							recommendList.add(paper);
						} else {
							commendList.add(paper);
						}

					}
				}

				if (recommendList != null) {
					for (Papers paper : recommendList) {
						// An entry without objectId switches the section to its no-data state only
						// while no row has been added, and a later valid entry switches it back.
						if(paper.getObjectId() != null){
							View v_recommend_item = LayoutInflater.from(mActivity).inflate(
									R.layout.item_view_recommend, null);
							tv_recommendName = (TextView) v_recommend_item
									.findViewById(R.id.tv_recommendName);
							tv_recommendPersonFrom = (TextView) v_recommend_item
									.findViewById(R.id.tv_recommendPersonFrom);
							tv_recommendContent = (TextView) v_recommend_item
									.findViewById(R.id.tv_recommendContent);
							rating_level = (RatingBar) v_recommend_item
									.findViewById(R.id.rating_level);

							tv_recommendName.setText(MyTextUtils.getString(paper
									.getPosterName()));
							tv_recommendPersonFrom.setText(MyTextUtils.getString(paper
									.getSchoolName()));
							tv_recommendContent.setText(MyTextUtils.getString(paper
									.getDescription()));
							// The star count and the rating are both set to the rank, so all stars
							// show filled; rank 3 gives three filled stars, while rank 0 hides the
							// bar.
							if (paper.getRank() != 0) {
								rating_level.setNumStars(paper.getRank());
								rating_level.setRating(paper.getRank());
							} else {
								rating_level.setVisibility(View.GONE);
							}
							// Each valid row forces the section visible and the no-data text
							// hidden; if the list is empty no branch runs and visibility stays as
							// the layout defines it.
							line_recommendContent.setVisibility(View.VISIBLE);
							tv_recommendNoData.setVisibility(View.GONE);
							btn_moreRecommend.setVisibility(View.VISIBLE);
							line_recommendContent.addView(v_recommend_item);
						}else if(line_recommendContent.getChildCount() == 0){
							line_recommendContent.setVisibility(View.GONE);
							tv_recommendNoData.setVisibility(View.VISIBLE);
							btn_moreRecommend.setVisibility(View.GONE);
						}
					}
				}

				if (commendList != null) {
					for (Papers paper : commendList) {
						if(paper.getObjectId() != null){
							View v_comment_item = LayoutInflater.from(mActivity)
									.inflate(R.layout.item_view_comment, null);
							tv_commentName = (TextView) v_comment_item
									.findViewById(R.id.tv_commentName);
							tv_commentPersonFrom = (TextView) v_comment_item
									.findViewById(R.id.tv_commentPersonFrom);
							tv_commentContent = (TextView) v_comment_item
									.findViewById(R.id.tv_commentContent);
							rb_agress = (RadioButton) v_comment_item
									.findViewById(R.id.rb_agress);

							tv_commentName.setText(MyTextUtils.getString(paper
									.getPosterName()));
							tv_commentPersonFrom.setText(MyTextUtils.getString(paper
									.getSchoolName()));
							tv_commentContent.setText(MyTextUtils.getString(paper
									.getDescription()));
							// Concatenating with "" turns the integer like count into text for the
							// button label.
							rb_agress.setText(paper.getLikes() + "");

							line_commentContent.setVisibility(View.VISIBLE);
							tv_commentNoData.setVisibility(View.GONE);
							btn_morecomment.setVisibility(View.VISIBLE);

							line_commentContent.addView(v_comment_item);
						}else if(line_commentContent.getChildCount() == 0){
							line_commentContent.setVisibility(View.GONE);
							tv_commentNoData.setVisibility(View.VISIBLE);
							btn_morecomment.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	public void showToast(String str) {
		// Prefixing "" turns a null message into the text "null" instead of passing null to
		// makeText.
		Toast.makeText(mActivity, "" + str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Labels set through this method are later compared with it in addOrUpdateFavorites, so both
	 * must use the same resource id.
	 */
	public String getResourcesString(int stringID) {
		return mActivity.getResources().getString(stringID);
	}
	
	/**
	 * 监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_agress:

				// Three cases: no entry for this paper sends a like, an entry of false also sends
				// one, and only an entry of true shows the repeat-like toast.
				if (MyApp.getInstance().map_isAddLikeSuccess.get(examInfo
						.getObjectId()) == null) {
					addLikes(examInfo.getObjectId());
					// Returning here has the same effect as the break below, since nothing follows
					// the switch.
					return;
				} else {
					if (!MyApp.getInstance().map_isAddLikeSuccess.get(examInfo
							.getObjectId())) {
						addLikes(examInfo.getObjectId());
						return;
					} else {
						showToast("请勿多次点赞!");
					}
				}

				break;

			case R.id.btn_favorites:// 关注
				addOrUpdateFavorites(examInfo.getObjectId());
				break;
				
			case R.id.btn_preview:// 预览
				// A null paper id is stored as an empty string, while the title is copied
				// unchanged and may be null.
				CurrentExamData.currentPaperId = examInfo.getObjectId()== null?"":examInfo.getObjectId();
				CurrentExamData.currentPaperTitle = examInfo.getPaperTitle();
				Intent intent = new Intent(mActivity,ExamActivity.class);
				// The whole Papers object travels under the "info" key, which compiles only
				// because Papers is Serializable or Parcelable.
				intent.putExtra("info", examInfo);
				mActivity.startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

}
