/*
 * Adapter for the sent exam notices list. It binds each SendExamTableInfo's post time, title with
 * exam type, content, exam date and receivers into recycled rows held by a ViewHolder. A dot icon
 * is green for notices posted today and grey otherwise, judged against a date string taken once
 * when the adapter is built.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.SendExamTableInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 互动通知
 *
 */
public class InteractionExamAdapter extends BaseAdapter {

    private Context mContext;
    private List<SendExamTableInfo> li_content;
    /**
     * Set once in the constructor as yyyy-MM-dd and matched with contains against each post time.
     */
    private String today;

    public InteractionExamAdapter(Context mContext, List<SendExamTableInfo> li_content) {
        this.mContext = mContext;
        this.li_content = li_content;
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
        // On first use of a row view, it is inflated and its views are cached in the holder stored
        // as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_exam, null);
            holder = new ViewHolder();
            holder.tv_receiver=(TextView)convertView.findViewById(R.id.tv_receiver);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            holder.tv_examDate=(TextView)convertView.findViewById(R.id.tv_examDate);
            holder.img_circle=(ImageView)convertView.findViewById(R.id.img_circle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //时间
        holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));

        // The grey icon covers both an older post time and a missing one. Each branch sets the
        // image, so a recycled row never keeps an earlier icon.
        if(li_content.get(position).getPostTime()!=null) {
            if (li_content.get(position).getPostTime().contains(today)) {
                holder.img_circle.setImageResource(R.drawable.notification_green);
            } else {
                holder.img_circle.setImageResource(R.drawable.notification_grey);
            }
        }else{
            holder.img_circle.setImageResource(R.drawable.notification_grey);
        }

        //标题
        holder.tv_title.setText(MyTextUtils.getString(li_content.get(position).getTitle()) + "  " + MyTextUtils.getString(li_content.get(position).getExamType()));

        //内容
        holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));

        //日期
        holder.tv_examDate.setText("考试日期:" + MyTextUtils.getString(li_content.get(position).getExamDate()));

        // The receiver line is filled only when the receiver names contain a comma, and it is
        // cleared otherwise so recycled rows show no stale receivers. Above it, the title and exam
        // type are joined by two spaces.
        if(li_content.get(position).getReceiverName().indexOf(",")!=-1) {
            holder.tv_receiver.setText(getResourcesString(R.string.push_receive) + " " + MyTextUtils.getString(li_content.get(position).getReceiverName()));
        } else {
            holder.tv_receiver.setText("");
        }
        return convertView;
    }
    class ViewHolder{
        public TextView tv_receiver;
        public TextView tv_time;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_examDate;
        public ImageView img_circle;

    }

    /**
     *
     * @param id
     * @return String
     */
    private String getResourcesString(int id){
        // Looks up a string resource through the context's resources.
        return mContext.getResources().getString(id);
    }

}
