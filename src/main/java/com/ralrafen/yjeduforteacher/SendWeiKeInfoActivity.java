/*
 * Lets a teacher choose one or more micro-lessons and a set of receivers, enter a title, and post
 * them to the ConstantsUrl.SEND_WEIKE endpoint. A tap on the send button checks the title, the
 * receiver label and weikeIdString, then sets isSending and posts a SEND_WEIKE message to handler.
 * The handler picks sendMessageByTeam when isAll is set and sendMessageToSomeOne otherwise. Both
 * build a SendWeiKeModel, serialise it as JSON and POST it; on status 0 they store a local record
 * through saveSendWeiKe, return RESULT_OK and finish the activity. isSending is shared by the
 * click handler and every send outcome, and picker results arrive through onActivityResult, which
 * refreshes weikeIdString and li_info.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.WeiKeSendListAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.SendWeiKeInfo;
import com.prinerio.studystarforteacher.model.SendWeiKeModel;
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.NoScrollListView;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 发送微课
 */
public class SendWeiKeInfoActivity extends BasePushMessageActivity {

    /**
     * Message code that onClick posts and handleMessage switches on; it only needs to differ from
     * the codes the default branch ignores.
     */
    public static final int SEND_WEIKE = 0x01;
    /**
     * Request code for the micro-lesson picker. The receiver picker uses CHOOSE_USER, which the switch in
     * onActivityResult here does not handle.
     */
    public static final int SELECT_WEIKE = 11;

    private ClearEditText et_title;
    private LinearLayout line_notificationImg;
    private WeiKeSendListAdapter weiKeSendListAdapter;
    private NoScrollListView lv_weike_list;

