/*
 * Shows the application statistics screen with teacher, parent and total count fields and a back
 * row. onCreate looks up the views, then wires the back row to finish the activity. initListener
 * depends on line_back from initUI, so the two calls must stay in that order.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 申请统计
 */

public class StatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView teacher_number;
	private TextView patriarch_number;
	private TextView all_number;
	private LinearLayout line_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		initUI();
		initListener();

	}

	private void initUI() {
		teacher_number = (TextView) findViewById(R.id.teacher_number);
		patriarch_number = (TextView) findViewById(R.id.patriarch_number);
		all_number = (TextView) findViewById(R.id.all_number);
		line_back = (LinearLayout) findViewById(R.id.line_back);

		initLoadData();
	}

	private void initListener() {
		line_back.setOnClickListener(this);
	}

	private void initLoadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		default:
			break;
		}

	}
}
