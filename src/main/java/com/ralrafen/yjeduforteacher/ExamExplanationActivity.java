/*
 * Shows an exam paper's questions with their explanations in a pager, where the user can flip
 * between questions, open an answer card and switch between a day and a night look. onCreate
 * starts a worker thread (getData) that loads the question JSON, either from a local zip file or
 * over the network, then parses and checks it and takes the user's answer maps from
 * CurrentExamData. On success it messages the main-thread handler, which runs handleData to build
 * one page view per question and wire up the pager adapter. The selection fields
 * (currentSelectQuestion*, currentParentIndex, currentQuestionIndex) are shared by the page
 * listener, the inner complex-pager listener and the collect routines, and together with
 * collectIds they drive the collect button's look. Collection changes run on a single-thread
 * executor and report back to the UI by posting through mHandler.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinerio.studystarforteacher.adapter.ExamExplanationViewPaperAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.myview.AutoMeasureLinearlayout;
import com.prinerio.studystarforteacher.myview.ExplanationAnswerCardPopupWindow;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.NetWork;
import com.prinerio.studystarforteacher.tool.TikuJsonHandlerUnit;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExamExplanationActivity extends BaseFragmentActivity {
	
	public static final int REQUESTCODE = 0x11f;

	/**
	 * Set as the result by the back button, by the back key and by each failed-data branch of
	 * getData.
	 */
	public static final int RESULTTCODE = 0x11f;

	public static final String TAG="ExamExplanationActivity"; 
	/**
	 * Value of the "path" extra: a local zip file path in offline mode, otherwise the address
	 * handed to NetWork.getData.
	 */
	private String filePath;

	private Button backButton;
	private Button watchModeButton;
	private Button reportButton;
	private Button collectButton;

	private MyViewPager myViewPager;

	/**
	 * The "questions" JSON text returned by PostExamInfo, parsed into tikuDataList.
	 */
	private String tikuDataString;

	/**
	 * All parsed questions. Before the screen is built, getData checks that this list has no null
	 * entry, no empty type, and no complex item whose child list is null or holds a null.
	 */
	private ArrayList<TiKuContentEntity> tikuDataList;
	/**
	 * The questions actually paged: either a copy of tikuDataList, or only the wrongly answered
	 * ones when isErrorExplanation is set. Index i here matches page i of viewList.
	 */
	private ArrayList<TiKuContentEntity> newTikuDataList;
	/**
	 * Read from CurrentExamData and handed to both the answer card and the pager adapter. getData
	 * finishes the screen if this map, errorUserAnswerMap or emptyAnswerList is null.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap;
	private LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap;
	private ArrayList<String> emptyAnswerList;
	
	/**
	 * Ids of questions the current user has collected, filled by resolveCollectData and kept in
	 * step by collectQuestion and cancelCollect. For complex items it holds the child ids, not the
	 * parent id.
	 */
	private ArrayList<String> collectIds;

	private LinearLayout titleBar;
	private ArrayList<View> viewList;

	private LayoutInflater mInflater;

	private Intent requestIntent;

	/**
	 * Day/night look, read in init from "watch_mode" in the "user_settings" preferences (day when
	 * unset) and written back by saveWatchMode.
	 */
	private boolean isDaytime = true;

	/**
	 * When true, handleData keeps only the questions found in errorUserAnswerMap. init resets it
	 * to false.
	 */
	private boolean isErrorExplanation = false;

	private Executor mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Registered in onResume and unregistered in onPause, so page-change broadcasts are handled
	 * only while the screen is in the foreground.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	/**
	 * Created on the main thread; runnables on other threads post UI work through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Single worker thread, so collect and cancel tasks run one at a time in the order they were
	 * submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * Built in handleData, so it is null until the data has loaded; the report button checks for
	 * this.
	 */
	private ExplanationAnswerCardPopupWindow answerCardPopupWindow;
	
	private ExamExplanationViewPaperAdapter pagerAdapter;

	private ExamClickListener myExamClickListener = new ExamClickListener();

	private MyComplexViewPagerSelectListener myComplexViewPagerSelectListener = new MyComplexViewPagerSelectListener();

	private MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
	
	/**
	 * When true, handleData opens at the position given by the "currentParentIndex" and
	 * "currentQuestionIndex" extras instead of the first question. init resets it to false.
	 */
	private boolean isSetCurrentPageNumber = false;

	// 当前题目的收藏状态
	private boolean currentQuestionCollectState = false;
	
	// 判断当前题目的收藏状态的时候，是否发生了异常
	private boolean isCurrentSelectQuestionCollectStateError = false;

	/**
	 * Page index of the complex question that holds the selected child, or -1 when the selected
	 * question stands alone.
	 */
	private int currentParentIndex;

	/**
	 * Child index inside a complex question, or the page index of a standalone question. It is
	 * stored with a collection entry together with currentParentIndex.
	 */
	private int currentQuestionIndex;

	private String currentQuestionId;

	private String currentQuestionType;

	private String currentParentId;

	private String currentParentType;

	/**
	 * Question the collect button state refers to: a child id for complex items, otherwise the
	 * question's own id.
	 */
	private String currentSelectQuestionId;

	/**
	 * "complex" when the selection is a child of a complex question, "paper" for a standalone
	 * question.
	 */
	private String currentSelectQuestionParentType;

	/**
	 * Parent id stored with a collection entry: the complex question's id, or
	 * CurrentExamData.currentPaperId for a standalone question.
	 */
	private String currentSelectQuestionParentId;

	/**
	 * Content stored with a collection entry: the complex parent's content for a child, otherwise
	 * the question's own content. Null is replaced by an empty string.
	 */
	private String currentSelectComplexContent;

	private TiKuContentEntity currentSelectQuestionEntity;
	
	/**
	 * Value of the "isOffLine" extra. PostExamInfo uses it to choose between reading the zip file
	 * and fetching over the network.
	 */
	private boolean isOffLine = false;
	private DataBaseTool dbTool;

