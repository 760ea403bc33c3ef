/*
 * Builds the pages of a ViewPager that reviews a finished exam, one page per question entry,
 * showing the stem, the correct answer, the user's answer, a right or wrong header colour and the
 * explanation. The constructor inflates every page's view up front by question type
 * (resolveComplexView). instantiateItem then binds that question's data into the same cached view
 * each time the pager asks for it. The answer maps and the empty-answer list are shared read-only
 * lookups keyed by question id. Complex questions nest a new instance of this adapter on a child
 * ViewPager and use a drag bar (ComplexTouchListener) to resize the stem area; setDaytime only
 * affects pages bound after it is called.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.myinterface.PaperClickImage;
import com.prinerio.studystarforteacher.myview.AnswerListLinearlayout;
import com.prinerio.studystarforteacher.myview.AutoMeasureLinearlayout;
import com.prinerio.studystarforteacher.tool.MyHtml;
import com.prinerio.studystarforteacher.tool.MyImageGetter;
import com.prinerio.studystarforteacher.tool.MyMovementMethod;
import com.prinerio.studystarforteacher.tool.MyTagHandler;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExamExplanationComplexViewPaperAdapter extends PagerAdapter {

	/**
	 * Used for resources, inflation and every helper built while binding, and passed on to nested
	 * child adapters.
	 */
	private Context mContext;
	/**
	 * Obtained from the context's system service in the constructor before resolveComplexView
	 * runs, which needs it to inflate the page views.
	 */
	private LayoutInflater mInflater;
	//保存子view
	private ArrayList<View> viewList;
	//题目的保存
	private ArrayList<TiKuContentEntity> dataList;
	//用户答案的保存
	private LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap;
	//错误用户答案的保存
	private LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap;
	//空用户答案的保存
	private ArrayList<String> emptyAnswerList;
	//复合题索引的缓存
	private HashMap<String,Integer> cacheComplexIndex;
	//试卷对象
	private List<PaperTableInfo> li_paper;
	//是否是日间模式 true为日间 false为夜间
	private boolean isDaytime = true;
	//单选 判断题初始化的列表
	private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);
	//添加图片解析需要的html 接口
	private MyHtml myHtml;

	/**
	 * The maps and lists are kept as passed in and only read by this adapter. The same references
	 * are handed to child adapters for complex questions, so a child page looks up its
	 * sub-question ids in the same answer data.
	 */
	public ExamExplanationComplexViewPaperAdapter(Context mContext, ArrayList<TiKuContentEntity> dataList, 
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap,ArrayList<String> emptyAnswerList, List<PaperTableInfo> li_paper) {
		super();
		this.mContext = mContext;
		this.myHtml = new MyHtml(mContext);
		this.dataList = dataList;
		this.userAnswerMap = userAnswerMap;
		this.errorUserAnswerMap = errorUserAnswerMap;
		this.emptyAnswerList = emptyAnswerList;
		this.cacheComplexIndex = new HashMap<String, Integer>();
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating here fixes the page set: getCount and instantiateItem read viewList, so
		// entries added to dataList later get no page. li_paper is assigned after this call, which
		// works because only instantiateItem reads it.
		this.viewList = resolveComplexView(dataList);
		this.li_paper = li_paper;
	}

	/**
	 * Returns zero when no views were built; otherwise one page per entry of the list the adapter
	 * was constructed with, including placeholder pages for null or unknown entries.
	 */
	@Override
	public int getCount() {
		return viewList!= null ? viewList.size():0;
	}

	/**
	 * Identity comparison is enough because instantiateItem returns the page view itself as the
	 * key object.
	 */
	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	/**
	 * Only detaches the view from the pager; it stays in viewList so the same instance is re-added
	 * and rebound when the page comes back.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}

	/**
	 * Takes the pre-inflated view for the position, sets the "current/total" index, then branches
	 * on the question type to fill the layout that resolveComplexView chose for that type. The
	 * view is added to the container and returned as its own key. Each call rebinds from scratch,
	 * so a page recreated after a day/night change picks up the new colours.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//返回的view
		final View retuenChildView;
		//当前应该占用试卷的条数显示
		TextView currentExamNumTextView;
		//所有试卷的条数显示
		TextView examCountTextView;
		//保存两个TextView变量,保存index
		String currentExamNum;
		String examCount;

		// The same View object is reused for a given position every time, so every field bound
		// below overwrites what an earlier call left there.
		retuenChildView = viewList.get(position);
		currentExamNumTextView = (TextView) retuenChildView.findViewById(R.id.tv_currentNumber);
		examCountTextView = (TextView) retuenChildView.findViewById(R.id.tv_currentCount);

		// The index number colour follows the mode; the total count view keeps its layout colour.
		if(isDaytime){
			currentExamNumTextView.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_text_color));
		}else{
			currentExamNumTextView.setTextColor(mContext.getResources().getColor(R.color.exam_nighttime_index_text_color));
		}

		// Positions are zero-based while the display is one-based; for position 0 of 12 pages the
		// header reads "1" and "/12".
		currentExamNum = String.valueOf(position+1);
		examCount = String.valueOf(viewList.size());
		currentExamNumTextView.setText(currentExamNum);
		examCountTextView.setText("/"+examCount);


		TiKuContentEntity itemEntity = null;
		// viewList was built from dataList, so this bound normally holds. If it does not, the page
		// keeps only its index numbers.
		if(position < dataList.size()){
			itemEntity = dataList.get(position);
		}

		// A null entry got the placeholder layout in resolveComplexView, so nothing beyond the
		// index is bound for it.
		if(itemEntity != null){
			String questionId = itemEntity.getQuestionId();
			String type = itemEntity.getType();

			// Without both an id and a type the page is left with only the index, which matches
			// the placeholder layout inflated for a missing type.
			if(questionId != null && !TextUtils.isEmpty(questionId)
					&& type != null && !TextUtils.isEmpty(type)){
				// Single choice and true/false share the single-question layout and the same
				// binding. The correct answer is taken as exactly one entry of the correct-answer
				// list.
				if(type.equals("radio") || type.equals("trueOrFalse")){
					//对原有的数据进行绑定
					UbbView questionTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_question);
					UbbView correctAnswerTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_correctAnswer);
					UbbView questionExplanation = (UbbView) retuenChildView.findViewById(R.id.tv_explanation);
					View divideLine = retuenChildView.findViewById(R.id.divide_line);
					//微课推荐按钮
					Button weikeRecommendationsButton = (Button) retuenChildView.findViewById(R.id.weike_recommendations_button);
					//同步试题推荐
					Button paperRecommendationsButton = (Button) retuenChildView.findViewById(R.id.paper_recommendations_button);
					//当前布局的背景框
					LinearLayout indexViewContrain = (LinearLayout) retuenChildView.findViewById(R.id.line_title);

					// Holds the option rows. They are supplied below by ExamRadioPaperAdapter,
					// which is built in review mode with no preselected option.
					AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) retuenChildView.findViewById(R.id.lv_explanation_singleChecked);
					//添加查看大图的监听事件
					questionTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
					// Backgrounds are reset on every bind because the cached view may still carry
					// the other mode's drawables from an earlier bind.
					if(isDaytime){
						//恢复日间的背景
						resetBackroundDrawable(divideLine, R.drawable.divide);
						//恢复日间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);
					}else{
						//当前是夜间
						resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
						//恢复夜间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
					}

					// A null stem is rendered as an empty string rather than skipped, so stale
					// text from a previous bind is cleared.
					String questionContent = itemEntity.getContent() == null?"":itemEntity.getContent();
					// Stem images are resolved from FILEPATH_EXAM/<first paper's file
					// directory>/images/, so li_paper must hold at least one paper when a page is
					// bound.
					UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, questionContent, questionTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					questionTextView.setText(UbbHtml.fromHtml(questionContent,mUbbImageGetter,new MyTagHandler(mContext)));
					//取出试题的列表
					ArrayList<String> answerList = itemEntity.getAnswerList();
					//正确答案的列表
					ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();


					//用户的回答返回的答案记录
					String userAnswerString = null;
					//单选的用户回答id数组,分割后形成了该数组
					String[] userAnswerArray = null;
					// A question with no entry in userAnswerMap leaves the answer null and falls
					// through to the "no answer chosen" text.
					if(userAnswerMap.containsKey(questionId)){
						userAnswerString = userAnswerMap.get(questionId).getUserAnswer();
					}

					// String.split drops trailing empty pieces: "A,B" gives [A, B], "A,,B" gives
					// [A, "", B], and "," alone gives an empty array.
					if(userAnswerString != null && !TextUtils.isEmpty(userAnswerString)){
						userAnswerArray = userAnswerString.split(",");
					}

					//单选题的正确答案记录
					String correctAnswer = null;
					//累加出的字符串
					String correctString = "正确答案是:";
					// Only a list of exactly one entry counts as having a single-choice answer. An
					// empty list or one with two entries shows "暂无正确答案", and so does a single null
					// entry.
					if(correctAnswerList != null && correctAnswerList.size() == 1){
						correctAnswer = correctAnswerList.get(0);

						//单选题只有一个正确答案
						correctString = correctString + (correctAnswer == null?"暂无正确答案":correctAnswer);
					}else{
						correctString = correctString + "暂无正确答案";
					}

					correctString = correctString + ",你的答案是:";
					//累加用户选择的答案出来
					if(userAnswerArray != null){
						String cacheUserAnswer = "";
						// Rejoins the split pieces with commas and no trailing comma: [A, B]
						// becomes "A,B". For an empty array from "," the result is "", which the
						// check below turns into "没有选择答案".
						for(int index = 0; index < userAnswerArray.length;index++){
							if(index == userAnswerArray.length-1){
								cacheUserAnswer = cacheUserAnswer + userAnswerArray[index];
							}else{
								cacheUserAnswer = cacheUserAnswer + userAnswerArray[index] + ",";
							}
						}
						//替换掉","符号后还有没有其他字符存在，也就是说明试卷有选择答案。没选择就代表没有选择答案
						if(!TextUtils.isEmpty(cacheUserAnswer.replaceAll(",", ""))){
							correctString = correctString + cacheUserAnswer;
						}else{
							correctString = correctString + "没有选择答案";
						}
					}else{
						correctString = correctString + "没有选择答案";
					}

					//是否答对分别进行不同的加工
					if(errorUserAnswerMap.containsKey(questionId) || emptyAnswerList.contains(questionId)){
						correctString = correctString + ",回答错误";
						if(isDaytime){//日间
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
						}else{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
						}
					}else{
						correctString = correctString + ",回答正确";
						if(isDaytime){//日间
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
						}else{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
						}
					}

					//对正确答案和用户回答做最后的处理
					correctAnswerTextView.setText(correctString == null?"":correctString);

					// A null or empty explanation is replaced by a fixed placeholder so the view
					// never shows a previous page's text.
					String explanationString = itemEntity.getExplanation();
					if(explanationString == null || TextUtils.isEmpty(explanationString) ){
						explanationString = "暂无解析";
					}
					//显示解析
					questionExplanation.setText(myHtml.fromHtml(explanationString, new MyImageGetter(mContext, questionExplanation, explanationString), new MyTagHandler(mContext)));



					//适配器的初始化,没有默认选中项
					ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext, answerList, tempList.indexOf(correctAnswer), -1, true, li_paper);

					//添加适配器
					answerListLayout.setAdapter(mAdapter);

					//设置微课推荐按钮的点击事件
					//设置知识点id
					String knowledge;
					// A null knowledge id becomes "", so the listener never stores null from this
					// path.
					if(itemEntity.getKnowledge() == null){
						knowledge = "";
					}else{
						knowledge = itemEntity.getKnowledge();
					}
					// Both buttons share one listener class; onClick tells them apart by the
					// clicked view's id, so the ids in the layout must match those checked there.
					weikeRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
					//设置试题推荐的知识点id
					paperRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
				}else if(type.equals("checkbox")){//多选题回调
					//对原有的数据进行绑定
					UbbView questionTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_question);
					UbbView correctAnswerTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_correctAnswer);
					TextView questionExplanation = (TextView) retuenChildView.findViewById(R.id.tv_explanation);
					View divideLine = retuenChildView.findViewById(R.id.divide_line);
					//微课推荐按钮
					Button weikeRecommendationsButton = (Button) retuenChildView.findViewById(R.id.weike_recommendations_button);
					//同步试题推荐
					Button paperRecommendationsButton = (Button) retuenChildView.findViewById(R.id.paper_recommendations_button);
					//当前布局的背景框
					LinearLayout indexViewContrain = (LinearLayout) retuenChildView.findViewById(R.id.line_title);

					// Multiple choice uses its own layout; the option list id differs from the
					// single-choice layout, and its rows come from ExamCheckBoxPaperAdapter, given
					// the whole correct-answer list.
					AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) retuenChildView.findViewById(R.id.lv_checkbox);
					//添加查看大图的监听事件
					questionTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
					if(isDaytime){
						//恢复日间的背景
						resetBackroundDrawable(divideLine, R.drawable.divide);
						//恢复日间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);
					}else{
						//当前是夜间
						resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
						//恢复夜间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
					}

					String questionContent = itemEntity.getContent() == null?"":itemEntity.getContent();
					UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, questionContent, questionTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					questionTextView.setText(UbbHtml.fromHtml(questionContent,mUbbImageGetter,new MyTagHandler(mContext)));

					//取出试题的列表
					ArrayList<String> answerList = itemEntity.getAnswerList();
					//正确答案的列表
					ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();

					//用户返回的答案的记录
					String userAnswerString = null;
					//多选的用户答案,以","分割后的数组
					String[] userAnswerArray = null;
					// Same lookup as the single-choice branch: no map entry means the user answer
					// is shown as not chosen.
					if(userAnswerMap.containsKey(questionId)){
						userAnswerString = userAnswerMap.get(questionId).getUserAnswer();
					}

					if(userAnswerString != null && !TextUtils.isEmpty(userAnswerString)){
						userAnswerArray = userAnswerString.split(",");
					}

					//累计的正确答案字符串
					String correctString = "正确答案是:";
					//正确的多选答案
					if(correctAnswerList != null && correctAnswerList.size() > 0){
						//多选的正确答案拼接
						String cacheCorrectString = "";
						// Every correct option is joined: [A, C] gives "A,C". A list of only empty
						// strings such as ["", ""] joins to ",", which is empty once commas are
						// removed and so shows "暂无正确答案".
						for(int index = 0; index < correctAnswerList.size();index++){
							if(index == correctAnswerList.size()-1){
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index);
							}else{
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index) + ",";
							}
						}

						//替换掉","符号后还有没有其他字符存在，没有就代表暂无正确答案
						if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
							correctString = correctString + cacheCorrectString;
						}else{
							correctString = correctString + "暂无正确答案";
						}
					}else{
						correctString = correctString + "暂无正确答案";
					}

					correctString = correctString + ",你的答案是:";
					//累加用户选择的答案出来
					if(userAnswerArray != null){
						String cacheUserAnswer = "";
						for(int index = 0; index < userAnswerArray.length;index++){
							if(index == userAnswerArray.length-1){
								cacheUserAnswer = cacheUserAnswer + userAnswerArray[index];
							}else{
								cacheUserAnswer = cacheUserAnswer + userAnswerArray[index] + ",";
							}
						}
						//替换掉","符号后还有没有其他字符存在，也就是说明试卷有选择答案。没选择就代表没有选择答案
						if(!TextUtils.isEmpty(cacheUserAnswer.replaceAll(",", ""))){
							correctString = correctString + cacheUserAnswer;
						}else{
							correctString = correctString + "没有选择答案";
						}
					}else{
						correctString = correctString + "没有选择答案";
					}

					//是否答对分别进行不同的加工
					if(errorUserAnswerMap.containsKey(questionId) || emptyAnswerList.contains(questionId)){
						correctString = correctString + ",回答错误";
						if(isDaytime){//日间
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
						}else{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
						}
					}else{
						correctString = correctString + ",回答正确";
						if(isDaytime){//日间
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
						}else{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
						}
					}
					// Here the combined answer line is parsed as ubb markup with its own image
					// getter, so answer text may carry markup or images. The single-choice branch
					// sets that line as plain text.
					UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, correctString == null?"":correctString, correctAnswerTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					correctAnswerTextView.setText(UbbHtml.fromHtml(correctString == null?"":correctString,mUbbImageGetters,new MyTagHandler(mContext)));
					String explanationString = itemEntity.getExplanation();
					if(explanationString == null || TextUtils.isEmpty(explanationString) ){
						explanationString = "暂无解析";
					}
					//显示解析
					questionExplanation.setText(myHtml.fromHtml(explanationString, new MyImageGetter(mContext, questionExplanation, explanationString), new MyTagHandler(mContext)));
					// Uses MyMovementMethod on the explanation text; the single-choice branch does
					// not set a movement method on its explanation.
					questionExplanation.setMovementMethod(MyMovementMethod.getInstance()); 
					//适配器的初始化:多选题
					ExamCheckBoxPaperAdapter mAdapter = new ExamCheckBoxPaperAdapter(mContext, answerList, correctAnswerList, questionId, true, li_paper);

					//添加适配器
					answerListLayout.setAdapter(mAdapter);

					//设置微课推荐按钮的点击事件
					//设置知识点id
					String knowledge;
					if(itemEntity.getKnowledge() == null){
						knowledge = "";
					}else{
						knowledge = itemEntity.getKnowledge();
					}
					weikeRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
					//设置试题推荐的知识点id
					paperRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
				}else if(type.equals("blank")){//填空题回调
					//对原有的数据进行绑定
					UbbView contentTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_question);
					// Blank questions use the shared "other" layout, which has an extra view for
					// the reference answer text.
					TextView contentAnswerTextView = (TextView) retuenChildView.findViewById(R.id.tv_explanation_answer);
					UbbView correctAnswerTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_correctAnswer);
					TextView questionExplanation = (TextView) retuenChildView.findViewById(R.id.tv_explanation);
					View divideLine = retuenChildView.findViewById(R.id.divide_line);
					//微课推荐按钮
					Button weikeRecommendationsButton = (Button) retuenChildView.findViewById(R.id.weike_recommendations_button);
					//同步试题推荐
					Button paperRecommendationsButton = (Button) retuenChildView.findViewById(R.id.paper_recommendations_button);
					//当前布局的背景框
					LinearLayout indexViewContrain = (LinearLayout) retuenChildView.findViewById(R.id.line_title);


					//添加查看大图的监听事件
					contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
					// The header always gets the "right" colour for blank questions; neither the
					// error map nor the empty-answer list is consulted in this branch.
					if(isDaytime){
						//设置背景
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
						//恢复日间的背景
						resetBackroundDrawable(divideLine, R.drawable.divide);
						//恢复日间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);
					}else{
						//当前是夜间
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
						resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
						//恢复夜间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
					}

					String questionContent = itemEntity.getContent() == null?"":itemEntity.getContent();
					UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, questionContent, contentTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					contentTextView.setText(UbbHtml.fromHtml(questionContent,mUbbImageGetter,new MyTagHandler(mContext)));
					//填空题的答案
					String answerString = itemEntity.getAnswer();
					// The reference answer is shown only when non-empty; otherwise it is hidden
					// with GONE so the reused view neither shows stale text nor keeps its space.
					if(answerString != null && !TextUtils.isEmpty(answerString)){
						contentAnswerTextView.setVisibility(View.VISIBLE);
						contentAnswerTextView.setText(myHtml.fromHtml(answerString, new MyImageGetter(mContext, contentAnswerTextView, answerString), new MyTagHandler(mContext)));
						contentAnswerTextView.setMovementMethod(MyMovementMethod.getInstance()); 
					}else{
						contentAnswerTextView.setVisibility(View.GONE);
					}

					//正确答案的列表
					ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();
					String correctString = "正确答案是:";
					// Joined the same way as multiple choice: ["x", "y"] gives "x,y", and a list
					// of only empty strings falls back to "暂无正确答案". No user answer is appended for
					// this type.
					if(correctAnswerList != null && correctAnswerList.size() > 0){
						String cacheCorrectString = "";
						for(int index = 0; index < correctAnswerList.size();index++){
							if(index == correctAnswerList.size()-1){
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index);
							}else{
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index) + ",";
							}
						}
						//替换掉","符号后还有没有其他字符存在，没有就代表暂无正确答案
						if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
							correctString = correctString + cacheCorrectString;
						}else{
							correctString = correctString + "暂无正确答案";
						}
					}else{
						correctString = correctString +"暂无正确答案";
					}
					UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, correctString == null?"":correctString, correctAnswerTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					correctAnswerTextView.setText(UbbHtml.fromHtml(correctString == null?"":correctString,mUbbImageGetters,new MyTagHandler(mContext)));


					String explanationString = itemEntity.getExplanation();
					if(explanationString == null || TextUtils.isEmpty(explanationString) ){
						explanationString = "暂无解析";
					}
					//显示解析
					questionExplanation.setText(myHtml.fromHtml(explanationString, new MyImageGetter(mContext, questionExplanation, explanationString), new MyTagHandler(mContext)));
					questionExplanation.setMovementMethod(MyMovementMethod.getInstance()); 
					//设置微课推荐按钮的点击事件
					//设置知识点id
					String knowledge;
					if(itemEntity.getKnowledge() == null){
						knowledge = "";
					}else{
						knowledge = itemEntity.getKnowledge();
					}
					weikeRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
					//设置试题推荐的知识点id
					paperRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
				}else if(type.equals("word")){//word题回调
					//对原有的数据进行绑定
					UbbView contentTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_question);
					TextView contentAnswerTextView = (TextView) retuenChildView.findViewById(R.id.tv_explanation_answer);
					UbbView correctAnswerTextView = (UbbView) retuenChildView.findViewById(R.id.tv_explanation_correctAnswer);
					TextView questionExplanation = (TextView) retuenChildView.findViewById(R.id.tv_explanation);
					View divideLine = retuenChildView.findViewById(R.id.divide_line);
					//微课推荐按钮
					Button weikeRecommendationsButton = (Button) retuenChildView.findViewById(R.id.weike_recommendations_button);
					//同步试题推荐
					Button paperRecommendationsButton = (Button) retuenChildView.findViewById(R.id.paper_recommendations_button);
					//当前布局的背景框
					LinearLayout indexViewContrain = (LinearLayout) retuenChildView.findViewById(R.id.line_title);


					//添加查看大图的监听事件
					contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
					// As for blank questions, the header colour depends only on the mode, never on
					// the user's answer.
					if(isDaytime){
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
						//恢复日间的背景
						resetBackroundDrawable(divideLine, R.drawable.divide);
						//恢复日间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);
					}else{
						//当前是夜间
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
						resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
						//恢复夜间的按钮背景
						resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
					}

					String questionContent = itemEntity.getContent() == null?"":itemEntity.getContent();
					UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, questionContent, contentTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					contentTextView.setText(UbbHtml.fromHtml(questionContent,mUbbImageGetter,new MyTagHandler(mContext)));

					String answerString = itemEntity.getAnswer();
					// Hidden when empty, for the same reason as in the blank branch: the cached
					// view may hold text from a previous bind.
					if(answerString != null && !TextUtils.isEmpty(answerString)){
						contentAnswerTextView.setVisibility(View.VISIBLE);
						contentAnswerTextView.setText(myHtml.fromHtml(answerString, new MyImageGetter(mContext, contentAnswerTextView, answerString), new MyTagHandler(mContext)));
						contentAnswerTextView.setMovementMethod(MyMovementMethod.getInstance()); 
					}else{
						contentAnswerTextView.setVisibility(View.GONE);
					}

					//正确答案的列表
					ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();
					String correctString = "正确答案是:";
					// Correct answers are comma-joined; an all-empty or missing list shows
					// "暂无正确答案".
					if(correctAnswerList != null && correctAnswerList.size() > 0){
						String cacheCorrectString = "";
						for(int index = 0; index < correctAnswerList.size();index++){
							if(index == correctAnswerList.size()-1){
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index);
							}else{
								cacheCorrectString = cacheCorrectString + correctAnswerList.get(index) + ",";
							}
						}
						//替换掉","符号后还有没有其他字符存在，没有就代表暂无正确答案
						if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
							correctString = correctString + cacheCorrectString;
						}else{
							correctString = correctString + "暂无正确答案";
						}
					}else{
						correctString = correctString +"暂无正确答案";
					}
					UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, correctString == null?"":correctString, correctAnswerTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					correctAnswerTextView.setText(UbbHtml.fromHtml(correctString == null?"":correctString,mUbbImageGetters,new MyTagHandler(mContext)));


					String explanationString = itemEntity.getExplanation();
					if(explanationString == null || TextUtils.isEmpty(explanationString) ){
						explanationString = "暂无解析";
					}
					//显示解析
					questionExplanation.setText(myHtml.fromHtml(explanationString, new MyImageGetter(mContext, questionExplanation, explanationString), new MyTagHandler(mContext)));
					questionExplanation.setMovementMethod(MyMovementMethod.getInstance()); 

					//设置微课推荐按钮的点击事件
					//设置知识点id
					String knowledge;
					if(itemEntity.getKnowledge() == null){
						knowledge = "";
					}else{
						knowledge = itemEntity.getKnowledge();
					}
					weikeRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
					//设置试题推荐的知识点id
					paperRecommendationsButton.setOnClickListener(new MyClickEventListener(knowledge));
				}else if(type.equals("complex")){//复合题回调的方法
					//对原有的数据进行绑定
					UbbView contentTextView = (UbbView) retuenChildView.findViewById(R.id.tv_question);
					//子题目的ViewPager
					ViewPager childViewPager = (ViewPager) retuenChildView.findViewById(R.id.myviewpager);
					//拖曳条
					AutoMeasureLinearlayout moveBar = (AutoMeasureLinearlayout) retuenChildView.findViewById(R.id.line_drag);
					//当前布局的背景框
					LinearLayout indexViewContrain = (LinearLayout) retuenChildView.findViewById(R.id.line_title);
					//添加查看大图的监听事件
					contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
					// Complex pages set the child pager background and drag bar drawable per mode.
					// They have no answer line or recommendation buttons to bind.
					if(isDaytime){
						//设置背景
						childViewPager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_daytime_bg_color));
						//设置复合的背景
						resetBackroundDrawable(moveBar, R.drawable.tap_button3);
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_complex_color));
					}else{
						//设置背景
						childViewPager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_bg_color));
						//设置复合的背景
						resetBackroundDrawable(moveBar, R.drawable.tap_button4);
						indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_complex_color));
					}

					// The stem of a complex question goes into the scrollable upper area whose
					// height the drag bar controls.
					String questionContent = itemEntity.getContent() == null?"":itemEntity.getContent();
					UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, questionContent, contentTextView, 
							Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");	
					//把ubb转为html
					contentTextView.setText(UbbHtml.fromHtml(questionContent,mUbbImageGetter,new MyTagHandler(mContext)));

					//取出子试题，添加进去
					ArrayList<TiKuContentEntity> childQuestionsList = itemEntity.getQuestionsList();
					// A new child adapter is created every time this page is instantiated. It
					// takes this adapter's day/night mode before it is set. With an empty
					// child list, any adapter set earlier stays on the child pager.
					if(childQuestionsList != null && childQuestionsList.size() > 0){
						ExamExplanationComplexViewPaperAdapter childAdapter = new ExamExplanationComplexViewPaperAdapter(mContext, childQuestionsList, userAnswerMap, errorUserAnswerMap,emptyAnswerList, li_paper);
						childAdapter.setDaytime(isDaytime);
						childViewPager.setAdapter(childAdapter);
					}
				}
			}
		}




		((ViewPager) container).addView(viewList.get(position));
		// Returns the view itself so isViewFromObject can match it by identity.
		return viewList.get(position);
	}

	/**
	 * Adds no behaviour beyond the superclass call.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * 预先按题型加载每道题的View集合，复合题额外添加拖动事件
	 */
	private ArrayList<View> resolveComplexView(ArrayList<TiKuContentEntity> tikuDataList){
		// Views are added in the same order as the entries, so page index i always corresponds to
		// entry i. Null entries and missing or unknown types each still get a placeholder view,
		// keeping the two lists aligned.
		ArrayList<View> viewList = new ArrayList<View>();
		for(int i = 0; i < tikuDataList.size();i++){
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			View itemView;
			if(itemTikuEntity != null){
				String type = itemTikuEntity.getType();
				if(type != null && !TextUtils.isEmpty(type)){
					// Inflating with a null parent gives views with no parent yet; instantiateItem
					// attaches them to the pager.
					if(type.equals("radio")){//单选题回调
						itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
					}else if(type.equals("checkbox")){//多选题回调
						itemView = mInflater.inflate(R.layout.explanation_checkbox_question_content, null);
					}else if(type.equals("blank")){//填空题回调
						itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
					}else if(type.equals("word")){//word题回调
						itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
					}else if(type.equals("trueOrFalse")){//判断题
						itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
					}else if(type.equals("complex")){//复合题回调的方法
						// The drag listener is attached once here at inflation, not on each bind,
						// so one listener instance and its drag state live as long as the page
						// view.
						itemView = mInflater.inflate(R.layout.item_viewpaper_complexpaper_layout, null);
						//将当前题的View添加触碰事件
						AutoMeasureLinearlayout dataContent = (AutoMeasureLinearlayout)itemView.findViewById(R.id.line_complexContent);
						dataContent.setOnTouchListener(new ComplexTouchListener(dataContent));
					}else{//其他的题类型
						//type异常
						itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
					}
				}else{
					//type不存在
					itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
				}
			}else{
				//当前的题不存在
				itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
			}
			// One view per entry, placeholder or real, so the page count equals the entry count.
			viewList.add(itemView);
		}
		return viewList;
	}


	/**
	 * Reports the mode used for the next bind; pages already shown keep their colours until they
	 * are instantiated again.
	 */
	public boolean isDaytime() {
		return isDaytime;
	}

	/**
	 * Does not refresh the pager by itself; only pages instantiated after the call use the new
	 * mode, which is why the complex branch sets it on a child adapter before attaching it.
	 */
	public void setDaytime(boolean isDaytime) {
		this.isDaytime = isDaytime;
	}

	/**
	 * Despite its name, the int is a resolved colour value (callers pass
	 * getResources().getColor(...)), not a resource id. A null view is ignored.
	 */
	private void resetBackroundColor(View position,int colorId){
		Drawable backgroundDrawable;
		if(position != null){
			backgroundDrawable = position.getBackground();
			position.setBackgroundColor(colorId);
		}

	}

	/**
	 * Takes a drawable resource id and applies it as the background; a null view is ignored, which
	 * covers layouts missing one of the looked-up views.
	 */
	private void resetBackroundDrawable(View position,int drawableId){
		Drawable backgroundDrawable;
		if(position != null){
			backgroundDrawable = position.getBackground();
			position.setBackgroundResource(drawableId);
		}

	}








	/**
	 * 私有类 当拖拽的时候才进行View的位置切换
	 */
	private class ComplexTouchListener implements View.OnTouchListener{
		//滑动bar头部的布局
		private AutoMeasureLinearlayout moveBar;
		//切换到View
		private ScrollView changeView;
		//包含拖动条和ScrollView的布局
		private AutoMeasureLinearlayout mainContrain;
		//高度变化的记录前一个高度
		private int lastTouchHeight = -1;
		//保存最后的偏差量
		private int deviation = -1;
		//标识拖动的时候是否要禁用
		private boolean isCanbeUse = false;

		/**
		 * @param mainContrain 包含拖动条和ScrollView的布局
		 */
		public ComplexTouchListener(View mainContrain){
			// Looks up the drag bar and the stem ScrollView inside the given container. With a
			// null container the lookups are skipped and dragging stays disabled.
			if(mainContrain != null){
				this.mainContrain = (AutoMeasureLinearlayout)mainContrain;
				this.moveBar = (AutoMeasureLinearlayout)mainContrain.findViewById(R.id.line_drag);
				this.changeView = (ScrollView)mainContrain.findViewById(R.id.sv_question);
				isCanbeUse = true;
			}else{
				isCanbeUse = false;
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The y coordinate is relative to the view the listener is attached to, the container
			// that holds both the ScrollView and the bar.
			int moveY = (int)event.getY();
			switch (event.getAction()) {
			// On press the ScrollView's height is pinned to its current pixel height and its
			// weight cleared, so later moves can set an exact height. deviation keeps the finger's
			// offset from the ScrollView's bottom: a press at y=420 over a 400-pixel ScrollView
			// gives 20, so the edge does not jump to the finger.
			case MotionEvent.ACTION_DOWN:
				//ScrollView当前的高度
				int mChangeViewHeight = changeView.getHeight();
				//ScrollView 的布局框架
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)changeView.getLayoutParams();
				//固定为当前的高度
				mParams.height = mChangeViewHeight;
				//不通过权重来设置高度
				mParams.weight = 0;
				//获取偏差值
				deviation = moveY - mChangeViewHeight;
				//赋值
				changeView.setLayoutParams(mParams);
				break;
			// Moves resize only when the views were found. The new height is the finger position
			// minus deviation, clamped between zero and the container height minus the bar height.
			case MotionEvent.ACTION_MOVE:
				if(isCanbeUse){
					//整个LinearLayout的高度
					int contrainHeight = mainContrain.getmHeight();
					//moveBar的高度
					int moveBarHeight = moveBar.getmHeight();
					//ScrollView可占用的最大高度
					int restHeight = contrainHeight - moveBarHeight;
					//ScrollView可占用的最小高度
					int maxLineHeight = 0;

					//当前要占用的高度多少，算上偏差
					moveY = moveY - deviation;
					// Example: container 1000, bar 60, so the limit is 940. A finger at 1000 with
					// deviation 20 gives 980, which is capped to 940; a finger at 10 gives -10,
					// which collapses the ScrollView to 0.
					if(moveY < maxLineHeight){
						//小于最小高度，收起ScrollView
						mParams = (LinearLayout.LayoutParams)changeView.getLayoutParams();
						mParams.height = maxLineHeight;
						//不通过权重来设置高度
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}else if(moveY >=  restHeight){
						//超出剩余高度，占满剩余高度
						mParams = (LinearLayout.LayoutParams)changeView.getLayoutParams();
						mParams.height = restHeight;
						//不通过权重来设置高度
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}else{
						//可以正常移动
						mParams = (LinearLayout.LayoutParams)changeView.getLayoutParams();
						// Inside the range the ScrollView follows the finger: y=300 with deviation
						// 20 sets a height of 280 pixels.
						mParams.height = moveY;
						//不通过权重来设置高度
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}
				}
				break;
			// Release and other actions keep the last height; the ScrollView stays pinned with
			// weight 0 and does not return to its weighted size.
			default:
				break;
			}

			//消费触摸事件
			return true;
		}
	}



	/**
	 * 保存的点击触发按钮的事件触发
	 */
	private class MyClickEventListener implements View.OnClickListener{

		//知识点id
		private String knowledgeId;

		/**
		 * A null id leaves knowledgeId null; the callers in this adapter turn a null knowledge
		 * value into "" before constructing.
		 */
		public MyClickEventListener(String knowledgeId){
			super();
			if(knowledgeId != null){
				this.knowledgeId = knowledgeId;
			}
		}

		@Override
		public void onClick(View clickView) {
			// Branches on the clicked view's id, so the same listener class serves both
			// recommendation buttons.
			if(clickView.getId() == R.id.weike_recommendations_button){//微课推荐
			}else if(clickView.getId() == R.id.paper_recommendations_button){//同步试题推荐
			}else{
				// Any view with another id that has this listener attached only writes a verbose
				// log entry.
				Log.v("无效点击", "true");
			}
		}
	}
}
