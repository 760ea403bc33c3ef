/*
 * Feeds a contact list into a ListView, one row per MaillistContentInfo, with a letter header
 * above the first row of each initial-letter group. getView asks getSectionForPosition for the
 * row's letter code and getPositionForSection for the first row with that code. Both get the
 * letter from getSortLetters, which runs the name through CharacterParser. Each row also shows the
 * name, an optional role or subject label, and a head image; updateListView and updateContent swap
 * in a new list and redraw.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<MaillistContentInfo> li_content = null;
	private Context mContext;
	/**
	 * When true, getView shows tv_anoffice with the 班主任 label or the subject name; when false the
	 * label is hidden.
	 */
	private boolean isShowPosition;
	private CharacterParser characterParser;
	private ImageLoader imageLoader;

	public SortAdapter(Context mContext, List<MaillistContentInfo> li_content,
			boolean isShowPosition) {
		this.mContext = mContext;
		this.li_content = li_content;
		this.isShowPosition = isShowPosition;
		characterParser = CharacterParser.getInstance();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
	}

	/**
	 * 更新
	 * 
	 * @param li_content
	 */
	public void updateListView(List<MaillistContentInfo> li_content) {
		this.li_content = li_content;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.li_content.size();
	}

	public Object getItem(int position) {
		return li_content.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every view the holder touches is set in both branches of each check, because a recycled row
	 * still carries the previous row's visibility, text and color.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		MaillistContentInfo mContent = li_content.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_maillist, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tv_anoffice = (TextView) view
					.findViewById(R.id.tv_anoffice);
			viewHolder.tv_pushCount = (TextView) view
					.findViewById(R.id.tv_pushCount);
			viewHolder.img_head = (ImageView) view.findViewById(R.id.img_head);
			viewHolder.line_showPushCount = (FrameLayout) view
					.findViewById(R.id.line_showPushCount);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(getSortLetters(mContent.getName()));
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		// Only the displayed text swaps 其他 for 家长; the stored name is unchanged, so the sort
		// letter still comes from the original.
		if (mContent.getName().contains("其他")) {
			viewHolder.tvTitle.setText(mContent.getName().replace("其他", "家长"));
		} else {
			viewHolder.tvTitle.setText(mContent.getName());
		}
		if (isShowPosition) {
			// Type "1" shows 班主任 in red; any other type shows the subject name through
			// MyTextUtils.getString in black.
			if (mContent.getType().equals("1")) {
				viewHolder.tv_anoffice.setText("班主任");
				viewHolder.tv_anoffice.setTextColor(mContext.getResources()
						.getColor(R.color.red));// 设置为红色
			} else {
				viewHolder.tv_anoffice.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				viewHolder.tv_anoffice.setText(MyTextUtils.getString(mContent
						.getSubjectName()));
			}
			viewHolder.tv_anoffice.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_anoffice.setVisibility(View.GONE);
		}

		// A non-empty head URL is loaded as a path under SERVER_IP + "/static"; otherwise the app
		// icon is shown.
		if (!TextUtils.isEmpty(mContent.getHeadUrl())) {
			MyApp.getInstance().ImageLoader(
					ConstantsUrl.SERVER_IP + "/static"
							+ mContent.getHeadUrl(), viewHolder.img_head, 10, 0);
		} else {
			viewHolder.img_head.setImageResource(R.drawable.app_icon);
		}
		return view;

	}

	class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_anoffice;
		TextView tv_pushCount;
		ImageView img_head;
		FrameLayout line_showPushCount;
	}

	/**
	 * Same effect as updateListView: swaps the backing list and redraws.
	 */
	public void updateContent(List<MaillistContentInfo> li_info) {
		this.li_content = li_info;
		notifyDataSetChanged();
	}

	/**
	 * 获取排序用的拼音首字母，非英文字母用#代替
	 * 
	 * @param content
	 * @return
	 */
	private String getSortLetters(String content) {
		// Example: if getSelling returns "li" the result is "L"; an empty result, or a first
		// character outside A–Z such as a digit, gives "#".
		String sortString = characterParser.getSelling(content);
		String sortLetters = "";
		if (sortString.length() > 0) {
			sortLetters = sortString.substring(0, 1).toUpperCase();
		}
		return sortLetters.matches("[A-Z]") ? sortLetters.toUpperCase() : "#";
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the char code of the row's sort letter, e.g. 'L' gives 76 and '#' gives 35.
	 * getPositionForSection compares against this number.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return getSortLetters(li_content.get(position).getName()).charAt(0);
	}

	/**
	 * Linear scan for the first row whose sort letter has the given code, so each getView call
	 * costs one pass over the list; returns -1 when no row matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getSortLetters(li_content.get(i).getName());
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

}
