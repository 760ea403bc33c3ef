/*
 * Shows the details of one meeting passed in through the launching intent, decides from its timing
 * text and the current user which minutes action to offer, and loads its comment list and attendee
 * avatars from the server. init fills the views from the model and then starts getGouTong and
 * getHealImage; each network call posts signed parameters and opens the shared progress dialog
 * until its callback ends. Comments sent by postComment are added locally to gtList, the list the
 * adapter is given, instead of being reloaded. The people list reaches the screen through handler,
 * which fills the five avatar slots, and is also passed on to the person screen.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.views.myview.NoScrollListView;
import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.adapter.OAMeetInfoGouTongAdapter;
import com.prinerio.yjoa.entity.OAMeetInfoGtMode;
import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.entity.OAMeetPeople;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: OAMeetInfoActivity
 *
 * 会议信息类
 *
 */
public class OAMeetInfoActivity extends BaseActivity {
    private TextView oa_meet_info_title, oa_meet_info_create_time,
            oa_meet_create_name, oa_meet_add_jy_text, oa_meet_time_content,
            oa_meet_statc_time, oa_meet__describe_content,
            oa_meet_address_content;
    private EditText oa_meet_info_hf;
    private NoScrollListView oa_meet_info_gt_list;
    private OAMeetInfoGouTongAdapter gtAdapter;
    private ImageView oa_meet_statc_iv, oa_meet_create_head;
    /**
     * The meeting read from the "object" extra in init; every request and every child screen uses
     * its id or the whole object, so it has to be set before anything else runs.
     */
    private OAMeetMyXgModel model;
    private ImageView oa_meet_peopel_a, oa_meet_peopel_b, oa_meet_peopel_c,
            oa_meet_peopel_d, oa_meet_peopel_e;
    /**
     * Attendees from getHealImage; it stays empty until that request succeeds, so opening the
     * person screen earlier passes an empty list.
     */
    private ArrayList<OAMeetPeople> peopleList = new ArrayList<OAMeetPeople>();

    /**
     * Comment rows shown by gtAdapter; getGouTong replaces it and postComment inserts into it, and
     * each is followed by updateContent with this list.
     */
    List<OAMeetInfoGtMode> gtList = new ArrayList<OAMeetInfoGtMode>();
    private Button oa_meet_checkout_jy_btn;

