/*
 * Shows the micro-lessons the teacher has sent for the selected class, read from the local
 * "xxy_send_weike" table. Every reload goes through loadData, which queries on a new thread and
 * posts the result as a LOAD_DATA message. The handler then dedupes and sorts the rows on the main
 * thread and shows either a new adapter or the no-data image. Opening the screen, picking another
 * class after the first selection, pull-to-refresh, load-more and a RESULT_OK return from the send
 * screen all trigger this same path. The selected class is shared through MyApp's currentTeam,
 * which the query reads.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

import com.prinerio.studystarforteacher.adapter.InteractionWeiKeAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.SendWeiKeInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 互动微课页面（主要显示教师发布的微课给学生）
 */
public class InteractionWeiKeActivity extends BaseSameTopActivity {

    /**
     * Replaced on every LOAD_DATA message, and mySort then reorders that same list in place and
     * returns it.
     */
    private List<SendWeiKeInfo> li_content;
    /**
     * Stays true until the spinner's first selection callback, which is used up without reloading
     * because onCreate has already started a load.
     */
    private boolean isFirstJoin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_weike);
        initUi();
        loadData(true);
    }

    private void initUi() {
        initSelectClassView();
        initNoDataView();
        initXListView();
        sp_selectClass.setOnItemSelectedListener(selectListener);

    }

    /**
     * User-driven reloads pass true, while pull-to-refresh and load-more pass false so that no
     * dialog is shown. The handler still calls dismissMyProDialog in both cases.
     */
    private void loadData(boolean isNeedDialog) {
        if (isNeedDialog) {
            showMyProDialog("正在加载数据");
        }
        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Rows are filtered by the current user id and the selected team id, and "" is
                // passed as the team id when no team is selected.
                String s = MyApp.getInstance().currentTeam == null ? ""
                        : MyApp.getInstance().currentTeam.getTeamId();
                // Runs on a worker thread. The list is handed over with LOAD_DATA and becomes
                // li_content on the main thread.
                List<SendWeiKeInfo> list = dbTool.selectDataArray(
                        "xxy_send_weike", new String[] {
                                "objectid",
                                "teamId" },
                        new String[] { MyApp.getInstance().currentUserId, s },
                        SendWeiKeInfo.class);
                handler.obtainMessage(LOAD_DATA, list).sendToTarget();
            }
        };
        // Each call starts a new thread, so overlapping reloads can each post a LOAD_DATA message,
        // and the last one handled decides what is shown.
        Thread thread = new Thread(run);
        thread.start();
    }

    // 按发布时间去重，并按时间倒序排列
    private List<SendWeiKeInfo> mySort(List<SendWeiKeInfo> li_content) {
        // The map is keyed by post time, so among rows with the same time only the first in the
        // list is kept. For example, times T1, T1, T2 leave two rows.
        Map<String, SendWeiKeInfo> map = new HashMap<String, SendWeiKeInfo>();
        for (int i = 0; i < li_content.size(); i++) {
            if (map.get(li_content.get(i).getPostTime()) == null) {
                map.put(li_content.get(i).getPostTime(), li_content.get(i));
            }
        }
        Set<String> key = map.keySet();
        Iterator<String> iterator = key.iterator();
        // The input list is cleared and refilled in place, so the caller's list and the returned
        // one are the same object. HashMap iteration order is arbitrary, which is why the sort
        // below is needed.
        li_content.clear();
        while (iterator.hasNext()) {
            li_content.add(map.get(iterator.next()));
        }
        Collections.sort(li_content, new Comparator<SendWeiKeInfo>() {

            @Override
            public int compare(SendWeiKeInfo lhs, SendWeiKeInfo rhs) {
                // A new formatter is built for every comparison. The stored post times must match
                // this pattern, or every entry compares as epoch and the sort keeps the map's
                // order.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Newer times come first. A time that fails to parse counts as the oldest, and the
                // exception is printed.
                Date start_dt = new Date(0);
                Date end_dt = new Date(0);
                try {
                    start_dt = sdf.parse(lhs.getPostTime());
                } catch (ParseException ex) {
                    System.out.println(ex.toString());
                }
                try {
                    end_dt = sdf.parse(rhs.getPostTime());
                } catch (ParseException ex) {
                    System.out.println(ex.toString());
                }
                // The arguments are reversed to give descending order. If lhs is later than rhs,
                // the result is negative, so lhs sorts first.
                return end_dt.compareTo(start_dt);
            }
        });

        return li_content;
    }

    private OnItemSelectedListener selectListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // 选中后，选中的这个班级存在本地
            TeamTeacherRelationships currentClass = li_ship.get(position);
            // These assignments also run on the skipped first callback, so the global team and
            // position always follow the spinner.
            MyApp.getInstance().currentTeam = currentClass;
            MyApp.getInstance().currentPosition = MyTextUtils
                    .getString(currentClass.getTeacherPosition());
            // 刚进入页面时的首次选中不重新加载
            if (isFirstJoin) {
                isFirstJoin = false;
                return;
            } else {
                loadData(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private OnItemClickListener itemListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LOAD_DATA:
                // msg.obj is the list built on the worker thread, and this cast is unchecked.
                li_content = (List<SendWeiKeInfo>) msg.obj;
                // A null or empty list shows the no-data image.
                if (li_content == null || li_content.size() == 0) {
                    xlv_content.setVisibility(View.GONE);
                    img_noData.setVisibility(View.VISIBLE);
                } else {
                    li_content = mySort(li_content);
                    InteractionWeiKeAdapter notifitcationAdapter = new InteractionWeiKeAdapter(
                            mContext, li_content);
                    xlv_content.setAdapter(notifitcationAdapter);
                    xlv_content.setVisibility(View.VISIBLE);
                    img_noData.setVisibility(View.GONE);
                }
                // Each pull flag is cleared when its reload arrives, and the list view gets 0
                // after a refresh or 1 after a load-more.
                if (isPullRefleshing) {
                    isPullRefleshing = false;
                    xlv_content.setRefleahTime(0);
                }
                if (isPullLoading) {
                    isPullLoading = false;
                    xlv_content.setRefleahTime(1);
                }
                // This runs on every delivery, including reloads that were started without a
                // dialog.
                dismissMyProDialog();
                break;
            default:
                break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_sendWeiKe:
            // REQUEST_UPDATE_FRAME must match the case in onActivityResult, or the list is not reloaded
            // after sending.
            Tool.startOtherActivityForResult(this, SendWeiKeInfoActivity.class,
                    REQUEST_UPDATE_FRAME);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads, so leaving the send screen any other way keeps the
        // current list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_UPDATE_FRAME:
                loadData(true);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        isPullRefleshing = true;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more runs the same full query as refresh with no paging offset, so it rebuilds the
        // whole list.
        isPullLoading = true;
        loadData(false);
    }

    /**
     * The message code shared by the worker's obtainMessage call and the handler's switch.
     */
    private static final int LOAD_DATA = 1;
}
