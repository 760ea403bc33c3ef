/*
 * Lets the current user write or edit a rated comment on one paper passed in the intent, then
 * posts it to the server. The type field decides between adding and editing. An intent value of
 * edit prefills rank and content from extras. An empty value triggers a server lookup, which sets
 * type to add or edit and prefills any existing comment. Submitting needs non-empty text and a
 * known type; on a success code the activity returns RESULT_OK and closes.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqRecommends;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PagerRecommendAddOrUpdateActivity extends BaseFragmentActivity {

	//头像
	private ImageView img_userHead;
	//接受人
	private TextView tv_receive;
	//试卷名称
	private TextView tv_ExamName;
	//评分
	private RatingBar rating_level;
	//内容
	private ClearEditText et_content;
	
	//作业(试卷)信息
	private Papers examInfo;
	//进入界面的方式
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_add_or_update);
		
		initUi();
	}
	
	private void initUi(){
		img_userHead=(ImageView) findViewById(R.id.img_userHead);
		tv_receive=(TextView) findViewById(R.id.tv_receive);
		tv_ExamName=(TextView) findViewById(R.id.tv_ExamName);
		rating_level=(RatingBar) findViewById(R.id.rating_level);
		et_content=(ClearEditText) findViewById(R.id.et_content);
		
		
		examInfo=(Papers) getIntent().getSerializableExtra("examInfo");
		// type stays empty until the intent or the lookup in getMyRecommendInfo fills it; onClick
		// refuses to upload while it is empty.
		type=getIntent().getStringExtra("type");
		
		// An empty type means the caller does not know whether a comment exists, so the server is
		// asked; a type other than edit, such as add, leaves the fields blank.
		if (TextUtils.isEmpty(type)) {
			//从网络获取有没有我发过的评语
			getMyRecommendInfo(examInfo.getObjectId());
		}else {
			if (type.equals("edit")) {
				// rank defaults to 0 stars when the extra is absent.
				rating_level.setRating(getIntent().getIntExtra("rank", 0));
				et_content.setText(getIntent().getStringExtra("content"));
			}
		}
		
		//加载当前用户头像
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_userHead, 0, 0);
		//接受人
		tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentUserName));
		//作业(试卷)名称
		tv_ExamName.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
	}
	
	/**
	 * 从网络获取我之前是否对该作业做过评语
	 * @param examId 作业id
	 */
	private void getMyRecommendInfo(String examId){
		AjaxParams params=new AjaxParams();
		params.put("objectId",examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.GET_MY_REMMENDS,params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// This matches any socket timeout, with or without a message.
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else
					System.out.println("失败原因-->" + t.toString());
			}
			@Override
			public void onSuccess(String result) {
				//判断是没有评语，还是已有我的评语
				
				TSqRecommends myContent=ResolveJsonHelper.getModel(result, TSqRecommends.class);
				// A parsed model with a null objectId means this user has no earlier comment; a
				// null model leaves type empty, so the next submit repeats the lookup.
				if (myContent!=null) {
					if (myContent.getObjectId()==null) {
						type="add";
					}else {
						type="edit";
						rating_level.setRating(myContent.getRank());
						et_content.setText(MyTextUtils.getString(myContent.getContent()));
					}
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//上传信息
		case R.id.btn_uploadInfo:
			String myContent=et_content.getText().toString().trim();
			if (TextUtils.isEmpty(myContent)) {
				showToast("内容不能为空");
				return;
			}
			// type is still empty when the lookup has not answered or has failed; the upload is
			// refused and the lookup sent again.
			if (!TextUtils.isEmpty(type)) {
				showMyProDialog("请稍后");
				//提交信息
				uploadInfo(examInfo.getObjectId(),myContent);
			}else {
				showToast("推荐失败");
				getMyRecommendInfo(examInfo.getObjectId());
			}
			break;
		}
	}
	
	/**
	 * 上传评语至服务器
	 * @param examId 作业id
	 * @param myContent 自己的评语
	 */
	private void uploadInfo(String examId, String myContent) {
		AjaxParams params=new AjaxParams();
		MyInfo info=new MyInfo();
		info.setObjectId(examId);
		info.setPosterId(MyApp.getInstance().currentUserId);
		info.setPosterName(MyApp.getInstance().currentUserName);
		// The float rating is cast to int, so half stars are dropped: 3.5 becomes 3.
		info.setRank((int) rating_level.getRating());
		info.setContent(myContent);
		info.setType(type);
		// The whole MyInfo, including type, travels as one JSON string in the content parameter;
		// type tells the server whether to add or update.
		params.put("content",ResolveJsonHelper.ObjectToJson(info));
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.ADD_OR_UPDATE_MY_RECOMMEND,params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else
					System.out.println("失败原因-->" + t.toString());
				dismissMyProDialog();
				showToast("推荐失败");
			}
			@Override
			public void onSuccess(String result) {
				try {
					// A non-numeric body throws here and is reported as a failure; 0 means added,
					// 2 means updated, and any other number fails. The finally block closes the
					// progress dialog in every case.
					int myResult=Integer.parseInt(result);
					if (myResult==0) {
						showToast("推荐成功");
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(PagerRecommendAddOrUpdateActivity.this);
					}else if (myResult==2) {
						showToast("修改推荐成功");
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(PagerRecommendAddOrUpdateActivity.this);
					}else {
						showToast("推荐失败");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					showToast("推荐失败");
				}finally{
					dismissMyProDialog();
				}
			}
		});
	}
		
	/**
	 * Plain holder for the fields that ResolveJsonHelper.ObjectToJson turns into the upload's
	 * content value; it has no behaviour of its own.
	 */
	class MyInfo{
		//作业id
		private String objectId;
		//发布人id
		private String posterId;
		//发布人姓名
		private String posterName;
		//内容
		private String content;
		//评分
		private int rank;
		private String type;
		public String getObjectId() {
			return objectId;
		}
		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}
		public String getPosterId() {
			return posterId;
		}
		public void setPosterId(String posterId) {
			this.posterId = posterId;
		}
		public String getPosterName() {
			return posterName;
		}
		public void setPosterName(String posterName) {
			this.posterName = posterName;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getRank() {
			return rank;
		}
		public void setRank(int rank) {
			this.rank = rank;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
}
