/*
 * Shows four meeting lists as pages of a ViewPager and keeps them in step with four radio buttons.
 * A radio click, or a click on a matching button id, sets the page, and a page swipe checks the
 * matching radio. The page order is the order in which init adds the fragments, and onClick and
 * onPageSelected use the same indexes 0 to 3. A create click starts OAMeetCreateActivity for a
 * result, and the back id finishes the activity.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.prinerio.yjoa.R;
import com.prinerio.yjoa.fragment.OAMeet_Fragment_All;
import com.prinerio.yjoa.fragment.OAMeet_Fragment_Department;
import com.prinerio.yjoa.fragment.OAMeet_Fragment_MyCreate;
import com.prinerio.yjoa.fragment.OAMeet_Fragment_MyXg;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MeetingFramgentActivity extends BaseActivity implements View.OnClickListener{
	// 申明控件
	private ViewPager mPager;
	private RadioButton radio_my_xg,radio_department_meet,radio_all_meet,radio_my_create_meet;
	private Button oa_meet_my_xg_buttont,oa_department_meet_button,radio_all_meet_button,radio_my_create_meet_button;
	private int coum = 4;
	private int REQUEST = 122;
	List<Fragment> fragmentList = new ArrayList<>();
	/**
	 * Serves pages straight from fragmentList, so the list's order fixes each page index, and the
	 * list must be filled before setAdapter.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_meeting_framgent);
		// init needs the views from setContentView, so it must run after it.
		init();
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		radio_my_xg=(RadioButton)findViewById(R.id.oa_radio_my_xg);
		radio_department_meet=(RadioButton)findViewById(R.id.oa_radio_department_meet);
		radio_all_meet=(RadioButton)findViewById(R.id.oa_radio_all_meet);
		radio_my_create_meet=(RadioButton)findViewById(R.id.oa_radio_my_create_meet);
		// Only the four radio buttons get this class as listener here.
		radio_my_xg.setOnClickListener(this);
		radio_department_meet.setOnClickListener(this);
		radio_all_meet.setOnClickListener(this);
		radio_my_create_meet.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The indexes are 0 MyXg, 1 Department, 2 All and 3 MyCreate, and onClick and
		// onPageSelected assume this order.
		fragmentList.add(new OAMeet_Fragment_MyXg());
        fragmentList.add(new OAMeet_Fragment_Department());
        fragmentList.add(new OAMeet_Fragment_All());
        fragmentList.add(new OAMeet_Fragment_MyCreate());
        mPager.setOnPageChangeListener(mPagerListener);
        //对ViewPager设置该方法，可以保证4个Fragment能够同时存在
        mPager.setOffscreenPageLimit(4);
        // Attached last, after all four fragments are in the list, so getCount sees 4.
        mPager.setAdapter(mAdapter);
        
	}

	private void uploadStatic(String url, AjaxParams ajaxParams) {
		fh.post(url, ajaxParams, new AjaxCallBack<String>() {


		});
	}

	@Override
	public void onClick(View v) {
		// The base onClick is empty, so this call does nothing extra.
		super.onClick(v);
		// Each branch accepts either the button id or the radio id for the same page.
		if(v.getId()==R.id.oa_meet_my_xg_buttont||v.getId()==R.id.oa_radio_my_xg){
			mPager.setCurrentItem(0);
		}
		else if(v.getId()==R.id.oa_department_meet_button||v.getId()==R.id.oa_radio_department_meet){
			mPager.setCurrentItem(1);	
		}
		else if(v.getId()==R.id.oa_all_meet_button||v.getId()==R.id.oa_radio_all_meet){
			mPager.setCurrentItem(2);
		}
		else if(v.getId()==R.id.oa_my_create_meet_button||v.getId()==R.id.oa_radio_my_create_meet){
			mPager.setCurrentItem(3);
		}
		else if(v.getId()==R.id.oa_linea_create_meet){
			//创建会议
			Intent intent = new Intent();
			intent.setClass(this, OAMeetCreateActivity.class);
			// The result comes back tagged with REQUEST, which is 122.
			startActivityForResult(intent, REQUEST);
		}
		else if(v.getId()==R.id.oa_line_back){
			//返回
			finish();
		}
	}

	/**
	 * ViewPager的监听器
	 */
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions outside 0 to 3 check nothing.
			if(position==0){
				radio_my_xg.setChecked(true);
			}
			else if(1==position){
				radio_department_meet.setChecked(true);
			}
			else if(2==position){
				radio_all_meet.setChecked(true);
			}
			else if(3==position){
				radio_my_create_meet.setChecked(true);
			}
		}
	};
}
