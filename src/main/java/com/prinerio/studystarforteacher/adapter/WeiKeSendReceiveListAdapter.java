/*
 * Lists WeiKeModel items with a thumbnail, title and description, and marks each row with whether
 * its file is already saved locally. The first file entry supplies the thumbnail URL. The second
 * entry's source file name is looked up under the receive folder on every bind, so the label
 * follows the disk state each time the list redraws. updateContent copies the given items into a
 * new list and redraws. The constructor keeps the caller's list as given.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeiKeSendReceiveListAdapter extends BaseAdapter {
    private List<WeiKeModel> li_info;
    private Context mContext;

    public WeiKeSendReceiveListAdapter(Context mContext,
                             List<WeiKeModel> li_info) {
        super();
        this.mContext = mContext;
        this.li_info = li_info;
    }

    @Override
    public int getCount() {
        return null == li_info ? 0 : li_info.size();
    }

    @Override
    public Object getItem(int position) {
        return null == li_info ? null : li_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_lv_select_weike, null);

            holder.weike_video_icon = (ImageView) convertView
                    .findViewById(R.id.weike_video_icon);
            holder.tv_weike_title = (TextView) convertView
                    .findViewById(R.id.tv_weike_title);
            holder.tv_weike_partContent = (TextView) convertView
                    .findViewById(R.id.tv_weike_partContent);
            holder.checkbox_receiver = (CheckBox) convertView
                    .findViewById(R.id.checkbox_receiver);
            holder.tv_down = (TextView) convertView.findViewById(R.id.tv_down);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The thumbnail is requested on every bind without an empty-URL test. getFileList() must
        // hold at least one entry.
        MyApp.getInstance().ImageLoader(
                ConstantsUrl.SERVER_IP + "/static"
                        + li_info.get(position).getFileList().get(0)
                        .getServerUrl(), holder.weike_video_icon,
                0, 0);

        // Each row needs at least two file entries. Index 1 gives the name checked on disk, so a
        // source name "a.mp4" is looked up at FILEPATH_RECEIVERFILE + "/a.mp4".
        String fileName = li_info.get(position).getFileList().get(1).getSourceFilename();
        String savePath = Constants.FILEPATH_RECEIVERFILE + "/" + fileName;
        File file = new File(savePath);
        // Only the file's presence is tested, not its size or content. The label reads "not
        // downloaded" when the file is absent and "downloaded" when it exists.
        if(!file.exists()){
            holder.tv_down.setText("未下载");
        }else {
            holder.tv_down.setText("已下载");
        }

        // GONE removes the checkbox and its space, so the text fills the row.
        holder.checkbox_receiver.setVisibility(View.GONE);


        // A null or empty title is hidden. The VISIBLE branch resets rows that were recycled while
        // hidden.
        if (null == li_info.get(position).getName()
                || TextUtils.isEmpty(li_info.get(position).getName())) {
            holder.tv_weike_title.setVisibility(View.GONE);
        } else {
            holder.tv_weike_title.setVisibility(View.VISIBLE);
            holder.tv_weike_title.setText(li_info.get(position).getName());
        }

        if (null == li_info.get(position).getDescription()
                || TextUtils.isEmpty(li_info.get(position).getDescription())) {
            holder.tv_weike_partContent.setVisibility(View.GONE);
        } else {
            holder.tv_weike_partContent.setVisibility(View.VISIBLE);
            holder.tv_weike_partContent.setText(li_info.get(position)
                    .getDescription());
        }

        return convertView;
    }

    /**
     * 更新数据
     */
    public void updateContent(List<WeiKeModel> li_info) {

        // The items are copied into a new list, so later edits to the caller's list do not reach
        // the rows. Null or empty input leaves zero rows.
        this.li_info = new ArrayList<WeiKeModel>();

        if (null != li_info && li_info.size() > 0) {
            for (int i = 0; i < li_info.size(); i++) {
                this.li_info.add(li_info.get(i));
            }
        }

        notifyDataSetChanged();
    }

    public class ViewHolder {

        public ImageView weike_video_icon;
        public TextView tv_weike_title;
        public TextView tv_weike_partContent;
        public CheckBox checkbox_receiver;
        /**
         * Added for the downloaded or not-downloaded label. The other fields match the row layout
         * shared with the other lists.
         */
        public TextView tv_down;

    }
}
