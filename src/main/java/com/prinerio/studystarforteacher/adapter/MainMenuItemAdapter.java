/*
 * Fills grid cells from menu entries, each with an icon fixed at 80 dp, a name and a push-count
 * marker. Counts above 99 show "99+". The entry whose icon is the banjiquan drawable shows a
 * marker image instead of the number. The update methods swap the list and/or the isNeedAnimation
 * flag and redraw through notifyDataSetChanged. Four 700 ms translate animations are built once in
 * the constructor.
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

/**
 * 
 * @category 首页九宫格的adapter
 *
 */
public class MainMenuItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MenuItemInfo> li_info;
	private TranslateAnimation taLeft,taRight,taTop,taBlow;
	private boolean isNeedAnimation;
	
	public MainMenuItemAdapter(Context context,List<MenuItemInfo> li_info,boolean isNeedAnimation) {
		this.mContext=context;
		this.li_info=li_info;
		this.isNeedAnimation=isNeedAnimation;
		InitAnima();
	}
	
	/**
	 * Each animation slides one full parent width or height back to its resting place. taLeft
	 * starts at +1 parent width, taRight at −1, taTop at +1 parent height and taBlow at −1.
	 */
	private void InitAnima(){
		taLeft=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0);
		taRight=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,-1,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0);
		taTop=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,1,Animation.RELATIVE_TO_PARENT,0);
		taBlow=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,-1,Animation.RELATIVE_TO_PARENT,0);
		taLeft.setDuration(700);
		taRight.setDuration(700);
		taTop.setDuration(700);
		taBlow.setDuration(700);
	}

	@Override
	public int getCount() {
		return this.li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return this.li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cache;
		// Cached views are reused for recycled cells, so every text and visibility is set again on
		// each bind below.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_gv_interaction, null);
			cache=new CacheView();
			cache.marked_image=(ImageView) convertView.findViewById(R.id.marked_image);
			cache.img_itemIcon=(ImageView) convertView.findViewById(R.id.img_itemIcon);
			cache.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			cache.tv_pushCount=(TextView) convertView.findViewById(R.id.tv_pushCount);
			cache.line_showPushCount=(FrameLayout) convertView.findViewById(R.id.line_showPushCount);
			convertView.setTag(cache);
		}else{
			cache=(CacheView) convertView.getTag();
		}
		
		// The icon size is rewritten to 80 dp on every bind, converted with Tool.dip2px, and
		// overrides whatever the layout declares.
		ViewGroup.LayoutParams params = cache.img_itemIcon.getLayoutParams();
		params.width=Tool.dip2px(mContext, 80);
		params.height=Tool.dip2px(mContext, 80);
		cache.img_itemIcon.setLayoutParams(params);
		cache.img_itemIcon.setImageResource(this.li_info.get(position).getResourcesId());
		cache.tv_name.setText(this.li_info.get(position).getName());
		// A count of 150 shows "99+" and 7 shows "7"; zero or negative hides both markers and
		// resets the text to "0".
		if(this.li_info.get(position).getPushCount()>0){
			if(this.li_info.get(position).getPushCount()>99){
				cache.tv_pushCount.setText("99+");
			}else{
				cache.tv_pushCount.setText(String.valueOf(this.li_info.get(position).getPushCount()));
			}
			// The banjiquan entry shows only marked_image and hides the numeric frame, even though
			// its text was set above.
			if(this.li_info.get(position).getResourcesId()==R.drawable.banjiquan){
				cache.line_showPushCount.setVisibility(View.GONE);
				cache.marked_image.setVisibility(View.VISIBLE);
			}else{
				cache.line_showPushCount.setVisibility(View.VISIBLE);
				cache.tv_pushCount.setVisibility(View.VISIBLE);
				cache.marked_image.setVisibility(View.GONE);
			}
		}else{
			cache.marked_image.setVisibility(View.GONE);
			cache.line_showPushCount.setVisibility(View.GONE);
			cache.tv_pushCount.setText("0");
		}
		
		return convertView;
	}
	
	/**
	 * 
	 * @description 替换数据并刷新，需要自己指定是否需要动画
	 * @param li_info
	 * @param isNeedAnimation
	 *
	 */
	public void update(List<MenuItemInfo> li_info,boolean isNeedAnimation){
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear on the next redraw.
		this.li_info=li_info;
		this.isNeedAnimation=isNeedAnimation;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @description 只刷新，需要自己指定是否需要动画
	 * @param isNeedAnimation
	 *
	 */
	public void update(boolean isNeedAnimation){
		this.isNeedAnimation=isNeedAnimation;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @description 指定是否需要动画，并可选择是否刷新
	 * @param isNeedAnimation
	 * @param isNeedUpdate 确定是否更新
	 *
	 */
	public void isNeedAnimationOrUpdate(boolean isNeedAnimation,boolean isNeedUpdate){
		// With isNeedUpdate false, only the flag changes and nothing is redrawn until some later
		// refresh.
		this.isNeedAnimation=isNeedAnimation;
		if(isNeedUpdate){
			this.notifyDataSetChanged();
		}
	}
	
	class CacheView{
		public TextView tv_name;
		public TextView tv_pushCount;
		public ImageView img_itemIcon;
		public FrameLayout line_showPushCount;
		public ImageView marked_image;
	}

}
