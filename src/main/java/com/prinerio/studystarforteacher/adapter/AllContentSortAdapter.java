/*
 * Lists all staff of the school in the given order with a name and a head image. When isShowLetter
 * is set, a letter heading appears above the first row of each run of names that share the same
 * first sort letter. The headings are worked out by comparing each row with the row before it, so
 * they only group correctly if the list is already sorted by that letter.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.ContactAllSchoolBean;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**
 * 全校教职工列表（按拼音排序），每个首字母的第一行上显示字母标题
 */
public class AllContentSortAdapter extends BaseAdapter {

	private Context mContext;
	private List<ContactAllSchoolBean> li_content;
	private boolean isShowLetter;
	private CharacterParser characterParser;

	public AllContentSortAdapter(Context mContext, List<ContactAllSchoolBean> li_content,
			boolean isShowLetter) {
		this.mContext = mContext;
		this.li_content = li_content;
		this.isShowLetter = isShowLetter;
		characterParser = CharacterParser.getInstance();
	}

	/**
	 * Replaces the list and asks the ListView to redraw every row.
	 */
	public void updateContent(List<ContactAllSchoolBean> li_content) {
		this.li_content = li_content;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return li_content == null ? 0 : li_content.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_maillist, null);
		}
		ContactAllSchoolBean bean = li_content.get(position);
		TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
		String letter = getSortLetter(bean.getName());
		// Example: for names whose letters are Z, Z, L, headings show at positions 0 (Z) and 2
		// (L), and position 1 gets none because its letter matches the row before.
		if (isShowLetter && (position == 0
				|| !letter.equals(getSortLetter(li_content.get(position - 1).getName())))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(letter);
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
		// The shared row layout item_lv_maillist also has an office field and a push-count area,
		// and neither is used in this list.
		view.findViewById(R.id.tv_anoffice).setVisibility(View.GONE);
		view.findViewById(R.id.line_showPushCount).setVisibility(View.GONE);
		ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
		if (!TextUtils.isEmpty(bean.getHeadUrl())) {
			String url = bean.getHeadUrl().contains("://") ? bean.getHeadUrl()
					: ConstantsUrl.SERVER_IP + "/static" + bean.getHeadUrl();
			MyApp.getInstance().ImageLoader(url, img_head, 10, R.drawable.app_icon);
		} else {
			img_head.setImageResource(R.drawable.app_icon);
		}
		return view;
	}

	/**
	 * 拼音首字母，非英文字母用#代替
	 */
	private String getSortLetter(String name) {
		// The letter is the first character of getSelling's result, upper-cased. A null name, an
		// empty result, or a first character outside A to Z all give "#".
		String selling = name == null ? "" : characterParser.getSelling(name);
		String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
