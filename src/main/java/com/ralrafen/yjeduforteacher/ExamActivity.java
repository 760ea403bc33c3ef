/*
 * Runs one exam paper: it loads the paper's question JSON from a local zip or a network path,
 * builds one page per question plus a closing summary page, times the attempt and saves or grades
 * the answers. Loading runs on a single-thread executor: PostExamInfo fetches the JSON,
 * hanlderServerData parses it, fills CurrentExamData.userAnswerMap through resolveUserAnswer, then
 * posts page building to the main thread via handleUI and starts the clock thread. The static
 * userAnswerMap, keyed by question id, is the shared state that saving, grading and the answer
 * card all read. Work from background threads reaches the UI only through mHandler posts. Jumps to
 * a question travel as a "com.prinerio.changeCurrentPage" broadcast, which MyBroadcastReceiver
 * handles only while the activity is resumed.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.ExamReportAdapter;
import com.prinerio.studystarforteacher.adapter.ExamViewPagerAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.BookDirUserAciton;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.QuestionAnswer;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.model.UploadExamAnswer;
import com.prinerio.studystarforteacher.myview.AnswerCardPopupWindow;
import com.prinerio.studystarforteacher.myview.AutoMeasureLinearlayout;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.NetWork;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.TikuJsonHandlerUnit;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 考试界面
 * 
 */
public class ExamActivity extends BaseExamActivity {
	/**在线跳转Intent请求码和结果码**/
	public static final int EXAMREQUESTCODE = 33521;
	
	/**
	 * The result code equals the request code, so a caller that started this screen with
	 * EXAMREQUESTCODE can match the result to that same number.
	 */
	public static final int EXAMRESULTCODE = EXAMREQUESTCODE;
	
	/**
	 * Message "what" value used by mHandler for clock text updates; startClock removes pending
	 * messages of this type once the exam is submitted.
	 */
	private final int UPDATETIME = 0;
	/**
	 * Read once when the activity object is built, so later changes to
	 * CurrentExamData.currentPaperId are not seen by this screen.
	 */
	private String paperId = CurrentExamData.currentPaperId;
	private String userId = MyApp.getInstance().currentUserId;
	/**
	 * Holds the local zip path for offline papers and the request path passed to NetWork.getData
	 * for online papers.
	 */
	private String filePath;
	/**
	 * Set true on submit or finish; the clock loop checks it every second and stops once it is
	 * set.
	 */
	private boolean isExamSubmit;
	private boolean isDaytime = true;
	private int takeMinute;
	private int takeSecond;
	/**
	 * These message strings are loaded from resources in init before any background work can show
	 * them.
	 */
	private String uploadingAnswerString = "";
	private String cacheAnswerString = "";
	private String errorString = "";
	private String noDataString = "";
	/**
	 * The raw "questions" JSON; it is passed unchanged to the report screen as "tikuDataString".
	 */
	private String responseString;

