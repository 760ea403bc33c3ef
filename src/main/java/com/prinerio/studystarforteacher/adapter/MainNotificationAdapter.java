package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.ReceiverNotificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainNotificationAdapter extends BaseAdapter {

	private Context mContext;
	private List<NotificationTableInfo> li_content;
	
	private DataBaseTool dbTool;
	boolean isCheck;
	// 用来控制CheckBox的选中状况
	private HashMap<String, Boolean> mSelectSingleMap;
	private HashMap<String, Boolean> mSelectMap;

	public MainNotificationAdapter(Context mContext,
			List<NotificationTableInfo> li_content, boolean isCheck) {

		this.mContext = mContext;
		this.li_content = li_content;
		this.isCheck = isCheck;
		mSelectSingleMap = new HashMap<String, Boolean>();
		mSelectMap = new HashMap<String, Boolean>();
		dbTool = new DataBaseTool(mContext);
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
					R.layout.item_lv_notification, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img_circle = (ImageView) convertView
					.findViewById(R.id.img_circle);
			holder.line_image = (LinearLayout) convertView
					.findViewById(R.id.line_image);
			holder.gv_moreImage = (NoScrollGridView) convertView
					.findViewById(R.id.gv_moreImage);
			holder.checkbox_main_notif = (CheckBox) convertView
					.findViewById(R.id.checkbox_main_notif);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 最右边圆点的显示与隐藏，并且将时间设进去
		if (!TextUtils.isEmpty(li_content.get(position).getPostTime())) {
			int count = dbTool.selectDataCount(
					"xxy_messages",
					new String[] { "objectid",
							"postTime",
							"readStatus" },
					new String[] {
							MyApp.getInstance().currentUserId,
							li_content.get(position).getPostTime(),
							String.valueOf(0) });
			if (count > 0) {// 大于0证明有未读消息
				holder.img_circle.setVisibility(View.VISIBLE);
				holder.img_circle.setImageResource(R.drawable.new_msg);
			} else {
				holder.img_circle.setVisibility(View.GONE);
			}
		} else {
			holder.img_circle.setVisibility(View.GONE);
		}
		
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position)
				.getPostTime()));
		holder.tv_title.setText(MyTextUtils.getString(li_content.get(position)
				.getTitle()));
		holder.tv_content.setText(MyTextUtils.getString(li_content
				.get(position).getContent()));
		if (li_content.get(position).getImageList() != null
				&& li_content.get(position).getImageList().size() > 0) {
			ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(
					mContext, li_content.get(position).getImageList());
			holder.gv_moreImage.setAdapter(adapter);
			holder.line_image.setVisibility(View.VISIBLE);
		} else {
			holder.gv_moreImage.setAdapter(null);
			holder.line_image.setVisibility(View.GONE);
		}

		if (isCheck) {
			holder.checkbox_main_notif.setVisibility(View.VISIBLE);
		} else {
			holder.checkbox_main_notif.setVisibility(View.GONE);
		}
		holder.checkbox_main_notif
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						mSelectMap.put(li_content.get(position).getMessageId(),
								isChecked);

						if (isChecked) {
							mSelectSingleMap.put(li_content.get(position)
									.getMessageId(), isChecked);
						} else {
							ReceiverNotificationActivity.AllChecked();
							if (mSelectSingleMap.size() > 0
									&& mSelectSingleMap.containsKey(li_content
											.get(position).getMessageId())) {
								mSelectSingleMap.remove(li_content
										.get(position).getMessageId());
							}

						}

						if (mSelectSingleMap.size() == li_content.size()) {
							ReceiverNotificationActivity.NoAllChecked();
						}

					}
				});
		holder.checkbox_main_notif
				.setChecked(mSelectMap.containsKey(li_content.get(position)
						.getMessageId()) ? mSelectMap.get(li_content.get(
						position).getMessageId()) : false);

		holder.gv_moreImage.setSelector(new ColorDrawable(0));
		// 不可获取焦点
		holder.gv_moreImage.setFocusable(false);
		// 设置该控件不处于按下状态
		holder.gv_moreImage.setPressed(false);
		// 禁用此控件
		holder.gv_moreImage.setEnabled(false);
		// 是否能点击
		holder.gv_moreImage.setClickable(false);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_content;
		public NoScrollGridView gv_moreImage;
		public ImageView img_circle;
		public LinearLayout line_image;
		private CheckBox checkbox_main_notif;
	}

	/**
	 * 全选
	 */
	public void allChecked() {
		for (int i = 0; i < getCount(); i++) {
			mSelectMap.put(li_content.get(i).getMessageId(), true);
		}
		notifyDataSetInvalidated();
	}

	/**
	 * 全不选
	 */
	public void removeAllChecked() {
		for (int i = 0; i < getCount(); i++) {
			mSelectMap.put(li_content.get(i).getMessageId(), false);
		}
		mSelectSingleMap.clear();
		notifyDataSetInvalidated();
	}

	/**
	 * 移除一个勾选状态
	 */
	public void removeOneChecked(int ids) {
		for (int i = 0; i < getCount(); i++) {
			if (ids == i) {
				mSelectMap.put(li_content.get(i).getMessageId(), false);
			}

		}
		notifyDataSetInvalidated();
	}

	public ArrayList<String> getSelectItems() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	public void refreshData(List<NotificationTableInfo> data, boolean isCheck) {
		this.isCheck = isCheck;
		if (data != null) {
			li_content = new ArrayList<NotificationTableInfo>();
			for (NotificationTableInfo noti : data) {
				li_content.add(noti);
			}
		}
		mSelectSingleMap.clear();
		notifyDataSetInvalidated();
	}

}
