/*
 * Shows the star-coin account screen. Tapping show_view toggles a popup anchored below the right
 * side of the title bar. The popup's two entries open the consumption-records and recharge-record
 * screens. initPopupWindow needs frame_title already looked up, which is why it runs last in
 * onCreate. The location array it creates is reused on every show.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 星币帐户
 */
public class StarCurrencyAccountActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout show_view;
	private PopupWindow popuWindow;
	private LinearLayout czjl, czxf;
	private View view;
	private RelativeLayout frame_title;
	private int[] location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_currency_account);

		show_view = (LinearLayout) findViewById(R.id.show_view);
		frame_title = (RelativeLayout) findViewById(R.id.frame_title);
		show_view.setOnClickListener(this);

		initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The base class sees every click first, and then the ids handled here are dispatched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.czjl:
			intent.setClass(getApplicationContext(), RecordsConsumptionActivity.class);
			startActivity(intent);
			break;
		case R.id.czxf:
			intent.setClass(getApplicationContext(), RechargeRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.show_view:
			if (popuWindow.isShowing()) {
				popuWindow.dismiss();
			} else {
				// The popup's top-left corner is placed 120 px left of the title's right edge and
				// 50 px below its bottom. For example, a title at (0, 60) that is 1080 wide and 96
				// tall gives (960, 206).
				frame_title.getLocationOnScreen(location);
				popuWindow.showAtLocation(frame_title, Gravity.NO_GRAVITY, (location[0] + frame_title.getWidth() - 120),
						(location[1] + frame_title.getHeight() + 50));

			}
			break;
		}
	}

	private void initPopupWindow() {
		// Both popup entries share this activity as listener, so their clicks arrive in onClick
		// alongside show_view's.
		view = getLayoutInflater().inflate(R.layout.popview, null);
		popuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popuWindow.setOutsideTouchable(true);
		location = new int[2];
		// The position is captured here, during onCreate, and is refreshed each time the popup
		// is shown.
		frame_title.getLocationOnScreen(location);
		czjl = (LinearLayout) view.findViewById(R.id.czjl);
		czjl.setOnClickListener(this);
		czxf = (LinearLayout) view.findViewById(R.id.czxf);
		czxf.setOnClickListener(this);
	}
}
