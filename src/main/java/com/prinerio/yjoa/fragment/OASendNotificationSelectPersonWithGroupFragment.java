/*
 * Shows contacts grouped by department in an ExpandableListView built in code, where tapping a
 * user passes that user's id to the adapter's onChildItemClicked. initData keeps the full group
 * list in list_content_cache and posts FILLDATA or NO_DATA. searchGroup filters that full list by
 * department name on one background thread and posts the result. The Handler callback, which the
 * adapter also receives, swaps li_content for the list to show, refreshes the adapter and shows or
 * hides the list view.
 */
package com.prinerio.yjoa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinerio.yjoa.adapter.OAExpendableAdapter;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * des: 按组选择人界面
 */

public class OASendNotificationSelectPersonWithGroupFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private Context mContext = null;
    private ExpandableListView mListView = null;
    private OAExpendableAdapter adapter = null;
    private List<OAContactsMode> li_content = new ArrayList<>();
    private List<OAContactsMode> list_content_cache = new ArrayList<>();
    private static final int FILLDATA = 0;
    private static final int UPDATE_VIEW = 1;
    private SelectPersonListener selectPersonListener;
    /**
     * This value differs from FILLDATA and UPDATE_VIEW, so the handler's switch can tell the three
     * apart.
     */
    private static final int NO_DATA = 0x00000011;
    private Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the activity does not implement
        // SelectPersonListener, and it must be set before onCreateView builds the adapter.
        selectPersonListener = (SelectPersonListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ExpandableListView(getActivity());
        mContext = getActivity();
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mListView.setBackgroundColor(getResources().getColor(R.color.oa_light_gray));
        mListView.setGroupIndicator(getResources().getDrawable(R.drawable.oa_expander_floders));
        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setDivider(null);
        // The adapter gets this handler and the initially empty li_content, and data reaches it
        // later through refreshData.
        adapter = new OAExpendableAdapter(mContext, selectPersonListener, handler, li_content);
        mListView.setAdapter(adapter);
        initData(li_content);
        return mListView;
    }

    public void initData(List<OAContactsMode> li_content) {
        if (li_content != null) {
            this.li_content = li_content;
            // The cache is the same object as the caller's full list, and searches filter it, so
            // narrowing li_content later never loses groups.
            this.list_content_cache = this.li_content;
            if (this.li_content.size() > 0) {
                handler.sendEmptyMessage(FILLDATA);
            } else {
                handler.sendEmptyMessage(NO_DATA);
            }
        } else {
            handler.sendEmptyMessage(NO_DATA);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index li_content, which after a search is the filtered
        // list the adapter was refreshed with.
        adapter.onChildItemClicked(groupPosition, li_content.get(groupPosition).getUsers().get(childPosition).getUser_id());
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    /**
     * 获取已选中的人员
     */
    public Map<String, Boolean> getSelected() {
        return adapter.getSelectItems();
    }

    /**
     * 数据填充
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FILLDATA:
                    if (msg.obj != null) {
                        // Only a search result carries an obj, so the empty FILLDATA from initData
                        // keeps the li_content that initData already set.
                        li_content = (List<OAContactsMode>) msg.obj;
                    }
                    adapter.refreshData(li_content);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_VIEW:
                    adapter.updateView();
                    break;
                case NO_DATA:
                    mListView.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    public void searchGroup(final String keyword) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<OAContactsMode> contactsModes = null;
                if (list_content_cache != null && list_content_cache.size() > 0) {
                    Log.i("search", "搜索词:" + keyword);
                    if (!TextUtils.isEmpty(keyword)) {
                        for (int i = 0; i < list_content_cache.size(); i++) {
                            // This is a case-sensitive substring match on the department name:
                            // groups named Sales and Sales East both match Sales. Matching groups
                            // are kept whole, with all their users.
                            if (list_content_cache.get(i).getDep_name().contains(keyword)) {
                                if (contactsModes == null) {
                                    contactsModes = new ArrayList<>();
                                }
                                contactsModes.add(list_content_cache.get(i));
                            }
                        }
                    } else {
                        // An empty keyword restores the full list, which FILLDATA then puts back
                        // into li_content.
                        contactsModes = list_content_cache;
                    }
                    if (contactsModes != null && contactsModes.size() > 0) {
                        handler.obtainMessage(FILLDATA, contactsModes).sendToTarget();
                    } else {
                        // When no department matches, the list view is hidden.
                        handler.sendEmptyMessage(NO_DATA);
                    }
                }
            }
        });
    }

    public void setItemSelected(String ids) {
            adapter.setItemSelected(ids);
    }

    public void setItemUnSelected(String ids) {
            adapter.setItemUnSelected(ids);
    }

    @Override
    protected void lazyLoad() {

    }
}
