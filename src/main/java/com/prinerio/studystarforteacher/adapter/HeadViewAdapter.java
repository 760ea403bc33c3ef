/*
 * Fills a LinearLayout with address-book header rows, one per string, each showing the parent icon
 * and the string as its label. addItems clears the container first, so calling it again rebuilds
 * the rows instead of appending to them. Each row's click handler picks its target activity by the
 * row's index in the list.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.GroupListAcitvity;
import com.ralrafen.yjeduforteacher.PraentAddressBookActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

public class HeadViewAdapter {

    private Context context;
    private LinearLayout ll_list;

    public HeadViewAdapter(Context context,LinearLayout ll_list){
        this.context = context;
        this.ll_list = ll_list;
    }

    public void addItems(List<String> list,int start) {
        if (ll_list != null) {
            ll_list.removeAllViews();
        }
        // Indices begin at start, not at 0. With start set to 1, the first row built has index 1
        // and no row has index 0.
        for (int i = start; i < list.size(); i++) {
            View v = View.inflate(context,R.layout.address_list_head_item,null);
            // The tag holds the list index as a string.
            v.setTag(i+"");
            initItem(v, list.get(i),i);
            ll_list.addView(v);
        }
    }

    /**
     * 初始化数据
     *
     * @param layout
     * @param strs
     */
    private void initItem(View layout, String strs, final int position) {
        if (layout != null) {
            ImageView content_icon = (ImageView) layout.findViewById(R.id.address_head);
            TextView content = (TextView) layout.findViewById(R.id.address_name);
            content.setText(strs);
            content_icon.setImageResource(R.drawable.parent);
            // The first row opens PraentAddressBookActivity, the next (群聊) GroupListAcitvity.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      Tool.startOtherActivity(context, new Intent(context, position == 0 ? PraentAddressBookActivity.class : GroupListAcitvity.class));
                }
            });
        }
    }
}