	private LinearLayout titleBar;
	private MyViewPager myViewPager;
	private Button backButton;
	private Button collectButton;
	private Button reportButton;
	private Button watchModeButton;
	private TextView timeTextView;
	/**
	 * Parsed questions; viewList holds one page per entry in the same order, followed by the
	 * summary page, so a question's list index is also its pager position.
	 */
	private ArrayList<TiKuContentEntity> tikuDataList;
	private ArrayList<View> viewList;
	private AnswerCardPopupWindow mAnswerCardPopupWindow;
	private LayoutInflater mInflater;
	private NetWorkHelper netWork = NetWorkHelper.getInstance();
	/**
	 * A single thread runs every getData call, so two loads can never overlap.
	 */
	private Executor mExecutor = Executors.newSingleThreadExecutor();
	private ExamViewPagerAdapter pagerAdapter;
	private ExamReportAdapter reportAdapter;
	/**
	 * Created eagerly so onResume and onPause always have a receiver to register and unregister.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	private ExamClickListener myExamClickListener = new ExamClickListener();
	private DataBaseTool dbTool;
	private boolean isOffLine = false;
	private AnswerCardUploadListener myAnswerCardUploadListener = new AnswerCardUploadListener();
	private ExamReportItemClickListener myExamReportItemClickListener = new ExamReportItemClickListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up views, and the extras must be read before
		// getData runs, because PostExamInfo branches on isOffLine and uses filePath.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_layout);
		filePath=getIntent().getStringExtra("path");
		isOffLine = getIntent().getBooleanExtra("isOffLine", false);
		dbTool = new DataBaseTool(mContext);
		init();
		showMyProDialog();
		getData();
	}

	@Override
	protected void onResume() {
		// Registered here and removed in onPause, so page jump broadcasts are handled only while
		// this screen is in front.
		if(myBroadcastReceiver!=null){
			IntentFilter filter= new IntentFilter();
			filter.addAction("com.prinerio.changeCurrentPage");
			registerReceiver(myBroadcastReceiver,filter);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if(myBroadcastReceiver!=null){
			unregisterReceiver(myBroadcastReceiver);
		}
		super.onPause();
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		// Clears answers left from a previous exam, because the map is static and outlives each
		// activity.
		if(CurrentExamData.userAnswerMap!=null){
			CurrentExamData.userAnswerMap.clear();
		}
		noDataString = getResources().getString(R.string.nodata);
		uploadingAnswerString = getResources().getString(
				R.string.paper_dialog_uploading_message);
		cacheAnswerString = getResources().getString(
				R.string.paper_dialog_caching_message);
		errorString = getResources().getString(R.string.errordata);
		mAnswerCardPopupWindow = new AnswerCardPopupWindow(this,
				CurrentExamData.currentPaperTitle);
		mAnswerCardPopupWindow.setAnimationStyle(R.style.popuStyle);
		mAnswerCardPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mAnswerCardPopupWindow.setOutsideTouchable(true);
		mAnswerCardPopupWindow
				.setmUploadButtonClickListener(myAnswerCardUploadListener);
		titleBar = (LinearLayout) findViewById(R.id.title_bar);
		myViewPager = (MyViewPager) findViewById(R.id.viewpager);
		backButton = (Button) findViewById(R.id.back_button);
		collectButton = (Button) findViewById(R.id.collect_button);
		reportButton = (Button) findViewById(R.id.report_button);
		watchModeButton = (Button) findViewById(R.id.watchmodel_button);
		timeTextView = (TextView) findViewById(R.id.time_textview);
		backButton.setOnClickListener(myExamClickListener);
		collectButton.setOnClickListener(myExamClickListener);
		reportButton.setOnClickListener(myExamClickListener);
		watchModeButton.setOnClickListener(myExamClickListener);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Day or night mode is stored under "watch_mode" in "user_settings", defaulting to day;
		// saveWatchMode writes the same key.
		isDaytime = getSharedPreferences("user_settings", 0).getBoolean(
				"watch_mode", true);
		if (isDaytime) {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.exam_daytime_title_bar_bg_color));
			myViewPager.setBackgroundColor(getResources().getColor(
					R.color.exam_daytime_bg_color));
			// The button shows the mode the user would switch to, a moon in day mode and a sun in
			// night mode.
			resetBackroundDrawable(watchModeButton, R.drawable.bar_display_mooon);
		} else {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.exam_nighttime_title_bar_bg_color));
			myViewPager.setBackgroundColor(getResources().getColor(
					R.color.exam_nighttime_bg_color));
			resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
		}
	}

	// ===============================================================================================
	// 获取试题json数据
	// ===============================================================================================
	/**
	 * 获取题库数据
	 */
	private synchronized void getData() {
		// Runs off the main thread because both the file read and the network call block; any UI
		// work from here goes through mHandler.
		Runnable getExamDataRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// PostExamInfo catches its own exceptions and returns the empty string, which
					// hanlderServerData treats as no data, so a failed load normally ends with the
					// no-data toast and the screen closing.
					responseString = PostExamInfo();
					hanlderServerData(responseString);
				} catch (ClientProtocolException e) {
					Log.v("获取题库数据ClientProtocolException异常",
							e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				} catch (IOException e) {
					Log.v("获取题库数据IOException异常", e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				} catch (JSONException e) {
					Log.v("获取题库数据JSONException异常", e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				}
			}
		};
		mExecutor.execute(getExamDataRunnable);
	}

	/**
	 * 请求题库数据
	 * 
	 * @return
	 */
	public String PostExamInfo() throws ClientProtocolException, IOException,
			JSONException {
		// Any exception in either branch is caught below, so callers receive either the
		// "questions" text or the empty string.
		String jsonContent = "";
		try {
			if(isOffLine){//离线试卷
				File file = new File(filePath);
				// When the zip is missing, the parent folder is deleted and a toast is shown, but
				// the read below still runs; it throws, and the catch makes the method return the
				// empty string.
				if(!file.exists()){
					showToast(R.string.exam_data_error);
					String delePath = filePath.substring(0, filePath.lastIndexOf("/"));
					File files = new File(delePath);
					files.delete();
				}
				// ZipHelper turns the stored zip into the paper's JSON text; only its "questions"
				// field is kept.
				jsonContent = ZipHelper.getString(new FileInputStream(new File(filePath)));
				//解析试卷内容
				jsonContent = new JSONObject(jsonContent).getString("questions");
				// Looks up the downloaded paper's row by currentSelectPaperId to find the folder
				// holding its images; with no row, image paths are left untouched.
				List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[] { "paperId" }, new String[] { MyApp.getInstance().currentSelectPaperId },PaperTableInfo.class);
				if(li_paper!=null && li_paper.size()>0){
					String fileDic = Constants.FILEPATH_EXAM + "/"+li_paper.get(0).getFileDicName()+"/images/";
					jsonContent = jsoupResolveHtml(jsonContent,fileDic);
				}
			}else{//线上试卷直接获取试卷内容
				// Online papers skip the image rewrite, so their image paths stay as the server
				// sent them.
				jsonContent = NetWork.getInstance().getData(filePath);
			    jsonContent = new JSONObject(jsonContent).getString("questions");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonContent;
	}

	
	/**
	 * 解析html字符串中的路径属性并转为本地路径
	 * @param htmlString
	 * @param fileDic
	 */
	private String jsoupResolveHtml(String htmlString,String fileDic) {
		// The JSON text is parsed as HTML only to find img tags; the rewrite itself is a plain
		// string replace on the original text, so the JSON structure is kept.
		Document doc= Jsoup.parse(htmlString);
		Elements eles = doc.getElementsByTag("img");
		HashMap<String, String>imgMessageMap = new HashMap<String, String>();
		for(Element element:eles){
			String source = element.attr("src");
			if(source!=null && source.length()>0){
				// The src value is expected to be wrapped as backslash, quote, name, backslash,
				// quote, as quotes appear inside JSON text; for a src of \"a.png\" the first quote
				// is at 1 and the last at 8, so substring(2, 7) gives a.png. A src without quotes
				// makes substring throw, which reaches the catch in PostExamInfo.
				String imgName = source.substring(source.indexOf("\"")+1,source.lastIndexOf("\"")-1);
				String filePath = fileDic+imgName;
				// Each distinct src is rewritten once; replace changes every occurrence of the
				// name in the whole string, so repeating it for a second identical tag would
				// prefix the folder twice.
				if(imgMessageMap.get(source)==null){
					imgMessageMap.put(source, source);
					htmlString  = htmlString.replace(imgName, filePath);
				}
			}
		}
		return htmlString;
	}
	/**
	 * 处理服务器数据
	 * 
	 * @param response
	 */
	private void hanlderServerData(String response) {
		// Runs on the executor thread; every failure branch shows a toast and finishes through
		// mHandler rather than touching views here.
		if (response == null || TextUtils.isEmpty(response)) {
			showToatAtOtherThread(noDataString);
			dismissProDialogAndFinish();
		} else {
			//解析json字符串
			tikuDataList = TikuJsonHandlerUnit
					.handlerJson(response);
			if (tikuDataList != null) {
				viewList = new ArrayList<View>();
				// A paper row is required for online papers too; without one the screen closes
				// with the no-data toast.
				List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[] { "paperId" }, new String[] { MyApp.getInstance().currentSelectPaperId },PaperTableInfo.class);
				if(li_paper!=null && li_paper.size()>0){
				// Answers are loaded into userAnswerMap before handleUI posts the summary page
				// build, so the map is filled first.
				resolveUserAnswer(tikuDataList);
				reportAdapter = new ExamReportAdapter(ExamActivity.this);
				reportAdapter.setmReportItemClickListener(myExamReportItemClickListener);
				// The dialog is dismissed and the clock started here, while handleUI has only
				// queued the page build on the main thread.
				dismissProDialog();
				handleUI(li_paper);
				startClock();
				}else{
					showToatAtOtherThread(noDataString);
					dismissProDialogAndFinish();
				}
			} else {
				showToatAtOtherThread(noDataString);
				dismissProDialogAndFinish();
			}

		}
	}

