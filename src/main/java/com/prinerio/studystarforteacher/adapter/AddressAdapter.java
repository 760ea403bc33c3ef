/*
 * Flattens a list of Category groups into a single ListView. Each position is mapped to an item in
 * one category; items that are Strings are drawn as unclickable header rows, and all other items
 * are drawn as contact rows through bindContact. A contact row with a chat id opens ChatActivity
 * for that contact when tapped. bindContact is static and package-private so other adapters in
 * this package can bind the same row layout.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Category;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 通讯录适配器：每个分组先是分组名，再是分组下的联系人，点联系人进入聊天
 */
public class AddressAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private Context mContext;
	private List<Category> li_category;

	public AddressAdapter(Context mContext, List<Category> li_category) {
		this.mContext = mContext;
		this.li_category = li_category;
	}

	@Override
	public int getCount() {
		// The total is the sum of each category's own item count, and it is 0 when there is no
		// list.
		int count = 0;
		if (li_category != null) {
			for (Category category : li_category) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The position is moved past whole categories until it falls inside one. With counts 3 and
		// 4, position 5 skips the first category (5 - 3 = 2) and returns item 2 of the second. A
		// position past the last category returns null.
		for (Category category : li_category) {
			if (position < category.getItemCount()) {
				return category.getItem(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView hand getView only a recycled row of the same kind, so a
		// header row is never reused as a contact row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report themselves as disabled, so they can't be selected or clicked.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof String) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.address_listview_item_header, null);
			}
			((TextView) convertView.findViewById(R.id.tv_header)).setText((String) item);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_listview_item, null);
		}
		final MaillistContentInfo info = (MaillistContentInfo) item;
		// 老师显示科目，家长（无科目）显示与孩子的关系
		String note = MyTextUtils.getString(info.getSubjectName());
		bindContact(mContext, convertView, info.getName(), note.length() > 0 ? note : MyTextUtils.getString(info.getPosition()),
				info.getHeadUrl(), info.getOpenFireName());
		return convertView;
	}

	/**
	 * 填充联系人行（头像、姓名、说明），点击进入和该联系人的聊天
	 */
	static void bindContact(final Context context, View row, String name, String note,
			String headUrl, final String chatUserId) {
		((TextView) row.findViewById(R.id.tv_name)).setText(name);
		((TextView) row.findViewById(R.id.tv_position)).setText(note == null ? "" : note);
		ImageView img_head = (ImageView) row.findViewById(R.id.img_head);
		if (!TextUtils.isEmpty(headUrl)) {
			// A head URL without "://" is treated as a server path: "/a.png" becomes SERVER_IP +
			// "/static/a.png".
			MyApp.getInstance().ImageLoader(headUrl.contains("://") ? headUrl
					: ConstantsUrl.SERVER_IP + "/static" + headUrl, img_head, 10, R.drawable.default_head);
		} else {
			img_head.setImageResource(R.drawable.default_head);
		}
		// Setting null when there is no chat id removes any listener left on a recycled row, so
		// tapping such a contact does nothing.
		row.setOnClickListener(TextUtils.isEmpty(chatUserId) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", chatUserId);
				context.startActivity(intent);
			}
		});
	}
}