/**
 * This handler is created on the main thread, so handleData runs there once getData's worker sends
 * its message; the message's what value is ignored. It also cannot run before onCreate returns, so
 * init has already bound the views that handleData uses.
 */
Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			handleData();
			dismissMyProDialog();
			super.handleMessage(msg);
		};
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitivty_answer_explanation_layout);
		filePath = getIntent().getStringExtra("path");
		isOffLine = this.getIntent().getBooleanExtra("isOffLine", false);
		dbTool=new DataBaseTool(mContext);
		
		// The dialog is dismissed by handler after handleData, or by dismissProDialogAndFinish
		// when loading throws.
		showMyProDialog();
		// The load thread starts before init binds the views. That order works because the result
		// arrives through handler, which runs only after onCreate has finished.
		getData();
		init();
	}

	@Override
	protected void onResume() {
		if (myBroadcastReceiver != null) {
			// 注册广播更改当前题目
			IntentFilter intentFilter = new IntentFilter();
			// This action string must match the one checked in MyBroadcastReceiver.onReceive.
			intentFilter.addAction("com.prinerio.changeCurrentPage");
			registerReceiver(myBroadcastReceiver, intentFilter);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
		super.onPause();
	}

	/**
	 * Binds the title-bar views, applies the saved day or night colors and icon, and routes all
	 * four buttons to one shared click listener, which tells them apart by view id.
	 */
	private void init() {
		titleBar = (LinearLayout) this.findViewById(R.id.title_bar);
		myViewPager = (MyViewPager) this.findViewById(R.id.viewpager);
		backButton = (Button) this.findViewById(R.id.back_button);
		collectButton = (Button) this.findViewById(R.id.collect_button);
		reportButton = (Button) this.findViewById(R.id.report_button);
		watchModeButton = (Button) this.findViewById(R.id.watchmodel_button);
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		requestIntent = this.getIntent();
		isErrorExplanation = false;
		isSetCurrentPageNumber = false;
		isDaytime = this.getSharedPreferences("user_settings",
					Context.MODE_PRIVATE).getBoolean("watch_mode", true);
		if (isDaytime) {
			titleBar.setBackgroundColor(this.getResources().getColor(
					R.color.exam_daytime_title_bar_bg_color));
			myViewPager.setBackgroundColor(this.getResources().getColor(
					R.color.exam_daytime_bg_color));
			resetBackroundDrawable(watchModeButton,R.drawable.bar_display_mooon);
		} else {
			titleBar.setBackgroundColor(this.getResources().getColor(
					R.color.exam_nighttime_title_bar_bg_color));
			myViewPager.setBackgroundColor(this.getResources().getColor(
					R.color.exam_nighttime_bg_color));
			resetBackroundDrawable(watchModeButton,R.drawable.bar_display_sun);
		}
		
		backButton.setOnClickListener(myExamClickListener);
		collectButton.setOnClickListener(myExamClickListener);
		reportButton.setOnClickListener(myExamClickListener);
		watchModeButton.setOnClickListener(myExamClickListener);
	}

	/**
	 * Loads and validates the question list on a new thread. Success is signalled with
	 * handler.sendEmptyMessage(1). Each validation failure shows a toast, sets RESULTTCODE and
	 * finishes. Caught exceptions instead close the dialog and finish on the main thread. The
	 * synchronized modifier covers only starting the thread, not the work inside it.
	 */
	private synchronized void getData() {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked") @Override
			public void run() {
				
				try {
					// 获取试题数据
					tikuDataString = PostExamInfo();
					if (tikuDataString != null
							&& !TextUtils.isEmpty(tikuDataString)) {
						// 解析数据
						tikuDataList = TikuJsonHandlerUnit
								.handlerJson(tikuDataString);
						// A null or empty list counts as a failure, so handleData can rely on
						// there being at least one question.
						if (tikuDataList != null && tikuDataList.size() != 0) {
							// For example, [radio, complex with children (a, null)] sets the flag
							// at the second child. The break leaves only the child loop, but the
							// flag stays set, which is enough to reject the data.
							boolean isExistNullEntity = false;
							for (int i = 0; i < tikuDataList.size(); i++) {
								TiKuContentEntity itemEntity = tikuDataList
										.get(i);
								if (itemEntity == null) {
									isExistNullEntity = true;
									break;
								} else {
									String type = itemEntity.getType();
									if (type == null
											|| TextUtils.isEmpty(type)) {
										isExistNullEntity = true;
										break;
									} else {
										// 复合体问题
										if (type.equals("complex")) {
											ArrayList<TiKuContentEntity> childEntitys = itemEntity
													.getQuestionsList();
											if (childEntitys != null) {
												for (int j = 0; j < childEntitys
														.size(); j++) {
													TiKuContentEntity childEntity = childEntitys
															.get(j);
													if (childEntity == null) {
														isExistNullEntity = true;
														break;
													}
												}
											} else {
												isExistNullEntity = true;
												break;
											}
										}
									}
								}
							}
							// 出现异常数据
							if (isExistNullEntity) {
								showToast("\u5b58\u5728\u65e0\u6548\u6570\u636e");
								ExamExplanationActivity.this
										.setResult(RESULTTCODE);
								ExamExplanationActivity.this.finish();
								return;
							}
							// 未出现异常数据
							// 获取用户作答数据
							userAnswerMap = CurrentExamData.userAnswerMap;
							if (userAnswerMap == null) {
								showToast("\u89e3\u6790\u6570\u636e\u5f02\u5e38");
								ExamExplanationActivity.this
										.setResult(RESULTTCODE);
								ExamExplanationActivity.this.finish();
								return;
							}
							errorUserAnswerMap = CurrentExamData.errorUserAnswerMap;
							if (errorUserAnswerMap == null) {
								showToast("\u89e3\u6790\u6570\u636e\u5f02\u5e38");
								ExamExplanationActivity.this.setResult(RESULTTCODE);
								ExamExplanationActivity.this.finish();
								return;
							}
							emptyAnswerList = CurrentExamData.emptyAnswerList;
							if (emptyAnswerList == null) {
								showToast("\u89e3\u6790\u6570\u636e\u5f02\u5e38");
								ExamExplanationActivity.this.setResult(RESULTTCODE);
								ExamExplanationActivity.this.finish();
								return;
							}
							handler.sendEmptyMessage(1);
						}else {
							showToast("\u89e3\u6790\u6570\u636e\u5f02\u5e38"); 
							ExamExplanationActivity.this .setResult(RESULTTCODE);
							ExamExplanationActivity.this.finish();
						}
					} else {
						showToast("\u89e3\u6790\u6570\u636e\u5f02\u5e38");
						ExamExplanationActivity.this
								.setResult(RESULTTCODE);
						ExamExplanationActivity.this.finish();	
					}
				} catch (ClientProtocolException e) {
					Log.v("\u83b7\u53d6\u9898\u5e93\u6570\u636eClientProtocolException\u5f02\u5e38", e.toString());
					dismissProDialogAndFinish();
				} catch (IOException e) {
					Log.v("\u83b7\u53d6\u9898\u5e93\u6570\u636eIOException\u5f02\u5e38", e.toString());
					dismissProDialogAndFinish();
				} catch (JSONException e) {
					Log.v("\u83b7\u53d6\u9898\u5e93\u6570\u636eJSONException\u5f02\u5e38", e.toString());
					dismissProDialogAndFinish();
				}
			}

		}).start();
	}

	/**
	 * Builds newTikuDataList, collectIds and the page views, then creates the answer card and the
	 * pager adapter and picks the starting page and selection. It must run on the main thread
	 * after getData has filled tikuDataList and the answer maps.
	 */
	private void handleData() {
		viewList = new ArrayList<View>();
		// 处理数据
		newTikuDataList = new ArrayList<TiKuContentEntity>();
		if (isErrorExplanation) {
			// 筛选数据
			Log.v("\u9519\u9898\u89e3\u6790", "yes");
			for (int i = 0; i < tikuDataList.size(); i++) {
				TiKuContentEntity allEntityItem = tikuDataList.get(i);
				if (allEntityItem != null) {
					String allEntityItemQuestionId = allEntityItem
							.getQuestionId();
					String allEnittyItemQuestionType = allEntityItem.getType();
					if (allEntityItemQuestionId != null
							&& !TextUtils.isEmpty(allEntityItemQuestionId)
							&& allEnittyItemQuestionType != null
							&& !TextUtils.isEmpty(allEnittyItemQuestionType)) {
						// 复合体问题
						if (allEnittyItemQuestionType.equals("complex")) {
							// Only children present in errorUserAnswerMap are kept. Example:
							// children c1, c2, c3 with only c2 answered wrongly leaves the parent
							// with c2 alone; if none are present, the whole complex item is
							// dropped.
							ArrayList<TiKuContentEntity> cacheChildQuestionLists = new ArrayList<TiKuContentEntity>();
							ArrayList<TiKuContentEntity> childQuestionLists = allEntityItem
									.getQuestionsList();
							if (childQuestionLists != null) {
								boolean isExist = false;
								for (int j = 0; j < childQuestionLists.size(); j++) {
									TiKuContentEntity childEntity = childQuestionLists
											.get(j);
									if (childEntity != null) {
										String chilQuestionId = childEntity
												.getQuestionId();
										if (chilQuestionId != null
												&& !TextUtils
														.isEmpty(chilQuestionId)) {
											if (errorUserAnswerMap
													.containsKey(chilQuestionId)) {
												cacheChildQuestionLists
														.add(childEntity);
												isExist = true;
											}
										} else {
											Log.v("\u590d\u5408\u4f53\u5c0f\u9898\u5185\u5bb9\u7c7bid\u4e3a\u7a7a", "yes");
										}
									} else {
										Log.v("\u590d\u5408\u4f53\u5c0f\u9898\u5185\u5bb9\u7c7b\u4e3a\u7a7a", "yes");
									}
								}
								if (isExist) {
									// The parent's child list is replaced by the filtered list
									// before the parent is kept, so pages and the answer card see
									// only the wrong children.
									allEntityItem
											.setQuestionsList(cacheChildQuestionLists);
									newTikuDataList.add(allEntityItem);
								}
							} else {
								Log.v("\u590d\u5408\u4f53\u5c0f\u9898\u96c6\u5408\u4e3a\u7a7a", "yes");
							}

						} else {
							// 非复合体问题
							if (errorUserAnswerMap
									.containsKey(allEntityItemQuestionId)) {
								newTikuDataList.add(allEntityItem);
							}
						}
					} else {
						Log.v("\u5904\u7406\u9519\u9898\u6570\u636eallEntityItem\u5fc5\u8981\u6570\u636e\u4e3a\u7a7a", "yes");
					}
				} else {
					Log.v("\u5904\u7406\u9519\u9898\u6570\u636eallEntityItem\u4e3a\u7a7a", "yes");
				}
			}
		} else {
			// 全部
			Log.v("\u5168\u90e8\u89e3\u6790", "yes");
			// The full list is copied entry by entry, including any nulls, so positions match
			// tikuDataList.
			for (int i = 0; i < tikuDataList.size(); i++) {
				newTikuDataList.add(tikuDataList.get(i));
			}
		}
		
		// 解析收藏数据
		resolveCollectData(newTikuDataList);
		// 创建View
		resolveView(newTikuDataList);

		answerCardPopupWindow = new ExplanationAnswerCardPopupWindow(this,
				newTikuDataList, userAnswerMap, errorUserAnswerMap,
				emptyAnswerList);
		answerCardPopupWindow.setAnimationStyle(R.style.popuStyle);
		answerCardPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		answerCardPopupWindow.setOutsideTouchable(true);
		// Looks up the stored paper row by the globally selected paper id; the adapter receives
		// the result list as it is.
		List<PaperTableInfo> li_paper=dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
		pagerAdapter = new ExamExplanationViewPaperAdapter(this, viewList,
				newTikuDataList, userAnswerMap, errorUserAnswerMap,
				emptyAnswerList,li_paper);
		pagerAdapter
				.setMyComplexViewPagerSelectListener(myComplexViewPagerSelectListener);
		pagerAdapter.setDaytime(isDaytime);
		
		if(isSetCurrentPageNumber){
			// Both extras default to -1. A parent index above -1 means the start is a child of a
			// complex question; otherwise currentQuestionIndex is a plain page index.
			currentParentIndex = requestIntent.getIntExtra("currentParentIndex", -1);
			currentQuestionIndex = requestIntent.getIntExtra("currentQuestionIndex", -1);
			
			if(currentParentIndex > -1){
				// With an out-of-range parent index the method returns here, before the adapter is
				// attached or the page listener is set, and marks the selection as unresolved.
				if((currentParentIndex < 0 || currentParentIndex  >= newTikuDataList.size()) || (currentParentIndex >= viewList.size())){
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
					return;
				}else{
					TiKuContentEntity questionEntity = newTikuDataList.get(currentParentIndex);
					String type = questionEntity.getType();
					if(type != null && type.equals("complex")){
						// Tells the adapter which child to show inside this complex page before
						// the adapter is attached to the pager.
						pagerAdapter.setComplexShowIndex(currentParentIndex, currentQuestionIndex);
					}
				}
				
				myViewPager.setAdapter(pagerAdapter);
				
				if(currentParentIndex >= 0 && currentParentIndex < viewList.size()){
					myViewPager.setCurrentItem(currentParentIndex);
				}
				
				// The parent entity supplies the child list; currentQuestionIndex picks the
				// selected child from it.
				TiKuContentEntity itemEntity = newTikuDataList.get(currentParentIndex);
				
				if(itemEntity == null){
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
				}else{
					ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
					if(childEntitys == null || childEntitys.size() <= 0){
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}else{
						if(currentQuestionIndex < 0 || currentQuestionIndex >= childEntitys.size()){
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = true;
						}else{
							TiKuContentEntity itemChildEntity = childEntitys.get(currentQuestionIndex);
							if(itemChildEntity == null){
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
								currentQuestionCollectState = false;
								isCurrentSelectQuestionCollectStateError = true;
							}else{
								String itemChildQuestionId = itemChildEntity.getQuestionId();
								if(itemChildQuestionId == null || TextUtils.isEmpty(itemChildQuestionId)){
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}else{
									
									currentSelectQuestionId = itemChildQuestionId;
									currentSelectQuestionParentType = "complex";
									currentSelectQuestionParentId =itemEntity.getQuestionId() == null ? "" : itemEntity.getQuestionId();
									currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
									currentSelectQuestionEntity = itemChildEntity;
									if(collectIds.contains(itemChildQuestionId)){
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
										currentQuestionCollectState = true;
										isCurrentSelectQuestionCollectStateError = false;
									}else{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = false;
									}
								}
							}
						}
					}
				}
			}else{
				myViewPager.setAdapter(pagerAdapter);
				// The adapter is already attached here, but an out-of-range index returns before
				// the page listener is set.
				if(currentQuestionIndex < 0 || currentQuestionIndex >= viewList.size()){
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
					return;
				}else{
					myViewPager.setCurrentItem(currentQuestionIndex);
					
					TiKuContentEntity itemEntity = newTikuDataList.get(currentQuestionIndex);
					
					if(itemEntity == null){
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}else{
						String questionId = itemEntity.getQuestionId();
						if(questionId == null || TextUtils.isEmpty(questionId)){
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = true;
						}else{
							currentSelectQuestionId = questionId;
							// A standalone question is filed under the paper, using the current
							// paper id or an empty string.
							currentSelectQuestionParentType = "paper";
							currentSelectQuestionParentId = (CurrentExamData.currentPaperId == null) ? "" : CurrentExamData.currentPaperId;
							currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
							currentSelectQuestionEntity = itemEntity;
							if(collectIds.contains(questionId)){
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
								currentQuestionCollectState = true;
								isCurrentSelectQuestionCollectStateError = false;
							}else{
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
								currentQuestionCollectState = false;
								isCurrentSelectQuestionCollectStateError = false;
							}
						}
					}
				}
			}
			
		}else{
			// 默认第一题
			
			myViewPager.setAdapter(pagerAdapter);
			
			// Defaults to page 0. getData's non-empty check guarantees that index exists when the
			// full list is shown.
			TiKuContentEntity itemEntity = newTikuDataList.get(0);
			
			if(itemEntity == null){
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
				currentQuestionCollectState = false;
				isCurrentSelectQuestionCollectStateError = true;
			}else{
				String questionId = itemEntity.getQuestionId();
				String questionType = itemEntity.getType();
				
				if(questionId == null || TextUtils.isEmpty(questionId)
						|| questionType == null || TextUtils.isEmpty(questionType)){
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
				}else{
					// 复合体题目
					if(questionType.equals("complex")){
						
						// A complex first page starts on its first child.
						currentParentIndex = 0;
						currentQuestionIndex = 0;
						
						ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
						if(childEntitys == null || childEntitys.size() <= 0){
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = true;
						}else{
							if(currentQuestionIndex < 0 || currentQuestionIndex >= childEntitys.size()){
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
								currentQuestionCollectState = false;
								isCurrentSelectQuestionCollectStateError = true;
							}else{
								TiKuContentEntity itemChildEntity = childEntitys.get(currentQuestionIndex);
								if(itemChildEntity == null){
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}else{
									String itemChildQuestionId = itemChildEntity.getQuestionId();
									if(itemChildQuestionId == null || TextUtils.isEmpty(itemChildQuestionId)){
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}else{
										currentSelectQuestionId = itemChildQuestionId;
										currentSelectQuestionParentType = "complex";
										currentSelectQuestionParentId = questionId;
										currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
										currentSelectQuestionEntity = itemChildEntity;
										
										if(collectIds.contains(itemChildQuestionId)){
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
											currentQuestionCollectState = true;
											isCurrentSelectQuestionCollectStateError = false;
										}else{
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = false;
										}
									}	
								}
							}
						}
						
					}else{
						// -1 marks that the selection has no complex parent.
						currentParentIndex = -1;
						currentQuestionIndex = 0;
						
						currentSelectQuestionId = questionId;
						currentSelectQuestionParentType = "paper";
						currentSelectQuestionParentId = CurrentExamData.currentPaperId == null ? "" : CurrentExamData.currentPaperId;
						currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						currentSelectQuestionEntity = itemEntity;
						
						if(collectIds.contains(questionId)){
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
							currentQuestionCollectState = true;
							isCurrentSelectQuestionCollectStateError = false;
						}else{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = false;
						}
					}
				}
			}
		}

		// The listener is attached last, so the setCurrentItem calls above don't reach it. That is
		// why the starting selection is computed by hand in this method.
		myViewPager.setOnPageChangeListener(myPageChangeListener);
	}
	
	/**
	 * For each question, or each child of a complex question, asks CurrentExamData whether the
	 * current user has collected it and records the ids that match. Nothing is added while there
	 * is no current user id. A child with a null id is checked as "".
	 */
	private void resolveCollectData(ArrayList<TiKuContentEntity> tikuDataList){
		collectIds = new ArrayList<String>();
		if(tikuDataList != null && tikuDataList.size() > 0){
			for(int i = 0 ; i < tikuDataList.size(); i++){
				TiKuContentEntity itemEntity = tikuDataList.get(i);
				if(itemEntity == null){
					continue;
				}else{
					String questionId = itemEntity.getQuestionId();
					String questionType = itemEntity.getType();
					String userId = MyApp.getInstance().currentUserId;
					if(questionId == null || TextUtils.isEmpty(questionId)
							|| questionType == null || TextUtils.isEmpty(questionType)
							|| userId == null || TextUtils.isEmpty(userId)){
						continue;
					}else{
						if(questionType.equals("complex")){
							ArrayList<TiKuContentEntity> childQuestions = itemEntity.getQuestionsList();
							if(childQuestions == null || childQuestions.size() <= 0){
								continue;
							}else{
								for(int j = 0 ; j < childQuestions.size(); j++){
									TiKuContentEntity childEntity = childQuestions.get(j);
									if(childEntity == null){
										continue;
									}else{
										String childId = childEntity.getQuestionId() == null ? "" : childEntity.getQuestionId();
										boolean isExist = CurrentExamData.isExistCollectExamData(this, userId, childId);
										if(isExist){
											collectIds.add(childId);
										}
									}
								}
							}
							
						}else{
							boolean isExist = CurrentExamData.isExistCollectExamData(this, userId, questionId);
							if(isExist){
								collectIds.add(questionId);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Inflates one page per entry. radio and trueOrFalse share the single-choice layout, blank and
	 * word share the other-question layout, complex gets the resizable split layout, and unknown
	 * types and null entries get the no-paper layout. noteType 1 uses the explanation layout
	 * whatever the type. With any other noteType a null entry is added, which still keeps page
	 * indices aligned.
	 */
	private void resolveView(ArrayList<TiKuContentEntity> tikuDataList) {

		for (int i = 0; i < tikuDataList.size(); i++) {
			View itemView = null;
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			if (itemTikuEntity != null) {
				String type = itemTikuEntity.getType();
				int noteType = itemTikuEntity.getNoteType();

				if (noteType == 0) {
					if (type != null && !TextUtils.isEmpty(type)) {

						if (type.equals("radio")) {
							itemView = mInflater
									.inflate(
											R.layout.explanation_single_question_content,
											null);
						} else if (type.equals("checkbox")) {
							itemView = mInflater
									.inflate(
											R.layout.explanation_checkbox_question_content,
											null);
						} else if (type.equals("blank")) {
							itemView = mInflater
									.inflate(
											R.layout.explanation_other_question_content,
											null);
						} else if (type.equals("word")) {
							itemView = mInflater
									.inflate(
											R.layout.explanation_other_question_content,
											null);
						} else if (type.equals("trueOrFalse")) {
							itemView = mInflater
									.inflate(
											R.layout.explanation_single_question_content,
											null);
						} else if (type.equals("complex")) {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpaper_complexpaper_layout,
											null); 
							// The container's touch listener lets the user drag the divider to
							// resize the question area of a complex page.
							AutoMeasureLinearlayout dataContent = (AutoMeasureLinearlayout) itemView.findViewById(R.id.line_complexContent);
							//处理滑动布局大小改变的监听事件
							dataContent.setOnTouchListener(new ComplexTouchListener(dataContent));
						} else {
							itemView = mInflater
									.inflate(
											R.layout.item_viewpager_nopaper_layout,
											null);
						}
					} else {
						itemView = mInflater.inflate(
								R.layout.item_viewpager_nopaper_layout, null);
					}

				} else if (noteType == 1) {
					itemView = mInflater
							.inflate(
									R.layout.explanation_other_explain_question_content,
									null);

				}
			} else {
				itemView = mInflater.inflate(
						R.layout.item_viewpager_nopaper_layout, null);
			}
			viewList.add(itemView);
		}
	}

	/**
	 * 保存观察模式
	 */
	private synchronized void saveWatchMode(boolean isDaytime) {
		// commit writes synchronously; init reads the same key the next time the screen opens.
		SharedPreferences settings = ExamExplanationActivity.this
				.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("watch_mode", isDaytime);
		editor.commit();
	}

	/**
	 * On the executor thread, updates the selected question's collection record if one exists,
	 * otherwise inserts one, storing the selection fields plus userAnswer. It then updates
	 * collectIds, and updates the button and toast through mHandler. The selection fields are read
	 * when the task runs, not when it is queued.
	 */
	private void collectQuestion(final String userId,final String userAnswer) {
		final Runnable collectRunnable = new Runnable() {
			
			@Override
			public void run() {
				boolean isCollectSuccess;
				if(CurrentExamData.isExistCollectExamData(ExamExplanationActivity.this, userId, currentSelectQuestionId)){
					isCollectSuccess = CurrentExamData.updateCollectData(
							ExamExplanationActivity.this,
							currentSelectQuestionId, currentQuestionIndex,
							currentSelectQuestionParentId,
							currentSelectQuestionParentType, currentParentIndex,
							currentSelectComplexContent,
							currentSelectQuestionEntity, 
							userAnswer);
				}else{
					isCollectSuccess = CurrentExamData.insertCollectData(
							ExamExplanationActivity.this,
							currentSelectQuestionId, currentQuestionIndex,
							currentSelectQuestionParentId,
							currentSelectQuestionParentType, currentParentIndex,
							currentSelectComplexContent,
							currentSelectQuestionEntity, 
							userAnswer);
				}
				// Posted to the main thread, since this runnable runs on the executor.
				closeDialog();
				if(isCollectSuccess){
					currentQuestionCollectState = true;
					// The contains check keeps collectIds free of duplicates when a record is
					// collected again.
					if(!collectIds.contains(currentSelectQuestionId)){
						collectIds.add(currentSelectQuestionId);
					}
					showToastOnOtherThread("\u6536\u85cf\u6210\u529f");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect_pressed);
				}else{
					currentQuestionCollectState = false;
					showToastOnOtherThread("\u6536\u85cf\u5931\u8d25");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect);
				}
				
			}
		};
		executor.execute(collectRunnable);
	}

	/**
	 * Deletes the selected question's collection record on the executor thread. On failure the
	 * state and the button go back to collected.
	 */
	private void cancelCollect(final String userId) {
		final Runnable cancelCollectRunnable = new Runnable() {
			
			@Override
			public void run() {
				boolean isCancelSuccess = CurrentExamData.deleteCollectData(ExamExplanationActivity.this, 
						currentSelectQuestionId);
				if(isCancelSuccess){
					currentQuestionCollectState = false;
					if(collectIds.contains(currentSelectQuestionId)){
						collectIds.remove(currentSelectQuestionId);
					}
					closeDialog();
					showToastOnOtherThread("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect);
				}else{
					currentQuestionCollectState = true;
					closeDialog();
					showToastOnOtherThread("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect_pressed);
				}
			}
		};
		executor.execute(cancelCollectRunnable);
	}

	/**
	 * showToast is posted through mHandler because the caller runs on the executor thread.
	 */
	private void showToastOnOtherThread(final String showMessage) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast(showMessage);
			}
		});
	}

	/**
	 * A null view is ignored; otherwise the background is swapped for the given drawable resource.
	 */
	private void resetBackgroundDrawable(View view, int newBgDrawableId) {
		if(view!=null){
			view.getBackground();
			view.setBackgroundResource(newBgDrawableId);  
		}
	}
	
	/**
	 * Same swap as resetBackgroundDrawable, but posted through mHandler so the view is changed on
	 * the main thread.
	 */
	private void resetBackgroundDrawableOnOtherThread(final View view,final int newBgDrawableId){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(view!=null){
					view.getBackground();
					view.setBackgroundResource(newBgDrawableId);  
				}
			}
		});
	}

	
	private void closeDialog() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissMyProDialog();
			}
		});
	}

	/**
	 * The second argument goes straight to setBackgroundColor, so it is treated as a color value,
	 * not a resource id.
	 */
	private void resetBackroundColor(View view, int newColorId) {
		if(view!=null){
			view.getBackground();
			view.setBackgroundColor(newColorId);  
		}
	}

	private void resetBackroundDrawable(View view, int newBgId) {
		if(view!=null){
			view.getBackground();
			view.setBackgroundResource(newBgId);
		}
	}

	// ****************************************************************************************************************************************************************************************************************
	// 监听器类

	private class MyBroadcastReceiver extends BroadcastReceiver {

		public MyBroadcastReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the extras "parentType", "questionIndex" and "parentIndex", with -1 for a
			// missing index, and ignores a null parentType. For "complex", it moves the outer
			// pager to the parent page, then moves the inner pager (R.id.myviewpager inside that
			// page's view) to the child. Example: parentIndex 3 and questionIndex 1 give page 3,
			// second child. Other types treat questionIndex as a page index.
			if (intent.getAction().equals("com.prinerio.changeCurrentPage")) {
				String parentType = intent.getStringExtra("parentType");
				int questionIndex = intent.getIntExtra("questionIndex", -1);
				int parentIndex = intent.getIntExtra("parentIndex", -1);

				if(parentType != null){
					if (parentType.equals("complex")) {
						if (parentIndex >= 0 && parentIndex < viewList.size()) {
							myViewPager.setCurrentItem(parentIndex);
							ViewPager complexViewpager = (ViewPager) viewList.get(parentIndex).findViewById(R.id.myviewpager);
							complexViewpager.setCurrentItem(questionIndex);
						}
					} else {
						if (questionIndex >= 0 && questionIndex < viewList.size()) {
							myViewPager.setCurrentItem(questionIndex);
						}
					}
				}
				
			}else {
					Log.v("\u5176\u4ed6\u7c7b\u578b\u8bf7\u6c42\u65e0\u9700\u5904\u7406", "yes");
			}
		}
	}

	// ************************************************************************************************************************************************************************************************************************************************************************************************************
	// 监听器类

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Recomputes the selection for the newly shown page and updates the collect button. A
			// standalone question gives parent -1 and index = position. A complex page restores
			// the child the adapter cached for that complex id, or uses child 0 if nothing is
			// cached yet.
			if (position >= 0 && position < newTikuDataList.size()) {

				TiKuContentEntity itemEntity = newTikuDataList.get(position);
				if (itemEntity != null) {
					String questionId = itemEntity.getQuestionId();
					String questionType = itemEntity.getType();
					if(questionId == null || TextUtils.isEmpty(questionId)
							|| questionType == null || TextUtils.isEmpty(questionType)){
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}else{
						if (!questionType.equals("complex")) {
							currentParentIndex = -1;
							currentQuestionIndex = position;
							if(questionId != null && !TextUtils.isEmpty(questionId)){
								currentSelectQuestionId = questionId;
								currentSelectQuestionParentType = "paper";
								currentSelectQuestionParentId = CurrentExamData.currentPaperId;
								currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
								currentSelectQuestionEntity = itemEntity;
								if(collectIds.contains(questionId)){
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
									currentQuestionCollectState = true;
									isCurrentSelectQuestionCollectStateError = false;
								}else{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = false;
								}
							}
						} else {
							int complexIndex = 0;
							
							// cacheComplexIndex maps a complex question's id to the child index
							// its inner pager last showed. Example: an entry of 2 for this id
							// selects the third child.
							if (pagerAdapter.cacheComplexIndex.containsKey(questionId )) {
								// 视图创建完成并设置了具体数据
								// 获取复合体位置
								complexIndex = pagerAdapter.cacheComplexIndex.get(questionId);
								currentParentIndex = position;
								currentQuestionIndex = complexIndex;
								
								ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
								if(childEntitys == null || childEntitys.size() <= 0){
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}else{
									if(complexIndex < 0 || complexIndex >= childEntitys.size()){
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}else{
										TiKuContentEntity itemChildEntity = childEntitys.get(complexIndex);
										if(itemChildEntity == null){
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = true;
										}else{
											String itemChildQuestionId = itemChildEntity.getQuestionId();
											if(itemChildQuestionId == null || TextUtils.isEmpty(itemChildQuestionId)){
												resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
												currentQuestionCollectState = false;
												isCurrentSelectQuestionCollectStateError = true;
											}else{
												
												currentSelectQuestionId = itemChildQuestionId;
												currentSelectQuestionParentType = "complex";
												currentSelectQuestionParentId = questionId;
												currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
												currentSelectQuestionEntity = itemChildEntity;
												if(collectIds.contains(itemChildQuestionId)){
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
													currentQuestionCollectState = true;
													isCurrentSelectQuestionCollectStateError = false;
												}else{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
													currentQuestionCollectState = false;
													isCurrentSelectQuestionCollectStateError = false;
												}
											}
										}
									}
								}
							} else {
								// 视图未创建完成
								// 默认第一位

								complexIndex = 0;
								currentParentIndex = position;
								currentQuestionIndex = complexIndex;
								
								ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
								if(childEntitys == null || childEntitys.size() <= 0){
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}else{
									if(complexIndex < 0 || complexIndex >= childEntitys.size()){
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}else{
										TiKuContentEntity itemChildEntity = childEntitys.get(complexIndex);
										if(itemChildEntity == null){
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = true;
										}else{
											String itemChildQuestionId = itemChildEntity.getQuestionId();
											if(itemChildQuestionId == null || TextUtils.isEmpty(itemChildQuestionId)){
												resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
												currentQuestionCollectState = false;
												isCurrentSelectQuestionCollectStateError = true;
											}else{
												
												currentSelectQuestionId = itemChildQuestionId;
												currentSelectQuestionParentType = "complex";
												currentSelectQuestionParentId = questionId;
												currentSelectComplexContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
												currentSelectQuestionEntity = itemChildEntity;
												if(collectIds.contains(itemChildQuestionId)){
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
													currentQuestionCollectState = true;
													isCurrentSelectQuestionCollectStateError = false;
												}else{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
													currentQuestionCollectState = false;
													isCurrentSelectQuestionCollectStateError = false;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// ************************************************************************************************************************************************************************************************************************************************************************************************************************
	// 监听器类

	private class MyComplexViewPagerSelectListener implements
			ExamExplanationViewPaperAdapter.MyComplexViewPagerSelectListener {

		/**
		 * Called by the adapter when a complex page's inner pager shows another child. It updates
		 * the child index and the selection but leaves currentParentIndex as onPageSelected set
		 * it. childEntity must be non-null because its id is read directly.
		 */
		@Override
		public void onSelect(String complexQuestionId, String complexContent,
				TiKuContentEntity childEntity, int index) {
			
			currentQuestionIndex = index;
			String childQuestionId = childEntity.getQuestionId() == null ? "" : childEntity.getQuestionId();
			currentSelectQuestionId = childQuestionId;
			currentSelectQuestionParentType = "complex";
			currentSelectQuestionParentId = (complexQuestionId == null) ? "" : complexQuestionId;
			currentSelectComplexContent = (complexContent == null) ? "" : complexContent;
			currentSelectQuestionEntity = childEntity;
			if(collectIds.contains(childQuestionId)){
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
				currentQuestionCollectState = true;
				isCurrentSelectQuestionCollectStateError = false;
			}else{
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
				currentQuestionCollectState = false;
				isCurrentSelectQuestionCollectStateError = false;
			}
		}

	}

	// ************************************************************************************************************************************************************************************************************************************************************************************************************************
	// 监听器类

	private class ExamClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int clickId = view.getId();
			switch (clickId) {
			case R.id.back_button:
				// Unlike the back key, this finishes through AppManager rather than calling finish
				// directly.
				ExamExplanationActivity.this.setResult(RESULTTCODE);
				AppManager.getAppManager().finishActivity(ExamExplanationActivity.this);
				break;

			case R.id.collect_button:
				// Shows a fixed message and leaves the collection state unchanged.
				showToast("\u529f\u80fd\u5373\u5c06\u5f00\u653e,\u656c\u8bf7\u671f\u5f85!");
				break;

			case R.id.report_button:

				// The answer card exists only after handleData has run. It is refreshed with the
				// current watch mode each time it is opened and is anchored to the bottom of
				// R.id.lin_bg.
				if (answerCardPopupWindow != null
						&& !answerCardPopupWindow.isShowing()) {
					answerCardPopupWindow.setWatchMode(isDaytime);
					answerCardPopupWindow.refeshData();
					answerCardPopupWindow.showAtLocation((View) ExamExplanationActivity.this.findViewById(R.id.lin_bg),
							Gravity.BOTTOM, 0, 0);
				}
				break;

			case R.id.watchmodel_button:
					if (isDaytime) {
						isDaytime = false;
						titleBar.setBackgroundColor(ExamExplanationActivity.this.getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
						myViewPager.setBackgroundColor(ExamExplanationActivity.this.getResources().getColor(R.color.exam_nighttime_bg_color));
						resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
					} else {
						isDaytime = true;
						titleBar.setBackgroundColor(ExamExplanationActivity.this.getResources().getColor(R.color.exam_daytime_title_bar_bg_color));
						myViewPager.setBackgroundColor(ExamExplanationActivity.this.getResources().getColor(R.color.exam_daytime_bg_color));
						resetBackroundDrawable(watchModeButton,R.drawable.bar_display_mooon);
					}
				// The adapter is given the new mode and notified so its pages redraw; the mode is
				// then saved for the next launch.
				pagerAdapter.setDaytime(isDaytime);
				pagerAdapter.notifyDataSetChanged();
				saveWatchMode(isDaytime);
				break;

			}

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result and finishes. Other keys return false without calling
		// super.
		boolean isKeyDown = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			isKeyDown = true;
			ExamExplanationActivity.this.setResult(RESULTTCODE);
			ExamExplanationActivity.this.finish();
		}
		return isKeyDown;
	}
	
	/**
	 * 获取试卷试题信息
	 */
	public  String PostExamInfo()throws ClientProtocolException, IOException, JSONException {
			
			// Both branches reduce the document to its "questions" string. Every exception is
			// caught and printed here, so the caller gets "" or the last value assigned before the
			// failure instead of an exception. Example: a missing offline file shows a toast and
			// tries to delete its folder, then FileInputStream throws, and the result is "".
			String jsonContent = "";
			try {
				if(isOffLine){
					File file=new File(filePath);
					if(!file.exists()){
						showToast(R.string.exam_data_error);
						// Drops the last path segment, so "/a/b/exam.zip" becomes "/a/b".
						// File.delete removes a directory only when it is empty.
						String delePath=filePath.substring(0, filePath.lastIndexOf("/"));
						File files=new File(delePath);
						files.delete();
					}
					jsonContent = ZipHelper.getString(new FileInputStream(new File(filePath)));
					JSONObject json=new JSONObject(jsonContent);
					jsonContent=json.getString("questions");
					// Image paths are rewritten only when the selected paper has a stored row
					// giving its folder name.
					List<PaperTableInfo> li_paper=dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
					if(li_paper!=null&&li_paper.size()>0)
					{
						// Local image folder: Constants.FILEPATH_EXAM, then "/", the paper's
						// folder name and "/images/".
						String  fileDic=Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/";
						jsonContent=jsoupResolveHtml(jsonContent, fileDic);
					}
			   }else{
					// Online mode uses filePath as the address given to NetWork.getData.
					jsonContent=NetWork.getInstance().getData(filePath);
					JSONObject obj=new JSONObject(jsonContent);
			    	jsonContent=obj.getString("questions");
			   }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonContent;

	}
	
	/**
	 * Rewrites each img reference so it points into fileDic. The name is taken between the first
	 * quote + 1 and the last quote - 1, so a src value \"pic.png\" (backslash-quote on each side)
	 * yields pic.png, and every occurrence of pic.png in the whole HTML becomes fileDic +
	 * "pic.png".
	 */
	private String jsoupResolveHtml(String htmlString,String fileDic){
		Element element;
		Document doc=Jsoup.parse(htmlString);
		Elements eles=doc.getElementsByTag("img");
		HashMap<String, String> imgMessageMap=new HashMap<String, String>();
		for (int i=0;i<eles.size();i++) {
			element=eles.get(i);
			String source=element.attr("src");
			if(source!=null&&source.length()>0){
				String imgName=source.substring(source.indexOf("\"")+1,source.lastIndexOf("\"")-1);
				String filePath=fileDic+imgName;
				// Each distinct src is replaced only once. A second replace would find the name
				// inside the already prefixed path and prefix it again.
				if(imgMessageMap.get(source)==null){
					imgMessageMap.put(source, source);
					htmlString=htmlString.replace(imgName, filePath);
				}
			}
		}
		return htmlString;
	}
	
	/**
	 * Posted so the dialog and the activity are handled on the main thread, since the caller runs
	 * on getData's worker thread.
	 */
	private void dismissProDialogAndFinish(){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				dismissMyProDialog();
				AppManager.getAppManager().finishActivity(ExamExplanationActivity.this);
			}
		});
	}
	
	/**
	 * Lets the user resize the question ScrollView of a complex page by dragging. The height is
	 * set in pixels, clamped between 0 and the container height minus the drag bar's height.
	 */
	private class ComplexTouchListener implements View.OnTouchListener{

		/**
		 * False when built with a null view; move events are then ignored.
		 */
		private boolean isCanbeUse = false;
		private AutoMeasureLinearlayout mainContrain;
		private AutoMeasureLinearlayout moveBar;
		private int lastTouchHeight = -1;
		/**
		 * Gap between the touch y and the scroll area's height, fixed at ACTION_DOWN so the edge
		 * follows the finger without jumping.
		 */
		private int deviation = -1;
		private ScrollView changeView;
		public ComplexTouchListener(View mainContrain){
			if(mainContrain != null){
				this.mainContrain = (AutoMeasureLinearlayout) mainContrain;
				this.moveBar = (AutoMeasureLinearlayout) mainContrain.findViewById(R.id.line_drag);
				this.changeView = (ScrollView) mainContrain.findViewById(R.id.sv_question);
				isCanbeUse = true;
			}else{
				isCanbeUse = false;
			}
			
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int moveY = (int)event.getY();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				//记录上一次滑动长度
				int mChangeViewHeight = changeView.getHeight();
				// Replaces weight sizing with the current explicit height, so later height changes
				// take effect instead of being shared out by weight.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) changeView.getLayoutParams();
				params.height = mChangeViewHeight;
				params.weight = 0;
				deviation = moveY - mChangeViewHeight;
				changeView.setLayoutParams(params);
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				// Example: height 300 with the down at y=320 gives deviation 20. A move to y=400
				// asks for 380; with a container of 600 and a bar of 40 the maximum is 560, so 380
				// is applied, while y=600 would be clamped to 560.
				if(isCanbeUse){
					int contrainHeight = mainContrain.getmHeight();
					int moveBarHeight = moveBar.getmHeight();
					int maxMoveHeight = contrainHeight - moveBarHeight;
					int minMoveHeight = 0;
					int moveLength = (moveY - deviation);
					if(moveLength < minMoveHeight){
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
						mParams.height = minMoveHeight;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}else if(moveLength >= maxMoveHeight){
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
						mParams.height = maxMoveHeight;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}else{
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
						mParams.height = moveLength;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}
				}
				
				break;
			}
			// Consuming every event keeps the move events coming after the down.
			return true;
		}
		
	}
}
