/*
 * Shows three pages, each a fresh MySpaceTeacherFragment, in a ViewPager that stays in step with a
 * three-button RadioGroup and a sliding underline view. Checking a button sets the label colours,
 * slides the underline under that button's column and moves the pager. Swiping the pager checks
 * the matching button, which then runs the same path. The underline offset and the last selected
 * index are kept in fields between these calls.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinerio.studystarforteacher.fragment.MySpaceTeacherFragment;
import com.prinerio.studystarforteacher.utility.ViewAnimation;

public class MySpaceActivity  extends BaseFragmentActivity{
	/**
	 * Each getItem call overwrites this, so it holds whichever page fragment the adapter created
	 * last.
	 */
	private MySpaceTeacherFragment fromTeacherFragment;
	
	private ViewPager vp_content;
	private RadioGroup radioGroup;
	private RadioButton rb_webFile,rb_all,rb_collection;
	
	/**
	 * Zero means not yet measured. It is read on the first check change, after layout, because a
	 * view reports width 0 before it is laid out.
	 */
	private int rb_width = 0;
	private View view_line;
	/**
	 * Left offset where the underline now sits, and the start point of the next slide: 0, rb_width
	 * or rb_width*2.
	 */
	private int mCurrentLineLeft = 0;
	private int lastSelectPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myspace);
		initView();
	}

	/** 初始化 **/
	public void initView() {
		vp_content = (ViewPager)findViewById(R.id.vp_content);
		vp_content.setOnPageChangeListener(pageListener);
		// With three pages, a limit of two keeps every page alive whichever page is showing.
		vp_content.setOffscreenPageLimit(2);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_webFile = (RadioButton)findViewById(R.id.rb_webFile);
		rb_all = (RadioButton)findViewById(R.id.rb_all);
		rb_collection = (RadioButton)findViewById(R.id.rb_collection);
		view_line = findViewById(R.id.view_line);
        vp_content.setAdapter(mAdapter);
	}
	
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			// All three positions build the same fragment type. getCount keeps positions within
			// 0..2, so the null return is not reached by the pager.
			switch (position) {
			case 0:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			case 1:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			case 2:
				fromTeacherFragment = new MySpaceTeacherFragment();
				return fromTeacherFragment;
			}
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	};
	
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first button's width is used as the column width for all three. For example,
				// with a first button 120px wide, picking the third tab slides the underline to
				// 240.
				if(rb_width == 0){
					View view = group.getChildAt(0);
					if(view == null){
						return;
					}
					rb_width = view.getWidth();
				}
				int position = 0;
				// Resets the previously selected label to black before the new one is coloured.
				RadioButton rb = (RadioButton)group.getChildAt(lastSelectPosition);
				if(rb != null)
					rb.setTextColor(getResources().getColor(R.color.black));
				
				if(checkedId == R.id.rb_webFile){
					position = 0;
					rb_webFile.setTextColor(getResources().getColor(R.color.top_layout_color));
					// Slides from the stored offset to the new one, then stores the new offset so
					// the next slide starts where this one ends.
					ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
					mCurrentLineLeft = 0;
					lastSelectPosition = 0;
					// This fires onPageSelected, which checks the already checked button again.
					// That raises no further change, so the two listeners do not loop.
					vp_content.setCurrentItem(position);
				}else if(checkedId == R.id.rb_all){
					position = 1;
					rb_all.setTextColor(getResources().getColor(R.color.top_layout_color));
					ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft , rb_width, 0, 0);
					mCurrentLineLeft = rb_width;
					lastSelectPosition = 1;
					vp_content.setCurrentItem(position);
				}else if(checkedId == R.id.rb_collection){
					position = 2;
					rb_collection.setTextColor(getResources().getColor(R.color.top_layout_color));
					ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft , rb_width*2, 0, 0);
					mCurrentLineLeft = rb_width*2;
					lastSelectPosition = 2;
					vp_content.setCurrentItem(position);
				}
			}
	};
	
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// A swipe only checks the button; colour, underline and lastSelectPosition are updated
			// by onCheckedChanged.
			switch (position) {
			case 0:
				rb_webFile.setChecked(true);
				break;
			case 1:
				rb_all.setChecked(true);
				break;
			case 2:
				rb_collection.setChecked(true);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
