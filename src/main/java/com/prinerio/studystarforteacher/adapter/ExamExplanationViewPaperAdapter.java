/*
 * Binds a fixed list of prepared page views to a ViewPager that walks through a finished exam in
 * review mode, one question per page. instantiateItem takes the question at the same position in
 * dataList and colours the header for day or night mode. It then fills the page by note type and
 * question type string, using the answer maps from the constructor to pick the right or wrong
 * banner and rendering rich text through UbbHtml with images from the first paper's image folder.
 * Compound questions get a nested ViewPager whose selected child is remembered in
 * cacheComplexIndex and reported to an optional MyComplexViewPagerSelectListener.
 * setComplexShowIndex queues one child page to open the next time its parent page is bound.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.myinterface.PaperClickImage;
import com.prinerio.studystarforteacher.myview.AnswerListLinearlayout;
import com.prinerio.studystarforteacher.myview.AutoMeasureLinearlayout;
import com.prinerio.studystarforteacher.tool.MyHtml;
import com.prinerio.studystarforteacher.tool.MyMovementMethod;
import com.prinerio.studystarforteacher.tool.MyTagHandler;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pages are not inflated here: each position's View comes from viewList and is rebound every time
 * the ViewPager instantiates it again.
 */
public class ExamExplanationViewPaperAdapter extends PagerAdapter
{
	private LayoutInflater mInflater;
	
	/**
	 * One prepared page View per position; its size is the page count, and it may be longer than
	 * dataList, in which case the extra pages only get their header.
	 */
	private ArrayList<View> viewList;
	
	/**
	 * Questions to show, indexed by the same position as viewList.
	 */
	private ArrayList<TiKuContentEntity> dataList;
	
	/**
	 * User answers keyed by question id; single and multiple choice pages read getUserAnswer from
	 * the entry, true/false pages read getCorrectAnswerIndex from it.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap;
	
	/**
	 * A question id present as a key marks that question as answered wrongly; this class only
	 * checks keys and hands the map on to the compound-question adapter.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap;
	
	/**
	 * Ids of unanswered questions; an id here gets the same wrong banner as an id in
	 * errorUserAnswerMap.
	 */
	private ArrayList<String> emptyAnswerList;
	
	//存储子集合位置
	public HashMap<String, Integer> cacheComplexIndex;
	
	//判断日夜近模式的标签
	private boolean isDaytime = true;
	
	private Context mContext;
	
	private MyHtml myHtml;
	
	/**
	 * Parent page position queued by setComplexShowIndex; instantiateItem resets it to -1 once
	 * used. It starts at 0, so page 0 matches it until the first reset or call.
	 */
	private int currentParentIndex;
	
	/**
	 * Child index to open inside that parent's nested pager; applied only when it lies between 0
	 * and the child count minus one.
	 */
	private int currentQuestionIndex;
	
	//复合题选择监听器接口
	public interface MyComplexViewPagerSelectListener
	{
		/**
		 * Receives the compound question's id and raw content, the selected child entity or null
		 * when the index has no child, and the selected child index.
		 */
		public void onSelect(String tiId , String tiContent ,TiKuContentEntity childEntity , int currentIndex);
	}
	
	/**
	 * Optional; when null, page changes inside compound questions are still cached but nobody is
	 * told.
	 */
	private MyComplexViewPagerSelectListener myComplexViewPagerSelectListener;
	
