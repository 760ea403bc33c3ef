/*
 * Hosts three notification lists (all, department and the user's own posts) as pages of a
 * NoScrollViewPager, each page being an OANotificationFragment built with its own type code. In
 * onClick, a tab button or its radio button moves the pager with setCurrentItem and then calls
 * radioChecked, so the radio row follows the visible page. The add icon opens
 * OASendNotificationActivity only when the network check passes, while the add layout opens it
 * with no check. initView must run after setContentView, because it looks up every view in that
 * layout.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.views.myview.NoScrollViewPager;
import com.prinerio.yjoa.fragment.OANotificationFragment;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通知消息Activity
 */
public class OANotificationFragmentActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView searchNotificationImagView; // 搜索的ImagView
    private ImageView addNotificationImagView; // 添加的ImagView
    private LinearLayout notification_add_layout;// 新的通知的布局
    private Button allNotificationBtn; // 全部通知Btn
    private Button departmentNotificationBtn; // 部门通知Btn
    private Button minePublishNotificationBtn; // 我的发布Btn
    private RadioGroup radiogroup;
    private RadioButton allNotificationRadio,
            departmentNotificationRadio, minePublishNotificationRadio;
    private NoScrollViewPager notificationViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Type codes handed to each OANotificationFragment's constructor to pick which list that page
     * shows: 102 for all, 103 for department, 104 for the user's own posts.
     */
    private static int ALL_NOTIFICATION = 102,
            DEPARTEMENT_NOTIFICATION = 103, PERSON_NOTIFICATION = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_notification_main_layout);
        initView();
    }

    private void initView() {
        allNotificationBtn = (Button) findViewById(R.id.notification_all_btn);
        departmentNotificationBtn = (Button) findViewById(R.id.notification_department_btn);
        minePublishNotificationBtn = (Button) findViewById(R.id.notification_mine_publish_btn);
        radiogroup = (RadioGroup) findViewById(R.id.notification_radiogroup);
        allNotificationRadio = (RadioButton) findViewById(R.id.notification_all_radio);
        departmentNotificationRadio = (RadioButton) findViewById(R.id.notification_department_radio);
        minePublishNotificationRadio = (RadioButton) findViewById(R.id.notification_mine_publish_radio);
        notificationViewPager = (NoScrollViewPager) findViewById(R.id.notification_viewpager);
        addNotificationImagView = (ImageView) findViewById(R.id.notification_add_imagview);
        notification_add_layout = (LinearLayout) findViewById(R.id.notification_add_layout);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Three pages, matching cases 0 to 2 in getItem. The null from the default branch
                // is reached only for a position outside that range.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment result = null;
                switch (position) {
                    case 0:
                        // Page index and type code go together: page 0 gets ALL_NOTIFICATION, page
                        // 1 gets DEPARTEMENT_NOTIFICATION and page 2 gets PERSON_NOTIFICATION.
                        // Reordering these cases would desync them from the tab indexes used in
                        // onClick.
                        result = new OANotificationFragment(ALL_NOTIFICATION);
                        break;
                    case 1:
                        result = new OANotificationFragment(DEPARTEMENT_NOTIFICATION);
                        break;
                    case 2:
                        result = new OANotificationFragment(PERSON_NOTIFICATION);
                        break;
                    default:
                        break;
                }
                return result;
            }
        };

        notificationViewPager.setAdapter(mAdapter);
        // Page changes in this class come from setCurrentItem calls in onClick.
        notificationViewPager.setCanScroll(false);
        // With three pages, a limit of two keeps every other page within range of whichever page
        // is current. Fragments that have been created are therefore kept when the user switches
        // tabs, and their lists are not rebuilt.
        notificationViewPager.setOffscreenPageLimit(2);
        allNotificationBtn.setOnClickListener(this);
        departmentNotificationBtn.setOnClickListener(this);
        minePublishNotificationBtn.setOnClickListener(this);
        addNotificationImagView.setOnClickListener(this);
        notification_add_layout.setOnClickListener(this);
    }


    /**
     * Posts params to url with fh.post and an AjaxCallBack that overrides nothing, so any response
     * or failure is ignored.
     */
    private void uploadStatic(String url, AjaxParams params) {

        fh.post(url, params, new AjaxCallBack<String>() {
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each tab is matched by both its button id and its radio id. Either one selects the same
        // page index and then syncs the radio buttons to that index.
        if (id == R.id.notification_all_btn || id == R.id.notification_all_radio) {
            // 全部通知
            notificationViewPager.setCurrentItem(0);
            radioChecked(0);
        } else if (id == R.id.notification_department_btn
                || id == R.id.notification_department_radio) {
            // 部门通知
            notificationViewPager.setCurrentItem(1);
            radioChecked(1);
        } else if (id == R.id.notification_mine_publish_btn
                || id == R.id.notification_mine_publish_radio) {
            // 我的发布
            notificationViewPager.setCurrentItem(2);
            radioChecked(2);
        } else if (id == R.id.line_back) {
            finish();
        } else if (id == R.id.notification_add_imagview) {
            // Before opening the send screen, this entry point checks that a network connection is
            // available and shows a toast instead when it is not.
            if (!netWorkStateUtil.isNetWorkAvailabled()) {
                showToast("当前网络不可用!");
            } else {
                Intent mIntent = new Intent(OANotificationFragmentActivity.this,
                        OASendNotificationActivity.class);
                startActivity(mIntent);
            }
        } else if (id == R.id.notification_add_layout) { // 新的通知的布局
            // This path opens the send screen without the network check made for the add icon.
            Intent mIntent = new Intent(OANotificationFragmentActivity.this,
                    OASendNotificationActivity.class);
            startActivity(mIntent);
        }

    }

    /** 根据页码设置对应单选按钮的选中状态 */
    private void radioChecked(int position) {
        // Sets all three radio buttons explicitly, so exactly one ends up checked for positions 0
        // to 2. Any other position leaves them unchanged.
        switch (position) {
            case 0:
                allNotificationRadio.setChecked(true);
                departmentNotificationRadio.setChecked(false);
                minePublishNotificationRadio.setChecked(false);
                break;
            case 1:
                allNotificationRadio.setChecked(false);
                departmentNotificationRadio.setChecked(true);
                minePublishNotificationRadio.setChecked(false);
                break;
            case 2:
                allNotificationRadio.setChecked(false);
                departmentNotificationRadio.setChecked(false);
                minePublishNotificationRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager切换监听方法
     */
    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Maps the selected page index (0 to 2) to radioChecked, the same index scheme that
            // onClick uses.
            radioChecked(position);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
