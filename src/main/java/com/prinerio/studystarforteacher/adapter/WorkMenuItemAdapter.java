/*
 * Fills a grid of MenuItemInfo entries, each with an icon sized to 80 dp by Tool.dip2px, a name
 * and a badge for the push count. The constructor stores the list and an animation flag, then
 * builds four 700 ms slide-in TranslateAnimations. The two update methods replace the list and the
 * flag, or only the flag, and then ask the grid to redraw. getView re-applies the icon size, text
 * and badge visibility on each bind, so recycled cells carry no stale values.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

public class WorkMenuItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuItemInfo> li_info;
    /**
     * Each animation starts one parent width or height away and ends at the view's own position.
     */
    private TranslateAnimation taLeft;
    private TranslateAnimation taRight;
    private TranslateAnimation taTop;
    private TranslateAnimation taBlow;
    private boolean isNeedAnimation;


    public WorkMenuItemAdapter(Context mContext, List<MenuItemInfo> li_info,
                               boolean isNeedAnimation) {
        super();
        this.mContext = mContext;
        this.li_info = li_info;
        this.isNeedAnimation = isNeedAnimation;

        InitAnima();
    }

    /**
     * 初始化动画
     */
    private void InitAnima() {
        // With RELATIVE_TO_PARENT a value of 1 means one full parent size. On a 1080 px wide
        // parent, taLeft starts 1080 px to the right and slides left to 0, and taRight starts at
        // -1080 px and slides right. taTop and taBlow do the same vertically, upward and downward.
        taLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);

        taRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);

        taTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);

        taBlow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0);

        taLeft.setDuration(700);
        taRight.setDuration(700);
        taTop.setDuration(700);
        taBlow.setDuration(700);
    }

    @Override
    public int getCount() {
        // li_info is read without a null check, so it must not be null.
        return li_info.size();
    }

    @Override
    public Object getItem(int position) {
        return li_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CacheView cache;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_gv_interaction, null);

            cache = new CacheView();
            cache.img_itemIcon = (ImageView) convertView
                    .findViewById(R.id.img_itemIcon);
            cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            cache.tv_pushCount = (TextView) convertView
                    .findViewById(R.id.tv_pushCount);
            cache.line_showPushCount = (FrameLayout) convertView
                    .findViewById(R.id.line_showPushCount);
            convertView.setTag(cache);
        } else {
            cache = (CacheView) convertView.getTag();
        }

        // The size is reapplied on every bind, so the icon is square at Tool.dip2px(mContext, 80)
        // whatever the layout file sets.
        ViewGroup.LayoutParams params = cache.img_itemIcon.getLayoutParams();
        params.width = Tool.dip2px(mContext, 80);
        params.height = Tool.dip2px(mContext, 80);
        cache.img_itemIcon.setLayoutParams(params);

        cache.img_itemIcon.setImageResource(li_info.get(position)
                .getResourcesId());
        cache.tv_name.setText(li_info.get(position).getName());
        // A count above 99 shows "99+", so 150 gives "99+" and 42 gives "42". A count of zero or
        // less hides the badge frame and resets the text to "0", so a recycled cell shows no stale
        // count.
        if (li_info.get(position).getPushCount() > 0) {
            if (li_info.get(position).getPushCount() > 99) {
                cache.tv_pushCount.setText("99+");
            } else {
                cache.tv_pushCount.setText(String.valueOf(li_info
                        .get(position).getPushCount()));
            }
            cache.line_showPushCount.setVisibility(View.VISIBLE);
        } else {
            cache.line_showPushCount.setVisibility(View.GONE);
            cache.tv_pushCount.setText("0");
        }

        return convertView;
    }

    /**
     * 更新数据
     */
    public void update(List<MenuItemInfo> li_info,
                       boolean isNeedAnimation) {
        // The list reference is kept without copying, so the caller's later edits show on the next
        // redraw.
        this.li_info = li_info;
        this.isNeedAnimation = isNeedAnimation;

        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void update(boolean isNeedAnimation) {
        // Only the flag changes. The current list is kept and the grid redraws.
        this.isNeedAnimation = isNeedAnimation;

        notifyDataSetChanged();
    }

    /**
     * Cached in the row's tag so a recycled cell reuses its found views.
     */
    class CacheView {
        public TextView tv_name;
        public ImageView img_itemIcon;
        public FrameLayout line_showPushCount;
        public TextView tv_pushCount;
    }
}