	// ===============================================================================================
	// 获取界面
	// ===============================================================================================
	/**
	 * 解析题目类型 获取题目布局
	 * 
	 * @param tikuDataList
	 */
	private void resolveView(ArrayList<TiKuContentEntity> tikuDataList) {
		// Builds exactly one view per entry so indexes line up with tikuDataList; noteType 0 picks
		// a layout by type, noteType 1 uses the explanation layout.
		for (int i = 0; i < tikuDataList.size(); i++) {
			View itemView = null;
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			if (itemTikuEntity != null) {
				String type = itemTikuEntity.getType();
				int noteType = itemTikuEntity.getNoteType();
				// For a noteType other than 0 or 1 itemView stays null and null is still added,
				// keeping later indexes aligned.
				if (noteType == 0) {
					// type=="radio"||type=="checkbox"||type=="blank"||type=="word"||type=="trueOrFalse"||type=="complex"
					if (type != null && !TextUtils.isEmpty(type)) {
						if (type.equals("radio")) {
							itemView = mInflater.inflate(
									R.layout.item_viewpager_radiopaper_layout,
									null);
						} else if (type.equals("checkbox")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpager_checkboxpaper_layout,
											null);
						} else if (type.equals("blank")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpager_blankorwordpaper_layout,
											null);
						} else if (type.equals("word")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpager_blankorwordpaper_layout,
											null);
						} else if (type.equals("trueOrFalse")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpager_radiopaper_layout,
											null);
						}
						else if (type.equals("complex")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpaper_complexpaper_layout,
											null);
							// Only complex questions get the drag listener, which resizes the
							// question stem area inside this container.
							final AutoMeasureLinearlayout dataContent = (AutoMeasureLinearlayout) itemView
									.findViewById(R.id.line_complexContent);
							dataContent
									.setOnTouchListener(new ComplexTouchListener(
											dataContent));
						} else {
							itemView = mInflater.inflate(
									R.layout.item_viewpager_nopaper_layout,
									null);
						}
					} else {
						itemView = mInflater.inflate(
								R.layout.item_viewpager_nopaper_layout, null);
					}
				} else if (noteType == 1) {
					itemView = mInflater.inflate(
							R.layout.item_viewpager_explainpaper_layout, null);
				}

			} else {
				itemView = mInflater.inflate(
						R.layout.item_viewpager_nopaper_layout, null);
			}
			// /加入结果
			viewList.add(itemView);
		}
	}

	/**
	 * 复合题拖动调整题干区域高度
	 */
	private class ComplexTouchListener implements View.OnTouchListener {
		/**
		 * The container whose touches are handled; moveBar is the drag handle and changeView the
		 * scrolling question stem that gets resized.
		 */
		private AutoMeasureLinearlayout mainContrain;
		private AutoMeasureLinearlayout moveBar;
		private ScrollView changeView;
		private boolean isCanbeUse = false;
		/**
		 * Offset between the touch Y and the stem height at touch down, so the stem edge follows
		 * the finger without jumping.
		 */
		private int lastTouchHeight = -1;
		private int deviation = -1;

		public ComplexTouchListener(View mainContrain) {
			if (mainContrain != null) {
				this.mainContrain = (AutoMeasureLinearlayout) mainContrain;
				moveBar = (AutoMeasureLinearlayout) mainContrain
						.findViewById(R.id.line_drag);
				changeView = (ScrollView) mainContrain
						.findViewById(R.id.sv_question);
				isCanbeUse = true;
			} else {
				isCanbeUse = false;
			}
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Y is relative to the touched container, the same frame in which heights are
			// measured.
			int moveY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Replaces the weight-based height with a fixed pixel height so later moves can
				// set it directly.
				int mChangeViewHeight = changeView.getHeight();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) changeView
						.getLayoutParams();
				params.height = mChangeViewHeight;
				params.weight = 0;
				// Example: stem height 300 and touch at 320 give a deviation of 20; a later move
				// to Y 500 then sets the height to 480.
				deviation = moveY - mChangeViewHeight;
				changeView.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isCanbeUse) {
					int contrainHeight = mainContrain.getmHeight();
					int moveBarHeight = moveBar.getmHeight();
					// The stem may grow until only the drag bar remains visible; with a 600 pixel
					// container and a 40 pixel bar the maximum is 560, so a move that asks for 680
					// is clamped to 560, and anything below 0 becomes 0.
					int maxMoveHeight = contrainHeight - moveBarHeight;
					int minMoveHeight = 0;
					int moveLength = (moveY - deviation);
					if (moveLength < minMoveHeight) {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = minMoveHeight;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					} else if (moveLength >= maxMoveHeight) {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = maxMoveHeight;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					} else {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = moveLength;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}
					break;
				}
			}
			// Returning true consumes the down event, which is needed for move events to keep
			// arriving here.
			return true;
		}
	}

	/**
	 * 获取用户答案
	 * 
	 * @param tikuDataList
	 */
	private void resolveUserAnswer(ArrayList<TiKuContentEntity> tikuDataList) {
		// Top-level questions are stored with parent type "paper", the paper id as parent and
		// parent index -1; questionIndex is the position in the list and so the pager page.
		for (int i = 0; i < tikuDataList.size(); i++) {
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			if (itemTikuEntity != null) {
				// /获取类型
				String type = itemTikuEntity.getType();
				int noteType = itemTikuEntity.getNoteType();
				if (noteType == 0) {
					if (type != null && !TextUtils.isEmpty(type)) {
						if (type.equals("radio")) {
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"radio", i, paperId, "paper", -1,
									itemTikuEntity.getCorrectAnswer(), "");
						} else if (type.equals("checkbox")) {
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"checkbox", i, paperId, "paper",
									-1,
									itemTikuEntity.getCorrectAnswer(), "");
						} else if (type.equals("blank")) {
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"blank", i, paperId, "paper", -1,
									itemTikuEntity.getCorrectAnswer(),
									"");
						} else if (type.equals("word")) {
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"word", i, paperId, "paper", -1,
									itemTikuEntity.getCorrectAnswer(), "");
						} else if (type.equals("trueOrFalse")) {
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"trueOrFalse", i, paperId, "paper",
									-1,
									itemTikuEntity.getCorrectAnswer(), "");
						} else if (type.equals("complex")) {
							// A complex question has no answer entry of its own; its nested
							// "questions" JSON is parsed and each child is stored through
							// resolveComplexUserAnswer.
							String questionStirng = itemTikuEntity
									.getQuestions();
							String complexQuestionId = itemTikuEntity
									.getQuestionId();
							if (questionStirng != null
									&& !TextUtils.isEmpty(questionStirng)
									&& complexQuestionId != null
									&& !TextUtils.isEmpty(complexQuestionId)) {
								ArrayList<TiKuContentEntity> complexTikuDataList = TikuJsonHandlerUnit
										.handlerJson(questionStirng);
								// i is passed as the parent index so a child can later be reached
								// by switching the outer pager to page i first.
								if (complexTikuDataList != null) {
									resolveComplexUserAnswer(
											complexTikuDataList,
											complexQuestionId, i);
								}
							}

						}
					}

				} else if (noteType == 1) {
					// always word
					loadUserExamination(userId, paperId,
							itemTikuEntity.getQuestionId(), "word", i,
							paperId, "paper", -1,
							itemTikuEntity.getCorrectAnswer(), "");
				}
			}
		}
	}

	/**
	 * 获取复合类型中的试卷信息
	 * 
	 * @param tikuDataList
	 */
	private void resolveComplexUserAnswer(
			ArrayList<TiKuContentEntity> tikuDataList, String complexId,
			int complexIndex) {
		// Without a parent id the children are skipped, since every child entry needs it as its
		// parent id.
		if (complexId == null || TextUtils.isEmpty(complexId)) {
			return;
		}
		// Here i is the child's position inside the complex question's own pager, not a position
		// in the outer list.
		for (int i = 0; i < tikuDataList.size(); i++) {
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			if (itemTikuEntity != null) {
				String type = itemTikuEntity.getType();
				if (type != null && !TextUtils.isEmpty(type)) {
					if (type.equals("radio")) {
						loadUserExamination(userId, paperId,
								itemTikuEntity.getQuestionId(),
								"radio", i, complexId, "complex",
								complexIndex,
								itemTikuEntity.getCorrectAnswer(), "");
					} else if (type.equals("checkbox")) {
						loadUserExamination(userId, paperId,
								itemTikuEntity.getQuestionId(),
								"checkbox", i, complexId, "complex",
								complexIndex,
								itemTikuEntity.getCorrectAnswer(), "");
					} else if (type.equals("blank")) {
						loadUserExamination(userId, paperId,
								itemTikuEntity.getQuestionId(),
								"blank", i, complexId, "complex",
								complexIndex,
								itemTikuEntity.getCorrectAnswer(), "");
					} else if (type.equals("word")) {
						loadUserExamination(userId, paperId,
								itemTikuEntity.getQuestionId(), "word",
								i, complexId, "complex", complexIndex,
								itemTikuEntity.getCorrectAnswer(), "");
					} else if (type.equals("trueOrFalse")) {
						loadUserExamination(userId, paperId,
								itemTikuEntity.getQuestionId(),
								"trueOrFalse", i, complexId, "complex",
								complexIndex,
								itemTikuEntity.getCorrectAnswer(), "");
					} else if (type.equals("complex")) {
						// /never complex type
					}
				}
			}
		}
	}

	/**
	 * 加载用户试卷
	 * 
	 * @param userId
	 *            用户Uuid
	 * @param questionId
	 *            题目id
	 * @param questionType
	 *            题目类型
	 * @param questionIndex
	 *            题目初始化索引
	 * @param correctAnswer
	 *            正确答案
	 * @param userAnswer
	 *            用户答案
	 */
	private void loadUserExamination(String userId, String paperId,
			String questionId, String questionType, int questionIndex,
			String parentId, String parentType, int parentIndex,
			String correctAnswer, String userAnswer) {

		// Entries are keyed by question id, so a question with no id cannot be stored and is only
		// logged.
		if (questionId == null || TextUtils.isEmpty(questionId)) {
			Log.v("试题id为无效无法缓存试题记录", "yes");
		} else {
			// Null values are replaced with empty strings so later readers can compare without
			// null checks.
			TikuUserAnswerEntity answerEntity = new TikuUserAnswerEntity();
			answerEntity.setUserId(userId == null ? "" : userId);
			answerEntity.setPaperId(paperId == null?"":paperId);
			answerEntity.setQuestionId(questionId==null?"":questionId);
			answerEntity.setQuestionType(questionType==null?"":questionType);
			answerEntity.setQuestionIndex(questionIndex);
			answerEntity.setParentId(parentId==null?"":parentId);
			answerEntity.setParentType(parentType==null?"":parentType);
			answerEntity.setParentIndex(parentIndex);
			answerEntity.setCorrectAnswer(correctAnswer==null?"":correctAnswer);
			// /选择题，从本地获取答案
			if (questionType.equals("radio") || questionType.equals("checkbox")
					|| questionType.equals("trueOrFalse")) {
				userAnswer = CurrentExamData.getLocalAnswer(this, userId,
						paperId, questionId);
			}
			answerEntity.setUserAnswer(userAnswer == null ? "" : userAnswer);
			// A question id that appears twice replaces the earlier entry; in a LinkedHashMap the
			// key keeps its original position in iteration order.
			CurrentExamData.userAnswerMap.put(questionId, answerEntity);
		}
	}

	// ===============================================================================================
	// /
	// ===============================================================================================
	
	/**
	 * 页面UI处理
	 */
	private void handleUI(final List<PaperTableInfo> li_paper) {
		// Views can only be created and attached on the main thread, so the page build is posted
		// to mHandler from the loader thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Question pages are built first and the summary page added last, so a paper with
				// 10 questions gives 11 pages.
				resolveView(tikuDataList);
				View censusView = mInflater.inflate(
						R.layout.activity_gv_writingexam_page, null);
				GridView reportGridView = (GridView) censusView
						.findViewById(R.id.gv_showNum);
				Button uploadButton = (Button) censusView
						.findViewById(R.id.btn_uploadResult);
				TextView reportTitleTextView = (TextView) censusView
						.findViewById(R.id.tv_ChildExamName);
				reportAdapter.buildData();
				reportGridView.setAdapter(reportAdapter);
				// Offline papers hide the submit button, so they can only be saved through the
				// answer card or the back action.
				if(isOffLine){
					uploadButton.setVisibility(View.GONE);
				}else{
					uploadButton.setVisibility(View.VISIBLE);
				}
				uploadButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Setting isExamSubmit first stops the clock loop before grading starts.
						isExamSubmit = true;
						resetMyProDialogText(uploadingAnswerString);
						showMyProDialog();
						hanlderUploadUserAnswer();
					}
				});
				reportTitleTextView
						.setText(CurrentExamData.currentPaperTitle == null ? ""
								: CurrentExamData.currentPaperTitle);
				viewList.add(censusView);
				pagerAdapter = new ExamViewPagerAdapter(ExamActivity.this,
						viewList, tikuDataList,li_paper);
				pagerAdapter.setDaytime(isDaytime);
				myViewPager.setAdapter(pagerAdapter);
			}

		});
	}

	// ===============================================================================================
	// 考试相关代码
	// ===============================================================================================
	/**
	 * 计时器
	 */
	private void startClock() {
		// Runs on its own thread, sleeping about a second per step and sending the new text to
		// mHandler, since the TextView may only be changed on the main thread.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				while (!isExamSubmit) {
					Tool.delay(1000);
					takeSecond++;
					// At 59 seconds the next step makes 60, which carries to the minute: 00:59
					// becomes 01:00. Minutes are not capped, so beyond 99 the display shows three
					// digits.
					if (takeSecond == 60) {
						takeMinute++;
						takeSecond = 0;
					}
					String time = returnTimeString(takeMinute) + ":"
							+ returnTimeString(takeSecond);
					mHandler.sendMessage(mHandler.obtainMessage(UPDATETIME,
							time));
				}
				if (isExamSubmit) {
					// Drops any time update still queued after the exam ends.
					mHandler.removeMessages(UPDATETIME);
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Created with the default constructor during field initialization, so it is bound to the main
	 * thread's looper; every post and message below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATETIME:// 刷新时间
				String time = (String) msg.obj;
				timeTextView.setText(time);
				break;
			}
		}

	};

	/**
	 * Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
	 */
	private String returnTimeString(int time) {
		String content = String.valueOf(time);
		if (content.length() == 1) {
			content = "0" + content;
		}
		return content;
	}

	/**
	 * 答题卡上传监听
	 * 
	 * 
	 */
	// ===============================================================================================
	private class AnswerCardUploadListener implements AnswerCardPopupWindow.UploadButtonClickListener {
		@Override
		public void onClick() {
			// Unlike the submit button, this path only saves answers locally and does not grade;
			// it opens the report without finishing this screen.
			resetMyProDialogText(uploadingAnswerString);
			saveWritedExamResult(userId);
			dismissProDialog();
			Intent requesIntent = new Intent(ExamActivity.this,ExamReportActivity.class);
			Date nowDate = new Date();
			// Submission time is formatted to the minute, such as 2-digit month, day, hour and
			// minute after a 4-digit year.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateString = sdf.format(nowDate);
			requesIntent.putExtra("uploadTime",dateString);
			requesIntent.putExtra("tikuDataString",responseString);
			handlerStartActivity(requesIntent,false);
			showToatAtOtherThread("提交成功");
			if (mAnswerCardPopupWindow.isShowing()) {
				mAnswerCardPopupWindow.dismiss();
			}
		}
	}

	/**
	 * /关闭答题卡窗口
	 */
	private void closeAnswerCardWindow() {
		// Posted so it may be called from any thread; the null check covers calls before init has
		// created the window.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mAnswerCardPopupWindow != null
						&& mAnswerCardPopupWindow.isShowing()) {
					mAnswerCardPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 异步线程提示框
	 * 
	 * @param message
	 */
	private void showToatAtOtherThread(final String message) {
		// Toasts must be shown from a thread with a looper, so background threads route them
		// through mHandler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ExamActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 
	 * 上传用户答卷
	 */
	private void hanlderUploadUserAnswer() {
		// Grading runs on a new thread; it saves the answers first, then builds a QuestionAnswer
		// for each answered choice question.
		Runnable uploadUserData = new Runnable() {

			// 上传考试结果

			@Override
			public void run() {
				// /保存用户考试记录
				saveWritedExamResult(userId);
				LinkedHashMap<String, TikuUserAnswerEntity> cacheUserAnswerMap = CurrentExamData.userAnswerMap;
				if (cacheUserAnswerMap != null) {
					ArrayList<QuestionAnswer> uploadAnswerList = new ArrayList<QuestionAnswer>();
					UploadExamAnswer mUploadExamAnswer = new UploadExamAnswer();
					Gson mGson = new Gson();
					mUploadExamAnswer.setUserId(userId == null ? "" : userId);
					Set<String> keySet = cacheUserAnswerMap.keySet();
					try {
						if (keySet != null && keySet.size() > 0) {
							Iterator<String> iterator = keySet.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								TikuUserAnswerEntity itemEntity = cacheUserAnswerMap
										.get(key);
								if (itemEntity != null) {
									String type = itemEntity
											.getQuestionType();
									// Only radio, trueOrFalse and checkbox are graded; blank and
									// word answers were saved above but are not part of the list.
									if (type != null
											&& !TextUtils.isEmpty(type)
											&& (type.equals("radio")
													|| type.equals("trueOrFalse") || type
														.equals("checkbox"))) {
										QuestionAnswer mQuestionAnswer = new QuestionAnswer();
										mQuestionAnswer
												.setQuestionId(itemEntity
														.getQuestionId() == null ? ""
														: itemEntity
																.getQuestionId());
										String answerString = itemEntity
												.getUserAnswer();
										if (answerString != null
												&& !TextUtils.isEmpty(answerString)) {
											// Stored answers are comma-separated option values,
											// such as "A,C" for two chosen options.
											String[] answerArray = answerString
													.split(",");
											if (answerArray != null
													&& answerArray.length > 0) {
												mQuestionAnswer
														.setUserAnswer(Arrays
																.asList(answerArray));
												String correctAnswerString = itemEntity
														.getCorrectAnswer();
												if (correctAnswerString != null
														&& !TextUtils
																.isEmpty(correctAnswerString)) {
													// The correct answer must be a JSON array of
													// strings; anything that cannot be parsed as one
													// throws and is handled by the catch below, which
													// closes the dialog without opening the report.
													List<String> correctList = mGson
															.fromJson(
																	correctAnswerString,
																	new ArrayList<String>()
																			.getClass());
													if (correctList != null
															&& correctList
																	.size() > 0) {
														boolean isRight = false;
														// A question counts as right (1) when every chosen
														// option is in the correct list and every correct
														// option is chosen. For example, "A,C" against
														// ["A","C","D"] gives 2, and "A,B" against
														// ["A","C"] gives 2. An empty or missing correct
														// list also gives 2.
														for (int i = 0; i < answerArray.length; i++) {
															String userAnswer = answerArray[i];
															if (correctList
																	.contains(userAnswer)) {
																isRight = true;
															} else {
																isRight = false;
																break;
															}
														}
														// The loop only proves every chosen option is
														// correct; this check also requires every correct
														// option to be chosen, so "A" against ["A","C"]
														// gives 2.
														if (isRight && !Arrays.asList(answerArray).containsAll(correctList)) {
															isRight = false;
														}
														if (isRight) {
															mQuestionAnswer
																	.setCorrect(1);
														} else {
															mQuestionAnswer
																	.setCorrect(2);
														}
													} else {
														mQuestionAnswer
																.setCorrect(2);
													}
												} else {
													mQuestionAnswer
															.setCorrect(2);
												}
												uploadAnswerList
														.add(mQuestionAnswer);
											}
										} else {
											// /用户未作答
										}
									}
								}
							}
							// With graded answers the report opens and this screen stays; with
							// none the report opens and this screen is finished.
							if (uploadAnswerList != null
									&& uploadAnswerList.size() > 0) {
								mUploadExamAnswer
										.setQuestions(uploadAnswerList);
								mGson.toJson(mUploadExamAnswer);
								// Keeps the uploading dialog visible about one more second before
								// moving on.
								Tool.delay(1000);
								dismissProDialog();
								Intent requesIntent = new Intent(ExamActivity.this,ExamReportActivity.class);
								Date nowDate = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String dateString = sdf.format(nowDate);
								requesIntent.putExtra("uploadTime",dateString);
								requesIntent.putExtra("tikuDataString",responseString);
								handlerStartActivity(requesIntent,false);
								showToatAtOtherThread("提交成功");
								// isShowing and dismiss are called here on the worker thread,
								// unlike closeAnswerCardWindow, which posts to the main thread.
								if (mAnswerCardPopupWindow.isShowing()) {
									mAnswerCardPopupWindow.dismiss();
								}
							} else {
								dismissProDialog();
								Intent requesIntent = new Intent(ExamActivity.this,ExamReportActivity.class);
								Date nowDate = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String dateString = sdf.format(nowDate);
								requesIntent.putExtra("uploadTime",dateString);
								requesIntent.putExtra("tikuDataString",responseString);
								handlerStartActivity(requesIntent,true);
								showToatAtOtherThread("提交成功");
								if (mAnswerCardPopupWindow.isShowing()) {
									mAnswerCardPopupWindow.dismiss();
								}
							}
						} else {
							// Reached when the map exists but holds no entries; the dialog closes
							// and no report opens.
							Log.v("本地答案内存缓存出现内容为空", "yes");
							dismissProDialog();
							if (mAnswerCardPopupWindow.isShowing()) {
								mAnswerCardPopupWindow.dismiss();
							}
						}
					} catch (Exception e) {
						Log.v("答案json转化出现异常", "yes");
						dismissProDialog();
						if (mAnswerCardPopupWindow.isShowing()) {
							mAnswerCardPopupWindow.dismiss();
						}
					}
				} else {
					Log.v("本地答案内存缓存出现异常", "yes");
					dismissProDialog();
					if (mAnswerCardPopupWindow.isShowing()) {
						mAnswerCardPopupWindow.dismiss();
					}
				}
			}
		};
		new Thread(uploadUserData).start();
	}

	/**
	 * commit writes the setting before returning, so the next init reads the new mode.
	 */
	private synchronized void saveWatchMode(boolean isDaytime) {
		SharedPreferences settings = getSharedPreferences("user_settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("watch_mode", isDaytime);
		editor.commit(); // 提交修改
	}

	/**
	 * 本地缓存考试记录
	 * 
	 * @param userId
	 */
	private synchronized void saveWritedExamResult(String userId) {
		// With no user id nothing is saved at all, neither the finish record nor the answers.
		if (userId == null || TextUtils.isEmpty(userId)) {
			Log.v("本地缓存答案异常", "用户信息缺失");
			return;
		}
		// 保存记录
		BookDirUserAciton.addFinishAction(this, CurrentExamData.currentPaperId,
				"paper", CurrentExamData.currentPaperTitle,
				CurrentExamData.source, CurrentExamData.subjectId,
				CurrentExamData.publishId, CurrentExamData.gradeId,
				CurrentExamData.volumeId, userId);
		// 保存缓存答案
		LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap = CurrentExamData.userAnswerMap;
		if (userAnswerMap != null) {
			Set<String> userAnswerKeySet = userAnswerMap.keySet();
			if (userAnswerKeySet != null && userAnswerKeySet.size() > 0) {
				Iterator<String> iterator = userAnswerKeySet.iterator();
				// Each entry is saved under its question id key; synchronized keeps two threads,
				// such as the back action and the upload, from saving at the same time.
				while (iterator.hasNext()) {
					String key = iterator.next();
					TikuUserAnswerEntity itemEntity = userAnswerMap.get(key);
					CurrentExamData.saveLocalAnswser(this, userId, key,
							itemEntity);
				}
			} else {
				Log.v("本地缓存用户答案异常", "答案缓存表格为空");
			}
		} else {
			Log.v("本地缓存用户答案异常", "答案缓存表格为空");
		}
	}

	/**
	 * 
	 * 异步线程任务进度显示
	 */
	private void dismissProDialog() {
		// Lets worker threads close the dialog, which must happen on the main thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissMyProDialog();
			}
		});
	}

	/**
	 * 异步线程任务进度显示,并退出页面
	 */
	private void dismissProDialogAndFinish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Setting isExamSubmit here also stops the clock whenever the screen closes,
				// including after load errors.
				isExamSubmit = true;
				dismissMyProDialog();
				// Reports EXAMRESULTCODE to the caller before finishing through AppManager.
				setResult(EXAMRESULTCODE);
				AppManager.getAppManager().finishActivity(ExamActivity.this);
			}
		});

	}
	
	
	/**
	 * 新的activity
	 */
	private void handlerStartActivity(final Intent intent,final boolean isFinish){
		// startActivity and finishing are done on the main thread; isFinish decides whether this
		// screen is closed after the new one starts.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(intent!=null){
					startActivity(intent);
				}
				if(isFinish){
					AppManager.getAppManager().finishActivity(ExamActivity.this);
				}
			}
		});
	}

	/**
	 * 重新描绘背景颜色
	 * 
	 * @param view
	 */
	private void resetBackroundColor(View view, int newColorId) {
		if (view != null) {
			view.getBackground();
			view.setBackgroundColor(newColorId);
		}
	}

	/**
	 * 重新描绘背景Drawable
	 * 
	 * @param view
	 */
	private void resetBackroundDrawable(View view, int newBgId) {
		if (view != null) {
			view.getBackground();
			// Swaps the whole background to a drawable resource; used for the mode button's sun
			// and moon icons.
			view.setBackgroundResource(newBgId);
		}
	}

	/**
	 * 事件分发类
	 */
	private class ExamClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			int clickId = arg0.getId();
			// Back saves answers on a worker thread and then closes the screen, the same as the
			// hardware back key.
			if (clickId == R.id.back_button) {
				resetMyProDialogText(cacheAnswerString);
				showMyProDialog();
				hanlderCacheAnswerAndFinish();
			} else if (clickId == R.id.collect_button) {
				Log.v("收藏按钮", "yes");
			} else if (clickId == R.id.report_button) {
				// Mode and data are refreshed before each showing so the card reflects the latest
				// answers and theme.
				if (mAnswerCardPopupWindow != null
						&& (!mAnswerCardPopupWindow.isShowing())) {
					mAnswerCardPopupWindow.setWatchMode(isDaytime);
					mAnswerCardPopupWindow.refeshData();
					mAnswerCardPopupWindow.showAtLocation(
							(View) findViewById(R.id.lin_bg), Gravity.BOTTOM, 0, 0);
				}
			} else if (clickId == R.id.watchmodel_button) {
				// Flips the mode and repaints the title bar, pager and button; the adapter is told
				// so pages can restyle, and the choice is saved for next time.
				if (isDaytime) {
					isDaytime = false;
					titleBar.setBackgroundColor(getResources().getColor(
							R.color.exam_nighttime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(
							R.color.exam_nighttime_bg_color));
					resetBackroundDrawable(watchModeButton,
							R.drawable.bar_display_sun);
				} else {
					isDaytime = true;
					titleBar.setBackgroundColor(getResources().getColor(
							R.color.exam_daytime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(
							R.color.exam_daytime_bg_color));
					resetBackroundDrawable(watchModeButton,
							R.drawable.bar_display_mooon);

				}
				pagerAdapter.setDaytime(isDaytime);
				pagerAdapter.notifyDataSetChanged();
				saveWatchMode(isDaytime);
			}
		}
	}

	/**
	 * 接收跳转广播，切换到指定试题页面（复合题同时切换子页面）
	 * 
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		public MyBroadcastReceiver(){
			
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// questionIndex and parentIndex default to -1 when missing, which fails the range
			// checks and leaves the page unchanged.
			if(intent.getAction().equals("com.prinerio.changeCurrentPage")){
				String parentType = intent.getStringExtra("parentType");
				int questionIndex = intent.getIntExtra("questionIndex", -1);
				int  parentIndex = intent.getIntExtra("parentIndex", -1);
				if(parentType!=null){
					// For a child of a complex question the outer pager first moves to the complex
					// page, then that page's inner pager moves to the child's index.
					if(parentType.equals("complex")){
						if(parentIndex>=0 && parentIndex<viewList.size()){
							myViewPager.setCurrentItem(parentIndex);
							ViewPager complexViewpager = ((ViewPager)(viewList.get(parentIndex)).findViewById(R.id.myviewpager));
							complexViewpager.setCurrentItem(questionIndex);
						}
					}else{
						// For a top-level question the index is its outer pager page, valid
						// because viewList keeps list order.
						if(questionIndex>=0 && questionIndex<viewList.size()){
							myViewPager.setCurrentItem(questionIndex);
						}
					}
				}
			}else{
				Log.v("其他类型请求无需处理", "yes");
			}
		}
	}

	
    /**
     * Report grid taps are turned into the same broadcast MyBroadcastReceiver handles, so the
     * summary page reuses the jump logic.
     */
    private class ExamReportItemClickListener implements ExamReportAdapter.ReportItemClickListener{
		@Override
		public void onItemClick(String parentType, int questionIndex,
				int parentIndex) {
			Intent requestIntent = new Intent();
			requestIntent.setAction("com.prinerio.changeCurrentPage");
			requestIntent.putExtra("parentType", parentType);
			requestIntent.putExtra("questionIndex", questionIndex);
			requestIntent.putExtra("parentIndex", parentIndex);
			sendBroadcast(requestIntent);
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so answers are saved before the screen closes instead of the
		// default immediate finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			resetMyProDialogText(cacheAnswerString);
			showMyProDialog();
			hanlderCacheAnswerAndFinish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 
	 * 缓存用户答卷
	 */
	private void hanlderCacheAnswerAndFinish() {
		// Saving runs off the main thread; the finish is posted back to mHandler once saving is
		// done, so the screen only closes after answers are stored.
		Runnable cacheRunnable = new Runnable() {

			@Override
			public void run() {
				// /保存用户考试记录
				saveWritedExamResult(userId);
				dismissProDialogAndFinish();
			}
		};
		new Thread(cacheRunnable).start();
	}
}
