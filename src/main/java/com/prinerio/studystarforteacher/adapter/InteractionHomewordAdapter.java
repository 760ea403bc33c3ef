/*
 * Binds a list of sent homework messages to list rows and tracks which rows are checked, keyed by
 * message id. getView fills a new or recycled row: it marks rows posted today with a dot, shows a
 * picture mark when an image is attached, and shows the check box only in check mode. Two maps
 * hold the selection: mSelectMap keeps every id with its last checked value and survives
 * refreshData, while mSelectSingleMap holds only ids checked one by one and drives the static
 * all-checked calls on InteractionHomewordActivity. allChecked, removeAllChecked, removeOneChecked
 * and refreshData change this state and then invalidate the list so every row is redrawn.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.SendHomewordTableInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.ralrafen.yjeduforteacher.InteractionHomewordActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InteractionHomewordAdapter extends BaseAdapter{
	private List<SendHomewordTableInfo> li_content;
	private Context mContext;
	
	/**
	 * Ids checked one at a time through row check boxes; its size is compared with the row count
	 * to decide when every row has been checked. allChecked does not fill it, while
	 * removeAllChecked and refreshData empty it.
	 */
	private HashMap<String, Boolean> mSelectSingleMap;
	/**
	 * Keys stay after a row is unchecked (value false) and after refreshData, so a row whose
	 * message id comes back keeps its check.
	 */
	private HashMap<String, Boolean> mSelectMap;//所有选中的item
	/**
	 * When true, getView shows each row's check box; refreshData can change it.
	 */
	boolean isCheck;
	/**
	 * Taken once at construction with pattern yyyy-MM-dd, so a list kept open past midnight still
	 * compares rows with the earlier day.
	 */
	private String today;
	
	public InteractionHomewordAdapter(Context mContext, List<SendHomewordTableInfo> li_content, boolean isCheck) {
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
		// The row index doubles as the id, so ids do not follow an item across refreshData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_lv_interaction_homeword, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img_circle = (ImageView) convertView
					.findViewById(R.id.img_circle);
			holder.pic_icon = convertView
					.findViewById(R.id.pic_icon);
			holder.checkbox_homeword = (CheckBox) convertView
					.findViewById(R.id.checkbox_homeword);
			// The holder is stored as the tag so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {//已初始化的直接重用
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position)
				.getPostTime()));
		// Every branch sets visibility explicitly because a recycled view keeps whatever the
		// previous row set; a null post time hides the dot.
		if (li_content.get(position).getPostTime()!=null) 
		{
			// A row counts as new when its post time text contains today's yyyy-MM-dd text
			// anywhere, so a time on any other day hides the dot.
			if (li_content.get(position).getPostTime().contains(today)) {
				holder.img_circle.setVisibility(View.VISIBLE);
				holder.img_circle.setImageResource(R.drawable.new_msg);
			}else {
				holder.img_circle.setVisibility(View.GONE);
			}
		}else {
			holder.img_circle.setVisibility(View.GONE);
		}
		holder.tv_subject.setText(MyTextUtils.getString(li_content.get(position)
				.getSubjectName()));
		holder.tv_content.setText(MyTextUtils.getString(li_content.get(position)
				.getContent()));
		// With a non-empty image list the mark shows only if at least one entry names an image
		// file; with no list, a non-empty single image field shows it instead.
		if (li_content.get(position).getImageList()!=null &&li_content.get(position).getImageList().size()!=0) 
		{
			List<String> li_img = new ArrayList<String>();
			for (String content : li_content.get(position).getImageList())
			{
				// Takes the text after the last slash, e.g. a/b/c.png gives c.png; with no slash
				// lastIndexOf returns -1, so the whole string is used.
				String fileName=content.substring(content.lastIndexOf("/")+1);
				// The endings come from the fileEndingImage string array resource, read again for
				// every entry.
				if(Tool.checkEndsWithInStringArray(fileName,mContext.getResources().getStringArray(R.array.fileEndingImage))){
					li_img.add(content);
				}
			}
			if (li_img.size()>0)
			{
				holder.pic_icon.setVisibility(View.VISIBLE);
			}else 
			{
				holder.pic_icon.setVisibility(View.GONE);
			}
		} 
		else if (!TextUtils.isEmpty(li_content.get(position).getImage())) {
				holder.pic_icon.setVisibility(View.VISIBLE);
		} 
		else
			{
				holder.pic_icon.setVisibility(View.GONE);
			}
		
		if(isCheck){
			holder.checkbox_homeword.setVisibility(View.VISIBLE);
			holder.checkbox_homeword.setFocusable(true);
		}else{
			holder.checkbox_homeword.setVisibility(View.GONE);
		}
		// The listener is replaced before the checked state is restored below, so a change fired
		// by that restore is recorded under this row's message id rather than the recycled view's
		// old row; it reads li_content only when it fires, so after refreshData it uses whatever
		// row is now at this index.
		holder.checkbox_homeword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mSelectMap.put(li_content.get(position).getMessageId(), isChecked);//将选择项加入map
				if (isChecked) {
					mSelectSingleMap.put(li_content.get(position).getMessageId(), isChecked);
					
				}else {
					// Unchecking calls the activity's static AllChecked before the id is dropped
					// from the single-check map.
					InteractionHomewordActivity.AllChecked();
					
					if (mSelectSingleMap.size()>0) {
						if (mSelectSingleMap.containsKey(li_content.get(position).getMessageId())) {
							mSelectSingleMap.remove(li_content.get(position).getMessageId());
						}
						
					}
					
				}
				// Example: with 3 rows, checking each one adds 3 ids and triggers NoAllChecked;
				// rows sharing a message id count once, so the size can stay below the row count.
				if (mSelectSingleMap.size() == li_content.size()) {//所有item都被选中
					InteractionHomewordActivity.NoAllChecked();
				}
			}
		});
		//恢复选中状态
		holder.checkbox_homeword.setChecked(mSelectMap.containsKey(li_content.get(position).getMessageId()) ? mSelectMap.get(li_content.get(position).getMessageId()) : false);
		return convertView;
	}
	/**
 	*@see 全选
 	*/
	public void allChecked(){
		// Marks every current row true by message id but leaves mSelectSingleMap as it was.
		for(int i = 0;i<getCount();i++){
			mSelectMap.put(li_content.get(i).getMessageId(), true);
		}
		
		notifyDataSetInvalidated();//刷新
		
	}
	/**
 	*@see 全不选
 	*/
	public void removeAllChecked(){
		// Writes false instead of removing keys, so getSelectItems returns none of these ids.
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
		// Only the row whose index equals ids is set false; an index outside 0 to count-1 changes
		// nothing but still refreshes.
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

		 // Returns ids whose last value is true in HashMap order, which need not match row order;
		 // ids from earlier data sets are included while still true.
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
	public void refreshData(List<SendHomewordTableInfo> data,boolean isCheck){
		this.isCheck = isCheck;

		// Null data keeps the current rows; otherwise the rows are copied into a new list, so
		// later changes to the caller's list do not reach the adapter.
		if (null != data) {
			li_content = new ArrayList<SendHomewordTableInfo>();
			for (SendHomewordTableInfo noti : data) {
				li_content.add(noti);
				
			}
		}
		mSelectSingleMap.clear();//刷新完清空
		notifyDataSetInvalidated();//刷新
	
	}
	private String getResourcesString(int id) {
		return mContext.getResources().getString(id);
	}
	
	/**
	 * Caches a row's child views; the fields are looked up only when a row is first inflated.
	 */
	class ViewHolder {
		public TextView tv_time;//推送时间
		public TextView tv_subject;//科目
		public TextView tv_content;//内容描述
		public ImageView img_circle;//新消息圆点
		public View pic_icon;//包含图片的标识
		public CheckBox checkbox_homeword;
	}
}
