/*
 * The answer card shown while answering. buildData copies the current exam's answer records from
 * CurrentExamData.userAnswerMap into a list in the map's iteration order, and getView draws one
 * numbered button per record, filled when the record has an answer. Tapping a number passes the
 * record's parent type, question index and parent index to the listener. buildData has to be
 * called before the grid shows anything.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 作答中的答题卡：每道题一个题号，已作答的题号填色，点题号跳到该题
 */
public class ExamReportAdapter extends BaseAdapter {

	public interface ReportItemClickListener {
		void onItemClick(String parentType, int questionIndex, int parentIndex);
	}

	private Activity mActivity;
	private List<TikuUserAnswerEntity> li_answer = new ArrayList<TikuUserAnswerEntity>();
	private ReportItemClickListener mReportItemClickListener;

	public ExamReportAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setmReportItemClickListener(ReportItemClickListener mReportItemClickListener) {
		this.mReportItemClickListener = mReportItemClickListener;
	}

	/**
	 * 按出题顺序取出当前试卷的全部作答记录
	 */
	public void buildData() {
		// A new list is built on each call, and null map values are skipped, so the card numbers
		// count only the records that exist.
		li_answer = new ArrayList<TikuUserAnswerEntity>();
		for (TikuUserAnswerEntity entity : CurrentExamData.userAnswerMap.values()) {
			if (entity != null) {
				li_answer.add(entity);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return li_answer.size();
	}

	@Override
	public Object getItem(int position) {
		return li_answer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gv_writingexam, null);
		}
		Button btn_num = (Button) convertView.findViewById(R.id.btn_num);
		final TikuUserAnswerEntity entity = li_answer.get(position);
		// The number shown is the position in this list plus one, not the record's own question
		// index.
		btn_num.setText(String.valueOf(position + 1));
		String answer = entity.getUserAnswer();
		// Commas are removed before the emptiness check, so a multi-choice answer made only of
		// separators such as ",," counts as unanswered, while "A,C" counts as answered.
		if (answer != null && !TextUtils.isEmpty(answer.replaceAll(",", "").trim())) {
			btn_num.setBackgroundResource(R.drawable.answer_btn_right);
			btn_num.setTextColor(mActivity.getResources().getColor(R.color.white));
		} else {
			btn_num.setBackgroundResource(R.drawable.answer_btn_not_answered);
			btn_num.setTextColor(mActivity.getResources().getColor(R.color.diy_blue));
		}
		btn_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener has been set.
				if (mReportItemClickListener != null) {
					mReportItemClickListener.onItemClick(entity.getParentType(),
							entity.getQuestionIndex(), entity.getParentIndex());
				}
			}
		});
		return convertView;
	}
}
