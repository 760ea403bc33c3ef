package com.prinerio.studystarforteacher.myview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.ExamReportAdapter;
import com.ralrafen.yjeduforteacher.R;

/**
 * The answer card of an exam in progress: every question's number, marked as answered or not. A
 * tap on a number closes the card and asks the exam to show that question; the upload button
 * hands the answers in through the UploadButtonClickListener.
 */
public class AnswerCardPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface UploadButtonClickListener {
		void onClick();
	}

	private final Activity mActivity;
	private final View mainContrain;
	private final View titleContrain;
	private final ExamReportAdapter reportAdapter;
	private UploadButtonClickListener mUploadButtonClickListener;
	private boolean currentWatchMode = true;

	public AnswerCardPopupWindow(Activity activity, String examTitle) {
		super(activity);
		mActivity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_answer_card_layout, null);
		mainContrain = contentView.findViewById(R.id.main_contrain);
		titleContrain = contentView.findViewById(R.id.title_contrain);
		((TextView) contentView.findViewById(R.id.tv_ChildExamName)).setText(examTitle == null ? "" : examTitle);
		contentView.findViewById(R.id.back_button).setOnClickListener(this);
		Button upload = (Button) contentView.findViewById(R.id.btn_uploadResult);
		upload.setOnClickListener(this);
		reportAdapter = new ExamReportAdapter(activity);
		reportAdapter.setmReportItemClickListener(new ExamReportAdapter.ReportItemClickListener() {
			@Override
			public void onItemClick(String parentType, int questionIndex, int parentIndex) {
				if (isShowing()) {
					dismiss();
				}
				// The exam screen's receiver turns to the question named by these extras.
				Intent requestIntent = new Intent("com.prinerio.changeCurrentPage");
				requestIntent.putExtra("parentType", parentType);
				requestIntent.putExtra("questionIndex", questionIndex);
				requestIntent.putExtra("parentIndex", parentIndex);
				mActivity.sendBroadcast(requestIntent);
			}
		});
		((GridView) contentView.findViewById(R.id.gv_showNum)).setAdapter(reportAdapter);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
	}

	/** Rebuilds the card from the current answers. */
	public void refeshData() {
		reportAdapter.buildData();
		reportAdapter.notifyDataSetChanged();
	}

	/** true: daytime colors, false: night colors. */
	public void setWatchMode(boolean isDaytime) {
		if (currentWatchMode == isDaytime) {
			return;
		}
		currentWatchMode = isDaytime;
		Resources res = mActivity.getResources();
		mainContrain.setBackgroundColor(res.getColor(isDaytime ? R.color.white : R.color.exam_nighttime_bg_color));
		titleContrain.setBackgroundColor(res.getColor(isDaytime ? R.color.titler_bar_bg : R.color.exam_nighttime_title_bar_bg_color));
	}

	public void setmUploadButtonClickListener(UploadButtonClickListener listener) {
		this.mUploadButtonClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_uploadResult) {
			if (mUploadButtonClickListener != null) {
				mUploadButtonClickListener.onClick();
			}
		} else if (isShowing()) {
			dismiss();
		}
	}
}