	/**
	 * Option labels from Constants.RADIO_OPTIONS, used to turn an answer label into its position
	 * with indexOf; a label not in the list gives -1.
	 */
	private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);
	
	/**
	 * Paper info; every image path is built from the first entry's folder name, so the list must
	 * hold at least one element before any question page is bound, otherwise get(0) throws.
	 */
	private List<PaperTableInfo> li_paper;
	
	/**
	 * Keeps references to the given collections, so later changes made by the caller appear when
	 * pages are next bound; cacheComplexIndex always starts empty.
	 */
	public ExamExplanationViewPaperAdapter(Context context , ArrayList<View> viewList
			, ArrayList<TiKuContentEntity> dataList
			, LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap
			, LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap
			, ArrayList<String> emptyAnswerList,List<PaperTableInfo> li_paper)
	{
		this.mContext = context;
		this.myHtml = new MyHtml(context);
		this.viewList= viewList;
		this.dataList = dataList;
		this.userAnswerMap = userAnswerMap;
		this.errorUserAnswerMap = errorUserAnswerMap;
		this.emptyAnswerList = emptyAnswerList;
		cacheComplexIndex = new HashMap<String, Integer>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.li_paper = li_paper;
	}
	
	@Override
	public int getCount() 
	{
		// A null viewList gives zero pages.
		return viewList != null ? viewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// The key object returned by instantiateItem is the page View itself, so an identity
		// comparison is enough.
		return view == object;
	}
	
	/**
	 * Only detaches the View; it stays in viewList and is re-added and rebound by the next
	 * instantiateItem for that position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		((ViewPager) container).removeView(viewList.get(position));
	}

	@Override
	public int getItemPosition(Object object) 
	{
		// Returning POSITION_NONE makes the ViewPager treat every existing page as gone on
		// notifyDataSetChanged, so all live pages are instantiated again; this is how a change
		// made through setDaytime or setComplexShowIndex reaches pages already on screen.
		return POSITION_NONE;
	}

	/**
	 * Rebinds the reused View for this position and adds it to the container. The header and both
	 * recommendation buttons are coloured first, then the page number is written, and the body is
	 * filled only when dataList has an entity here; the branch is chosen first by note type and
	 * then by the exact type string, and an unknown type leaves the body as it was.
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, int position) 
	{
		View itemView = viewList.get(position);
		
		// All views are looked up inside this page's own View, so each page layout must contain
		// the ids its question type uses; a missing id returns null and the first call on it
		// throws.
		TextView tv_examName = (TextView) itemView.findViewById(R.id.tv_examName);
		
		TextView tv_currentNumber = (TextView) itemView.findViewById(R.id.tv_currentNumber);
		
		TextView tv_currentCount = (TextView) itemView.findViewById(R.id.tv_currentCount);
		
		Button weike_recommendations_button = (Button) itemView.findViewById(R.id.weike_recommendations_button);
		
		Button paper_recommendations_button = (Button) itemView.findViewById(R.id.paper_recommendations_button);
		
		//如果是白天模式
		if(isDaytime)
		{
			//显示试卷标题和当前所在题位置的字体
			tv_examName.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_bar_title_color));
			
			tv_currentNumber.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_text_color));
			
			//设置试卷解析模式下的按钮背景
			resetBackroundDrawable(weike_recommendations_button, R.drawable.study_recommendations_btn_bg);
			
			resetBackroundDrawable(paper_recommendations_button, R.drawable.study_recommendations_btn_bg);
		}
		
		//如果是夜间模式
		else
		{
			tv_examName.setTextColor(mContext.getResources().getColor(R.color.black));
			
			tv_currentNumber.setTextColor(mContext.getResources().getColor(R.color.exam_nighttime_index_text_color));
			
			resetBackroundDrawable(weike_recommendations_button, R.drawable.study_recommendations_btn_bg_night);
			
			resetBackroundDrawable(paper_recommendations_button, R.drawable.study_recommendations_btn_bg_night);
		}
		
		String currentExamName = null;
		
		if(CurrentExamData.currentPaperTitle != null)
		{
			currentExamName = CurrentExamData.currentPaperTitle;
		}
		
		// Page numbers are one-based: position 2 with 10 views shows 3 and /10. They are written
		// before the entity lookup so that pages without data still show their number.
		String currentPosition = String.valueOf(position+1);
		
		String countPosition = String.valueOf(viewList.size());
		
		tv_currentNumber.setText(currentPosition);
		
		tv_currentCount.setText("/"+countPosition);
		
		TiKuContentEntity itemEntity = null;
		
		// viewList may hold more pages than dataList has entries; those pages keep a null entity
		// and get only the header.
		if(position < dataList.size())
		{
			itemEntity = dataList.get(position);
		}
		
		if(itemEntity != null)
		{
			//试题标题
			int itemNoteType = 0;
			
			if(itemEntity != null)
			{
				// Note type 0 is a question, whose header shows the readable type from
				// Tool.getQuesType; note type 1 is a note, whose header shows the explain string;
				// any other value leaves the header text unchanged.
				itemNoteType = itemEntity.getNoteType();
				
				if(itemNoteType == 0)
				{
					tv_examName.setText(Tool.getQuesType(itemEntity.getType()));
				}
				
				else if (itemNoteType == 1) 
				{
					tv_examName.setText(mContext.getResources().getString(R.string.explain));
				}
			}
			
			//当前试题位置
			tv_currentNumber.setText(currentPosition);
			
			//试卷总数量
			tv_currentCount.setText("/"+countPosition);
			
			// The id is the key into all three answer collections and the type string picks the
			// layout branch; both must be non-empty before a question body is bound.
			String itemId = itemEntity.getQuestionId();
			
			String itemType = itemEntity.getType();
			
			itemNoteType = itemEntity.getNoteType();
			
			//试题不是笔记时加载数据
			if(itemNoteType == 0)
			{
				// Type strings are compared exactly and case-sensitively: radio, trueOrFalse,
				// checkbox, blank, word and complex; any other value fills nothing.
				if((itemId != null && !TextUtils.isEmpty(itemId))
						&& (itemType != null && !TextUtils.isEmpty(itemType)))
				{
					//单选题
					if(itemType.equals("radio"))
					{	
						//试题内容
						UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						//正确答案
						UbbView tv_explanation_correctAnswer = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						
						//试题对错提示
						TextView tv_explanation_ti = (TextView) itemView.findViewById(R.id.tv_explanation_ti);
						
						//试题解析
						UbbView tv_explanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//试题分割线
						View divide_line = itemView.findViewById(R.id.divide_line);
						
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						// Single-choice options go into lv_explanation_singleChecked; the summary
						// line, banner and explanation are built below.
						AnswerListLinearlayout lv_explanation_singleChecked = (AnswerListLinearlayout) itemView.findViewById(R.id.lv_explanation_singleChecked);
						
						//设置试题图片点击监听器
						tv_explanation_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						
						//设置试题分割线背景样式
						if(isDaytime)
						{
							resetBackroundDrawable(divide_line, R.drawable.divide);
						}
						
						else
						{
							resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						// Missing content becomes an empty string; the image getter loads images
						// referenced in the content from FILEPATH_EXAM/<first paper
						// folder>/images/ into this view, and MyTagHandler is passed as the tag
						// handler for the conversion.
						tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						//选项列表的数据
						ArrayList<String> answerList = itemEntity.getAnswerList();
						
						//正确答案列表
						ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();
						
						String userAnswerString = null;
						
						//用户答案选项数组
						String[] userAnswerList = null;
						
						// The answer is read only when the map has an entry for this id; otherwise
						// it stays null and the summary says no answer was chosen.
						if(userAnswerMap.containsKey(itemId))
						{
							userAnswerString = userAnswerMap.get(itemId).getUserAnswer();
						}
						
						if(userAnswerString != null && !TextUtils.isEmpty(userAnswerString))
						{
							// Answers are comma-separated labels; String.split drops trailing
							// empty parts, so a stored value of ",," yields an empty array and
							// ends up as no answer chosen.
							userAnswerList = userAnswerString.split(",");
						}
						
						//正确答案字符串
						String correctAnswerIndexString = "正确答案是:";
						
						//正确答案
						String correctAnswerIndexString2 = null;
						
						//判断正确答案数据
						if(correctAnswerList != null && correctAnswerList.size() == 1)
						{
							// A correct answer is printed only when the list holds exactly one
							// entry; a null list, an empty one or one with two or more entries
							// prints the no-correct-answer text and leaves
							// correctAnswerIndexString2 null, so the correct index below stays -1.
							correctAnswerIndexString2 = correctAnswerList.get(0);
							
							correctAnswerIndexString += (correctAnswerIndexString2 == null ?
									"暂无正确答案" : correctAnswerIndexString2);
						}
						
						else
						{
							correctAnswerIndexString += "暂无正确答案";
						}
						
						//判断用户答案数据
						correctAnswerIndexString += ","+"你的答案是:";
						
						//用户答案选项数据
						if(userAnswerList != null)
						{
							// The labels are copied into a list so CharComparator can sort them: a
							// stored C,A becomes A,C because the char sum of C is larger than that
							// of A.
							ArrayList<String> userAnswerList2 = new ArrayList<String>();
							
							//添加数组中的字符串
							for(int i = 0 ; i < userAnswerList.length ; i ++)
							{
								userAnswerList2.add(userAnswerList[i]);
							}
							
							//进行数组排列
							if(userAnswerList2.size() > 0)
							{
								CharComparator myCharComparator = new CharComparator();
								
								Collections.sort(userAnswerList2, myCharComparator);
							}
							
							//设置被选择的数据字符串
							String selectCheckBoxAnswer = "";
							
							// Joins with commas and no trailing separator: [A, C] gives A,C.
							for(int i = 0 ; i < userAnswerList2.size() ; i ++)
							{
								if(i == userAnswerList2.size()-1)
								{
									selectCheckBoxAnswer += userAnswerList2.get(i);
								}
								
								else
								{
									selectCheckBoxAnswer += userAnswerList2.get(i)+",";
								}
							}
							
							// If only commas or empty labels remain, the answer counts as not
							// chosen.
							if(!TextUtils.isEmpty(selectCheckBoxAnswer.replaceAll(",", "")))
							{
								correctAnswerIndexString += selectCheckBoxAnswer;
							}
							
							else
							{
								correctAnswerIndexString += "没有选择答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "没有选择答案";
						}
						
						//添加答案对错提示
						if(errorUserAnswerMap.containsKey(itemId) || emptyAnswerList.contains(itemId))
						{
							// Wrong or unanswered: the title bar takes the wrong colour for the
							// current mode, the label reads 错误 and the whole summary, for example
							// 正确答案是:B,你的答案是:A, is shown in red. For a right answer only the bar
							// colour and the 正确 label are set and the summary view is not written.
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
							}
							
							tv_explanation_ti.setText("错误");
							
							tv_explanation_correctAnswer.setText(correctAnswerIndexString == null ? "" : correctAnswerIndexString);
							
							tv_explanation_correctAnswer.setFontColor(Color.RED);
						}
						
						else
						{
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							}
							
							tv_explanation_ti.setText("正确");
						}
						
						//试题解析
						
						String explanationContent = itemEntity.getExplanation();
						
						//没有解析时的提示语
						if(explanationContent == null || TextUtils.isEmpty(explanationContent))
						{
							// A null or empty explanation is replaced by a placeholder so the
							// section always has text.
							explanationContent = "暂无解析";
						}
						//表示正确答案位置和用户答案位置的变量
						int correctAnswerIndex = -1 , userSelectAnswerIndex = -1;
						
						UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationContent, tv_explanation,Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation.setText(UbbHtml.fromHtml(explanationContent, mUbbImageGetterq, new MyTagHandler(mContext)));
						
						// Both indexes stay -1 when the label is not in RADIO_OPTIONS; the user
						// index looks up the raw stored string, so it is only found when that
						// exact string is one of the options.
						if(tempList.contains(correctAnswerIndexString2))
						{
							correctAnswerIndex = tempList.indexOf(correctAnswerIndexString2);
						}
						
						if(tempList.contains(userAnswerString))
						{
							userSelectAnswerIndex = tempList.indexOf(userAnswerString);
						}
						
						//试卷适配器初始化
						ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext , answerList, correctAnswerIndex, userSelectAnswerIndex,true ,li_paper);
						
						// The option texts and both indexes go to ExamRadioPaperAdapter; -1 means
						// this code found no position for that answer.
						lv_explanation_singleChecked.setAdapter(mAdapter);
						
						String knowledgeString = itemEntity.getKnowledge() == null ? "" : itemEntity.getKnowledge();
						
						// Both recommendation buttons get a listener carrying the question's
						// knowledge string, which is empty when the entity has none.
						weike_recommendations_button.setOnClickListener(new MyClickEventListener(knowledgeString));
						
						paper_recommendations_button.setOnClickListener(new MyClickEventListener(knowledgeString));
					}
										
					//判断题
					else if(itemType.equals("trueOrFalse"))
					{
						//试题内容
						UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						//正确答案
						UbbView tv_explanation_correctAnswer = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						
						//试题对错提示
						TextView tv_explanation_ti = (TextView) itemView.findViewById(R.id.tv_explanation_ti);
						
						//试题解析
						UbbView tv_explanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//试题分割线
						View divide_line = itemView.findViewById(R.id.divide_line);
						
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						// True/false pages use the same view ids and the same summary building as
						// single choice; they differ in where the user answer is read and how the
						// correct index is found.
						AnswerListLinearlayout lv_explanation_singleChecked = (AnswerListLinearlayout) itemView.findViewById(R.id.lv_explanation_singleChecked);
						
						//设置试题图片点击监听器
						tv_explanation_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						
						//设置试题分割线背景样式
						if(isDaytime)
						{
							resetBackroundDrawable(divide_line, R.drawable.divide);
						}
						
						else
						{
							resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						//选项列表的数据
						ArrayList<String> answerList = itemEntity.getAnswerList();
						
						//正确答案列表
						ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();
						
						String userAnswerString = null;
						
						//用户答案选项数组
						String[] userAnswerList = null;
						
						if(userAnswerMap.containsKey(itemId))
						{
							// In this branch the stored entry's getCorrectAnswerIndex value is the
							// user answer that is split, sorted and printed.
							userAnswerString = userAnswerMap.get(itemId).getCorrectAnswerIndex();
						}
						
						if(userAnswerString != null && !TextUtils.isEmpty(userAnswerString))
						{
							userAnswerList = userAnswerString.split(",");
						}
						
						//正确答案字符串
						String correctAnswerIndexString = "正确答案是:";
						
						//答案对应的字符串
						String correctAnswerIndexString2 = null;
						
						//判断正确答案数据
						if(correctAnswerList != null && correctAnswerList.size() == 1)
						{
							// Exactly one correct entry is required here too; any other count
							// prints the placeholder.
							correctAnswerIndexString2 = correctAnswerList.get(0);
							
							correctAnswerIndexString += (correctAnswerIndexString2 == null ?
									"暂无正确答案" : correctAnswerIndexString2);
						}
						
						else
						{
							correctAnswerIndexString += "暂无正确答案";
						}
						
						//判断用户答案数据
						correctAnswerIndexString += ","+"你的答案是:";
						
						//用户答案选项数据
						if(userAnswerList != null)
						{
							ArrayList<String> userAnswerList2 = new ArrayList<String>();
							
							//添加数组中的字符串
							for(int i = 0 ; i < userAnswerList.length ; i ++)
							{
								userAnswerList2.add(userAnswerList[i]);
							}
							
							//进行数组排列
							if(userAnswerList2.size() > 0)
							{
								CharComparator myCharComparator = new CharComparator();
								
								Collections.sort(userAnswerList2, myCharComparator);
							}
							
							//设置被选择的数据字符串
							String selectCheckBoxAnswer = "";
							
							for(int i = 0 ; i < userAnswerList2.size() ; i ++)
							{
								if(i == userAnswerList2.size()-1)
								{
									selectCheckBoxAnswer += userAnswerList2.get(i);
								}
								
								else
								{
									selectCheckBoxAnswer += userAnswerList2.get(i)+",";
								}
							}
							
							if(!TextUtils.isEmpty(selectCheckBoxAnswer.replaceAll(",", "")))
							{
								correctAnswerIndexString += selectCheckBoxAnswer;
							}
							
							else
							{
								correctAnswerIndexString += "没有选择答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "没有选择答案";
						}
						
						//添加答案对错提示
						if(errorUserAnswerMap.containsKey(itemId) || emptyAnswerList.contains(itemId))
						{
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
							}
							
							tv_explanation_ti.setText("错误");
							
							tv_explanation_correctAnswer.setText(correctAnswerIndexString == null ? "" : correctAnswerIndexString);
							
							tv_explanation_correctAnswer.setFontColor(Color.RED);
						}
						
						else
						{
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							}
							
							tv_explanation_ti.setText("正确");
						}
						
						//试题解析
						
						String explanationContent = itemEntity.getExplanation();
						
						//没有解析时的提示语
						if(explanationContent == null || TextUtils.isEmpty(explanationContent))
						{
							explanationContent = "暂无解析";
						}
						//表示正确答案位置和用户答案位置的变量
						int correctAnswerIndex = -1 , userSelectAnswerIndex = -1;
						
						UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationContent, tv_explanation , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation.setText(UbbHtml.fromHtml(explanationContent, mUbbImageGetterq, new MyTagHandler(mContext)));
						
						// The correct index is searched among the option texts, not among
						// RADIO_OPTIONS, and only when the user answer is a RADIO_OPTIONS label or
						// absent and both lists exist with at least one correct entry; options [X,
						// Y] with correct answer Y give index 1.
						if((tempList.contains(userAnswerString) || userAnswerString == null)
								&& answerList != null && correctAnswerList != null && !correctAnswerList.isEmpty())
						{
							correctAnswerIndex = answerList.indexOf(correctAnswerList.get(0));
						}
						
						if(tempList.contains(userAnswerString))
						{
							userSelectAnswerIndex = tempList.indexOf(userAnswerString);
						}
						
						//试卷适配器初始化
						ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext , answerList, correctAnswerIndex, userSelectAnswerIndex,true ,li_paper);
						
						lv_explanation_singleChecked.setAdapter(mAdapter);
						
						String knowledgeString = itemEntity.getKnowledge() == null ? "" : itemEntity.getKnowledge();
						
						weike_recommendations_button.setOnClickListener(new MyClickEventListener(knowledgeString));
						
						paper_recommendations_button.setOnClickListener(new MyClickEventListener(knowledgeString));
					}
					
					//多选题
					else if(itemType.equals("checkbox"))
					{
						//试题内容
						UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						//正确答案
						UbbView tv_explanation_correctAnswer = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						
						//试题解析
						UbbView tv_explanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//试题分割线
						View divide_line = itemView.findViewById(R.id.divide_line);
						
						//推荐按钮
						Button weike_recommendations_button2 = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						
						Button paper_recommendations_button2 = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						// Multiple-choice options go into lv_checkbox instead of the single-choice
						// list, and the recommendation buttons are looked up and coloured again
						// here.
						AnswerListLinearlayout lv_checkbox = (AnswerListLinearlayout) itemView.findViewById(R.id.lv_checkbox);
						
						//设置试题图片点击监听器
						tv_explanation_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						//设置试题分割线背景样式
						if(isDaytime)
						{
							resetBackroundDrawable(divide_line, R.drawable.divide);
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg);
						}
						
						else
						{
							resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						//选项列表的数据
						ArrayList<String> answerList = itemEntity.getAnswerList();
						
						//正确答案列表
						ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();
						
						//回答答案的数组
						String[] userAnswerArray;
						
						String userAnswerString = null;
						
						//用户答案字符串
						if(userAnswerMap.containsKey(itemId))
						{
							userAnswerString = userAnswerMap.get(itemId).getUserAnswer();
						}
						
						//防止出现空字符串没有切割成空字符串数组
						if(userAnswerString != null && !TextUtils.isEmpty(userAnswerString))
						{
							// An empty string is turned into a null array so the summary reports
							// no answer rather than an empty one.
							userAnswerArray = userAnswerString.split(",");
						}
						
						else
						{
							userAnswerArray = null;
						}
						
						//正确答案字符串
						String correctAnswerIndexString = "正确答案是:";
						
						//判断正确答案数据
						if(correctAnswerList != null && correctAnswerList.size() > 0)
						{
							// Every correct answer is listed in list order with commas: [A, C]
							// gives A,C; if the joined text holds only commas, as with two empty
							// entries, the placeholder is used.
							String correctAnswerArray2 = "";
							
							for(int i = 0 ; i < correctAnswerList.size() ; i ++)
							{
								if(i == correctAnswerList.size()-1)
								{
									correctAnswerArray2 += correctAnswerList.get(i);
								}
								
								else
								{
									correctAnswerArray2 += correctAnswerList.get(i)+",";
								}
							}
							
							if(!TextUtils.isEmpty(correctAnswerArray2.replaceAll(",", "")))
							{
								correctAnswerIndexString += correctAnswerArray2;
							}
							
							else
							{
								correctAnswerIndexString += "暂无正确答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "暂无正确答案";
						}
						
						//判断用户答案数据
						correctAnswerIndexString += ","+"你的答案是:";
						
						//用户答案选项数据
						if(userAnswerArray != null)
						{
							// Unlike single choice, the user's labels are joined in their stored
							// order without sorting.
							String selectCheckBoxAnswer = "";
							
							for(int i = 0 ; i < userAnswerArray.length ; i ++)
							{
								if(i == userAnswerArray.length-1)
								{
									selectCheckBoxAnswer += userAnswerArray[i];
								}
								
								else
								{
									selectCheckBoxAnswer += userAnswerArray[i]+",";
								}
							}
							
							if(!TextUtils.isEmpty(selectCheckBoxAnswer.replaceAll(",", "")))
							{
								correctAnswerIndexString += selectCheckBoxAnswer;
							}
							
							else
							{
								correctAnswerIndexString += "没有选择答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "没有选择答案";
						}
						
						//添加答案对错提示
						if(errorUserAnswerMap.containsKey(itemId) || emptyAnswerList.contains(itemId))
						{
							// A wrong or unanswered question appends ,回答错误 to the summary; a right
							// one replaces the whole summary with 正确, so the correct and user
							// answers only appear for mistakes.
							correctAnswerIndexString += ",回答错误";
							
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
							}
						}
						
						else
						{
							correctAnswerIndexString = "正确";
							
							if(isDaytime)
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							}
							
							else
							{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							}
						}
						
						//试题解析
						
						String explanationContent = itemEntity.getExplanation();
						//没有解析时的提示语
						if(explanationContent == null || TextUtils.isEmpty(explanationContent))
						{
							explanationContent = "暂无解析";
						}
						
						//正确答案文本的图片
						UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, correctAnswerIndexString == null ? "" : correctAnswerIndexString , tv_explanation_correctAnswer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						// Unlike single choice, this summary is always written and goes through
						// UbbHtml with its own image getter, so markup or image references in
						// answer text are rendered.
						tv_explanation_correctAnswer.setText(UbbHtml.fromHtml(correctAnswerIndexString == null ? "" : correctAnswerIndexString, mUbbImageGetter2, new MyTagHandler(mContext)));
						
						UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationContent, tv_explanation , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation.setText(UbbHtml.fromHtml(explanationContent, mUbbImageGetterq, new MyTagHandler(mContext)));
						
						//试卷适配器初始化
						ExamCheckBoxPaperAdapter mAdapter = new ExamCheckBoxPaperAdapter(mContext , answerList , correctAnswerList,itemId,true,li_paper);
						
						// ExamCheckBoxPaperAdapter gets the option texts, the correct answers and
						// the question id.
						lv_checkbox.setAdapter(mAdapter);
						
						String knowledgeString = itemEntity.getKnowledge() == null ? "" : itemEntity.getKnowledge();
						
						// The listeners go on the buttons looked up in this branch, which resolve
						// to the same ids as the header buttons.
						weike_recommendations_button2.setOnClickListener(new MyClickEventListener(knowledgeString));
						
						paper_recommendations_button2.setOnClickListener(new MyClickEventListener(knowledgeString));
					}
					
					//填空题
					else if(itemType.equals("blank"))
					{
						//试题内容
						UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						//填空答案
						TextView tv_explanation_answer = (TextView) itemView.findViewById(R.id.tv_explanation_answer);
						
						//正确答案
						UbbView tv_explanation_correctAnswer = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						
						//试题解析
						UbbView tv_explanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//试题分割线
						View divide_line = itemView.findViewById(R.id.divide_line);
						
						//推荐按钮
						Button weike_recommendations_button2 = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						
						Button paper_recommendations_button2 = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						//设置试题图片点击监听器
						tv_explanation_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						
						//设置试题分割线背景样式
						if(isDaytime)
						{
							// Fill-in-the-blank pages always use the right colour for the title
							// bar, since no right or wrong check is made for this type.
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							
							resetBackroundDrawable(divide_line, R.drawable.divide);
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg);
						}
						
						else
						{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							
							resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						//填空内容
						String itemFillBlankContent = null;
						
						// The entity's answer text goes to tv_explanation_answer. Null or empty
						// hides the view; a literal [] skips both text and visibility but still
						// gets the movement method, so the view keeps whatever text and visibility
						// it had from its previous binding.
						itemFillBlankContent = itemEntity.getAnswer();
						
						//选择填充的答案
						if(itemFillBlankContent != null && !TextUtils.isEmpty(itemFillBlankContent))
						{
							if(!itemFillBlankContent.equals("[]"))
							{
								tv_explanation_answer.setVisibility(View.VISIBLE);
								
								//核心文本类
								UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, itemFillBlankContent, tv_explanation_answer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
								
								tv_explanation_answer.setText(UbbHtml.fromHtml(itemFillBlankContent, mUbbImageGetter2, new MyTagHandler(mContext)));
							}
							
							tv_explanation_answer.setMovementMethod(MyMovementMethod.getInstance());
						}
						
						else
						{
							tv_explanation_answer.setVisibility(View.GONE);
						}
						
						//试题解析
						
						String explanationContent = itemEntity.getExplanation();
						
						//正确答案列表
						ArrayList<String> correctAnswerIndexString2List = itemEntity.getCorrectAnswerList();
						
						//填入需要对照的答案
						String correctAnswerIndexString = "正确答案是:";
						
						// All correct answers are joined with commas; a list of only empty
						// strings, e.g. ["", ""], gives "," and falls back to the placeholder.
						if(correctAnswerIndexString2List != null && correctAnswerIndexString2List.size() > 0)
						{
							String correctAnswerIndexString2 = "";
							
							for(int i = 0 ; i < correctAnswerIndexString2List.size() ; i ++)
							{
								if(i == correctAnswerIndexString2List.size()-1)
								{
									correctAnswerIndexString2 += correctAnswerIndexString2List.get(i);
								}
								
								else
								{
									correctAnswerIndexString2 += correctAnswerIndexString2List.get(i)+",";
								}
							}
							
							if(!TextUtils.isEmpty(correctAnswerIndexString2.replaceAll(",", "")))
							{
								correctAnswerIndexString += correctAnswerIndexString2;
							}
							
							else
							{
								correctAnswerIndexString += "暂无正确答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "暂无正确答案";
						}
						
						//核心文本类
						UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, correctAnswerIndexString == null ? "" : correctAnswerIndexString , tv_explanation_correctAnswer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						// The correct answers are shown without any comparison to the user's
						// input.
						tv_explanation_correctAnswer.setText(UbbHtml.fromHtml(correctAnswerIndexString == null ? "" : correctAnswerIndexString, mUbbImageGetter2, new MyTagHandler(mContext)));
						
						//没有解析时的提示语
						if(explanationContent == null || TextUtils.isEmpty(explanationContent))
						{
							explanationContent = "暂无解析";
						}
						
						//核心文本类
						UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationContent, tv_explanation , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation.setText(UbbHtml.fromHtml(explanationContent, mUbbImageGetterq, new MyTagHandler(mContext)));
						
						// Same knowledge string rule as the other types: empty when the entity has
						// none.
						String itemKnowledge = itemEntity.getKnowledge() == null ? "" : itemEntity.getKnowledge();
						
						weike_recommendations_button2.setOnClickListener(new MyClickEventListener(itemKnowledge));
						
						paper_recommendations_button2.setOnClickListener(new MyClickEventListener(itemKnowledge));
					}
					
					//问答题
					else if(itemType.equals("word"))
					{
						//试题内容
						UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						//填空答案
						TextView tv_explanation_answer = (TextView) itemView.findViewById(R.id.tv_explanation_answer);
						
						//正确答案
						UbbView tv_explanation_correctAnswer = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						
						//试题解析
						UbbView tv_explanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//试题分割线
						View divide_line = itemView.findViewById(R.id.divide_line);
						
						//推荐按钮
						Button weike_recommendations_button2 = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						
						Button paper_recommendations_button2 = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						//设置试题图片点击监听器
						tv_explanation_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						
						//设置试题分割线背景样式
						if(isDaytime)
						{
							// Written-answer pages follow the blank layout: the same answer
							// display, the right title colour and no right or wrong check.
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							
							resetBackroundDrawable(divide_line, R.drawable.divide);
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg);
						}
						
						else
						{
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							
							resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
							
							//设置试卷解析模式下的按钮背景
							resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
							
							resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						String itemFillBlankContent = null;
						
						//选择填充的答案
						itemFillBlankContent = itemEntity.getAnswer();
						
						if(itemFillBlankContent != null && !TextUtils.isEmpty(itemFillBlankContent))
						{
							// The [] case behaves as in the blank branch: text and visibility stay
							// untouched while the movement method is still set.
							if(!itemFillBlankContent.equals("[]"))
							{
								tv_explanation_answer.setVisibility(View.VISIBLE);
								
								//核心文本类
								UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, itemFillBlankContent, tv_explanation_answer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
								
								tv_explanation_answer.setText(UbbHtml.fromHtml(itemFillBlankContent, mUbbImageGetter2, new MyTagHandler(mContext)));
							}
							
							tv_explanation_answer.setMovementMethod(MyMovementMethod.getInstance());
						}
						
						else
						{
							tv_explanation_answer.setVisibility(View.GONE);
						}
						
						//试题解析
						
						String explanationContent = itemEntity.getExplanation();
						
						//填入与正确答案对照
						String correctAnswerIndexString = "正确答案是:";
						
						//答案
						ArrayList<String> correctAnswerIndexList = itemEntity.getCorrectAnswerList();
						
						// A null or empty correct-answer list prints the placeholder.
						if(correctAnswerIndexList != null && correctAnswerIndexList.size() > 0)
						{
							String correctAnswerIndexString2 = "";
							
							for(int i = 0 ; i < correctAnswerIndexList.size() ; i ++)
							{
								if(i == correctAnswerIndexList.size()-1)
								{
									correctAnswerIndexString2 += correctAnswerIndexList;
								}
							}
							
							if(!TextUtils.isEmpty(correctAnswerIndexString2.replaceAll(",", "")))
							{
								correctAnswerIndexString += correctAnswerIndexString2;
							}
							
							else
							{
								correctAnswerIndexString += "暂无正确答案";
							}
						}
						
						else
						{
							correctAnswerIndexString += "暂无正确答案";
						}
						
						//核心文本类
						UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, correctAnswerIndexString == null ? "" : correctAnswerIndexString , tv_explanation_correctAnswer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						// Rendered through UbbHtml with its own image getter, like the blank
						// branch.
						tv_explanation_correctAnswer.setText(UbbHtml.fromHtml(correctAnswerIndexString == null ? "" : correctAnswerIndexString, mUbbImageGetter2, new MyTagHandler(mContext)));
						
						//没有解析时的提示语
						if(explanationContent == null || TextUtils.isEmpty(explanationContent))
						{
							explanationContent = "暂无解析";
						}
						
						UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationContent, tv_explanation , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation.setText(UbbHtml.fromHtml(explanationContent, mUbbImageGetterq, new MyTagHandler(mContext)));
						
						String itemKnowledge = itemEntity.getKnowledge() == null ? "" : itemEntity.getKnowledge();
						
						weike_recommendations_button2.setOnClickListener(new MyClickEventListener(itemKnowledge));
						
						paper_recommendations_button2.setOnClickListener(new MyClickEventListener(itemKnowledge));
					}
					
					//复合题
					else if(itemType.equals("complex"))
					{
						//试题内容
						UbbView tv_question = (UbbView) itemView.findViewById(R.id.tv_question);
						
						//子题目的viewpager
						ViewPager myviewpager = (ViewPager) itemView.findViewById(R.id.myviewpager);
						
						//拖动条
						AutoMeasureLinearlayout line_drag = (AutoMeasureLinearlayout) itemView.findViewById(R.id.line_drag);
						
						//提示条
						//试题对错提示背景设置
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						//设置试题图片点击监听器
						tv_question.setOnUbbImageClickListener(new 
								PaperClickImage(mContext));
						
						//设置复合题样式
						if(isDaytime)
						{
							// Compound questions use a different layout: the stem in tv_question,
							// the children in a nested ViewPager and a drag bar, each styled for
							// the current mode.
							myviewpager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_daytime_bg_color));
							
							//复合题标题下的拖动条背景
							resetBackroundDrawable(line_drag,R.drawable.tap_button3);
							
							//复合题的第一个标题背景
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_complex_color));
						}
						
						else
						{
							myviewpager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_bg_color));
							
							//复合题标题下的拖动条背景
							resetBackroundDrawable(line_drag,R.drawable.tap_button4);
							
							//复合题的第一个标题背景
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_complex_color));
						}
						
						//试题内容
						String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
						
						//核心文本类
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
						
						//复合题子题目集合
						ArrayList<TiKuContentEntity> itemQuestionsList = itemEntity.getQuestionsList();
				
						//初始化适配器
						if(itemQuestionsList != null 
								&& itemQuestionsList.size() > 0)
						{
							// The nested adapter shares the same answer collections and paper
							// list, so children are judged against the same data; its mode is set
							// before it is attached.
							ExamExplanationComplexViewPaperAdapter complexAdapter = new ExamExplanationComplexViewPaperAdapter(mContext, itemQuestionsList , userAnswerMap, errorUserAnswerMap, emptyAnswerList,li_paper);
							
							complexAdapter.setDaytime(isDaytime);
							
							myviewpager.setAdapter(complexAdapter);
							
							//关系复合题的唯一性的试题id
							String complexQuestionId = itemEntity.getQuestionId();
							
							// Kept raw, possibly null, for the select listener, unlike the display
							// copy above that defaults to an empty string.
							String complexContent = itemEntity.getContent();
							
							// Without an id the child position cannot be cached or restored, so
							// neither the restore step nor the page listener is set up.
							if(complexQuestionId != null && !TextUtils.isEmpty(complexQuestionId))
							{
								//如果缓存器中存储的存在
								if(cacheComplexIndex.containsKey(complexQuestionId))
								{
									// A cached index from an earlier binding takes priority over a
									// queued setComplexShowIndex request; an out-of-range cached
									// value, e.g. 5 with three children, is ignored and the pager
									// stays on its default page.
									int index = cacheComplexIndex.get(complexQuestionId).intValue();
									
									//位置是否有效
									if(index >= 0 && index < itemQuestionsList.size())
									{
										myviewpager.setCurrentItem(index);
									}
								}
								
								else if(position == currentParentIndex)
								{
									// A queued request for this parent is used once: the child
									// page opens and is cached, then both fields are reset to -1
									// even if the index was out of range. After
									// setComplexShowIndex(4, 2), binding page 4 with three
									// children opens child 2.
									if(currentQuestionIndex >= 0 && currentQuestionIndex < itemQuestionsList.size())
									{
										myviewpager.setCurrentItem(currentQuestionIndex);
										
										//缓存试题位置到复合题缓存中
										cacheComplexIndex.put(complexQuestionId, currentQuestionIndex);
									}
									
									currentParentIndex = -1;
									
									currentQuestionIndex = -1;
								}
								
								// The listener is attached after setCurrentItem, so the restore
								// above reports no selection; only later page changes update the
								// cache and call the select listener.
								myviewpager.setOnPageChangeListener(new 
										ComplexViewPagerListener(complexQuestionId , complexContent , itemQuestionsList));
							}
							
						}
					}
				}
			}
			
			//试题是笔记时加载数据
			else if(itemNoteType == 1)
			{
				//试题内容
				UbbView tv_explanation_question = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
				
				//填空答案
				TextView tv_explanation_answer = (TextView) itemView.findViewById(R.id.tv_explanation_answer);
				
				//试题分割线
				View divide_line = itemView.findViewById(R.id.divide_line);
				
				//推荐按钮
				Button weike_recommendations_button2 = (Button) itemView.findViewById(R.id.weike_recommendations_button);
				
				Button paper_recommendations_button2 = (Button) itemView.findViewById(R.id.paper_recommendations_button);
				
				//试题对错提示背景设置
				LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
				
				//设置试题图片点击监听器
				tv_explanation_question.setOnUbbImageClickListener(new 
						PaperClickImage(mContext));
				
				//设置试题分割线背景样式
				if(isDaytime)
				{
					// Notes reuse the blank layout ids but show only the content and the answer
					// text with the right title colour; no correct answer, explanation or button
					// listener is set.
					indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
					
					resetBackroundDrawable(divide_line, R.drawable.divide);
					
					//设置试卷解析模式下的按钮背景
					resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg);
					
					resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg);
				}
				
				else
				{
					indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
					
					resetBackroundColor(divide_line, mContext.getResources().getColor(R.color.black));
					
					//设置试卷解析模式下的按钮背景
					resetBackroundDrawable(weike_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
					
					resetBackroundDrawable(paper_recommendations_button2, R.drawable.study_recommendations_btn_bg_night);
				}
				
				//试题内容
				String itemContent = itemEntity.getContent() == null ? "" : itemEntity.getContent();
				//核心文本类
				UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, itemContent, tv_explanation_question , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
				
				tv_explanation_question.setText(UbbHtml.fromHtml(itemContent, mUbbImageGetter, new MyTagHandler(mContext)));
				
				//填空内容
				String itemFillBlankContent = null;
				
				itemFillBlankContent = itemEntity.getAnswer();
				
				//选择填充的答案
				if(itemFillBlankContent != null && !TextUtils.isEmpty(itemFillBlankContent))
				{
					// The [] case behaves as in the blank branch.
					if(!itemFillBlankContent.equals("[]"))
					{
						tv_explanation_answer.setVisibility(View.VISIBLE);
						
						//核心文本类
						UbbImageGetter mUbbImageGetter2 = new UbbImageGetter(mContext, itemFillBlankContent, tv_explanation_answer , Constants.FILEPATH_EXAM+ "/" + li_paper.get(0).getFileDicName() + "/images/");
						
						tv_explanation_answer.setText(UbbHtml.fromHtml(itemFillBlankContent, mUbbImageGetter2, new MyTagHandler(mContext)));
					}
					
					tv_explanation_answer.setMovementMethod(MyMovementMethod.getInstance());
				}
				
				else
				{
					tv_explanation_answer.setVisibility(View.GONE);
				}
			}
		}
		
		((ViewPager) container).addView(viewList.get(position));
		
		// The page View was just added to the container; returning it makes it the key object
		// checked by isViewFromObject.
		return viewList.get(position);
	}
    
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) 
	{
		// Only delegates to PagerAdapter.
		super.setPrimaryItem(container, position, object);
	}

	public boolean isDaytime() 
	{
		return isDaytime;
	}
	
	public void setDaytime(boolean isDaytime) 
	{
		// The value is read only while pages are instantiated and handed to each new compound
		// adapter then; pages already on screen change after notifyDataSetChanged rebuilds them.
		this.isDaytime = isDaytime;
	}
	
	//设置控件背景色方法
	private void resetBackroundColor(View view , int newColorId)
	{
		//获取背景色Drawable对象
		if(view != null)
		{
			// A null view is skipped; the second argument is an already resolved colour value
			// passed straight to setBackgroundColor, which is why callers pass getColor results.
			Object backgroundObject = view.getBackground();
			
			view.setBackgroundColor(newColorId);
		}
	}
	
	//设置控件背景图样的方法
	private void resetBackroundDrawable(View view , int newBgId)
	{
		//获取背景色Drawable对象
		if(view != null)
		{
			// A null view is skipped; the second argument is a drawable resource id.
			Object backgroundObject = view.getBackground();
			
			view.setBackgroundResource(newBgId);
		}
	}
	
	//排列数据比较器
	public class CharComparator implements Comparator<String>
	{
		/**
		 * Orders strings by the sum of their char codes, not alphabetically: A (65) comes before C
		 * (67), and AB (131) after C. Strings with equal sums, such as AD and BC (133 each),
		 * compare equal, and because Collections.sort is stable they keep their input order.
		 */
		@Override
		public int compare(String lhs, String rhs) 
		{
			int String1Size = 0;
			
			int String2Size = 0;
			
			for(int i = 0 ; i < lhs.length() ; i ++)
			{
				char cacheChar = lhs.charAt(i);
				
				String1Size += cacheChar;
			}
			
			for(int i = 0 ; i < rhs.length() ; i ++)
			{
				char cacheChar = rhs.charAt(i);
				
				String2Size += cacheChar;
			}
			
			if(String1Size > String2Size)
			{
				return 1;
			}
			
			else if (String1Size < String2Size)
			{
				return -1;
			}
			
			else
			{
				return 0;
			}
		}
	}
	
	//控件点击监听
	private class MyClickEventListener implements View.OnClickListener
	{
		/**
		 * Knowledge string of the question whose buttons received this listener.
		 */
		private String knowledgeId;
		
		public MyClickEventListener(String knowledgeId)
		{
			this.knowledgeId = knowledgeId;
		}
		
		@Override
		public void onClick(View v) 
		{
			// Dispatches on the clicked view's id; any id other than the two recommendation
			// buttons only writes a verbose log entry.
			switch(v.getId())
			{
				case R.id.weike_recommendations_button://微课推荐
				{
					
					break;
				}
				
				case R.id.paper_recommendations_button://试卷推荐
				{
			
					break;
				}
				
				default:
				{
					Log.v("无效点击", "true");
					
					break;
				}
			}
		}	
	}
	
	//复合题的viewpager页面改变监听器
	private class ComplexViewPagerListener implements ViewPager.OnPageChangeListener
	{
		//复合题的试题id
		private String complexQuestionId;
		
		//主试题内容
		private String complexContent;
		
		//主试题子试题集合
		private ArrayList<TiKuContentEntity> childQuestionsList;
		
		/**
		 * Each compound page gets its own listener holding that question's id, raw content and
		 * child list, so events from different nested pagers never mix.
		 */
		public ComplexViewPagerListener(String complexQuestionId , String complexContent , ArrayList<TiKuContentEntity> childQuestionsList)
		{
			this.complexQuestionId = complexQuestionId;
			
			this.complexContent = complexContent;
			
			this.childQuestionsList = childQuestionsList;
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
			
		}

		//缓存子试题位置，并回调复合题选择监听器
		@Override
		public void onPageSelected(int pagerIndex) 
		{
			// The cache is updated before the callback, so the position is kept even with no
			// listener registered; an index with no matching child, or an empty child list, is
			// still reported, with a null entity.
			cacheComplexIndex.put(complexQuestionId, pagerIndex);
			
			if(myComplexViewPagerSelectListener != null)
			{
				//如果主试题的子试题集合不为空
				if(childQuestionsList != null 
						&& childQuestionsList.size() > 0)
				{
					//如果复合题试题显示的位置存在
					if(pagerIndex >= 0 && pagerIndex < childQuestionsList.size())
					{
						myComplexViewPagerSelectListener.onSelect(complexQuestionId, complexContent, childQuestionsList.get(pagerIndex), pagerIndex);
					}
					
					else
					{
						myComplexViewPagerSelectListener.onSelect(complexQuestionId, complexContent, null, pagerIndex);
					}
				}
				
				else
				{
					myComplexViewPagerSelectListener.onSelect(complexQuestionId, complexContent, null, pagerIndex);
				}
			}
		}
		
	}
		
	//复合题选择器的获取方法
	public MyComplexViewPagerSelectListener getMyComplexViewPagerSelectListener() 
	{
		return myComplexViewPagerSelectListener;
	}
	
	//复合题选择器的设置取方法
	public void setMyComplexViewPagerSelectListener(
			MyComplexViewPagerSelectListener myComplexViewPagerSelectListener) 
	{
		// Read on every nested page change, so it can be set or replaced after pages are already
		// bound.
		this.myComplexViewPagerSelectListener = myComplexViewPagerSelectListener;
	}
	
	//设置显示复合题
	public void setComplexShowIndex(int parentIndex , int questionIndex)
	{
		// Queues a one-time request that applies when the page at parentIndex is next
		// instantiated, and only if that compound question has no cached child index yet; for a
		// page already on screen the caller needs it re-instantiated, for example through
		// notifyDataSetChanged.
		currentParentIndex = parentIndex;
		
		currentQuestionIndex = questionIndex;
	}
}
