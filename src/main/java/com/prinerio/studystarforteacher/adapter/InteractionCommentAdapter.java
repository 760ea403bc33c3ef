/*
 * Adapter for the sent interaction messages list, showing each SendCommentTableInfo's post time,
 * receivers and content, with an optional checkbox per row for multi-select. Selection is keyed by
 * message id in two maps. mSelectMap records the checked state of every id touched by a checkbox
 * or a bulk method, and it drives both the checkboxes and getSelectItems. mSelectSingleMap holds
 * only ids checked through the row checkbox; it is compared with the list size to tell
 * InteractionCommentActivity when every row is checked or one is unchecked.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.SendCommentTableInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.ralrafen.yjeduforteacher.InteractionCommentActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 互动通知
 *
 */
public class InteractionCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<SendCommentTableInfo> li_content;
    /**
     * Computed once in the constructor as yyyy-MM-dd, so it stays fixed for the adapter's
     * lifetime.
     */
    private String today;
    private HashMap<String, Boolean> mSelectMap;

    /**
     * Holds only true entries; when its size reaches li_content.size(), every row is checked.
     */
    private HashMap<String, Boolean> mSelectSingleMap;
    /**
     * When false, the row checkboxes are hidden.
     */
    boolean isCheck;

    public InteractionCommentAdapter(Context mContext,
            List<SendCommentTableInfo> li_content, boolean isCheck) {
        this.mContext = mContext;
        this.li_content = li_content;
        this.isCheck = isCheck;
        mSelectSingleMap = new HashMap<String, Boolean>();
        mSelectMap = new HashMap<String, Boolean>();

        today = TimeRender.getDate("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return li_content.size();
    }

    @Override
    public Object getItem(int position) {
        return li_content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_lv_interaction_comment, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_receiver = (TextView) convertView
                    .findViewById(R.id.tv_receiver);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.img_circle = (ImageView) convertView
                    .findViewById(R.id.img_circle);
            holder.checkbox_comment = (CheckBox) convertView.findViewById(R.id.checkbox_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 时间
        holder.tv_time.setText(MyTextUtils.getString(li_content.get(position)
                .getPostTime()));

        if (li_content.get(position).getPostTime() != null) {
            // A post time that contains today's date string counts as new. Rows are recycled, so
            // every branch sets the visibility explicitly.
            if (li_content.get(position).getPostTime().contains(today)) {
                holder.img_circle.setImageResource(R.drawable.new_msg);
                holder.img_circle.setVisibility(View.VISIBLE);
            } else {
                holder.img_circle.setVisibility(View.GONE);
            }
        } else {
            holder.img_circle.setImageResource(R.drawable.notification_grey);
            holder.img_circle.setVisibility(View.VISIBLE);
        }

        // Receiver text is shown only when the receiver names contain a comma. Otherwise it is
        // cleared, so a recycled row keeps no old text.
        if (li_content.get(position).getReceiverName().indexOf(",") != -1) {
            holder.tv_receiver.setText(getResourcesString(R.string.push_receive)
                    + " "
                    + MyTextUtils.getString(li_content.get(position)
                            .getReceiverName()));
        } else {
            holder.tv_receiver.setText("");
        }
        holder.tv_content.setText(MyTextUtils.getString(li_content.get(position)
                .getContent()));

        if(isCheck){
            holder.checkbox_comment.setVisibility(View.VISIBLE);
        }else {
            holder.checkbox_comment.setVisibility(View.GONE);
        }

        /**
         * 状态改变监听
         */
        holder.checkbox_comment.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                mSelectMap.put(li_content.get(position).getMessageId(), isChecked);

                if (isChecked) {
                    mSelectSingleMap.put(li_content.get(position).getMessageId(),
                            isChecked);
                } else {
                    /** 取消全选按钮控件时调用 */
                    InteractionCommentActivity.AllChecked();
                    if (mSelectSingleMap.size() > 0
                            && mSelectSingleMap.containsKey(li_content.get(
                                    position).getMessageId())) {
                        mSelectSingleMap.remove(li_content.get(position)
                                .getMessageId());
                    }
                }
                // For example, with 3 messages, checking all three leaves 3 ids in
                // mSelectSingleMap, so 3 == 3 and NoAllChecked is called.
                if (mSelectSingleMap.size() == li_content.size()) {
                    InteractionCommentActivity.NoAllChecked();
                }
            }
        });
        // Ids never seen default to unchecked. The listener is attached before this call, so on a
        // recycled row whose box state differs, restoring the saved state runs onCheckedChanged
        // for this position and writes the same value back into mSelectMap.
        holder.checkbox_comment.setChecked((mSelectMap.containsKey(li_content.get(position).getMessageId())?mSelectMap.get(li_content.get(position).getMessageId()):false));

        return convertView;
    }

    class ViewHolder {
        public TextView tv_time;
        public TextView tv_receiver;
        public TextView tv_content;
        public ImageView img_circle;
        private CheckBox checkbox_comment;
    }

    /**
     * 全选
     */
    public void allChecked() {
        // Only mSelectMap is set here. mSelectSingleMap changes only through the checkbox
        // listener, when the redrawn rows apply the new state.
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_content.get(i).getMessageId(), true);
        }
        this.notifyDataSetInvalidated();
    }

    /**
     * 全不选
     */
    public void removeAllChecked() {
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_content.get(i).getMessageId(), false);
        }
        // Clearing mSelectSingleMap stops its size from matching the list size while nothing is
        // checked.
        mSelectSingleMap.clear();
        this.notifyDataSetInvalidated();
    }

    /**
     * 取消单个选中
     */
    public void removeOneChecked(int ids) {
        // Only index ids changes. An index outside 0..getCount()-1 matches nothing and leaves the
        // map as it was, and mSelectSingleMap is not touched here.
        for (int i = 0; i < getCount(); i++) {
            if (ids == i) {
                mSelectMap.put(li_content.get(i).getMessageId(), false);
            }
        }
        this.notifyDataSetInvalidated();
    }

    /**
     * 获取选中项
     * 
     * @return
     */
    public ArrayList<String> getSelectItems() {
        // Collects the ids whose value is true, in HashMap order, which is unspecified.
        // refreshData does not clear mSelectMap, so ids from earlier data stay in the result while
        // they remain marked true.
        ArrayList<String> list = new ArrayList<String>();
        Iterator<Map.Entry<String, Boolean>> iterator = mSelectMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * 刷新数据
     * @param data
     */
    public void refreshData(List<SendCommentTableInfo> data,boolean isCheck) {
      this.isCheck = isCheck;
        // The rows are copied into a new list, so later changes to the caller's list do not reach
        // the adapter. A null argument keeps the old rows but still applies isCheck and clears
        // mSelectSingleMap.
        if (data != null) {
            li_content = new ArrayList<>();
            for (SendCommentTableInfo noti : data) {
                li_content.add(noti);
            }
        }
        mSelectSingleMap.clear();
        this.notifyDataSetInvalidated();
    }


    /**
     * @param id
     * @return String
     */
    private String getResourcesString(int id) {
        return mContext.getResources().getString(id);
    }

}
