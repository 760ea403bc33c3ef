/*
 * A filter popup for choosing grade, term, subject and textbook version, each shown as a row of
 * tappable text items in its own AutoWarpView. Every option is a DataHolder that keeps a name, an
 * id and its own inflated text view. Each list starts with an "all" entry, and the term list also
 * has upper and lower term. init builds the views and queues a Handler message per category to
 * draw each row. initData then posts the school id to the server and appends grades, subjects and
 * versions from the JSON reply, queuing a redraw for each list that grew. Every redraw selects the
 * first item, a tap moves the highlight, and Submit closes the popup and hands the four chosen
 * name and id pairs to SubmitListener.
 */
package com.prinerio.studystarforteacher.myview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.BookVersionInfo;
import com.prinerio.studystarforteacher.model.EduwordSubjectInfo;
import com.prinerio.studystarforteacher.model.GradeInfo;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")  
public class LessonSettingPopupWindow extends PopupWindow{
	private LinearLayout mainContentContrain;
	private View popupWindowMainView;
	private Context mContext;
	private LayoutInflater  layoutInflater;
	/**
	 * Read from the attached activity before init, because the item width below is derived from
	 * it.
	 */
	private int screenWidth;
	private int mainContrainPaddingLeftValue;
	private int mainContrainPaddingRightValue;
	/**
	 * A quarter of the inner width, so four items fit on each row; example: 1080 px screen with 30
	 * px padding on each side gives (1080-30-30)/4 = 255 px.
	 */
	private int itemWidth;
	private LinearLayout.LayoutParams contrainParams;
	private AutoWarpView gradeContrain;
	private AutoWarpView termContrain;
	private AutoWarpView subjectContrain;
	private AutoWarpView versionContrain;
	private RelativeLayout.LayoutParams textParams;
	/** 年级集合 */
    private ArrayList<DataHolder> gradeList=new ArrayList<LessonSettingPopupWindow.DataHolder>();
	/** 学期集合 */
    private ArrayList<DataHolder> termList=new ArrayList<LessonSettingPopupWindow.DataHolder>();
	/** 科目集合 */
    private ArrayList<DataHolder> subjectList=new ArrayList<LessonSettingPopupWindow.DataHolder>();
	/** 版本集合 */
    private ArrayList<DataHolder> versionList=new ArrayList<LessonSettingPopupWindow.DataHolder>();
	/**选定的版本 */
	private DataHolder selectVersion;
	/**选定的科目 */
	private DataHolder selectSubject;
	/**选定的学期 */
	private DataHolder selectTerm;
	/**选定的年级 */
	private DataHolder selectGrade;
	private Button submitButton;
	private Button cancelButton;
	private ClickEvent clickEvent=new ClickEvent();
	private SubmitListener mSubmitListener;
	/**
	 * Color of the selected item's text; every other item is drawn white.
	 */
	private String selectColor="#3496e1";
	
	/**
	 * Message codes for the handler below; each one names the row to redraw.
	 */
	private static final int GRADE=0;
	private static final int TERM=1;
	private static final int SUBJECT=2;
	private static final int VERSION=3;
	
