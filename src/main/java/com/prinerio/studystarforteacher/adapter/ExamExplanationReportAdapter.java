/*
 * The answer card on the explanation screen. It reuses ExamAnswerReportAdapter's question-number
 * grid unchanged, passing null as the parent's second constructor argument, and only offers a
 * three-argument click listener that reports which question was tapped.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;

import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 解析界面答题卡：与成绩报告的题号九宫格（ExamAnswerReportAdapter）相同，点题号跳到该题
 */
public class ExamExplanationReportAdapter extends ExamAnswerReportAdapter {

	public interface ReportItemClickListener {
		void onItemClick(String parentType, int questionIndex, int parentIndex);
	}

	public ExamExplanationReportAdapter(Context context, ArrayList<TiKuContentEntity> tikuDataList,
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap,
			ArrayList<String> emptyAnswerList) {
		super(context, null, tikuDataList, userAnswerMap, errorUserAnswerMap, emptyAnswerList);
	}

	public void setmReportItemClickListener(final ReportItemClickListener listener) {
		// Adapts the parent's six-argument callback: isReport, tikuDataString and isNumber are
		// dropped, and currentIndex is passed on as the question index. Passing null clears the
		// listener.
		setmItemClickListener(listener == null ? null : new ItemClickListener() {
			@Override
			public void onClick(boolean isReport, String tikuDataString, String parentType,
					int parentIndex, int currentIndex, boolean isNumber) {
				listener.onItemClick(parentType, currentIndex, parentIndex);
			}
		});
	}
}
