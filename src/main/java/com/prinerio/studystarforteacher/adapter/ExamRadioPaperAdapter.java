/*
 * Binds the option rows of a single-choice or true/false question to MyMovementMethodCheckBox
 * views. In explanation mode (isResolution) the correct option is checked, a wrong choice by the
 * user has its label coloured red, and rows can't be clicked. In answer mode the user's choice is
 * checked, and a tap records the new index, reports it through OnOptionSelectListener and redraws
 * every row so that only one option stays checked. An index of -1 matches no option.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.myview.MyMovementMethodCheckBox;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选题（判断题）选项列表。解析界面：正确选项选中，答错的选项字母标红；作答界面：点选项即选中该项
 */
public class ExamRadioPaperAdapter extends BaseAdapter {

	/** 作答界面选中某个选项 */
	public interface OnOptionSelectListener {
		void onSelect(int position);
	}

	private Context mContext;
	private ArrayList<String> answerList;
	private int correctIndex;
	private int userSelectIndex;
	private boolean isResolution;
	private List<PaperTableInfo> li_paper;
	private OnOptionSelectListener onOptionSelectListener;

	public ExamRadioPaperAdapter(Context mContext, ArrayList<String> answerList, int correctIndex,
			int userSelectIndex, boolean isResolution, List<PaperTableInfo> li_paper) {
		this.mContext = mContext;
		this.answerList = answerList;
		this.correctIndex = correctIndex;
		this.userSelectIndex = userSelectIndex;
		this.isResolution = isResolution;
		this.li_paper = li_paper;
	}

	public void setOnOptionSelectListener(OnOptionSelectListener onOptionSelectListener) {
		this.onOptionSelectListener = onOptionSelectListener;
	}

	@Override
	public int getCount() {
		return answerList == null ? 0 : answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_checkbox_layout, null);
		}
		MyMovementMethodCheckBox checkBox = (MyMovementMethodCheckBox) convertView.findViewById(R.id.cb_option);
		// Option images are looked up under the first paper's folder name plus "/images/"; with no
		// paper list, the exam root folder is used.
		String imageFolder = li_paper == null || li_paper.isEmpty() ? Constants.FILEPATH_EXAM + "/"
				: Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/";
		checkBox.setMessage(answerList.get(position) == null ? "" : answerList.get(position), imageFolder);
		// Positions past the end of RADIO_OPTIONS get an empty label instead of going out of
		// bounds.
		checkBox.setTextContent(position < Constants.RADIO_OPTIONS.length ? Constants.RADIO_OPTIONS[position] : "");
		if (isResolution) {
			// The correct-answer check runs first, so when the user chose correctly that option
			// gets the correct-option colour and not red.
			checkBox.setChecked(position == correctIndex);
			if (position == correctIndex) {
				checkBox.setTextColor(R.color.white);
			} else {
				checkBox.setTextColor(position == userSelectIndex ? R.color.red : R.color.diy_blue);
			}
			checkBox.setNotClickable();
		} else {
			// Both checked state and colour are set on every bind, because recycled rows would
			// otherwise keep an earlier option's state.
			checkBox.setChecked(position == userSelectIndex);
			checkBox.setTextColor(position == userSelectIndex ? R.color.white : R.color.diy_blue);
			checkBox.setmOnCheckedChangeListener(new MyMovementMethodCheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(MyMovementMethodCheckBox view, boolean isChecked) {
					// The choice is stored before notifyDataSetChanged, so the redraw checks the
					// new option and unchecks the old one. The outer listener is told in between.
					userSelectIndex = position;
					if (onOptionSelectListener != null) {
						onOptionSelectListener.onSelect(position);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