	/**
	 * Created while the popup is built, so it is bound to that thread's looper; redraws queued
	 * from the HTTP callback therefore run there, one after another.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GRADE:
				resetGradeItem();
				break;
			case SUBJECT:
				resetSubjectItem();
				break;
			case TERM:
				resetTermItem();
				break;
			case VERSION:
				resetVersionItem();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};	
	};
	
	
	/**
	 * The activity is used only to read the screen width.
	 */
	public LessonSettingPopupWindow(Context context,SubmitListener submitListener,Activity attchActivity){
		super(context);
		mContext=context;
		mSubmitListener=submitListener;
		screenWidth=attchActivity.getWindowManager().getDefaultDisplay().getWidth();
		layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext=context;
		// init must come first so the lists already hold their default entries before the server
		// reply appends to them.
		init();
		initData();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		popupWindowMainView=layoutInflater.inflate(R.layout.popupwinodw_screening_view_layout, null);
		// Alpha 200 out of 255 makes the popup background partly see-through.
		popupWindowMainView.getBackground().setAlpha(200);
		mainContentContrain=(LinearLayout)popupWindowMainView.findViewById(R.id.screening_view_main_content_contrain);
		mainContrainPaddingLeftValue=mainContentContrain.getPaddingLeft();
		mainContrainPaddingRightValue=mainContentContrain.getPaddingRight();
		itemWidth=(screenWidth-mainContrainPaddingLeftValue-mainContrainPaddingRightValue)/4;
		gradeContrain=(AutoWarpView)popupWindowMainView.findViewById(R.id.screening_view_grade_contrain);
		termContrain=(AutoWarpView)popupWindowMainView.findViewById(R.id.screening_view_term_contrain);
		subjectContrain=(AutoWarpView)popupWindowMainView.findViewById(R.id.screening_view_subject_contrain);
		versionContrain=(AutoWarpView)popupWindowMainView.findViewById(R.id.screening_view_version_contrain);
		submitButton=(Button)popupWindowMainView.findViewById(R.id.screening_view_submit_button);
		cancelButton=(Button)popupWindowMainView.findViewById(R.id.screening_view_cancel_button);
		submitButton.setOnClickListener(clickEvent);
		cancelButton.setOnClickListener(clickEvent);
		setContentView(popupWindowMainView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The same two parameter objects are shared by every item in all four rows, giving each
		// item the quarter width.
		contrainParams=new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		textParams=new RelativeLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		// The "all" entries have an empty id, so submitting one passes "" as its id. Being first
		// in their lists, they become the default selections.
		DataHolder allgrade= new DataHolder(mContext, "全部年级", "");
		gradeList.add(allgrade);
		DataHolder allsubject= new DataHolder(mContext, "全部科目", "");
		subjectList.add(allsubject);
		DataHolder allversion= new DataHolder(mContext, "全部版本", "");
		versionList.add(allversion);
		DataHolder allstage= new DataHolder(mContext, "全部学期", "");
		termList.add(allstage);
		DataHolder upstage= new DataHolder(mContext, "上学期", "");
		termList.add(upstage);
		DataHolder downStage= new DataHolder(mContext, "下学期", "");
		termList.add(downStage);
		
		// Only queued here; the rows are drawn after the constructor returns, and only then are
		// the four selections set.
		handler.sendEmptyMessage(TERM);
		handler.sendEmptyMessage(VERSION);
		handler.sendEmptyMessage(SUBJECT);
		handler.sendEmptyMessage(GRADE);
	}
	
	/**
	 * 提交选中项
	 */
	public void spItem(){
		// Same call as Submit but without closing the popup; it needs all four selections, which
		// exist only after the queued redraws have run.
		mSubmitListener.submit(selectGrade.name,selectGrade.id,selectTerm.name,selectTerm.id,selectSubject.name,selectSubject.id,selectVersion.name,selectVersion.id);
	}
	
	/**
	 * 初始化数据信息
	 */
	private void initData() {	
		AjaxParams params = new AjaxParams();
		params.put("schoolId", MyApp.getInstance().currentSchoolId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		// Only success is handled; on a failed request the lists keep just their default entries.
		fh.post(ConstantsUrl.GET_SCHOOL_SUBJECT, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// A parse error jumps to the catch below; items appended before that point
					// stay in the lists.
					JSONObject object = new JSONObject((String)t);
					if (!TextUtils.isEmpty((String)t)) {
						// A missing "gradeList" gives null, so grades are skipped and no redraw is
						// queued for them.
						List<GradeInfo> li_gradeInfo= object.optJSONArray("gradeList") == null ? null : ResolveJsonHelper.getModelArray(object.optJSONArray("gradeList").toString(), GradeInfo.class);
						if (li_gradeInfo != null&&li_gradeInfo.size()>0) {
							for (GradeInfo ginfo : li_gradeInfo) {
								String gradeName=ginfo.getGradeName();
								String gradeId=ginfo.getGradeName();
								DataHolder itemGrade= new DataHolder(mContext, gradeName, gradeId);
								gradeList.add(itemGrade);
							}
							// A redraw is queued only if at least one grade came back, replacing
							// the row drawn from the defaults.
							handler.sendEmptyMessage(GRADE);
						}
						List<EduwordSubjectInfo> li_subjectInfo=object.optJSONArray("subjectList") == null ? null : ResolveJsonHelper.getModelArray(object.optJSONArray("subjectList").toString(), EduwordSubjectInfo.class);;
						if (li_subjectInfo != null&&li_subjectInfo.size()>0) {
							for (EduwordSubjectInfo sinfo : li_subjectInfo) {
								String subjectName=sinfo.getEduworkSubjectName();
								String subjectId=sinfo.getEduworkSubjectName();
								DataHolder itemPublish= new DataHolder(mContext, subjectName, subjectId);
								subjectList.add(itemPublish);
							}
							handler.sendEmptyMessage(SUBJECT);
						}
						// Unlike the two arrays above, this one is required: a missing
						// "bookverList" throws JSONException, caught below after grades and
						// subjects are already added.
						List<BookVersionInfo> li_versionInfo=ResolveJsonHelper.getModelArray(object.getJSONArray("bookverList").toString(), BookVersionInfo.class);;
						if (li_versionInfo != null&&li_versionInfo.size()>0) {
							for (BookVersionInfo binfo : li_versionInfo) {
								String versionName=binfo.getBookVersionName();
								// Versions take their id from the server, so a chosen version
								// submits a real id.
								String versionId=binfo.getBookVersionId();
								DataHolder itemPublish= new DataHolder(mContext, versionName, versionId);
								versionList.add(itemPublish);
							}
							handler.sendEmptyMessage(VERSION);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
}
	
	/**
	 * 初始化科目
	 */
	private void resetSubjectItem(){
		// The same DataHolder views are added again on each redraw, and adding a view that still
		// has a parent throws IllegalStateException, so the row is cleared first.
		subjectContrain.removeAllViews();
		for(int i=0;i<subjectList.size();i++){
			subjectList.get(i).showTextContrain.setLayoutParams(contrainParams);
			subjectList.get(i).showText.setLayoutParams(textParams);
			// Each redraw resets the selection to the first item, so a reply that arrives after
			// the user tapped puts the subject back to "all".
			if(i==0){
				selectSubject=subjectList.get(i);
				selectSubject.showText.setTextColor(Color.parseColor(selectColor));
			}else {
				subjectList.get(i).showText.setTextColor(Color.WHITE);
			}
			// A final copy of the loop index for the click listener to capture.
			final int index = i;
			subjectList.get(index).showText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//原有选择状态属性置空
					selectSubject.showText.setTextColor(Color.WHITE);
					subjectList.get(index).showText.setTextColor(Color.parseColor(selectColor));
					selectSubject=subjectList.get(index);
				}
			});
			subjectContrain.addView(subjectList.get(i).showTextContrain);
		}
		
	}
	
	/**
	 * 初始化版本
	 */
	private void resetVersionItem(){
		versionContrain.removeAllViews();
		for(int i=0;i<versionList.size();i++){
			versionList.get(i).showTextContrain.setLayoutParams(contrainParams);
			versionList.get(i).showText.setLayoutParams(textParams);
			// Same rule as for subjects: the first version, "all", is selected after each redraw.
			if(i==0){
				selectVersion=versionList.get(i);
				selectVersion.showText.setTextColor(Color.parseColor(selectColor));
			}else {
				versionList.get(i).showText.setTextColor(Color.WHITE);
			}
			final int index = i;
			versionList.get(index).showText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//原有选择状态属性置空
					selectVersion.showText.setTextColor(Color.WHITE);
					versionList.get(index).showText.setTextColor(Color.parseColor(selectColor));
					selectVersion=versionList.get(index);
				}
			});
			versionContrain.addView(versionList.get(i).showTextContrain);
		}
		
	}
	
	/**
	 * 初始化年级
	 */
	private void resetGradeItem(){
		gradeContrain.removeAllViews();
		for(int i=0;i<gradeList.size();i++){
			gradeList.get(i).showTextContrain.setLayoutParams(contrainParams);
			gradeList.get(i).showText.setLayoutParams(textParams);
			// Same rule: each redraw starts with "all grades" selected.
			if(i==0){
				selectGrade=gradeList.get(i);
				selectGrade.showText.setTextColor(Color.parseColor(selectColor));
			}else {
				gradeList.get(i).showText.setTextColor(Color.WHITE);
			}
			final int index = i;
			gradeList.get(index).showText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//原有选择状态属性置空
					selectGrade.showText.setTextColor(Color.WHITE);
					gradeList.get(index).showText.setTextColor(Color.parseColor(selectColor));
					selectGrade=gradeList.get(index);
				}
			});
			gradeContrain.addView(gradeList.get(i).showTextContrain);
		}
		
	}
	
	/**
	 * 初始化学期
	 */
	private void resetTermItem(){
		termContrain.removeAllViews();
		for(int i=0;i<termList.size();i++){
			termList.get(i).showTextContrain.setLayoutParams(contrainParams);
			termList.get(i).showText.setLayoutParams(textParams);
			// The term row is drawn only from init, so "all terms" is the starting choice until
			// the user taps.
			if(i==0){
				selectTerm=termList.get(i);
				selectTerm.showText.setTextColor(Color.parseColor(selectColor));
			}else {
				termList.get(i).showText.setTextColor(Color.WHITE);
			}
			final int index = i;
			termList.get(index).showText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//原有选择状态属性置空
					selectTerm.showText.setTextColor(Color.WHITE);
					termList.get(index).showText.setTextColor(Color.parseColor(selectColor));
					selectTerm=termList.get(index);
				}
			});
			termContrain.addView(termList.get(i).showTextContrain);
		}
		
	}
	
	/**
	 * An inner class because it uses the popup's layoutInflater, so it can only be built through a
	 * popup instance.
	 */
	public class DataHolder{
		private String name;
		private String id;
		public RelativeLayout showTextContrain;
		public TextView showText;

		public DataHolder(Context context,String itemName,String itemId) {
			super();
			name=itemName;
			id=itemId;
			// Inflated without a parent; its size comes from the shared parameters set on every
			// redraw.
			showTextContrain=(RelativeLayout)layoutInflater.inflate(R.layout.popupwindow_screening_item_text_layout, null);
			showText=(TextView)showTextContrain.findViewById(R.id.screening_item_showtext);
			showText.setText(name);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	
		
	}
	
	public interface SubmitListener{
		/**
		 * The values arrive as grade, term, subject, version, each as a name followed by its id.
		 */
		public void submit(String gradeName,String gradeId,String termName,String termId,String subjectName,String subjectId,String versionName,String versionId);
	}
	
	public class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the submit and cancel buttons use this listener; both close the popup.
			if (v.getId()==submitButton.getId()) {
				// Closes before calling back, so the listener runs with the popup already gone.
				dismiss();
				mSubmitListener.submit(selectGrade.name,selectGrade.id,selectTerm.name,selectTerm.id,selectSubject.name,selectSubject.id,selectVersion.name,selectVersion.id);
			}else if (v.getId()==cancelButton.getId()) {
				dismiss();
			}
		}
		
	}
	
    /**
     * Multiplies by screen density and adds 0.5 so the cast to int rounds; example: 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public static int dipTpPx(Context mContext, int val) {
	 	final float scale = mContext.getResources().getDisplayMetrics().density;
	 	return (int) (val * scale + 0.5f);
	}

}
