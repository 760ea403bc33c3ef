/*
 * Shows the splash screen, fading the logo in from transparent to opaque over 3 seconds. When the
 * animation ends, jump reads the "frist" preference. A false value, including a fresh install
 * where it is unset, opens the guide page. Otherwise the login screen opens. Either way the splash
 * screen finishes itself so back does not return to it.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;

/**
 * 启动页
 */

public class StartPageActivity extends BaseFragmentActivity {
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpage);
		logo = (ImageView) findViewById(R.id.imagelayout);

		animationTo();
	}

	private void animationTo() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(3000);
		// The listener is attached right after start, so jump runs once the fade completes.
		logo.startAnimation(aa);
		aa.setAnimationListener(new AlphaAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				jump();
			}

		});

	}

	// 是否已登陆过（为 false 时表示第一次登陆）
	public boolean isFristLogin() {
		// This code only reads the flag; its default of false sends a first launch to the guide
		// page.
		return Tool.getbooleanFromSharedPreferences(mContext, "frist", false);
	}

	private void jump() {
		if (!isFristLogin()) {
			// 第一次登陆
			Intent i = new Intent(mContext, LogoNewGuidelinesPageActivity.class);// 引导页
			Tool.startOtherActivity(mContext, i);
			this.finish();
		} else {
			// Both branches open LoginActivity. The connected branch also removes this activity
			// from AppManager before finishing.
			if (EMChatManager.getInstance().isConnected()) {
				// 进入登陆界面
				Intent i = new Intent(mContext, LoginActivity.class);
				Tool.startOtherActivity(mContext, i);
				AppManager.getAppManager().finishActivity(this);
				this.finish();
			} else {
				// 进入登陆界面
				Intent i = new Intent(mContext, LoginActivity.class);
				Tool.startOtherActivity(mContext, i);
				this.finish();
			}
		}

	}

}
