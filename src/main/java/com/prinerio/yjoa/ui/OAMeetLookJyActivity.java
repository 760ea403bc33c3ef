/*
 * Shows the minutes of the meeting passed as the "model" extra, plus the users returned for those
 * minutes. getData asks for the minutes with the meeting id and the current user's id and name and
 * fills the text box, then, only on success, calls getPeopleData with the returned "summaryId" to
 * fill the grid and the count. The progress dialog opened in getData's onStart stays up through
 * both requests: getData leaves it open when it hands over, and getPeopleData closes it when it
 * ends.
 */
package com.prinerio.yjoa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.views.myview.NoScrollGridView;
import com.prinerio.yjoa.adapter.OAMeetLookJyAdapter;
import com.prinerio.yjoa.entity.OAMeetLookUserModel;
import com.prinerio.yjoa.entity.OAMeetMyXgModel;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OAMeetLookJyActivity extends BaseActivity {

    /**
     * Set from the "model" extra, as put there by the meeting info screen's view button; getData
     * needs its id.
     */
    private OAMeetMyXgModel model;
    private TextView oa_meet_look_jy_people_num;
    private EditText oa_meet_look_jy;
    private NoScrollGridView oa_meet_look_people_gridview;
    private OAMeetLookJyAdapter adapter;

    /**
     * Rows for the grid; it starts empty and is replaced when getPeopleData succeeds.
     */
    List<OAMeetLookUserModel> li_info = new ArrayList<OAMeetLookUserModel>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.oa_activity_meet_look_jy);
        init();

    }

    private void init() {
        model = (OAMeetMyXgModel) getIntent().getSerializableExtra("model");
        oa_meet_look_jy_people_num = (TextView) findViewById(R.id.oa_meet_look_jy_people_num);
        oa_meet_look_jy = (EditText) findViewById(R.id.oa_meet_look_jy);
        oa_meet_look_people_gridview = (NoScrollGridView) findViewById(R.id.oa_meet_look_people_gridview);
        // The adapter is attached on the empty list so the grid exists before the users arrive.
        adapter = new OAMeetLookJyAdapter(this, li_info);
        oa_meet_look_people_gridview.setAdapter(adapter);
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.oa_line_back) {
            finish();
        }
    }

    /**
     * Loads the users for one minutes id; on success, li_info is replaced through getModelArray,
     * passed to the adapter, and its size is shown as the count, so an empty array shows "0".
     * Every ending path calls dismissMyProDialog, closing the dialog left open by getData.
     */
    private void getPeopleData(String jyId) {

        AjaxParams params = HttpURL.getMeetLookJY(jyId);
        fh.post(String.format(HttpURL.OA_MEET_PEOPLE_LOOK_INFO,
                userinfo.getTokenId(), OATool.getTimeLong(),
                SignatureApi.getSignature(params)), params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast(R.string.oa_meet_get_jy_error);
                        dismissMyProDialog();
                    }

                    // No dialog is opened here; the one from getData is still showing.
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject json = new JSONObject(t);
                            if (json.getString("common_return").equals(
                                    "success")) {
                                li_info = ResolveJsonHelper.getModelArray(
                                        json.getString("return_info"),
                                        OAMeetLookUserModel.class);
                                adapter.updateContent(li_info);
                                oa_meet_look_jy_people_num.setText(li_info
                                        .size() + "");
                            } else {
                                showToast(R.string.oa_meet_get_jy_error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.oa_meet_get_jy_error);
                        }
                        dismissMyProDialog();
                    }
                });
    }

    /**
     * Loads the minutes for this meeting and user; "common_return" picks one of three outcomes,
     * and a transport failure shows the error toast and closes the dialog.
     */
    private void getData() {

        AjaxParams params = HttpURL.getMeetJY(model.getId(),
                userinfo.getWebUserId(), userinfo.getName());
        fh.post(String.format(HttpURL.OA_MEET_GET_JY, userinfo.getTokenId(),
                OATool.getTimeLong(), SignatureApi.getSignature(params)),
                params, new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        showToast(R.string.oa_meet_get_jy_error);
                        dismissMyProDialog();
                    }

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
                                // Success: the text is shown and the dialog stays open for
                                // getPeopleData, which closes it.
                                oa_meet_look_jy.setText(json
                                        .getString("summaryContent"));
                                getPeopleData(json.getString("summaryId"));
                            } else if (json.getString("common_return").equals(
                                    "还没发布会议纪要！")) {
                                showToast(json.getString("common_return")
                                        .toString());
                                dismissMyProDialog();
                            } else {
                                showToast(R.string.oa_meet_get_jy_error);
                                dismissMyProDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.oa_meet_get_jy_error);
                            dismissMyProDialog();
                        }
                    }
                });
    }
}