    /**
     * Request code for the add screen; onActivityResult accepts only results that carry this code.
     */
    private int REQUESTCODE = 111;
    /**
     * Last text returned from the add screen, sent back as "content" on the next visit so it
     * survives between visits; starts empty.
     */
    private String strJy = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.oa_activity_meet_info);
        init();
    }

    private void init() {
        // The intent must carry an OAMeetMyXgModel under "object"; if it is absent, the first
        // getter call on model below throws.
        model = (OAMeetMyXgModel) getIntent().getSerializableExtra("object");
        oa_meet_info_title = (TextView) findViewById(R.id.oa_meet_info_title);
        oa_meet_info_create_time = (TextView) findViewById(R.id.oa_meet_info_create_time);
        oa_meet_create_name = (TextView) findViewById(R.id.oa_meet_create_name);
        oa_meet_address_content = (TextView) findViewById(R.id.oa_meet_address_content);
        oa_meet_time_content = (TextView) findViewById(R.id.oa_meet_time_content);
        oa_meet_statc_time = (TextView) findViewById(R.id.oa_meet_statc_time);
        oa_meet__describe_content = (TextView) findViewById(R.id.oa_meet__describe_content);
        oa_meet_add_jy_text = (TextView) findViewById(R.id.oa_meet_add_jy_text);
        oa_meet_checkout_jy_btn = (Button) findViewById(R.id.oa_meet_checkout_jy_btn);

        oa_meet_info_hf = (EditText) findViewById(R.id.oa_meet_info_hf);
        oa_meet_statc_iv = (ImageView) findViewById(R.id.oa_meet_statc_iv);
        oa_meet_create_head = (ImageView) findViewById(R.id.oa_meet_create_head);
        oa_meet_peopel_a = (ImageView) findViewById(R.id.oa_meet_peopel_a);
        oa_meet_peopel_b = (ImageView) findViewById(R.id.oa_meet_peopel_b);
        oa_meet_peopel_c = (ImageView) findViewById(R.id.oa_meet_peopel_c);
        oa_meet_peopel_d = (ImageView) findViewById(R.id.oa_meet_peopel_d);
        oa_meet_peopel_e = (ImageView) findViewById(R.id.oa_meet_peopel_e);

        // The adapter is built on the still empty gtList so the list view can be attached before
        // any comments arrive.
        gtAdapter = new OAMeetInfoGouTongAdapter(this, gtList);
        oa_meet_info_gt_list = (NoScrollListView) findViewById(R.id.oa_meet_info_gt_list);
        oa_meet_info_gt_list.setAdapter(gtAdapter);

        oa_meet_info_title.setText(model.getMeetingName());
        oa_meet_info_create_time.setText(model.getCreateDate());
        oa_meet_create_name.setText(model.getPosterName());
        oa_meet_address_content.setText(model.getAddress());
        oa_meet__describe_content.setText(model.getMeetingContent());
        MyApplication.getInstance(mContext).ImageLoader(model.getPosterImg(),
                oa_meet_create_head, 90, R.drawable.oa_lable_head);

        // The start time is expected as "yyyy-MM-dd HH:mm"; it is parsed only so it can be shown
        // again without the year.
        SimpleDateFormat startDfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        try {
            startDate = startDfs.parse(model.getStartTime().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Builds the time range from the start as month, day and hour, and the finish as
        // everything from its first space on; with a start at 09:00 and a finish text ending "
        // 17:30", the line ends "09:00- 17:30", keeping the space from the finish text.
        oa_meet_time_content.setText(new SimpleDateFormat("MM月dd日HH:mm")
                .format(startDate)
                + "-"
                + model.getFinishTime().substring(
                        model.getFinishTime().indexOf(" ")));
        // OATool.getDateCha turns start and finish into a status text; the branches below go only
        // by whether that text contains the ended marker or the in-progress marker.
        oa_meet_statc_time.setText(
                OATool.getDateCha(model.getStartTime(), model.getFinishTime()));
        // Ended: the end-state icon shows and every user gets only the button that opens the
        // read-only minutes screen.
        if (oa_meet_statc_time.getText().toString().contains("已结束")) {
            oa_meet_statc_iv.setVisibility(View.VISIBLE);
            oa_meet_statc_iv.setImageResource(R.drawable.oa_endstate);
            oa_meet_checkout_jy_btn.setVisibility(View.VISIBLE);
            oa_meet_add_jy_text.setVisibility(View.GONE);
        } else if (oa_meet_statc_time.getText().toString().contains("进行中")) {
            oa_meet_statc_iv.setVisibility(View.INVISIBLE);
            if (userinfo.getWebUserId().equals(model.getPosterId())) {
                oa_meet_checkout_jy_btn.setVisibility(View.GONE);
                oa_meet_add_jy_text.setVisibility(View.VISIBLE);
            } else {
                oa_meet_checkout_jy_btn.setVisibility(View.VISIBLE);
                oa_meet_add_jy_text.setVisibility(View.GONE);
            }
        } else {
            oa_meet_statc_iv.setVisibility(View.VISIBLE);
            oa_meet_statc_iv.setImageResource(R.drawable.oa_nostate);
            if (userinfo.getWebUserId().equals(model.getPosterId())) {
                oa_meet_checkout_jy_btn.setVisibility(View.GONE);
                oa_meet_add_jy_text.setVisibility(View.VISIBLE);
            } else {
                oa_meet_checkout_jy_btn.setVisibility(View.VISIBLE);
                oa_meet_add_jy_text.setVisibility(View.GONE);
            }
        }
        // Both requests start one after the other without waiting and use the same progress
        // dialog; each callback calls dismissMyProDialog when it ends.
        getGouTong();
        getHealImage();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the ids below are matched; an id not listed
        // does nothing here.
        super.onClick(v);
        if (v.getId() == R.id.oa_meet_info_line_back) {
            finish();
        } else if (v.getId() == R.id.oa_meet_add_jy_text) {
            // Poster path: opens the add screen with the model, "state" true and the last text in
            // strJy, and expects a result under REQUESTCODE.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            intent.putExtras(bundle);
            intent.putExtra("state", true);
            intent.putExtra("content", strJy);
            intent.setClass(this, OAMeetAddJyActivity.class);
            startActivityForResult(intent, REQUESTCODE);
        } else if (v.getId() == R.id.oa_meet_checkout_jy_btn) {
            // Opens the read-only screen, which reads the meeting back from the "model" extra.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            intent.putExtras(bundle);
            intent.setClass(this, OAMeetLookJyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.oa_meet_info_post) {
            // Only an empty box is refused; text made only of spaces has a length above zero and
            // is posted.
            String content = oa_meet_info_hf.getText().toString();
            if (content.length() <= 0) {
                showToast(R.string.oa_meet_post_comment_text_null);
            } else {
                postComment(content);
            }
        } else if (v.getId() == R.id.oa_line_meet_info_people) {
            // Passes the attendee list as loaded so far.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("peopleList", peopleList);
            intent.putExtras(bundle);
            intent.setClass(this, OAMeetPersonActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with another code leaves strJy untouched; only a successful
        // return from the add screen replaces it with "jyStr".
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
            strJy = data.getStringExtra("jyStr");
        }
    }

    /**
     * Loads the meeting's attendees; when "common_return" is "success", the "return_info" array
     * becomes peopleList and message 1 makes handler redraw the avatars. Any other reply or
     * unparsable JSON shows the people error toast, while a transport failure only closes the
     * dialog, with no toast.
     */
    private void getHealImage() {
        AjaxParams params = HttpURL.getMeetPeople(model.getId());
        // The URL template is filled with the token, the current time value and a signature
        // computed over the same params object that is then posted.
        fh.post(String.format(HttpURL.OA_MEET_PEOPLE_INFO,
                userinfo.getTokenId(), OATool.getTimeLong(),
                SignatureApi.getSignature(params)), params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyProDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("common_return").equals(
                                    "success")) {
                                peopleList = ResolveJsonHelper
                                        .getModelArrayList(
                                                json.getString("return_info"),
                                                OAMeetPeople.class);
                                handler.sendEmptyMessage(1);
                            } else {
                                showToast(R.string.oa_meet_error_people);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.oa_meet_error_people);
                        }
                        dismissMyProDialog();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dismissMyProDialog();
                    }
                });
    }

    /**
     * Loads the meeting's comments, passing "1", "" and "1000" to HttpURL.getMeetComment; a
     * successful reply replaces gtList and pushes it to the adapter, while a server error, bad
     * JSON or a transport failure shows the comment error toast.
     */
    private void getGouTong() {
        AjaxParams params = HttpURL.getMeetComment(model.getId(), "1", "",
                "1000");
        fh.post(String.format(HttpURL.OA_MEET_INFO_GET_COMMENT,
                userinfo.getTokenId(), OATool.getTimeLong(),
                SignatureApi.getSignature(params)), params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyProDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("common_return").equals(
                                    "success")) {
                                // gtList is reassigned here, then updateContent is given that same
                                // list, which is the one postComment later inserts into.
                                gtList = ResolveJsonHelper.getModelArrayList(
                                        json.getString("return_info"),
                                        OAMeetInfoGtMode.class);
                                gtAdapter.updateContent(gtList);
                            } else {
                                showToast(R.string.oa_meet_gt_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.oa_meet_gt_error);
                        }
                        dismissMyProDialog();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast(R.string.oa_meet_gt_error);
                        dismissMyProDialog();
                    }
                });
    }

    /**
     * Sends the user's id and name, the meeting id and the text; on success the new row is built
     * locally rather than reloaded, using the server's "comment_id" and the current time as
     * "yyyy-MM-dd HH:mm:ss".
     */
    private void postComment(final String content) {
        AjaxParams params = HttpURL.postMeetComment(userinfo.getWebUserId(),
                userinfo.getName(), model.getId(), content);
        fh.post(String.format(HttpURL.OA_MEET_INFO_POST_COMMENT,
                userinfo.getTokenId(), OATool.getTimeLong(),
                SignatureApi.getSignature(params)), params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showMyProDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("common_return").equals(
                                    "success")) {
                                OAMeetInfoGtMode gtModel = new OAMeetInfoGtMode();
                                gtModel.setId(json.getString("comment_id"));
                                gtModel.setMeetingId(model.getId());
                                gtModel.setUserId(userinfo.getWebUserId());
                                gtModel.setUserName(userinfo.getName());
                                gtModel.setUserImage(userinfo.getHeadUrl());
                                gtModel.setContent(content);
                                gtModel.setCreateDate(OATool.getTime(
                                        new Date(), "yyyy-MM-dd HH:mm:ss"));
                                // The box is cleared only on success, so text that failed to send
                                // stays for another try.
                                oa_meet_info_hf.setText("");
                                // Index 0 puts the new comment at the top of the list before the
                                // adapter is refreshed.
                                gtList.add(0, gtModel);
                                gtAdapter.updateContent(gtList);
                                showToast(R.string.oa_meet_post_comment_success);
                            } else {
                                showToast(R.string.oa_meet_post_comment_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.oa_meet_post_comment_error);
                        }
                        dismissMyProDialog();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast(R.string.oa_meet_post_comment_error);
                        dismissMyProDialog();
                    }
                });
    }

    /**
     * Redraws the five avatar slots from peopleList; the message's what value is not checked, so
     * any message has the same effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All slots are hidden first, so a list shorter than the last one leaves no old
            // avatars behind; an empty list leaves all five hidden.
            oa_meet_peopel_a.setVisibility(View.INVISIBLE);
            oa_meet_peopel_b.setVisibility(View.INVISIBLE);
            oa_meet_peopel_c.setVisibility(View.INVISIBLE);
            oa_meet_peopel_d.setVisibility(View.INVISIBLE);
            oa_meet_peopel_e.setVisibility(View.INVISIBLE);
            // Index i maps to slots a through e; from index 5 on no branch matches, so a list of
            // eight shows only the first five.
            for (int i = 0; i < peopleList.size(); i++) {
                if (i == 0) {
                    MyApplication
                            .getInstance(mContext)
                            .ImageLoader(
                                    peopleList.get(i).getReceiverPicture(),
                                    oa_meet_peopel_a, 90,
                                    R.drawable.oa_lable_head);
                    oa_meet_peopel_a.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    MyApplication
                            .getInstance(mContext)
                            .ImageLoader(
                                    peopleList.get(i).getReceiverPicture(),
                                    oa_meet_peopel_b, 90,
                                    R.drawable.oa_lable_head);
                    oa_meet_peopel_b.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    MyApplication
                            .getInstance(mContext)
                            .ImageLoader(
                                    peopleList.get(i).getReceiverPicture(),
                                    oa_meet_peopel_c, 90,
                                    R.drawable.oa_lable_head);
                    oa_meet_peopel_c.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    MyApplication
                            .getInstance(mContext)
                            .ImageLoader(
                                    peopleList.get(i).getReceiverPicture(),
                                    oa_meet_peopel_d, 90,
                                    R.drawable.oa_lable_head);
                    oa_meet_peopel_d.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    MyApplication
                            .getInstance(mContext)
                            .ImageLoader(
                                    peopleList.get(i).getReceiverPicture(),
                                    oa_meet_peopel_e, 90,
                                    R.drawable.oa_lable_head);
                    oa_meet_peopel_e.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
