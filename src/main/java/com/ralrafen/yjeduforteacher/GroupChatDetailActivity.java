/*
 * Shows the group chat detail layout and adds no behavior of its own.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

/**
 * 群聊详情
 */
public class GroupChatDetailActivity extends BaseFragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupchatdetail);
	}

}
