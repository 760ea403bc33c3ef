/*
 * Shows one exam paper's details (title, school, subject with term) and lets the teacher like it,
 * toggle a favorite, open it for preview, and page through comments or recommendations in one
 * pull-to-refresh list. The isLoadComment flag picks which of the two lists the shared XListView
 * shows. reSetXListData clears both lists and the active adapter before a tab's first page is
 * fetched. Each server call is an asynchronous FinalHttp post whose callback updates the views,
 * and paging state lives in pageNo plus the isPullRefleshing and isPullLoading flags, which the
 * callbacks reset. Zip-packaged papers are downloaded, extracted on a background thread and handed
 * back through handler, which starts ExamActivity in offline mode.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.CommentContentAdapter;
import com.prinerio.studystarforteacher.adapter.RecommendOtherPersonContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqComments;
import com.prinerio.studystarforteacher.model.TSqRecommends;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PaperDetailActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {

	/**
	 * Request codes for the add-comment and add-recommend screens; onActivityResult reloads the
	 * matching list when either screen returns RESULT_OK.
	 */
	private static final int COMMENT_REQUEST_CODE = 2;
	private static final int RECOMMEND_REQUEST_CODE = 3;

	private TextView tv_name, tv_school, tv_belong;
	private Button btn_agress, btn_favorites, btn_preview;
	private Button btn_comment, btn_recommend;

	private XListView xlv_content;
	public List<TSqComments> li_commentContent;
	public List<TSqRecommends> li_recommendContent;
	private CommentContentAdapter commentAdapter;
	private RecommendOtherPersonContentAdapter recommendAdapter;
	private Button btn_addCommentOrAddRecommend;

	/**
	 * The paper passed in under the "examInfo" extra; onCreate reads it before initUi, and nearly
	 * every method dereferences it, so the activity needs that extra to be present.
	 */
	private Papers examInfo;

	/**
	 * These flags record which gesture a request came from, so its callback can end the matching
	 * XListView indicator: setRefleahTime(0) for refresh, setRefleahTime(1) for load more.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	
	/**
	 * Page number and size are kept as strings because they go straight into request params;
	 * pageNo is parsed and re-stringified when paging, e.g. "2" becomes "3" in onLoadMore.
	 */
	public String pageNo = "1",pageSize = "10";
	
	/**
	 * Local like counter seeded from the paper's likes in initUi and incremented after each
	 * successful like, so the button label updates without refetching the paper.
	 */
	private int currentAgress = 0;
	
	/**
	 * True while the comment tab is shown, false for recommendations; it picks which list loads
	 * and which callback's result is applied, so a late response for the other tab is ignored.
	 */
	private boolean isLoadComment = true;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_agress:
					// Like state per paper id lives in the app-wide map_isAddLikeSuccess, so it
					// outlasts this screen; a missing entry or false sends a like request, and
					// true only shows the repeat-like toast.
					if (MyApp.getInstance().map_isAddLikeSuccess.get(examInfo.getObjectId()) == null) {
						addLikes(examInfo.getObjectId());
					} else {
						if (!MyApp.getInstance().map_isAddLikeSuccess.get(
								examInfo.getObjectId())) {
							addLikes(examInfo.getObjectId());
						} else {
							showToast("请勿多次点赞!");
						}
					}
					break;
				case R.id.btn_favorites:
					addOrUpdateFavorites(examInfo.getObjectId());
					break;
				case R.id.btn_preview:
					// The title is stored in CurrentExamData before the preview route is chosen so
					// ExamActivity can read it.
					CurrentExamData.currentPaperTitle = MyTextUtils.getString(examInfo
							.getPaperTitle());
					
					String examUrl = examInfo.getFileUrl();
					
					if(TextUtils.isEmpty(examUrl)){
						showToast("暂无资源");
						break;
					}
					
					String examNetName = "";
					
					// examNetName is the URL's last path segment, e.g. "/a/b/p1.zip" gives
					// "p1.zip"; with no slash it stays empty.
					if(examUrl.lastIndexOf("/")!=-1){
						examNetName = examUrl.substring(examUrl.lastIndexOf("/")+1);
					}

					// URLs whose name ends with one of the fileEndingPackage endings are treated
					// as packages to open offline; any other URL is passed straight to
					// ExamActivity as an online path.
					if(Tool.checkEndsWithInStringArray(examNetName, getResources().getStringArray(R.array.fileEndingPackage))){
						
						String fileName = examUrl.substring(examUrl
								.lastIndexOf("/") + 1, examUrl.length());
						
						// The local copy is looked up only by file name under
						// Constants.FILEPATH_EXAM, so two URLs with the same last segment share
						// one cached file.
						String savePath = Constants.FILEPATH_EXAM+"/"+fileName;
						
						File file = new File(savePath);
						
						if(file.exists()){
							String toPath = "";
							// The extraction folder is the file name without its extension, e.g.
							// "p1.zip" gives FILEPATH_EXAM/p1; fileName holds no slash, so
							// lastIndexOf("/") + 1 is 0. Without a dot a timestamp name is used.
							if(fileName.lastIndexOf(".")!=-1){
								toPath = Constants.FILEPATH_EXAM+"/"+fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
							}else{
								toPath = Constants.FILEPATH_EXAM+"/"+TimeRender.getDate("yyyyMMddHHmmss");
							}
							
							File parentFile = new File(toPath);
							
							// Extraction here runs on the UI thread and only when the folder is
							// missing; an existing folder is reused as already extracted.
							if(!parentFile.exists()){
								parentFile.mkdirs();
								ZipHelper.DecompressionFile(savePath, parentFile.getAbsolutePath());
							}
							
							Intent i = new Intent(mContext,ExamActivity.class);
							// ExamActivity gets the document.json path inside the extracted folder
							// together with the offline flag.
							i.putExtra("path", toPath+"/document.json");
							i.putExtra("isOffLine", true);
							Tool.startOtherActivity(mContext, i);
						}else{
							//使用离线加载
							downloadExam(examInfo);
						}
					}else{
						Intent i = new Intent(mContext,ExamActivity.class);
						i.putExtra("path", examUrl);
						i.putExtra("isOffLine", false);
						Tool.startOtherActivity(mContext, i);
					}
					
					break;
				// isLoadComment is set before reSetXListData because that method reads it to
				// choose which adapter to drop and which tab button to highlight.
				case R.id.btn_comment:
					isLoadComment = true;
					reSetXListData();
					loadCommentData(examInfo.getObjectId(), pageNo, pageSize);
					break;
				case R.id.btn_recommend:
					isLoadComment = false;
					reSetXListData();
					loadRecommendData(examInfo.getObjectId(), pageNo, pageSize);
					break;
				case R.id.btn_addCommentOrAddRecommend:
					
					// The same button opens the add-comment or add-recommend screen depending on
					// the current tab; results return through onActivityResult under the matching
					// request code.
					if(isLoadComment){
						Intent i = new Intent(mContext,PaperAddCommentActivity.class);
						i.putExtra("examInfo", examInfo);
						startActivityForResult(i, COMMENT_REQUEST_CODE);
					}else{
						Intent i = new Intent(mContext,PagerRecommendAddOrUpdateActivity.class);
						i.putExtra("examInfo", examInfo);
						i.putExtra("type", "");
						startActivityForResult(i, RECOMMEND_REQUEST_CODE);
					}
					
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Message code posted by the background extraction thread; msg.obj carries the extraction
	 * folder path.
	 */
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;
	
	/**
	 * Created as a field of the activity, this Handler runs on the main thread, so it can dismiss
	 * the dialog and start ExamActivity after the background extraction finishes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case DECOMPRESSION_FILE_SUCCESS:
	
					String path = (String) msg.obj;
					
					dismissMyProDialog();
					
					// A null object id is stored as an empty string.
					CurrentExamData.currentPaperId = examInfo.getObjectId()==null?"":examInfo.getObjectId();
					CurrentExamData.currentPaperTitle = examInfo.getPaperTitle();
					
					Intent intent = new Intent(mContext, ExamActivity.class);
					intent.putExtra("info", examInfo);
					intent.putExtra("isOffLine", true);
					intent.putExtra("path", path+"/document.json");
					startActivity(intent);
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_detail);

		// The paper is read first, then the views are built, then the first comment page and the
		// favorite-status check are requested; the two requests run independently.
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");

		initUi();
		loadCommentData(examInfo.getObjectId(), pageNo, pageSize);
		checkIsFavorites(examInfo.getObjectId());
	};

	private void initUi() {
		
		// The lists are created once and reused; clear and addAll keep the same instances, so
		// adapters built on them see changes after notifyDataSetChanged.
		li_commentContent = new ArrayList<TSqComments>();
		li_recommendContent = new ArrayList<TSqRecommends>();
		
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Load more starts disabled and is turned on only after responses fill at least one page.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_belong = (TextView) findViewById(R.id.tv_belong);

		tv_name.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
		tv_school.setText(MyTextUtils.getString(examInfo.getSchoolName()));
		
		String belong = MyTextUtils.getString(examInfo.getSubjectName());
		
		// Term 1 appends ">上册" and term 2 ">下册" to the subject; 0 or any other value leaves the
		// subject text alone.
		if(examInfo.getTerm()!=0){
			if(examInfo.getTerm()==1){
				belong+=">上册";
			}else if(examInfo.getTerm()==2){
				belong+=">下册"; 
			}
		}
		
		tv_belong.setText(belong);

		btn_agress = (Button) findViewById(R.id.btn_agress);
		btn_favorites = (Button) findViewById(R.id.btn_favorites);
		btn_preview = (Button) findViewById(R.id.btn_preview);

		btn_agress.setOnClickListener(clickListener);
		btn_favorites.setOnClickListener(clickListener);
		btn_preview.setOnClickListener(clickListener);
		
		btn_comment = (Button)findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(clickListener);
		btn_recommend = (Button)findViewById(R.id.btn_recommend);
		btn_recommend.setOnClickListener(clickListener);
		btn_addCommentOrAddRecommend = (Button)findViewById(R.id.btn_addCommentOrAddRecommend);
		btn_addCommentOrAddRecommend.setOnClickListener(clickListener);

		currentAgress = examInfo.getLikes();
		
		// The label is the string resource followed by the count in parentheses, e.g. a paper with
		// 5 likes shows the resource text plus "(5)".
		btn_agress.setText(getResourcesString(R.string.activity_papers_agress)+"("+examInfo.getLikes()+")");
		btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
	}
	
	/**
	 * Downloads a packaged paper to FILEPATH_EXAM under its URL's last segment, then extracts it
	 * off the UI thread; the stored URL is relative and gets SERVER_IP plus "/static" prepended.
	 */
	public void downloadExam(final Papers info){

		String examUrl = info.getFileUrl();
	
		if(TextUtils.isEmpty(examUrl)){
			showToast("暂无资源");
		}else{
			
			// E.g. "/exam/p1.zip" becomes SERVER_IP + "/static/exam/p1.zip" and is saved as
			// FILEPATH_EXAM/p1.zip.
			examUrl = ConstantsUrl.SERVER_IP+"/static"+examUrl;
			
			final String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
			
			final String savePath = Constants.FILEPATH_EXAM+"/"+fileName;
			
			FinalHttp http = new FinalHttp();

			http.download(examUrl, savePath, new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissMyProDialog();
					
					// A failed download deletes the partial file, so the preview branch's
					// file.exists check will not treat it as a cached package.
					File file = new File(savePath);
					
					if(file.exists()){
						file.delete();
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					// This progress dialog is dismissed either in onFailure or by handler once
					// extraction finishes.
					showMyProDialog("正在加载试卷");
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					
					String toPath = "";
					
					if(fileName.lastIndexOf(".")!=-1){
						toPath = Constants.FILEPATH_EXAM+"/"+fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
					}else{
						toPath = Constants.FILEPATH_EXAM+"/"+TimeRender.getDate("yyyyMMddHHmmss");
					}
					
					File file = new File(toPath);
					
					// Unlike the cached branch in the preview click, this path always extracts,
					// even into a folder that already exists.
					if(!file.exists()){
						file.mkdirs();
					}
					
					DecompressionFile(t.getAbsolutePath(), file.getAbsolutePath());
					
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
			});
		}
	}

	/**
	 * Extracts on a new thread and posts the folder path to handler once
	 * ZipHelper.DecompressionFile returns.
	 */
	private void DecompressionFile(final String fromPath,final String toPath) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ZipHelper.DecompressionFile(fromPath, toPath);
				handler.sendMessage(handler.obtainMessage(DECOMPRESSION_FILE_SUCCESS, toPath));
			}
		};
		new Thread(run).start();
	}

	/**
	 * Resets paging to page 1, detaches the adapter and empties both lists, then drops only the
	 * selected tab's adapter so the next success callback builds a fresh one and attaches it.
	 */
	private void reSetXListData(){
		
		pageNo = "1";
		
		xlv_content.setAdapter(null);
		
		li_commentContent.clear();
		li_recommendContent.clear();
		
		if(isLoadComment){
			
			commentAdapter = null;
			
			btn_addCommentOrAddRecommend.setText(getResourcesString(R.string.activity_comment_addcomment));
			btn_comment.setTextColor(getResources().getColor(R.color.red));
			btn_recommend.setTextColor(getResources().getColor(R.color.main_name_text_color));
		}else{
			
			recommendAdapter = null;
			
			btn_addCommentOrAddRecommend.setText(getResourcesString(R.string.activity_paper_recommend));
			btn_comment.setTextColor(getResources().getColor(R.color.main_name_text_color));
			btn_recommend.setTextColor(getResources().getColor(R.color.red));
		}
		
	}
	
	/**
	 * Posts the paper id; on status 0 it broadcasts the update action, bumps currentAgress and
	 * records the like in the app-wide map, which blocks further likes of this paper. Other
	 * statuses or unparsable responses change nothing.
	 */
	private void addLikes(String examId) {

		AjaxParams params = new AjaxParams();

		params.put("objectId", examId);

		// Each request in this class puts all its fields before calling getSignature, and only
		// then posts.
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();

		fh.post(ConstantsUrl.ADD_LIKES, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Any socket timeout, with or without a message, shows the timeout toast.
				if (t instanceof java.net.SocketTimeoutException) {
					// 链接超时
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {

					JSONObject resultObj = new JSONObject(result);

					int value = resultObj.getInt("status");

					if (value == 0) {
						Tool.sendBroadcast(mContext, "com.prinerio.updateFrameExam");
						currentAgress++;
						btn_agress.setText(getResourcesString(R.string.activity_papers_agress)+"("+currentAgress+")");
						
						MyApp.getInstance().map_isAddLikeSuccess.put(examInfo.getObjectId(), true);
						
					}

				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});
	}

	/**
	 * 添加或更新收藏
	 * @param examId
	 */
	private void addOrUpdateFavorites(String examId) {

		AjaxParams params = new AjaxParams();

		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId", examId);
		
		// The button's current label is the favorite state: when it equals the favorites string,
		// "add" is sent, otherwise "unbind". The label changes only in response callbacks.
		String favorites = btn_favorites.getText().toString().trim();
		
		String type;
		
		if(favorites.equals(getResourcesString(R.string.activity_papers_favorites))){
			type = "add";
		}else{
			type = "unbind";
		}
		
		params.put("type", type);
		
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();

		fh.post(ConstantsUrl.ADD_FAVORITES, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					// 链接超时
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The response body is a bare integer: 1 means now favorited, 2 means removed,
					// any other number shows the failure toast, and a non-numeric body only prints
					// the exception.
					int status = Integer.parseInt(result);
					if(status==1){
						btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
					}else if(status==2){
						btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
					}else{
						showToast("关注失败");
					}

				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		});
	}

	/**
	 * Called from onCreate; a response of 1 switches the button to the cancel label, while any
	 * other value or a parse failure leaves the default favorites label.
	 */
	public void checkIsFavorites(String examId) {
	
		AjaxParams params = new AjaxParams();

		params.put("posterId", MyApp.getInstance().currentUserId);
	
		params.put("objectId", examId);

		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();

		fh.post(ConstantsUrl.ISFAVORITES, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					// 链接超时
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					int status = Integer.parseInt(result);
					if(status==1){
						btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
					}

				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Posts for one page of recommendations; both callbacks act only while the recommend tab is
	 * shown, so a response arriving after a tab switch leaves the comment list untouched.
	 */
	public void loadRecommendData(String examId,final String myPageNo,final String myPageSize) {
		
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		
		params.put("pageNo",myPageNo);
		params.put("pageSize",myPageSize);

		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_RECOMMEND_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Each flag is cleared and its indicator stopped; a failed load-more rolls pageNo
				// back to myPageNo minus one, e.g. 3 back to 2, so the next onLoadMore requests
				// the same page again.
				if(!isLoadComment && isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(!isLoadComment && isPullLoading){
					isPullLoading = false;
					pageNo = (Integer.parseInt(myPageNo) - 1) + "";
					xlv_content.setRefleahTime(1);
				}
				if (t instanceof java.net.SocketTimeoutException) {
					// 链接超时
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}

			}

			@Override
			public void onSuccess(String result) {
				
				if(!isLoadComment){
					List<TSqRecommends> li_myContent = ResolveJsonHelper.getModelArray(result, TSqRecommends.class);
					
					if(li_myContent!=null){
						
						// An empty page disables load more. A non-empty page is appended, and load
						// more is enabled once the total reaches pageSize: a first page of 4 keeps
						// it off, while 10 turns it on until an empty page arrives.
						if(li_myContent.size()==0){
							xlv_content.setPullLoadEnable(false);
						}else{
							
							li_recommendContent.addAll(li_myContent);
							
							if(recommendAdapter==null){
								
								recommendAdapter = new RecommendOtherPersonContentAdapter(mContext, li_recommendContent);
								
								xlv_content.setAdapter(recommendAdapter);
								
							}else{
								recommendAdapter.notifyDataSetChanged();
							}
							
							if(li_recommendContent.size()>=Integer.parseInt(pageSize)){
								xlv_content.setPullLoadEnable(true);
							}
						}
					}
					
					// The indicators are stopped even when parsing returned null and nothing was
					// appended.
					if(isPullRefleshing){
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					
					if(isPullLoading){
						isPullLoading = false;
						xlv_content.setRefleahTime(1);
					}
				}
			}
		});
	}
	
	/**
	 * Same request and paging rules as loadRecommendData, but for comments, and its callbacks act
	 * only while isLoadComment is true.
	 */
	public void loadCommentData(String examId,final String myPageNo,final String myPageSize) {
		
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		
		params.put("pageNo",myPageNo);
		params.put("pageSize",myPageSize);

		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GET_COMMENT_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(isLoadComment && isPullRefleshing){
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if(isLoadComment && isPullLoading){
					isPullLoading = false;
					pageNo = (Integer.parseInt(myPageNo) - 1) + "";
					xlv_content.setRefleahTime(1);
				}
				if (t instanceof java.net.SocketTimeoutException) {
					// 链接超时
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				
				// The result is dropped if the user has switched to the recommend tab in the
				// meantime.
				if(isLoadComment){
					
					List<TSqComments> li_myContent = ResolveJsonHelper.getModelArray(result, TSqComments.class);
					
					if(li_myContent!=null){
						
						if(li_myContent.size()==0){
							xlv_content.setPullLoadEnable(false);
						}else{
							
							li_commentContent.addAll(li_myContent);
							
							if(commentAdapter==null){
								
								commentAdapter = new CommentContentAdapter(mContext, li_commentContent);
								
								xlv_content.setAdapter(commentAdapter);
								
							}else{
								commentAdapter.notifyDataSetChanged();
							}
							
							if(li_commentContent.size()>=Integer.parseInt(pageSize)){
								xlv_content.setPullLoadEnable(true);
							}
						}
					}
					
					if(isPullRefleshing){
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					
					if(isPullLoading){
						isPullLoading = false;
						xlv_content.setRefleahTime(1);
					}
				}
			}
		});
	}
	
	/**
	 * Row taps are registered on the list but trigger nothing.
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
	};

	@Override
	public void onRefresh() {
		// Resets to page 1 and empties the current tab's list, notifying its adapter so the view
		// clears before the reload appends the fresh page.
		isPullRefleshing = true;
		pageNo = "1";
		if(isLoadComment){
			li_commentContent.clear();
			if(commentAdapter!=null){
				commentAdapter.notifyDataSetChanged();
			}
			loadCommentData(examInfo.getObjectId(), pageNo, pageSize);
		}else{
			li_recommendContent.clear();
			if(recommendAdapter!=null){
				recommendAdapter.notifyDataSetChanged();
			}
			loadRecommendData(examInfo.getObjectId(), pageNo, pageSize);
		}
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// pageNo is advanced before the request is sent; the failure callbacks roll it back.
		pageNo = (Integer.parseInt(pageNo) + 1) + "";
		
		if(isLoadComment){
			loadCommentData(examInfo.getObjectId(), pageNo, pageSize);
		}else{
			loadRecommendData(examInfo.getObjectId(), pageNo, pageSize);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK triggers a reload from page 1; the comment case also broadcasts the same
		// update action used after a successful like.
		if (resultCode == RESULT_OK) {
			if (COMMENT_REQUEST_CODE == requestCode) {
				pageNo = "1";
				li_commentContent.clear();
				loadCommentData(examInfo.getObjectId(), pageNo, pageSize);

				Tool.sendBroadcast(mContext,
						"com.prinerio.updateFrameExam");
			} else if (RECOMMEND_REQUEST_CODE == requestCode) {
				pageNo = "1";
				li_recommendContent.clear();
				loadRecommendData(examInfo.getObjectId(), pageNo, pageSize);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
