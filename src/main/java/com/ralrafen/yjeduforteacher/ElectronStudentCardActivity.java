/*
 * Shows the student card balance above two tabs that swap a consumption or recharge fragment into
 * fl_content. The balance comes from local tables, read in onCreate and again whenever
 * ACTION_BALANCE is broadcast, through a receiver registered in onCreate and unregistered in
 * onDestroy. A true "recharge_success" extra shows a toast and opens the recharge tab first.
 */
package com.ralrafen.yjeduforteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.fragment.StudentConsumeFragment;
import com.prinerio.studystarforteacher.fragment.StudentRechargeFragment;
import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;

import java.util.List;

/**
 * 电子学生证（消费提示）：一卡通余额，消费记录与充值记录两个标签；充值成功后打开充值记录
 */
public class ElectronStudentCardActivity extends BaseFragmentActivity {

	private static final String ACTION_BALANCE = "com.prinerio.updateHeadPhoto.expense_balance";

	private TextView tv_balance, tv_tab_consume, tv_tab_recharge;
	/**
	 * Created lazily on first selection and then reused, so switching back shows the same fragment
	 * instance.
	 */
	private Fragment consumeFragment, rechargeFragment;
	private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBalance();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronstudentcard);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_tab_consume = (TextView) findViewById(R.id.tv_tab_consume);
		tv_tab_recharge = (TextView) findViewById(R.id.tv_tab_recharge);
		registerReceiver(balanceReceiver, new IntentFilter(ACTION_BALANCE));
		showBalance();
		boolean rechargeSuccess = getIntent().getBooleanExtra("recharge_success", false);
		if (rechargeSuccess) {
			showToast("充值成功");
		}
		showTab(rechargeSuccess);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(balanceReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_tab_consume) {
			showTab(false);
		} else if (v.getId() == R.id.tv_tab_recharge) {
			showTab(true);
		}
	}

	private void showTab(boolean recharge) {
		if (recharge && rechargeFragment == null) {
			rechargeFragment = new StudentRechargeFragment();
		} else if (!recharge && consumeFragment == null) {
			consumeFragment = new StudentConsumeFragment();
		}
		// replace removes whatever fragment fl_content holds, so only the chosen tab's fragment is
		// attached.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, recharge ? rechargeFragment : consumeFragment).commit();
		tv_tab_consume.setSelected(!recharge);
		tv_tab_recharge.setSelected(recharge);
		tv_tab_consume.setTextColor(recharge ? 0xFF666666 : 0xFF2FA3E6);
		tv_tab_recharge.setTextColor(recharge ? 0xFF2FA3E6 : 0xFF666666);
	}

	/**
	 * 余额取本地最新一条消费或充值记录的余额
	 */
	private void showBalance() {
		// Scans both tables for the current user's rows and keeps the one with the greatest
		// Cons_Time by string order, which matches time order only when every time uses one
		// zero-padded format.
		DataBaseTool dbTool = new DataBaseTool(mContext);
		ExpenseCalendarModel latest = null;
		for (String table : new String[] { "xxy_expense_calendar", "xxy_prepaid_phone_records" }) {
			List<ExpenseCalendarModel> li_record = dbTool.selectDataArray(table,
					new String[] { "student_user_id" }, new String[] { MyApp.getInstance().currentUserId },
					ExpenseCalendarModel.class);
			if (li_record == null) {
				// A null result from either table is skipped, leaving latest to come from the
				// other table.
				continue;
			}
			for (ExpenseCalendarModel record : li_record) {
				// Rows with no time are ignored; the strict comparison keeps the first row on a
				// tie, so the consumption table wins equal times.
				if (record.getCons_Time() != null && (latest == null
						|| record.getCons_Time().compareTo(latest.getCons_Time()) > 0)) {
					latest = record;
				}
			}
		}
		tv_balance.setText("余额：" + (latest == null || latest.getX_Money() == null ? "--" : latest.getX_Money() + "元"));
	}
}
