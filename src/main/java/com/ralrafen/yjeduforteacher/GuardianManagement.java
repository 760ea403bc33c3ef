/*
 * Guardian management screen: the add icon opens AddGuardianActivity, and the pop row shows or
 * hides a popup built once in onCreate from popview_guard. Clicks on the popup's two rows also go
 * to onClick, where the switch has no case for their ids.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class GuardianManagement extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout pop;// 家长管理
	private LinearLayout czxf;// 充值续费
	private LinearLayout czjl;// 充值管理

	private ImageView add;
	private PopupWindow popuWindow; // 声明一个弹出框
	private View view; // 定义一个布局 用来显示Popupwindow的内容
	private int[] location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guardian_management);

		pop = (LinearLayout) findViewById(R.id.pop);
		pop.setOnClickListener(this);
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AddGuardianActivity.class);
			startActivity(intent);
			break;
		case R.id.pop:
			if (popuWindow.isShowing()) {
				popuWindow.dismiss();
			} else {
				// The popup is placed from the view's own x plus its width and its y plus its
				// height plus 50; a view at x 20, width 100, y 10, height 40 puts it at (120,
				// 100).
				v.getLocationOnScreen(location);
				popuWindow.showAtLocation(v, Gravity.NO_GRAVITY, (int) v.getX()
						+ v.getWidth(), (int) v.getY() + v.getHeight() + 50);
			}
			break;
		default:
			break;
		}
	}

	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.popview_guard, null);
		popuWindow = new PopupWindow(view,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置消失
		popuWindow.setOutsideTouchable(true);
		// getLocationOnScreen needs a two-element array, which it fills with x and y.
		location = new int[2];

		czjl = (LinearLayout) view.findViewById(R.id.czjl);
		czjl.setOnClickListener(this);
		czxf = (LinearLayout) view.findViewById(R.id.czxf);
		czxf.setOnClickListener(this);
	}
}
