/*
 * Shows the current user's departments in a list so several can be checked, then returns the
 * checked ids to the caller. onCreate binds the views and builds the adapter over an empty list.
 * loadData then queries the local contacts table on a single background thread and posts EMPTY or
 * FILL_DATA to the handler, which swaps in the rows or shows the no-data image on the main thread.
 * The same handler is given to the adapter, and its other codes animate the select-all bar and set
 * the select-all label and checkbox. Clicks either toggle every row or return the selected ids as
 * one comma-joined string.
 */
package com.prinerio.yjoa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.prinerio.yjoa.R;
import com.prinerio.yjoa.adapter.OASendNotificationSelectDepartmentAdapter;
import com.prinerio.yjoa.entity.User;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @ClassName: OASendNotificationSelectDepartmentActivity
 * @Description: 选择部门列表
 */
public class OASendNotificationSelectDepartmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = OASendNotificationSelectDepartmentActivity.class.getSimpleName();
    /**
     * Handler message codes; the hex values only need to differ from each other and from EMPTY and
     * FILL_DATA.
     */
    private static final int START_SELECT = 0x8881;
    private static final int End_SELECT = 0x8880;
    private static final int SELECT_ALL = 0x8888;
    private static final int NOT_SELECT_ALL = 0x8887;
    private static final int EMPTY = 0;
    private static final int FILL_DATA = 1;
    private SwipeMenuListView listView;
    private ImageView noDataImage;
    private View select_notic_rela;
    private TextView btn_notif_all_info;
    private CheckBox checkbox_all;
    /**
     * 顶部布局与底部布局的动画
     **/
    public Animation anim_in;
    public Animation anim_out;

    private Context mContext;
    /**
     * Starts empty so the adapter can be built before the query finishes; loadData replaces this
     * reference rather than filling it.
     */
    private ArrayList<User> listData = new ArrayList<>();

    private Executor executor = Executors.newSingleThreadExecutor();
    private OASendNotificationSelectDepartmentAdapter adapter = null;

    /**
     * Created as a field on the UI thread, so it runs on the main looper and every view change
     * caused by the background query passes through here.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EMPTY:
                    listView.setVisibility(View.GONE);
                    noDataImage.setVisibility(View.VISIBLE);
                    break;
                case FILL_DATA:
                    // The adapter still holds the empty list it was constructed with, so the newly
                    // loaded list has to be handed over here before the list is shown.
                    adapter.refreshData(listData);
                    listView.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.GONE);
                    break;
                case START_SELECT:
                    select_notic_rela.startAnimation(anim_in);
                    select_notic_rela.setVisibility(View.VISIBLE);
                    break;
                case End_SELECT:
                    select_notic_rela.startAnimation(anim_out);
                    select_notic_rela.setVisibility(View.GONE);
                    break;
                case SELECT_ALL:
                    btn_notif_all_info.setText(getResources().getString(R.string.oa_select_none));
                    checkbox_all.setChecked(true);
                    break;
                case NOT_SELECT_ALL:
                    btn_notif_all_info.setText(getResources().getString(R.string.oa_select_all));
                    checkbox_all.setChecked(false);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_notification_select_department_layout);
        mContext = this;
        initView();

        loadData();
    }

    /**
     * @Method: loadData
     * @Description: 加载数据
     */
    private synchronized void loadData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Selects rows whose objectid is the logged-in web user id and whose type is
                // department_type; the list is assigned on the executor thread and only read by
                // the handler after the message is posted.
                listData = (ArrayList<User>) dbTool.selectData("xxy_oa_contacts", new String[]{"objectid", "type"},
                        new String[]{userinfo.getWebUserId(), "department_type"}, User.class);

                if (listData.size() == 0) {
                    handler.sendEmptyMessage(EMPTY);
                } else {
                    handler.sendEmptyMessage(FILL_DATA);
                }
            }
        });
    }

    /**
     * @Method: initView
     * @Description: 加载布局
     */
    private void initView() {
        listView = (SwipeMenuListView) findViewById(R.id.swipemenulistview);
        noDataImage = (ImageView) findViewById(R.id.img_noData);

        select_notic_rela = findViewById(R.id.select_notic_rela);
        btn_notif_all_info = (TextView) findViewById(R.id.btn_notif_all_info);
        checkbox_all = (CheckBox) findViewById(R.id.checkbox_all);
        anim_in = AnimationUtils.loadAnimation(mContext, R.anim.oa_popup_anim_in);
        anim_out = AnimationUtils.loadAnimation(mContext, R.anim.oa_popup_anim_out);

        // Pull to load and pull to refresh are both off; rows arrive only through loadData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        select_notic_rela.setOnClickListener(this);
        checkbox_all.setOnClickListener(this);


        // Passing the handler lets the adapter post the selection message codes back to this
        // activity.
        adapter = new OASendNotificationSelectDepartmentAdapter(mContext, listData, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_notic_rela:
                // No break here: tapping the bar flips the checkbox, then falls into the checkbox
                // case so AllButon applies the new state.
                checkbox_all.setChecked(!checkbox_all.isChecked());
            case R.id.checkbox_all:
                AllButon();
                break;
            case R.id.done:
                // 将选中的部门 id 以逗号拼接后返回
                Map<String, Boolean> result = adapter.getSelectItem();

                // Every key of the map is joined, whatever its Boolean value; keys a and b give
                // "a,b," and the trailing comma is cut to "a,b". An empty map leaves ids empty,
                // and that empty string is still returned as RESULT_OK.
                String ids = "";
                for (String idd : result.keySet()) {
                    ids += idd + ",";
                }
                if (!TextUtils.isEmpty(ids)) {
                    ids = ids.substring(0, ids.lastIndexOf(","));
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra("ids", ids));
                finish();
                break;
            case R.id.line_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 全选布局事件处理
     */
    public void AllButon() {
        // The click has already changed the checkbox, so checked means select every row and
        // unchecked means clear them; the label then names the opposite action.
        if (checkbox_all.isChecked()) {
            //全选按钮被选中要做的事
            adapter.allChecked();
            btn_notif_all_info.setText("取消全选");
        } else {
            adapter.removeAllChecked();
            btn_notif_all_info.setText("全选");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /*************** Item 点击事件接口函数 ***************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position, so position 1 maps to the first department in
        // listData; the adapter tracks selection by department id.
        adapter.onItemClicked(listData.get(position - 1).getDep_id());
    }
}
