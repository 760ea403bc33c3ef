/*
 * Only shows the records_consumption layout, which RechargeRecordActivity also uses with another
 * title; nothing is loaded.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

/**
 * 星币账户：消费记录（星币账户不连服务器，暂无记录）
 */
public class RecordsConsumptionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_consumption);
	}
}
