/*
 * Renders an answer report as a grid of numbered buttons, one per non-null user answer, in the
 * insertion order of the answer map. For radio, checkbox and trueOrFalse questions, the button
 * looks wrong if its questionId is a key of the error map, not-answered if it is in the empty
 * list, and right otherwise. Word and blank questions always get the not-answered look, and other
 * types have their number text cleared. A click forwards tikuDataString and the entry's parent
 * type, parent index and question index to the ItemClickListener. The button list is built once in
 * the constructor, so later changes to the map do not change the count.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ExamAnswerReportAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Snapshot of the answer map's non-null values, built in the constructor; it alone drives
	 * getCount and getView.
	 */
	private ArrayList<TikuUserAnswerEntity> mUserAnswerList;
	private LinkedHashMap<String, TikuUserAnswerEntity> mUserAnswerMap;
	private LinkedHashMap<String, TikuUserAnswerEntity> mErrorUserAnswerMap;
	private ArrayList<String> mEmptyAnswerList;
	private ArrayList<TiKuContentEntity> mTikuDataList;

	private String tikuDataString;

	private ItemClickListener mItemClickListener;

	public ItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	public void setmItemClickListener(ItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public ExamAnswerReportAdapter(Context context, String tikuDataString, ArrayList<TiKuContentEntity> mTikuDataList, LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap, LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap, ArrayList<String> emptyAnswerList) {
		super();
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tikuDataString = tikuDataString;
		this.mTikuDataList = mTikuDataList;
		this.mUserAnswerMap = userAnswerMap;
		// A null userAnswerMap yields an empty list and so a grid of zero buttons.
		this.mUserAnswerList = buldeUserAnswerList(userAnswerMap);
		this.mErrorUserAnswerMap = errorUserAnswerMap;
		this.mEmptyAnswerList = emptyAnswerList;
	}

	@Override
	public int getCount() {
		return this.mUserAnswerList != null ? this.mUserAnswerList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the answer entity.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder {
		Button numberButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_gv_writingexam, null);

			viewHolder = new ViewHolder();
			viewHolder.numberButton = (Button) convertView.findViewById(R.id.btn_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化项目Views

		viewHolder.numberButton.setText(position + 1 + "");

		final TikuUserAnswerEntity anwserEntity = this.mUserAnswerList.get(position);

		if (null != anwserEntity) {
			// Null fields become "", so the equals checks and map lookups below do not throw; an
			// empty questionType falls into the branch that clears the number text.
			String questionId = anwserEntity.getQuestionId() != null ? anwserEntity.getQuestionId() : "";
			String parentId = anwserEntity.getParentId() != null ? anwserEntity.getParentId() : "";
			String questionType = anwserEntity.getQuestionType() != null ? anwserEntity.getQuestionType() : "";
			final String parentType = anwserEntity.getParentType() != null ? anwserEntity.getParentType() : "";
			final int questionIndex = anwserEntity.getQuestionIndex();
			final int parentIndex = anwserEntity.getParentIndex();

			// 按钮监听器
			viewHolder.numberButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The listener is replaced on every bind, so a recycled button reports the
					// current entry's indices; with no listener set, the click does nothing.
					if (mItemClickListener != null) {
						mItemClickListener.onClick(false, tikuDataString, parentType, parentIndex, questionIndex, true);

					}
				}
			});

			// 更新数据内容
			if (!questionType.equals("radio") && !questionType.equals("checkbox") && !questionType.equals("trueOrFalse")) {

				// Word and blank questions are not graded here, so they always use the
				// not-answered style with blue text, whatever the error map or empty list hold.
				if (questionType.equals("word") || questionType.equals("blank")) {

					resetBackground(viewHolder.numberButton, R.drawable.answer_btn_not_answered);
					viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));

				} else {
					Log.v("实例化报告视图数据试题" + position + "内容无效", "yes");
					viewHolder.numberButton.setText("");
				}

			} else {

				// The error map is checked first, so a questionId found both there and in the
				// empty list shows as wrong.
				if (this.mErrorUserAnswerMap.containsKey(questionId)) {

					resetBackground(viewHolder.numberButton, R.drawable.answer_btn_wrong);

					viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));

				} else if (this.mEmptyAnswerList.contains(questionId)) {

					resetBackground(viewHolder.numberButton, R.drawable.answer_btn_not_answered);

					viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));

				} else {
					resetBackground(viewHolder.numberButton, R.drawable.answer_btn_right);

					viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));
				}

			}

		} else {
			Log.v("实例化报告视图数据试题" + position + "实体无效", "yes");
		}

		return convertView;
	}

	/**
	 * Walking the keySet of a LinkedHashMap keeps insertion order, so button n is the nth inserted
	 * answer; null values are dropped, shifting numbers, e.g. three entries with the second null
	 * give two buttons numbered 1 and 2.
	 */
	private ArrayList<TikuUserAnswerEntity> buldeUserAnswerList(HashMap<String, TikuUserAnswerEntity> userAnswerMap) {
		ArrayList<TikuUserAnswerEntity> answerList = new ArrayList<TikuUserAnswerEntity>();
		if (null != userAnswerMap) {
			Set<String> userAnswerSet = userAnswerMap.keySet();
			Iterator<String> iterator = userAnswerSet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (userAnswerMap.containsKey(key)) {
					TikuUserAnswerEntity itemEntity = userAnswerMap.get(key);
					if (null != itemEntity) {
						answerList.add(itemEntity);
					}
				} else {
					Log.v("不存在对应key", "yes");
				}
			}
		}
		return answerList;
	}

	private void resetBackground(View view, int newBgResourceId) {
		if (view != null) {

			Drawable imgBack = view.getBackground();
			if (imgBack != null) {

				// Both branches set the same resource, so whatever background existed is replaced.
				view.setBackgroundResource(newBgResourceId);

			} else {

				view.setBackgroundResource(newBgResourceId);

			}
		}

	}

	public interface ItemClickListener {
		/**
		 * In this adapter it is only called with isReport false and isNumber true; currentIndex
		 * receives the entry's question index.
		 */
		public void onClick(boolean isReport, String tikuDataString,  String parentType, int parentIndex, int currentIndex, boolean isNumber);
	}

}
