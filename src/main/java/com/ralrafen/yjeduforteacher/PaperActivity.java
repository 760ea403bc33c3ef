/*
 * Shows a paged list of exam papers under four tabs and opens a tapped paper, either online or
 * from a local zip that is downloaded and unpacked first. The first load, tab clicks,
 * pull-to-refresh, load-more, the error-image retry and the "updateFrameExam" broadcast all call
 * loadData. loadData builds parameters by page type, signs them, posts them, appends the parsed
 * rows to li_paper, and lets showAndHideView choose between the list, spinner, error and empty
 * views. Each non-empty result is also upserted into a local table on a worker thread. A download
 * finishes in its HTTP callback, the unzip runs on a worker thread, and the Handler looks the
 * paper up in unpackingPapers by unpack path before starting ExamActivity. currentType, TYPE_PAGE,
 * pageNo, pageSize and isFavorites are shared by every reload, so they must be set before loadData
 * is called.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.prinerio.studystarforteacher.adapter.PaperContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener{
	
	/**
	 * SUCCESS, NODATA and ERROR are the marks showAndHideView switches on;
	 * DECOMPRESSION_FILE_SUCCESS is the Handler message sent after an unzip.
	 */
	private static final int SUCCESS = 1;
	private static final int NODATA = 0;
	private static final int ERROR = -1;
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;//文件解压成功
	
	/**
	 * Page types decide which parameters loadData sends: 11 sends userName and schoolId, 12 sends
	 * only schoolId, and 13 sends an empty schoolId.
	 */
	private static final int PAGE_GRADE_TYPE = 11;
	private static final int PAGE_ALL_GRADE_TYPE = 12;
	private static final int PAGE_ALL_PAGE_TYPE = 13;
	
	/**
	 * Holds the last page type passed to loadData, so retry, refresh, load-more and broadcast
	 * reloads repeat the same kind of request.
	 */
	private int TYPE_PAGE = 0;
	
	private RadioGroup radioGroup;
	private RadioButton rb_recommend;
	private RadioButton rb_popularity;
	private RadioButton rb_latest;
	private RadioButton rb_attention;
	private View view_line;
	/**
	 * Width of one tab, measured on the first checked-change event; the underline's left offset is
	 * this width times the tab's index.
	 */
	private int rb_width = 0;
	private int mCurrentLineLeft = 0;
	
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	
	private XListView xlv_content;
	
	/**
	 * Kept as strings because they go out as request parameters; they are parsed with
	 * Integer.parseInt whenever arithmetic is needed.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	
	/**
	 * Endpoint URL of the tab now shown; every reload posts to it.
	 */
	private String currentType = "";
	
	/**
	 * Replaced by a new combined list after every non-empty page, so the adapter only sees the new
	 * rows through refreshData in showAndHideView.
	 */
	private List<Papers> li_paper = new ArrayList<Papers>();
	private PaperContentAdapter adapter;
	
	private MyReceiver myReceiver;//注册广播接收者
	
	private DataBaseTool dbTool;//数据库工具
	private Papers examInfo;//当前试卷
	/**
	 * Maps an absolute unpack directory to the paper being unpacked there, so the Handler can tell
	 * which paper finished.
	 */
	private Map<String, Papers> unpackingPapers = new HashMap<String, Papers>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper);
		
		initUi();
		
		// The first load uses the same endpoint and page type as the "latest" tab.
		currentType = ConstantsUrl.GET_GRADE_PAGE;
		loadData(currentType, pageNo, pageSize, isFavorites, PAGE_GRADE_TYPE);
		
	}
	
	private void initUi(){
		
		// Registered here and unregistered in onDestroy, so the broadcast reloads the list only
		// while this activity exists.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateFrameExam");
		registerReceiver(myReceiver, filter);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_recommend = (RadioButton) findViewById(R.id.rb_recommend);
		rb_popularity = (RadioButton) findViewById(R.id.rb_popularity);
		rb_latest = (RadioButton) findViewById(R.id.rb_latest);
		rb_attention = (RadioButton) findViewById(R.id.rb_attention);
		
		rb_recommend.setOnClickListener(clickListener);
		rb_popularity.setOnClickListener(clickListener);
		rb_latest.setOnClickListener(clickListener);
		rb_attention.setOnClickListener(clickListener);
		
		//底部滑动线条
		view_line = findViewById(R.id.view_line);
		
		//等待界面
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		
		//搜索列表
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Load-more stays off until a page comes back full (see onSuccess).
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(itemListener);
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites, "");
		xlv_content.setAdapter(adapter);
	}
	
	@Override
	public void onDestroy() {
	    if(myReceiver != null){
	    	unregisterReceiver(myReceiver);
	    }
		super.onDestroy();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_recommend:
				// clickTitle empties the list and resets pageNo to "1" before the new tab's
				// request is sent.
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.EXAM_RECOMMENDS;
				loadData(currentType, pageNo, pageSize, isFavorites, PAGE_ALL_PAGE_TYPE);
				
				break;
			case R.id.rb_popularity:
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.GET_ALL_GRADE_PAGE;
				loadData(currentType, pageNo, pageSize, isFavorites, PAGE_ALL_GRADE_TYPE);
				
				break;
			case R.id.rb_latest:
				clickTitle();
				isFavorites = false;
				currentType = ConstantsUrl.GET_GRADE_PAGE;
				loadData(currentType, pageNo, pageSize, isFavorites, PAGE_GRADE_TYPE);
				
				break;
			case R.id.rb_attention:
				clickTitle();
				isFavorites = true;
				currentType = ConstantsUrl.EXAM_FAVORITES;
				// The favorites tab reuses PAGE_GRADE_TYPE, so it sends userName and schoolId like
				// the "latest" tab.
				loadData(currentType, pageNo, pageSize, isFavorites, PAGE_GRADE_TYPE);
				break;
				
			default:
				break;
			}
		}
	};
	
	private int lastSelectPosition = 0;//当前选中位置
	
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// The width is read from the first child once it exists; if the group has no children,
			// nothing is recolored or moved.
			if(rb_width == 0){
				 View view = group.getChildAt(0);
				 if(view == null){
					 return;
				 }
				 rb_width = view.getWidth();
			}
			
			// lastSelectPosition is the child index stored by the branch below for the previously
			// highlighted tab, which is reset to black here.
			RadioButton rb = (RadioButton)group.getChildAt(lastSelectPosition);
			if(rb != null){
				rb.setTextColor(PaperActivity.this.getResources().getColor(R.color.black));
			}
			
			if(checkedId == R.id.rb_latest){
				rb_latest.setTextColor(getResources().getColor(R.color.top_layout_color));
				// The underline slides from its current left offset to index × rb_width; with 200
				// px tabs, going from recommend to attention moves it from 400 to 600.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			}else if(checkedId == R.id.rb_popularity){
				rb_popularity.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			}else if(checkedId == R.id.rb_recommend){
				rb_recommend.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width*2, 0, 0);
				mCurrentLineLeft = rb_width*2;
				lastSelectPosition = 2;
			}else if(checkedId == R.id.rb_attention){
				rb_attention.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width*3, 0, 0);
				mCurrentLineLeft = rb_width*3;
				lastSelectPosition = 3;
			}
			
		}
	};
	
	private boolean isFavorites = false;
	
	/**
	 * Shows the spinner, clears rows, returns to page 1 and installs a fresh adapter over the
	 * emptied list before a tab's first request.
	 */
	private void clickTitle(){
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		
		li_paper.clear();
		pageNo = "1";
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites, "");
		xlv_content.setAdapter(adapter);
	}
	
	/**
	 * 加载数据
	 * @param url
	 * @param pageNo
	 * @param pageSize
	 * @param isFavorites 是否是关注
	 * @param pageType 接口类型
	 */
	private void loadData(String url, String pageNo, String pageSize, boolean isFavorites, int pageType){
		
		// Recorded before the request so that a later retry, refresh or load-more sends the same
		// kind of parameters.
		TYPE_PAGE = pageType;
		
		AjaxParams params = new  AjaxParams();
		
		if(TYPE_PAGE == PAGE_GRADE_TYPE){
			params.put("userName", MyApp.getInstance().currentOpenFireUserName);
			params.put("schoolId", MyApp.getInstance().currentSchoolId);
			
		}else if(TYPE_PAGE == PAGE_ALL_GRADE_TYPE){
			params.put("schoolId", MyApp.getInstance().currentSchoolId);
		
		}else if(TYPE_PAGE == PAGE_ALL_PAGE_TYPE){
			params.put("schoolId", "");
		
		}
		
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// Called only after pageNo and pageSize are added, so the signature is computed over the
		// full parameter set.
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onLoading(long count, long current) {
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				String msg = t.toString();
				// Any socket timeout, with or without a message, shows this toast.
				if(t instanceof java.net.SocketTimeoutException){
					showToast("连接超时!");
				}
				// Every failure, timeout or not, shows the error image, which retries the current
				// request when tapped.
				showAndHideView(ERROR);
				
			}
			
			@Override
			public void onSuccess(String result) {
				
				// A null parse result counts as an error; an empty list means there are no rows
				// for this page.
				List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(result, Papers.class);
				
				if(li_myPaper == null){
					showAndHideView(ERROR);
					return;
				}
				
				if(li_myPaper.size() != 0){
					
					// Builds the old rows followed by the new page in a new list, then makes it
					// the current list.
					List<Papers> li_date = new ArrayList<Papers>();
					for(Papers pps : li_paper){
						li_date.add(pps);
					}
					for(Papers pps : li_myPaper){
						li_date.add(pps);
					}
					li_paper = li_date;
					
					if(li_paper != null && li_paper.size() > 0){//保存试卷信息
						// The worker thread gets its own copy, so later changes to li_paper do not
						// change what it iterates.
						saveExamInfo(new ArrayList<Papers>(li_paper));
					}
					
					showAndHideView(SUCCESS);
					// pageSize here is this call's parameter. With "10", a page of 10 rows turns
					// load-more on and 7 rows turns it off; a broadcast reload with "30" compares
					// against 30.
					if(li_myPaper.size() >= Integer.parseInt(pageSize)){
						xlv_content.setPullLoadEnable(true);
					}else{
						xlv_content.setPullLoadEnable(false);
					}
				}else{
					// An empty page after rows are already shown (load-more past the end) keeps
					// the list and only toasts; with no rows at all, the empty view is shown.
					if(li_paper.size() > 0){
						showToast("获取失败");
					}else{
						showAndHideView(NODATA);
					}
					
				}
				
				// Only this success path clears the pull flags and stamps the refresh time (0 for
				// refresh, 1 for load-more).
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
	
	/**
	 * 保存试卷信息
	 * @param li_exam
	 */
	private void saveExamInfo(final List<Papers> li_exam){
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				
				// Created lazily on the first save and reused by later saves.
				if(dbTool == null){
					dbTool = new DataBaseTool(mContext);
				}
				
				for(Papers exam : li_exam){
					String examUrl = exam.getFileUrl();
					if(examUrl == null){
						continue;
					}
					// Takes the text after the last "/": "/exam/a1.zip" gives "a1.zip" and the
					// folder name "a1". A name without a dot gets a timestamp folder name instead.
					String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
					
					PaperTableInfo paper = new PaperTableInfo();
					paper.setPaperId(exam.getObjectId());
					paper.setFileUrl(exam.getFileUrl());
					paper.setPaperName(exam.getPaperTitle());
					if(fileName.lastIndexOf(".") != -1){
						paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")));
					}else{
						paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
					}
					
					// Keyed on paperId, so saving the same paper again updates its row instead of
					// adding a duplicate.
					dbTool.insertOrUpdate("xxy_exam_info", paper, new String[]{"paperId"}, new String[]{exam.getObjectId()});
					
				}
				
			}
		};
		
		new Thread(run).start();
	}
	
	/**
	 * 显示或隐藏中间界面
	 * mark
	 *  0：无数据
	 *  1：有数据
	 * -1：网络异常
	 */
	private void showAndHideView(int mark){
		switch (mark) {
		case ERROR:
			xlv_content.setVisibility(View.GONE);
			
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			waitImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					xlv_content.setVisibility(View.GONE);
					
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);
					
					// The retry reuses the current pageNo, so a failed load-more retries the page
					// that failed rather than the next one.
					loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
					
				}
			});
			
			break;
		case NODATA:
			
			// The empty state also turns off load-more, so no further page can be requested from
			// it.
			xlv_content.setPullLoadEnable(false);
			
			xlv_content.setVisibility(View.GONE);
			
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			waitImageView.setClickable(false);
			
			break;
		case SUCCESS:
			
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			
			waitImageView.setVisibility(View.VISIBLE);
			// Hands the adapter the newly built list, since li_paper now refers to a different
			// list than the one the adapter was created with.
			adapter.refreshData(li_paper);
			
			break;
		}
	}
	
	private void resetBackground(View view,int bgId){
		    view.getBackground();
		    view.setBackgroundResource(bgId);
	 }
	
	@Override
	public void onRefresh() {
		isPullRefleshing = true;
		// Refresh starts again from page 1 with an empty list, so the result replaces the current
		// rows instead of being appended.
		pageNo = "1";
		
		li_paper.clear();
		
		loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
	}
	
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// "2" becomes "3". The number stays advanced even if the request fails, and the retry then
		// asks for that page.
		pageNo = (Integer.parseInt(pageNo) + 1) + "";
		
		loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
	}
	
	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.prinerio.updateFrameExam")){
				// Read the size before clickTitle() resets pageNo to "1". Page 3 with pageSize
				// "10" becomes one request for page 1 with 30 rows, so the rebuilt list is as long
				// as the one that was showing. pageNo is then set back to "3" so load-more
				// continues with page 4.
				int size = Integer.parseInt(pageNo)*Integer.parseInt(pageSize);
				clickTitle();
				loadData(currentType, pageNo, String.valueOf(size), isFavorites, TYPE_PAGE);
				pageNo = String.valueOf(size / Integer.parseInt(pageSize));
			}
		}
		
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
			// The clicked position is offset by one from its index in li_paper.
			examInfo = li_paper.get(arg2 - 1);
			MyApp.getInstance().currentSelectPaperId = examInfo.getObjectId();
			
			MyTextUtils.getString(examInfo.getPaperTitle());
			
			String examUrl = examInfo.getFileUrl();
			// A paper with no URL goes to downloadExam, which only shows a "no resource" toast for
			// it.
			if(examUrl == null){
				downloadExam(examInfo);
				return;
			}
			String examNetName = "";
			if(examUrl.lastIndexOf("/") != -1){
				examNetName = examUrl.substring(examUrl.lastIndexOf("/") + 1);
			}
			
			String[] arrays = getResources().getStringArray(R.array.fileEndingPackage);
			
			// Names ending with an entry from the fileEndingPackage array are treated as archives
			// to open offline; any other URL is passed to the viewer as an online path.
			if(Tool.checkEndsWithInStringArray(examNetName, arrays)){//压缩包格式的试卷
				
				// Builds the same save path downloadExam writes to, so an earlier download is
				// found here.
				String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
				
				String savePath = Constants.FILEPATH_EXAM + "/" + fileName;//保存路径
				File file = new File(savePath);
				
				if(file.exists()){//文件存在
					
					String toPath = "";//解压路径
					if(fileName.lastIndexOf(".") != -1){
						toPath = Constants.FILEPATH_EXAM + "/" + fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
					}else{
						toPath = Constants.FILEPATH_EXAM + "/" + TimeRender.getDate("yyyyMMddHHmmss");
					}
					File toFile = new File(toPath);
					
					// Whether the folder exists is the only check; when it is missing, the archive
					// is unpacked on the UI thread before the viewer opens.
					if(!toFile.exists()){//解压目录不存在
						toFile.mkdirs();
						ZipHelper.DecompressionFile(savePath, toFile.getAbsolutePath());
					}
					
					Intent intent = new Intent(mContext, ExamExplanationActivity.class);
					// The viewer is pointed at document.json inside the unpacked folder.
					intent.putExtra("path", toPath + "/document.json");
					intent.putExtra("isOffLine", true);
					Tool.startOtherActivity(mContext, intent);
					
				}else{//文件不存在
					downloadExam(examInfo);
				}
				
			}else{//在线试卷
				
				Intent intent = new Intent(mContext, ExamExplanationActivity.class);
				intent.putExtra("path", examUrl);
				intent.putExtra("isOffLine", false);
				Tool.startOtherActivity(mContext, intent);
				
			}
		}
	};
	
	public void downloadExam(final Papers info){
		
		String examUrl = info.getFileUrl();
		if(TextUtils.isEmpty(examUrl)){
			showToast("暂无资源");
		}else{
			// The stored URL is relative: "/exam/a1.zip" becomes SERVER_IP + "/static/exam/a1.zip"
			// and is saved as FILEPATH_EXAM + "/a1.zip".
			examUrl = ConstantsUrl.SERVER_IP + "/static" + examUrl;
			
			final String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
			final String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
			
			FinalHttp http = new FinalHttp();  
	        http.download(examUrl, savePath, 
	                new AjaxCallBack<File>() {  
	
	                    @Override  
	                    public void onFailure(Throwable t, int errorNo,  
	                            String strMsg) {  
	                        super.onFailure(t, errorNo, strMsg);  
	                        dismissMyProDialog();
	                        
	                        // Removes a partial file so a later tap does not find it and treat it
	                        // as a complete archive.
	                        File file = new File(savePath);//删除下载错误的文件
	                        if(file.exists()){
	                        	file.delete();
	                        }
	                        
	                    }  
	
	                    @Override  
	                    public void onStart() {  
	                        super.onStart();  
	                        showMyProDialog("正在加载试卷");
	                    }  
	
	                    @Override  
	                    public void onSuccess(File t) {  
	                        super.onSuccess(t);
	                        
	                        String toPath = "";//解压路径
							if(fileName.lastIndexOf(".") != -1){
								toPath = Constants.FILEPATH_EXAM + "/" + fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
							}else{
								toPath = Constants.FILEPATH_EXAM + "/" + TimeRender.getDate("yyyyMMddHHmmss");
							}
							
							File file = new File(toPath);
							if(!file.exists()){//解压目录不存在
								file.mkdirs();
							}
							
							// The entry is stored before the unzip thread starts, so the Handler
							// can find it when the message arrives.
							unpackingPapers.put(file.getAbsolutePath(), info);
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
	 * Runs the unzip on a worker thread and reports the target folder to the Handler, which runs
	 * on the thread that created this activity.
	 */
	private void DecompressionFile(final String fromPath,final String toPath){
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				ZipHelper.DecompressionFile(fromPath, toPath);
				handler.sendMessage(handler.obtainMessage(DECOMPRESSION_FILE_SUCCESS, toPath));
			}
		};
		new Thread(run).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECOMPRESSION_FILE_SUCCESS:
				String path = (String)msg.obj;
				dismissMyProDialog();
				
				//保存考试信息 (the unpacked paper's, even if another row was tapped meanwhile)
				Papers paper = unpackingPapers.get(path);
				// The selection and CurrentExamData are taken from the unpacked paper, not from
				// examInfo, because examInfo may have changed since the download began.
				MyApp.getInstance().currentSelectPaperId = paper.getObjectId();
				CurrentExamData.currentPaperId = paper.getObjectId() == null ? "" : paper.getObjectId();
				CurrentExamData.currentPaperTitle = paper.getPaperTitle();
				
				Intent intent = new Intent(mContext, ExamActivity.class);
				intent.putExtra("info", paper);
				intent.putExtra("isOffLine", true);
				// A downloaded paper opens in ExamActivity, whereas a tap on an already-downloaded
				// archive opens ExamExplanationActivity.
				intent.putExtra("path", path + "/document.json");
				startActivity(intent);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
}
