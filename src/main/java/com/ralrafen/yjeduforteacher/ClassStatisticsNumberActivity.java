/*
 * Shows two pages, DredgeFragment and NoDredgeFragment, in a MyViewPager behind two tab labels
 * whose counts come from the launching intent. Clicking a tab slides the res_line indicator,
 * recolors both labels and jumps the pager to the matching page without smooth scrolling. The
 * title depends on whether MyApp's currentcode equals SCHOOL_MASTER.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.StatisticsViewPageAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.fragment.DredgeFragment;
import com.prinerio.studystarforteacher.fragment.NoDredgeFragment;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.utility.ViewAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 班级人数统计
 * 
 */
public class ClassStatisticsNumberActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private LinearLayout line_back;
	private static final String SCHOOL_MASTER="SCHOOL_MASTER";

	private TextView tab_t;
	/** 开通 */
	private TextView dredg_tv;
	/** 未开通 */
	private TextView nodredg_tv;
	private View res_line;
	private MyViewPager dredg_pager;

	private StatisticsViewPageAdapter adapter;
	private List<Fragment> list = new ArrayList<Fragment>();
	private TextView[] view_texts;

	/**
	 * Indicator offset for the second tab. It is read from dredg_tv's width at click time, because
	 * the width is only known after layout.
	 */
	private int mCurrentLineLeft = 0;

	private DredgeFragment dredgeFragment;
	private NoDredgeFragment noDredgeFragment;

	/**
	 * onTouch_recharge is true while the first tab is active and onTouch_consume while the second
	 * is. Exactly one of them is true, so clicking the tab that is already active does nothing.
	 */
	private boolean onTouch_recharge = true;
	private boolean onTouch_consume;
	private String currentcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classstatisticsnumber);
		initUI();
		initListener();
	}

	private void initListener() {
		line_back.setOnClickListener(this);
		dredg_tv.setOnClickListener(this);
		nodredg_tv.setOnClickListener(this);
	}

	private void initUI() {
		currentcode = MyApp.getInstance().currentcode;
		line_back = (LinearLayout) findViewById(R.id.line_back);
		dredg_tv = (TextView) findViewById(R.id.dredg_tv);
		nodredg_tv = (TextView) findViewById(R.id.nodredg_tv);
		res_line = findViewById(R.id.res_line);

		dredg_pager = (MyViewPager) findViewById(R.id.dredg_pager);
		tab_t = (TextView) findViewById(R.id.tab_t);
		// Assumes currentcode is non-null, since equals is called on it.
		if(currentcode.equals(SCHOOL_MASTER)){
			tab_t.setText("教职");
		}else{
			tab_t.setText("班级总人数");
		}
		

		String deactivationMemberCount = getIntent().getStringExtra(
				"deactivationMemberCount");
		String activateMemberCount = getIntent().getStringExtra(
				"activateMemberCount");
		// The labels get counts only when both extras are present; otherwise they keep their
		// layout text.
		if (deactivationMemberCount != null && activateMemberCount != null) {
			dredg_tv.setText("开通(" + activateMemberCount + ")");
			nodredg_tv.setText("未开通(" + deactivationMemberCount + ")");
		}

		initViewPager();
		initViews();
	}

	private void initViews() {

		// Index 0 matches pager page 0 and index 1 page 1, which swithLayout relies on.
		view_texts = new TextView[2];
		view_texts[0] = dredg_tv;
		view_texts[1] = nodredg_tv;
	}

	private void initViewPager() {
		list = new ArrayList<Fragment>();
		dredgeFragment = new DredgeFragment();
		noDredgeFragment = new NoDredgeFragment();
		list.add(dredgeFragment);
		list.add(noDredgeFragment);
		adapter = new StatisticsViewPageAdapter(getSupportFragmentManager(),
				list);
		dredg_pager.setAdapter(adapter);
		dredg_pager.setCurrentItem(0, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			this.finish();
			break;
		case R.id.dredg_tv:
			if (onTouch_consume) {
				// Slides the indicator back from the stored offset to x = 0.
				swithAnimtion(mCurrentLineLeft, 0);
				onTouch_consume = false;
				onTouch_recharge = true;
				swithLayout(0);
				dredg_pager.setCurrentItem(0, false);
			}
			break;
		case R.id.nodredg_tv:
			if (onTouch_recharge) {
				mCurrentLineLeft = dredg_tv.getWidth();
				swithAnimtion(0, mCurrentLineLeft);
				onTouch_consume = true;
				onTouch_recharge = false;
				swithLayout(1);
				dredg_pager.setCurrentItem(1, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passing 0 highlights the first label and greys the second; any other value does the reverse.
	 */
	private void swithLayout(int number) {
		if (number == 0) {
			view_texts[0].setTextColor(getResources().getColor(
					R.color.class_bule));
			view_texts[1].setTextColor(getResources().getColor(
					R.color.class_gra));
		} else {
			view_texts[1].setTextColor(getResources().getColor(
					R.color.class_bule));
			view_texts[0].setTextColor(getResources().getColor(
					R.color.class_gra));
		}
	}

	private void swithAnimtion(int startX, int toX) {
		// Slides res_line horizontally from startX to toX.
		ViewAnimation.SetImageSlide(res_line, startX, toX, 0, 0);
	}

}