    /**
     * Set just before the send message is posted and cleared on every network callback and early
     * exit; while it is true the send button only shows the dialog and a wait toast.
     */
    private boolean isSending = false;
    /**
     * Ids returned by the lesson picker under "weikeIdString" and sent as the model's objectId; an
     * empty value blocks sending, and a non-empty one is handed back to the picker so earlier
     * choices can be shown.
     */
    private String weikeIdString = "";
    /**
     * Lessons shown in lv_weike_list and stored with the local record; onActivityResult replaces
     * the reference with whatever the picker returns, which can be null.
     */
    private ArrayList<WeiKeModel> li_info = new ArrayList<WeiKeModel>();
    public TextView tv_weike_receive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUi, because initUi looks every view up with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_sendweike);
        initUi();
    }

    private void initUi() {
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        tv_weike_receive = (TextView) findViewById(R.id.tv_weike_receive);
        et_title = (ClearEditText) findViewById(R.id.et_title);
        line_notificationImg = (LinearLayout) findViewById(R.id.line_notificationImg);
        lv_weike_list = (NoScrollListView) findViewById(R.id.lv_weike_list);
        // The receiver label is preset to the current team name only when a team exists and its
        // name is non-empty; otherwise the layout text stays.
        if (MyApp.getInstance().currentTeam != null && !TextUtils.isEmpty(MyApp.getInstance().currentTeam.getTeamName())) {
            tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentTeam.getTeamName()));
        }
        tv_receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(
                        SendWeiKeInfoActivity.this,
                        NewSelectReceiverObjectActivity.class);
                // The receiver picker opens in multi-select mode and gets the current selectIds,
                // so an existing selection can be shown; its result comes back under CHOOSE_USER.
                i.putExtra("isCanSelectMore", true);
                if (!TextUtils.isEmpty(selectIds)) {
                    i.putExtra("selectIds", selectIds);
                }
                startActivityForResult(i, CHOOSE_USER);
            }
        });
        weiKeSendListAdapter = new WeiKeSendListAdapter(mContext, li_info);
        // ColorDrawable(0) is fully transparent, so list rows show no pressed highlight.
        lv_weike_list.setSelector(new ColorDrawable(0));
        lv_weike_list.setAdapter(weiKeSendListAdapter);
        // 选择微课
        tv_weike_receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(mContext, WeiKeListActivity.class);
                i.putExtra("isCanSelectMore", true);
                if (!TextUtils.isEmpty(weikeIdString)) {
                    i.putExtra("weikeIdString", weikeIdString);
                }
                startActivityForResult(i, SELECT_WEIKE);
            }
        });
        // li_info is still the empty list created with the field, so on first creation the image
        // block starts hidden; onActivityResult repeats this check after a pick.
        if (li_info != null && li_info.size() > 0) {
            line_notificationImg.setVisibility(View.VISIBLE);
        } else {
            line_notificationImg.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the receiver label to a prompt and opens the leadership picker with startActivity, so
     * no result is delivered back to onActivityResult.
     */
    public void initSelectLeadershipObjectUi() {
        tv_receive = (TextView) findViewById(R.id.tv_receive);
        tv_receive.setText("请选择接收对象");
        tv_receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(mContext,
                        SelectLeadershipReceiverObjectActivity.class);
                startActivity(i);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own view ids first; only the send button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sendNotification:
                // Checks run in order: title, then receiver label text, then lesson ids. The first
                // one that fails shows its toast and nothing is sent, for example an empty title
                // with lessons chosen.
                if (isSending == false) {
                    String title = et_title.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        showToast("标题或内容不能为空!");
                    } else if (tv_receive.getText().toString().length() == 0) {
                        showToast(R.string.send_null_people);
                    } else if (TextUtils.isEmpty(weikeIdString)) {
                        showToast(R.string.no_push_weike);
                    } else {
                        isSending = true;
                        showMyProDialog("发送中");
                        // The send is started through the handler instead of a direct call;
                        // handleMessage does not read the empty list passed as obj.
                        handler.sendMessage(handler.obtainMessage(SEND_WEIKE, new ArrayList<String>()));
                    }
                } else {
                    // A repeated tap while a send is in progress only reopens the dialog and asks
                    // the user to wait.
                    showMyProDialog("发送中");
                    showToast("正在发送中,请耐心等候!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends to the individually chosen receivers: selectIds becomes the receiver id, and on
     * success selectIds and selectNames are stored as the receiver id and name.
     */
    public void sendMessageToSomeOne(final String title) {
        // If either selectIds or selectNames is empty, no request is made; isSending is cleared and
        // the dialog closed here.
        if (!TextUtils.isEmpty(selectIds) && !TextUtils.isEmpty(selectNames)) {
            AjaxParams params = new AjaxParams();
            SendWeiKeModel sendWK = new SendWeiKeModel();
            sendWK.setObjectId(weikeIdString);
            sendWK.setTitle(title);
            sendWK.setReceiverId(selectIds);
            // Receive type "6" marks a send to the listed receivers; sendMessageByTeam uses "5"
            // together with the team id.
            sendWK.setReviceType("6");
            // The whole model travels as one JSON string under the single "weike" parameter.
            params.put("weike", ResolveJsonHelper.ObjectToJson(sendWK));

            // Called only after every field is in params and before the post, so it sees the final
            // parameter set.
            WechatCallbackApi.getSignature(params);
            FinalHttp fh = new FinalHttp();
            // 60000 ms gives the request a 60-second timeout.
            fh.configTimeout(60000);
            fh.post(ConstantsUrl.SEND_WEIKE, params, new AjaxCallBack<String>() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Clearing the flag and closing the dialog on failure lets the user tap send
                    // again.
                    isSending = false;
                    // A timeout is recognised by the exception type, whatever its message.
                    if (t instanceof java.net.SocketTimeoutException) {
                        showToast("连接超时!");
                    } else {
                        showToast("发送失败!");
                        System.out.println(t.toString());
                    }
                    dismissMyProDialog();
                }

                @Override
                public void onSuccess(String result) {
                    isSending = false;
                    try {
                        // A reply counts as sent only when status is 0; a missing key or
                        // unparsable body throws into the catch, and in every case the dialog is
                        // closed after the toast.
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        if (status == 0) {
                            String postTime = object.getString("postTime");
                            saveSendWeiKe(title, selectIds, selectNames,
                                    postTime);
                            showToast("发送成功!");
                            Intent i = new Intent();
                            // The empty RESULT_OK intent tells the caller that a send succeeded;
                            // the activity is then closed through AppManager.
                            setResult(RESULT_OK, i);
                            AppManager.getAppManager().finishActivity(
                                    SendWeiKeInfoActivity.this);
                        } else {
                            showToast("发送失败!");
                        }
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        showToast("发送失败!");
                    }
                    dismissMyProDialog();
                }
            });
        } else {
            isSending = false;
            dismissMyProDialog();
        }
    }

    /**
     * Sends to the whole current team with receive type "5", using the team id as the receiver.
     */
    public void sendMessageByTeam(final String title) {

        // When no class is selected, isSending is cleared and the progress dialog is closed.
        if (MyApp.getInstance().currentTeam == null) {
            isSending = false;
            dismissMyProDialog();
            showToast("未选择班级");
        } else {
            AjaxParams params = new AjaxParams();
            SendWeiKeModel sendWK = new SendWeiKeModel();
            sendWK.setObjectId(weikeIdString);
            sendWK.setTitle(title);
            sendWK.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
            sendWK.setReviceType("5");
            params.put("weike", ResolveJsonHelper.ObjectToJson(sendWK));

            WechatCallbackApi.getSignature(params);
            FinalHttp fh = new FinalHttp();
            fh.configTimeout(60000);
            fh.post(ConstantsUrl.SEND_WEIKE, params, new AjaxCallBack<String>() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    isSending = false;
                    if (t instanceof java.net.SocketTimeoutException) {
                        showToast("连接超时!");
                    } else {
                        showToast("发送失败!");
                        System.out.println(t.toString());
                    }
                    dismissMyProDialog();
                }

                @Override
                public void onSuccess(String result) {
                    isSending = false;
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        if (status == 0) {
                            String postTime = object.getString("postTime");
                            // The team id and name are read from MyApp again when the callback
                            // runs, so they reflect currentTeam at that moment.
                            saveSendWeiKe(title, MyApp.getInstance().currentTeam.getTeamId(),
                                    MyApp.getInstance().currentTeam.getTeamName(),
                                    postTime);
                            showToast("发送成功!");
                            Intent i = new Intent();
                            setResult(RESULT_OK, i);
                            AppManager.getAppManager().finishActivity(SendWeiKeInfoActivity.this);
                        } else {
                            showToast("发送失败!");
                        }
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        showToast("发送失败!");
                    }
                    dismissMyProDialog();
                }
            });
        }
    }

    /**
     * Builds the local record before checking the team; when currentTeam is null it returns
     * without writing anything, so a successful send then leaves no local copy.
     */
    private void saveSendWeiKe(String title, String receiverId,
                               String receiverName, String postTime) {
        SendWeiKeInfo info = new SendWeiKeInfo();
        info.setObjectid(MyApp.getInstance().currentUserId);
        info.setPostName(MyApp.getInstance().currentUserName);
        info.setPostTime(postTime);
        info.setTitle(title);
        info.setReceiverId(receiverId);
        info.setReceiverName(receiverName);
        // The URL list is stored empty, and the lessons come from li_info as it stands when the
        // reply arrives.
        info.setWeikeUrlList(new ArrayList<String>());
        info.setWeikeList(li_info);

        if (MyApp.getInstance().currentTeam == null) {
            return;
        }
        info.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
        dbTool.InsertObject("xxy_send_weike", info);// 保存到数据库
        // The user's earlier row for message type "11" is deleted before the insert, so at most
        // one last-receiver-time row per user and type is left by this method.
        dbTool.deleteData("xxy_last_receiver_time", new String[]{"objectid",
                "messageType"}, new String[]{MyApp.getInstance().currentUserId,
                "11"});
        LastReceiverTime nocationTime = new LastReceiverTime();
        nocationTime.setObjectid(MyApp.getInstance().currentUserId);
        nocationTime.setMessageType("11");
        nocationTime.setReceiverTime(postTime);
        dbTool.InsertObject("xxy_last_receiver_time", nocationTime);
    }

    /**
     * Created as a field during activity construction, so the no-argument Handler binds to the
     * looper of the thread that builds the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_WEIKE:
                    // The title is read from the field again when the message is handled, not
                    // taken from the check in onClick.
                    String title = et_title.getText().toString().trim();
                    if (isAll) {
                        sendMessageByTeam(title);
                    } else {
                        sendMessageToSomeOne(title);
                    }
                    break;

                default:
                    break;
            }


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, and only SELECT_WEIKE is handled in this
        // switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_WEIKE:
                    isSelectedObject = true;
                    // A new pick replaces both the id string and the lesson list entirely instead
                    // of merging with the previous choice.
                    weikeIdString = data.getStringExtra("weikeIdString");
                    li_info = (ArrayList<WeiKeModel>) data
                            .getSerializableExtra("list_weike");
                    // The adapter is updated only for a non-empty list; for an empty or null
                    // result the block is hidden and the adapter keeps its previous items.
                    if (li_info != null && li_info.size() > 0) {
                        line_notificationImg.setVisibility(View.VISIBLE);
                        weiKeSendListAdapter.updateContent(li_info);
                    } else {
                        line_notificationImg.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    AdapterView.OnItemClickListener gridImageItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };
}
