/*
 * Only inflates the identification layout on creation and holds no state or handlers of its own.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

/**
 * 我的认证
 * */
public class IdentificationValidateActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification_validate);
		
	}

}
