/*
 * A full-screen answer card for a finished exam. It shows a grid of question cells built from the
 * exam's questions, the student's answers, the wrong answers and the unanswered ids. The
 * constructor stores these and reads the current paper title, then init inflates the layout and
 * attaches the grid adapter and click listeners. Tapping a cell closes the popup and sends a
 * broadcast that names the question, so the page behind can jump to it. The back button only
 * closes the popup, and setWatchMode switches the backgrounds between day and night colors.
 */
package com.prinerio.studystarforteacher.myview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.ExamExplanationReportAdapter;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @类描述 已做完考试，回答答案的详情界面popupWindow
 */
public class ExplanationAnswerCardPopupWindow extends PopupWindow {

	private LayoutInflater mInflater;
	/** 试卷名称 */
	private TextView examNameTextView;
	/** 做题显示界面 */
	private GridView examReportGridView;
	/** 上传结果按钮 */
	private Button upLoadButton;
	/** 关闭弹窗按钮 */
	private View backButton;
	/** Adapter */
	private ExamExplanationReportAdapter mExamExplanationReportAdapter;

	private Context mContext;
	private LinearLayout mainContrain;
	private RelativeLayout titleContrain;
	/**
	 * Starts as day mode, so a first call of setWatchMode(true) changes nothing and the layout's
	 * own backgrounds stay; only a real change recolors.
	 */
	private boolean currentWatchMode = true;//true--白天模式,false--夜间模式
	/**
	 * 试卷名称
	 */
	private String examTitleString;
	
	/**
	 * 本试卷的全部题目
	 */
	private ArrayList<TiKuContentEntity> mTikuDataList;

	/** 学生提交的信息 */
	private LinkedHashMap<String, TikuUserAnswerEntity> mUserAnswerMap;
	/** 存放所有的错题 */
	private LinkedHashMap<String, TikuUserAnswerEntity> mErrorUserAnswerMap;
	/** 存放所有的未做题目的信息 */
	private ArrayList<String> mEmptyAnswerList;
	/**
	 * Created once with the popup; the item listener is handed to the adapter in init, the click
	 * listener to the back button.
	 */
	private MyClickListener myClickListener = new MyClickListener();
	private ExamReportItemClickListener myReportItemClickListener = new ExamReportItemClickListener();

	public ExplanationAnswerCardPopupWindow(Context context, ArrayList<TiKuContentEntity> tikuDataList,
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap, ArrayList<String> emptyAnswerList) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The title is copied once here, so later changes to CurrentExamData.currentPaperTitle do
		// not show until a new popup is built; null becomes an empty title.
		examTitleString = CurrentExamData.currentPaperTitle == null ? "" : CurrentExamData.currentPaperTitle;
		mTikuDataList = tikuDataList;
		mUserAnswerMap = userAnswerMap;
		mErrorUserAnswerMap = errorUserAnswerMap;
		mEmptyAnswerList = emptyAnswerList;
		// Must run after the fields above are set, because init passes them straight to the
		// adapter.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Inflated without a parent, so the popup's size comes from setWidth and setHeight below,
		// not from the layout root.
		View contentView = mInflater.inflate(R.layout.popupwindow_answer_card_layout, null);
		mainContrain=(LinearLayout)contentView.findViewById(R.id.main_contrain);
		titleContrain=(RelativeLayout)contentView.findViewById(R.id.title_contrain);
		backButton = contentView.findViewById(R.id.back_button);
		examNameTextView = (TextView) contentView.findViewById(R.id.tv_ChildExamName);
		examReportGridView = (GridView) contentView.findViewById(R.id.gv_showNum);
		upLoadButton = (Button) contentView.findViewById(R.id.btn_uploadResult);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take input focus while it shows, so its own views get touches
		// and key events.
		setFocusable(true);
		examNameTextView.setText(examTitleString);
		// The adapter gets the same list and map objects this popup holds, so after they change
		// elsewhere, refeshData is enough to redraw the grid.
		mExamExplanationReportAdapter = new ExamExplanationReportAdapter(mContext, mTikuDataList, mUserAnswerMap, mErrorUserAnswerMap, mEmptyAnswerList);
		mExamExplanationReportAdapter.setmReportItemClickListener(myReportItemClickListener);
		examReportGridView.setAdapter(mExamExplanationReportAdapter);
		backButton.setOnClickListener(myClickListener);
		// Upload is hidden because this card only reviews a finished exam.
		upLoadButton.setVisibility(View.GONE);
	}
	
	/**
	 * 更新数据
	 */
	public void refeshData(){
		// The adapter is set in init from the constructor, so this check only matters if init
		// failed part way.
		if(mExamExplanationReportAdapter!=null){
			mExamExplanationReportAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置模式
	 * @param isDaytime true--白天模式,false--夜间模式
	 */
	public void setWatchMode(boolean isDaytime){
		// Only a change of mode does work; repeated calls with the same value are ignored.
		if(currentWatchMode!=isDaytime){
			currentWatchMode=isDaytime;
			if(currentWatchMode){
				Resources mResources=mContext.getResources();
				resetBackgroundColor(mainContrain, mResources.getColor(R.color.white));
				resetBackgroundColor(titleContrain, mResources.getColor(R.color.titler_bar_bg));
			}else {
				Resources mResources=mContext.getResources();
				resetBackgroundColor(mainContrain, mResources.getColor(R.color.exam_nighttime_bg_color));
				resetBackgroundColor(titleContrain, mResources.getColor(R.color.exam_nighttime_title_bar_bg_color));
			}
		}
	}
	
	/**
	 * 重置背景颜色
	 * @param view
	 * @param newBgColor
	 */
	private void resetBackgroundColor(View view,int newBgColor){
		// Null views are skipped, so a layout without one of the containers does not crash the
		// mode switch.
		if(view!=null){
			view.getBackground();
			view.setBackgroundColor(newBgColor);
		}
	}
	/**
	 * 重置图片资源
	 * @param view
	 * @param newBgid
	 */
	private void resetBackgroundDrawable(View view,int newBgid){
		if(view!=null){
			view.getBackground();
			view.setBackgroundResource(newBgid);
		}
	}
	
	/**
	 * 监听Item单击
	 */
	private class ExamReportItemClickListener implements ExamExplanationReportAdapter.ReportItemClickListener{

		@Override
		public void onItemClick(String parentType,int questionIndex,int parentIndex) {
			// Dismisses first, so the exam page is visible when the receiver switches to the
			// chosen question.
			if(ExplanationAnswerCardPopupWindow.this.isShowing()){
				ExplanationAnswerCardPopupWindow.this.dismiss();
			}
			// 广播通知切换到对应的题目
			Intent requestIntent = new Intent();
			// The action and the extra keys below must match what the receiving side registers for
			// and reads; parentType, questionIndex and parentIndex come unchanged from the
			// adapter.
			requestIntent.setAction("com.prinerio.changeCurrentPage");
			requestIntent.putExtra("parentType", parentType);
			requestIntent.putExtra("questionIndex", questionIndex);
			requestIntent.putExtra("parentIndex", parentIndex);
			mContext.sendBroadcast(requestIntent);
		}
		
	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back button is wired to this listener; any other id falls through and does
			// nothing.
			switch (v.getId()) {
			case R.id.back_button:
				if(ExplanationAnswerCardPopupWindow.this.isShowing()){
					ExplanationAnswerCardPopupWindow.this.dismiss();
				} 
				break;
	
			default:
				break;
			}
		}
	}
}
