/*
 * Shows the full contact list as one list sorted by a NamesComparator built on CharacterParser,
 * with a letter side bar for jumping and an image shown when there is nothing to list. initData or
 * searchPerson decides what to show and posts FILLDATA or NO_DATA to a Handler, which sorts a copy
 * of the chosen users, hands it to the adapter and switches visibility. Searches run on one
 * background thread and only post messages, so view changes happen in the Handler. Selection state
 * lives in the adapter, and the hosting activity must implement SelectPersonListener, which the
 * adapter receives.
 */
package com.prinerio.yjoa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.views.myview.SideBar;
import com.prinerio.yjoa.adapter.OAAllPersonSortAdapter;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.tool.CharacterParser;
import com.prinerio.yjoa.tool.NamesComparator;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * des: 全部通讯录中选择人的Fragment
 */

public class OASendNotificationSelectPersonWithAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = OASendNotificationSelectPersonWithAllFragment.class.getSimpleName();
    /**
     * Message codes for the handler: FILLDATA fills the list and NO_DATA shows the empty image.
     */
    private static final int FILLDATA = 0;
    private static final int NO_DATA = 1;
    private static final int FILL_NETWORK_DATA = 0x00000020;
    private OAAllPersonSortAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private CharacterParser characterParser;
    private NamesComparator<User> pinyinComparator;
    private ImageView image_no_data;
    private SelectPersonListener selectPersonListener;
    /**
     * One worker thread runs searches one at a time in the order they were submitted, so their
     * results are posted in that order and the last search's result is the last one applied.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 通讯录上半部分数据
     */
    private List<OAContactsMode> li_content = new ArrayList<>();
    /**
     * 通讯录下半部分数据
     */
    private List<User> listDataWithUser = new ArrayList<>();

    /**
     * 用于搜索的数据缓存
     */
    private List<User> listDataWithUserCache = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the activity does not implement
        // SelectPersonListener, and it must happen before initUi, which passes the listener to the
        // adapter.
        selectPersonListener = (SelectPersonListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_send_notification_select_person_with_all_layout, null);
        initUi(view);
        // Runs the fill-or-empty decision on the lists already held, and with the initial empty
        // lists this posts NO_DATA and shows the empty image.
        initData(li_content, listDataWithUser);
        return view;
    }

    public void initUi(View view) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new NamesComparator<>(characterParser);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        image_no_data = (ImageView) view.findViewById(R.id.img_noData);
        sideBar.setTextView(dialog);
        // The side bar stays hidden until FILLDATA has users to index.
        sideBar.setVisibility(View.GONE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        // The adapter starts on the empty cache list, and rows appear only when FILLDATA calls
        // updateContent.
        adapter = new OAAllPersonSortAdapter(getActivity(), selectPersonListener, listDataWithUserCache, false);
        sortListView = (ListView) view.findViewById(R.id.lv_content);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(this);
    }

    public void initData(List<OAContactsMode> li_content, List<User> listDataWithUser) {
        if (li_content != null) {
            this.li_content = li_content;
            // When li_content is non-null, listDataWithUser must also be non-null, because its
            // size is read without a check.
            if (listDataWithUser.size() == 0) {
                handler.sendEmptyMessage(NO_DATA);
            } else {
                this.listDataWithUser = listDataWithUser;
                // The cache is the same list object, not a copy. FILLDATA sorts a copy of it, so
                // the caller's list keeps its order.
                this.listDataWithUserCache = this.listDataWithUser;
                handler.sendEmptyMessage(FILLDATA);
            }
        } else {
            handler.sendEmptyMessage(NO_DATA);
        }
    }

    public void searchPerson(final String keyword) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<User> list = null;
                // With no users loaded nothing is posted, so the screen keeps its current state.
                if (listDataWithUser != null && listDataWithUser.size() > 0) {
                    Log.i("search", "搜索词:" + keyword);
                    // Matching is a case-sensitive substring test on the name: with users Anna and
                    // Ben and keyword An, only Anna is kept. A null or empty keyword shows every
                    // user.
                    if (!TextUtils.isEmpty(keyword)) {
                        for (int i = 0; i < listDataWithUser.size(); i++) {
                            if (listDataWithUser.get(i).getName().contains(keyword)) {
                                if (list == null) {
                                    list = new ArrayList<User>();
                                }
                                list.add(listDataWithUser.get(i));
                            }
                        }
                    } else {
                        list = listDataWithUser;
                    }
                    // When nothing matches, the empty image is shown instead of an empty list.
                    if (list != null && list.size() > 0) {
                        handler.obtainMessage(FILLDATA, list).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(NO_DATA);
                    }
                }
            }
        });
    }

    /**
     * 获取已选中的人员
     */
    public Map<String, Boolean> getSelected() {
        return adapter.getSelected();
    }

    /**
     * 数据填充
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case FILLDATA:
                    // msg.obj carries a search result, while the empty messages from initData
                    // leave it null, so the current cache is copied instead. Sorting the copy
                    // leaves the search's own list in its order, and afterwards the cache holds
                    // exactly the rows the adapter shows.
                    listDataWithUserCache = new ArrayList<User>(msg.obj != null ? (List<User>) msg.obj : listDataWithUserCache);
                    Collections.sort(listDataWithUserCache, pinyinComparator);
                    sideBar.setVisibility(View.VISIBLE);
                    adapter.updateContent(listDataWithUserCache);
                    setExistDataState();
                    break;
                case NO_DATA:
                    setUnExistDataState();
                    break;

            }
        }


    };

    private void setExistDataState() {
        sortListView.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.VISIBLE);
        image_no_data.setVisibility(View.GONE);
    }

    private void setUnExistDataState() {
        sortListView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        image_no_data.setVisibility(View.VISIBLE);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the sorted cache that FILLDATA gave the adapter, so after a search it
        // refers to the filtered rows and not to listDataWithUser.
        adapter.onItemClicked(listDataWithUserCache.get(position).getUser_id());
    }
}
