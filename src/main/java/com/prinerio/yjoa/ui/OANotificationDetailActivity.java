/*
 * Shows one notification that arrives in the launching Intent as a serialized model under the key
 * "info", filling the poster name, time, title, body text and an optional image grid. initUi runs
 * once from onCreate, after setContentView, because it looks its views up in that layout. The
 * images are also copied into li_img, so that tapping a grid cell can open
 * OABrowseMoreImageActivity with the whole image list and the tapped index.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.views.myview.NoScrollGridView;
import com.prinerio.yjoa.adapter.OAShowMoreImageGridAdapter;
import com.prinerio.yjoa.entity.OAImage;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.util.MyTextUtils;

import java.util.ArrayList;

/**
 * 通知消息详情Activity
 */
public class OANotificationDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_receiver;// 提交人姓名
    private TextView tv_time;// 提交时间
    private TextView tv_title;// 标题
    private TextView tv_content; // 内容正文
    private NoScrollGridView gv_moreImage; // 更多图片显示的网格呈现
    private LinearLayout line_image; // 封装图片网格的布局
    private LinearLayout delete_layout;
    private OANotificationModel info;
    private ArrayList<OAImage> li_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_notification_detail_layout);
        initUi();
    }

    private void initUi() {
        // Created before the info check, so li_img is an empty list rather than null even when
        // there is no model or no images.
        li_img = new ArrayList<OAImage>();
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
        gv_moreImage.setFocusable(false);
        line_image = (LinearLayout) findViewById(R.id.line_image);
        info = (OANotificationModel) getIntent().getSerializableExtra(
                "info");
        // With no "info" extra every text view keeps its layout text and the grid gets no adapter
        // or click listener.
        if (info != null) {
            // The poster name is filled only when the model's type is set; otherwise tv_receiver
            // keeps its layout text.
            if (info.getType() != null) {
                tv_receiver.setText(MyTextUtils.getString(info
                        .getPosterName()));
            }
            tv_time.setText(MyTextUtils.getString(info
                    .getCreateDate()));
            tv_title.setText(MyTextUtils.getString(info.getTitle()));
            tv_content.setText(MyTextUtils.getString(info.getContent()));
            // A null or empty image list clears the adapter and hides the wrapping layout, so no
            // blank grid area is left on screen.
            if (info.getImages() == null || info.getImages().size() <= 0) {
                gv_moreImage.setAdapter(null);
                line_image.setVisibility(View.GONE);
            } else {
                OAShowMoreImageGridAdapter adapter = new OAShowMoreImageGridAdapter(
                        mContext, info.getImages());
                gv_moreImage.setAdapter(adapter);
                gv_moreImage.setOnItemClickListener(itemImageClick);
                line_image.setVisibility(View.VISIBLE);
                // li_img gets the same list, in the same order, that backs the adapter, so a grid
                // position indexes the matching image here.
                li_img.addAll(info.getImages());
            }
            // A ColorDrawable with color 0 is fully transparent, so pressing a cell draws no
            // selector highlight.
            gv_moreImage.setSelector(new ColorDrawable(0));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line_back) {
            finish();
        }
    }

    /**
     * Sends the tapped position together with the full li_img list, so the browser can start at
     * the image that was touched and still page through the others.
     */
    AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(OANotificationDetailActivity.this,
                    OABrowseMoreImageActivity.class);
            i.putExtra("position", position);
            i.putExtra("path", li_img);
            startActivity(i);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
