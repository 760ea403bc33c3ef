/*
 * Reuses the records_consumption layout with its title text changed to the recharge heading; no
 * records are loaded.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 星币账户：充值记录（星币账户不连服务器，暂无记录）
 */
public class RechargeRecordActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_consumption);
		((TextView) findViewById(R.id.tv_title)).setText("充值记录");
	}
}
