/*
 * Shows a three-page swipe guide: the first two pages use the guide layout, the second with a
 * background set at runtime, and the third uses a separate layout whose click records the guide as
 * seen and moves to login. Touches on the pager go to a gesture detector whose callbacks all
 * return false.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.adapter.GuideAdapter;
import com.prinerio.studystarforteacher.tool.Tool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LogoNewGuidelinesPageActivity extends BaseFragmentActivity {
	protected LayoutInflater inflater;
	private ViewPager viewPager;
	private List<View> listViews;
	private GuideAdapter adapter;
	private View ivBg4;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logonewguidelinespage);

		inflater = LayoutInflater.from(this);

		InitViewPager();
		detector = new GestureDetector(this, new GestureListener());
		viewPager.setOnTouchListener(new TouhListener());
		viewPager.setLongClickable(true);
	}

	/**
	 * Builds three pages; for index 2 the inflated guide view is replaced by the final layout,
	 * kept in ivBg4 so its click can be wired once the adapter is set.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		View v = null;
		ImageView iv = null;
		for (int i = 0; i < 3; i++) {
			v = inflater.inflate(R.layout.activity_guide, null);
			iv = (ImageView) v.findViewById(R.id.ivBg);
			switch (i) {
			case 1:
				setBackground(this, iv, R.drawable.guide_default02);
				break;
			case 2:
				v = inflater.inflate(R.layout.activity_guide_foure, null);
				ivBg4 = v;
				
				break;
			default:
				break;
			}
			listViews.add(v);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new GuideAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		ivBg4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirect();
			}
		});
	}

	/* 记录用户首次使用APP的状态变量 */
	private void redirect() {
		Tool.boolenToSharedPreferences(mContext, "frist", true); // 记录用户已经进入引导页
		Tool.startOtherActivity(mContext, LoginActivity.class);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listViews.clear();
		adapter = null;
		listViews = null;
		detector = null;
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	private class TouhListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns the detector's result; since every GestureListener callback returns false,
			// the touch isn't consumed here and the pager still handles the swipe.
			return detector.onTouchEvent(event);
		}
	}

	/**
	 * Picks setBackground on API 16 and up and setBackgroundDrawable below, looked up by
	 * reflection; a resource id of 0 clears the background, and any failure is only printed.
	 */
	public static void setBackground(Context cxt, View view, int resources) {
		try {
			Method method = view.getClass().getMethod(Build.VERSION.SDK_INT >= 16 ? "setBackground" : "setBackgroundDrawable", Drawable.class);
			method.invoke(view, resources == 0 ? null : cxt.getResources().getDrawable(resources));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
