/*
 * Feeds a student's consumption-card records (ExpenseCalendarModel) into a ListView, one row per
 * record showing time, a label and an amount. The label and the red amount depend on the message
 * type: "13" is a day's spending, "12" a top-up. setList swaps the backing list without notifying,
 * so callers redraw afterwards.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;

/**
 * 学生详情消费记录的adapter
 */
public class StudentCardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ExpenseCalendarModel> list;

	/**
	 * Replaces the list only; the ListView is not told, so notifyDataSetChanged must follow for
	 * the change to show.
	 */
	public void setList(ArrayList<ExpenseCalendarModel> list) {
		this.list = list;
	}

	public StudentCardAdapter(Context context,
			ArrayList<ExpenseCalendarModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through the ViewHolder stored in its tag and inflates the layout only
	 * when no view is recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.studentcard_listview_item, null);
			viewHolder.record_time = (TextView) convertView
					.findViewById(R.id.record_time);
			viewHolder.record_money = (TextView) convertView
					.findViewById(R.id.record_money);
			viewHolder.record_name = (TextView) convertView
					.findViewById(R.id.record_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExpenseCalendarModel expenseCalendarModel = this.list.get(position);
		// A null entry leaves the recycled row's texts as they were.
		if (expenseCalendarModel != null) {
			String time = expenseCalendarModel.getCons_Time();
			viewHolder.record_time.setText(time);
			// Type "13" labels the row as the named card's spending for the day. The fare is
			// wrapped in a red font tag followed by 元, so a fare of 12.5 shows as " 12.5元" in red.
			if (expenseCalendarModel.getMessage_type().equals("13")) {
				viewHolder.record_name.setText(expenseCalendarModel.getU_name()
						+ "智能消费卡当日消费：");
				viewHolder.record_money.setText(Html
						.fromHtml("<font color='#ff0000'> "
								+ expenseCalendarModel.getCons_Fare()
								+ "元"
								+ "</font>"));
			} else if (expenseCalendarModel.getMessage_type().equals("12")) {
				// For a top-up, the card holder's name is prefixed only when present; without it
				// the label is just the top-up text.
				if (expenseCalendarModel.getU_name() != null) {
					viewHolder.record_name.setText(expenseCalendarModel
							.getU_name() + "智能消费卡充值：");
					viewHolder.record_money.setText(Html
							.fromHtml("<font color='#ff0000'> "
									+ expenseCalendarModel.getCons_Fare()
									+ "元" + "</font>"));
				} else {
					viewHolder.record_name.setText("智能消费卡充值：");
					viewHolder.record_money.setText(Html
							.fromHtml("<font color='#ff0000'> "
									+ expenseCalendarModel.getCons_Fare()
									+ "元" + "</font>"));

				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView record_time;
		TextView record_name;
		TextView record_money;
	}
}
