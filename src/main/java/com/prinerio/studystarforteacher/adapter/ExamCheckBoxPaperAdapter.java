/*
 * Backs the option rows of a multiple-choice exam question, where row position i stands for the
 * option string tempList.get(i) taken from Constants.RADIO_OPTIONS. The constructor looks up the
 * stored answer entity for the question in the shared CurrentExamData.userAnswerMap. It then turns
 * the answers to show into row indices that getView marks as checked: the passed correct answers
 * in resolution view, otherwise the user's comma-separated answer. In answering mode each row gets
 * a listener that adds or removes its option string in userAnswerString and writes it back into
 * that same entity in the map. In resolution mode the rows are made unclickable.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.myview.MyMovementMethodCheckBox;
import com.prinerio.studystarforteacher.tool.MyHtml;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamCheckBoxPaperAdapter extends BaseAdapter{

	private Context mContext;
	//答案集合
	private ArrayList<String> answerList;
	//题目id
	private String questionId;
	//是否是解析界面
	private boolean isResolution;
	//Html帮助类
	private MyHtml myHtml;
	/**
	 * Only element 0 is read, for the folder name in the image path, so getView needs this list to
	 * hold at least one element.
	 */
	private List<PaperTableInfo> li_paper;
	private LayoutInflater mInflater;
	//用户答案(用户答案格式:a,e,b,）
	private String userAnswerString;
	//单个item答案
	private TikuUserAnswerEntity userAnswerEntity;
	//题目答案下标(int类型)
	private ArrayList<Integer> answerIndexList;
	//默认数据提供集合
	private static List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);
	
	/**
	 * 构造方法
	 * @param context
	 * @param answerList
	 * @param correctList
	 * @param questionId
	 * @param isResolution
	 * @param list
	 */
	public ExamCheckBoxPaperAdapter(Context context,ArrayList<String> answerList,
			ArrayList<String> correctList,String questionId,boolean isResolution,List<PaperTableInfo> list){
		this.mContext=context;
		myHtml=new MyHtml(mContext);
		this.answerList=answerList;
		this.questionId=questionId;
		this.isResolution = isResolution;
		this.li_paper=list;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//获取用户答案
		if (questionId != null && !TextUtils.isEmpty(questionId)) {
			// The entity is taken only if the map already has one for this id; otherwise it stays
			// null, and later clicks are not saved (see the listener).
			if (CurrentExamData.userAnswerMap.containsKey(questionId)) {
				userAnswerEntity = CurrentExamData.userAnswerMap.get(questionId);
			}
		}
		
		if (userAnswerEntity != null) {
			userAnswerString = userAnswerEntity.getUserAnswer();
		}

		answerIndexList = new ArrayList<Integer>();
		
		//解析界面从传过来的正确答案集合中拿答案
		if (isResolution) {
			// Resolution view ignores the stored user answer entirely, and any correct answer
			// string not found in tempList is skipped.
			if (correctList != null) {
				for (int i = 0; i < correctList.size(); i++) {
					String itemUserAnswerString = correctList.get(i);
					if (tempList.contains(itemUserAnswerString)) {
						int initAnswerIndex = tempList.indexOf(itemUserAnswerString);
						if (initAnswerIndex >= 0) {
							answerIndexList.add(initAnswerIndex);
						}
					}
				}
			}
		}else {
			
			if (userAnswerString !=null &&!TextUtils.isEmpty(userAnswerString)) {
					// split drops trailing empty strings, so the stored form "a,e,b," gives three
					// items and no empty one.
					String userAnswerArray[]= userAnswerString.split(",");				
					if (userAnswerArray != null) {
						for (int i = 0; i < userAnswerArray.length; i++) {
							String itemUserAnswerString = userAnswerArray[i];
							if (tempList.contains(itemUserAnswerString)) {
								int initAnswerIndex = tempList.indexOf(itemUserAnswerString);
								if (initAnswerIndex >= 0) {
									answerIndexList.add(initAnswerIndex);
								}
							}
						}
					}
				 }
			}
	}
		
	
	@Override
	public int getCount() {
		return answerList != null ? answerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exam_checkbox_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (MyMovementMethodCheckBox) convertView.findViewById(R.id.cb_option);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String questionContent;
		// A null option text is shown as empty rather than passed on.
		if (answerList.get(position) == null) {
			questionContent = "";
		}else {
			questionContent=answerList.get(position);
		}

		// Images referenced by the option content are resolved under the exam file path plus the
		// paper's folder name plus "/images/".
		viewHolder.checkBox.setMessage(questionContent,Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
		//设置数据
		if (position < tempList.size()) {
			viewHolder.checkBox.setTextContent(tempList.get(position));
		}else {
			viewHolder.checkBox.setTextContent("");
		}

		//设置状态
		if(answerIndexList.contains(position)){
			viewHolder.checkBox.setChecked(true);
    		viewHolder.checkBox.setTextColor(R.color.white);
    	}else{
    		viewHolder.checkBox.setChecked(false);
    		viewHolder.checkBox.setTextColor(R.color.diy_blue);
    	}
		
		// The listener is rebuilt on every bind so that a recycled row reports its current
		// position.
		if (!isResolution) {
			viewHolder.checkBox.setmOnCheckedChangeListener(new MyItemCheckChangeListener(position,questionId));
		}else {
			viewHolder.checkBox.setNotClickable();
		}
		
		return convertView;
	}
	
	/**
	 * 多类型答案录入答案改变监听事件
	 */
	private class MyItemCheckChangeListener implements MyMovementMethodCheckBox.OnCheckedChangeListener{
		
		private int itemPoistion=-1;
		private String questionId;
		
		public MyItemCheckChangeListener(int itemPosition,String questionId){
			this.itemPoistion=itemPosition;
			this.questionId = questionId;
		}
		
		/**
		 * 多类型选择状态监听事件
		 */
		@Override
		public void onCheckedChanged(MyMovementMethodCheckBox view, boolean isChecked) {

			// Positions outside tempList have no option string to record, so they are only logged.
			if (itemPoistion >= 0 && itemPoistion < tempList.size()) {
				
				String itemAnswerNumber = tempList.get(itemPoistion);
				if (isChecked) {
					if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
						// Appending keeps the trailing-comma format that the constructor's split
						// expects, e.g. "a," plus "e" gives "a,e,".
						userAnswerString = userAnswerString + itemAnswerNumber + ",";
					}else {
						userAnswerString = itemAnswerNumber + ",";
					}
					view.setTextColor(R.color.white);
					
				}else {
					
					view.setTextColor(R.color.diy_blue);
					
					if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
						String[] userAnswersArray = userAnswerString.split(",");
						List<String> userAnswersList = Arrays.asList(userAnswersArray);
						if (userAnswersList != null && userAnswersList.contains(itemAnswerNumber)) {
							// Only the first occurrence is dropped, and the string is rebuilt from
							// the rest; e.g. unchecking "e" in "a,e,b," gives "a,b,".
							int unSelectIndex = userAnswersList.indexOf(itemAnswerNumber); 
							
							userAnswerString = "";
							for (int i = 0; i < userAnswersList.size(); i++) {
								if (i != unSelectIndex) {
									userAnswerString = userAnswerString + userAnswersList.get(i) + ",";
								}
							}
						}
					}
		        }
				
				// This writes into the entity found at construction, so a question with no
				// existing map entry never records its answer here.
				if (questionId != null && !TextUtils.isEmpty(questionId) && userAnswerEntity != null) {
					userAnswerEntity.setUserAnswer(userAnswerString);
					CurrentExamData.userAnswerMap.put(questionId, userAnswerEntity);
				}else{
					Log.v("多选题答案录入缓存失败", "questionId为空或者内容为空");
				}
				
				
			}else {
				Log.v("多选题选择状态变化事件处理异常", "选择下标溢出");
			}
		}
	}
	
	
	/**
	 * Caches the checkbox lookup so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public MyMovementMethodCheckBox checkBox;
	}
}
