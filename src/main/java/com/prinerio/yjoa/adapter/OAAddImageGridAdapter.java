/*
 * Feeds a grid of picked image paths or URLs and, while there are fewer than eight, adds one
 * trailing add-picture tile after them. getCount decides whether that tile exists and stores the
 * answer in flag, which getView then reads, so getView depends on getCount having run for the
 * current list, as the grid does before binding items.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OAAddImageGridAdapter extends BaseAdapter {
    /**
     * Image sources in display order; when null, getCount returns 0 and not even the add tile is
     * shown.
     */
    private List<String> li_fileUrl;
    private Context mContext;
    /**
     * True once the list holds eight or more entries and the add tile is left out; only getCount
     * writes it.
     */
    private boolean flag = false;

    public OAAddImageGridAdapter(List<String> list, Context context) {
        li_fileUrl = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Example: 3 entries give 4 cells, with index 3 as the add tile; 8 entries give 8 cells
        // and no tile.
        int count = 0;
        if (li_fileUrl != null) {
            if (li_fileUrl.size() < 8) {
                count = li_fileUrl.size() + 1;
                flag = false;
            } else {
                count = li_fileUrl.size();
                flag = true;
            }
        } else {
            flag = false;
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return li_fileUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_oa_add_picture_gridview_layout, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.album_image);
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }
        if (!flag) {
            // While the tile is shown it sits one past the last entry, so position == size is
            // tested before any list access.
            if (position == li_fileUrl.size()) {
                MyApplication.getInstance(mContext).ImageLoader(
                        "drawable://" + R.drawable.oa_add_picture_icon, holder.imageView, 0, R.drawable.oa_picture_show_none_or_error);
            } else {
                if (li_fileUrl.get(position).contains("http://")) {
                    MyApplication.getInstance(mContext).ImageLoader
                            (li_fileUrl.get(position), holder.imageView, 0, R.drawable.oa_picture_show_none_or_error);
                } else {
                    MyApplication.getInstance(mContext).ImageLoader("file://" + li_fileUrl.get(position), holder.imageView, 0, R.drawable.oa_picture_show_none_or_error);
                }
            }
        } else {
            if (li_fileUrl.get(position).contains("http://")) {
                MyApplication.getInstance(mContext).ImageLoader
                        (li_fileUrl.get(position), holder.imageView, 0, R.drawable.oa_picture_show_none_or_error);
            } else {
                MyApplication.getInstance(mContext).ImageLoader("file://" + li_fileUrl.get(position), holder.imageView, 0, R.drawable.oa_picture_show_none_or_error);
            }
        }

        return convertView;
    }

    private class MyGridViewHolder {
        ImageView imageView;
    }

    public void updateData(List<String> Data) {
        // A null argument keeps the current list but still refreshes; otherwise the adapter keeps
        // its own copy, so later edits to the caller's list only show after another updateData.
        if (Data != null) {
            li_fileUrl = new ArrayList<String>();
            for (String item : Data) {
                li_fileUrl.add(item);
            }
        }
        notifyDataSetChanged();
    }

}
