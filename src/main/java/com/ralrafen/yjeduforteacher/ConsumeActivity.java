/*
 * Shows the consume layout and adds no logic beyond the base activity.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

public class ConsumeActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume);
	}
}
