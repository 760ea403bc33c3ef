/*
 * Binds a list of sent notifications to list rows and tracks which rows are checked, keyed by
 * message id. getView fills a new or recycled row with receiver, time, title and content, marks
 * rows posted today with a dot, shows a picture mark for a non-empty image list, and shows the
 * check box only in check mode. mSelectMap keeps every id with its last checked value across
 * refreshData, while mSelectSingleMap holds ids checked one by one and drives the static
 * all-checked calls on InteractionNotificationActivity. The bulk selection methods and refreshData
 * change this state, then invalidate the list so all rows are redrawn.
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

import com.prinerio.studystarforteacher.model.SendNotificationTableInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.ralrafen.yjeduforteacher.InteractionNotificationActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InteractionNotificationAdapter extends BaseAdapter{
	private List<SendNotificationTableInfo> li_content;
	private Context mContext;
	
	/**
	 * Ids checked one by one through row check boxes; its size equalling the row count means every
	 * row was checked this way. allChecked leaves it alone, while removeAllChecked and refreshData
	 * empty it.
	 */
	private HashMap<String, Boolean> mSelectSingleMap;
	/**
	 * Entries are set to false rather than removed, and the map is never cleared, so checks follow
	 * a message id across data refreshes.
	 */
	private HashMap<String, Boolean> mSelectMap;//所有选中的item
	boolean isCheck;
	/**
	 * Fixed at construction with pattern yyyy-MM-dd; a list kept open into the next day still
	 * compares with the earlier date.
	 */
	private String today;
	
	public InteractionNotificationAdapter(Context mContext, List<SendNotificationTableInfo> li_content, boolean isCheck) {
		super();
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
		// The position is the id, so ids are not tied to a notification across refreshData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_lv_interaction_notification, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_receiver = (TextView) convertView
					.findViewById(R.id.tv_receiver);
			holder.img_circle = (ImageView) convertView
					.findViewById(R.id.img_circle);
			holder.pic_icon = convertView
					.findViewById(R.id.pic_icon);
			holder.checkbox_notif = (CheckBox) convertView
					.findViewById(R.id.checkbox_notif);
			// The holder rides in the tag so recycled views skip the lookups.
			convertView.setTag(holder);
		} else {//已初始化的直接重用
			holder = (ViewHolder) convertView.getTag();
		}
		// The receiver line is written only when the name contains a comma; otherwise it is
		// cleared.
		if (li_content.get(position).getReceiverName() != null && li_content.get(position).getReceiverName().indexOf(",")!=-1) {
			// For a receiver name such as A,B the line reads the push_receive string, a space,
			// then the names.
			holder.tv_receiver.setText(getResourcesString(R.string.push_receive)+" "+MyTextUtils.getString(li_content.get(position)
					.getReceiverName()));
		} else {
			holder.tv_receiver.setText("");
		}
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position)
				.getPostTime()));
		// Each branch sets visibility because recycled rows keep the previous row's state; the dot
		// shows only when the post time text contains today's yyyy-MM-dd text.
		if (li_content.get(position).getPostTime()!=null) 
		{
			if(li_content.get(position).getPostTime().contains(today)){
				holder.img_circle.setVisibility(View.VISIBLE);
				holder.img_circle.setImageResource(R.drawable.new_msg);
			}else {
				holder.img_circle.setVisibility(View.GONE);
			}
		}else {
			holder.img_circle.setVisibility(View.GONE);
		}
		holder.tv_title.setText(MyTextUtils.getString(li_content.get(position)
				.getTitle()));
		holder.tv_content.setText(MyTextUtils.getString(li_content.get(position)
				.getContent()));
		// Unlike file names in the homework rows, entries are not checked here; any non-empty
		// image list shows the mark.
		if (li_content.get(position).getImageList()!=null && li_content.get(position).getImageList().size() > 0) {
			holder.pic_icon.setVisibility(View.VISIBLE);
		}else {
			holder.pic_icon.setVisibility(View.GONE);
		}
		
		if(isCheck){
			holder.checkbox_notif.setVisibility(View.VISIBLE);
		}else{
			holder.checkbox_notif.setVisibility(View.GONE);
		}
		// Set before the restore below so that any change the restore fires is recorded for this
		// position, not the view's previous row; the row is read from li_content when the box
		// changes, not when it is bound.
		holder.checkbox_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mSelectMap.put(li_content.get(position).getMessageId(), isChecked);
				if (isChecked) {
					mSelectSingleMap.put(li_content.get(position).getMessageId(), isChecked);
					
				}else {
					// Unchecking calls the activity's static AllChecked first, then drops the id
					// from the single-check map if present.
					InteractionNotificationActivity.AllChecked();
					
					if (mSelectSingleMap.size()>0) {
						if (mSelectSingleMap.containsKey(li_content.get(position).getMessageId())) {
							mSelectSingleMap.remove(li_content.get(position).getMessageId());
						}
						
					}
					
				}
				// Example: with 4 rows, the fourth separate check makes the size 4 and triggers
				// NoAllChecked; duplicate message ids collapse, so the size can stay below the
				// count.
				if (mSelectSingleMap.size() == li_content.size()) {//所有item都被选中
					InteractionNotificationActivity.NoAllChecked();
				}
				
			}
		});
		//恢复选中状态
		holder.checkbox_notif.setChecked(mSelectMap.containsKey(li_content.get(position).getMessageId()) ? mSelectMap.get(li_content.get(position).getMessageId()) : false);
		
		return convertView;
	}

	/**
 	*@see 全选
 	*/
	public void allChecked(){
		// Sets every current row true in mSelectMap only; mSelectSingleMap stays as it was.
		for(int i = 0;i<getCount();i++){
			mSelectMap.put(li_content.get(i).getMessageId(), true);
		}
		notifyDataSetInvalidated();//刷新
	}
	/**
 	*@see 全不选
 	*/
	public void removeAllChecked(){
		// Stores false for each id so getSelectItems skips them, and empties the single-check map.
		for(int i=0;i<getCount();i++){
			mSelectMap.put(li_content.get(i).getMessageId(), false);
		}
		mSelectSingleMap.clear();
		notifyDataSetInvalidated();//刷新
	}
	/**
 	*@see 取消单选状态
 	*/
	public void removeOneChecked(int ids)
	{
		// Sets false only for the row at index ids; an out-of-range index changes nothing but
		// still redraws.
		for(int i=0;i<getCount();i++){
			if(ids ==i ){
				mSelectMap.put(li_content.get(i).getMessageId(), false);
			}
			
		}
		notifyDataSetInvalidated();//刷新
	}
	/**
 	*@see 返回所有被选中的项目的messageId
 	*/
	public ArrayList<String> getSelectItems(){
		ArrayList<String> list = new ArrayList<String>();
		 // Collects ids whose value is true in HashMap order, not row order, including ids from
		 // earlier data that are still true.
		 for(Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet().iterator(); it.hasNext();){
			  Map.Entry<String, Boolean> entry = it.next();
			  if(entry.getValue())
				  list.add(entry.getKey());
		 }
		return list;
	}

	/**
	 * 刷新数据
	 * @param data 数据源
	 * @param isCheck 是否显示选择框
	 */
	public void refreshData(List<SendNotificationTableInfo> data,boolean isCheck){
		this.isCheck = isCheck;

		// Null data keeps the old rows; otherwise the items are copied into a fresh list so the
		// caller's list can change without affecting the adapter.
		if (null != data) {
			li_content = new ArrayList<SendNotificationTableInfo>();
			for (SendNotificationTableInfo noti : data) {
				li_content.add(noti);
				
			}
		}
		mSelectSingleMap.clear();//刷新完清空
		notifyDataSetInvalidated();//刷新
	
	}

	/**
	 * Looks up a string resource through the context; getView uses it for the receiver label.
	 */
	private String getResourcesString(int id) {
		return mContext.getResources().getString(id);
	}
	
	class ViewHolder {
		public TextView tv_time;//推送时间
		public TextView tv_receiver;//接收者
		public TextView tv_title;//推送标题
		public TextView tv_content;//内容描述
		public ImageView img_circle;//新消息圆点
		public View pic_icon;//包含图片的标识
		public CheckBox checkbox_notif;
	}
}
