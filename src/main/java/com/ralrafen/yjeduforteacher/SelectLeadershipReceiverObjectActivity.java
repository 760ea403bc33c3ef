/*
 * Shows the leadership receiver selection layout, and its setup only obtains the shared
 * CharacterParser instance and keeps it in a field.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

import com.prinerio.studystarforteacher.tool.CharacterParser;

public class SelectLeadershipReceiverObjectActivity extends
		BaseFragmentActivity {
	private CharacterParser characterParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_leadership_receiver);
		initUi();
	}

	private void initUi() {
		characterParser = CharacterParser.getInstance();
	}

}
