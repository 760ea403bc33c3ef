/*
 * Lists users with a check box each and a letter header above the first user of each letter, and
 * tracks which user ids are checked. The letter is the uppercased first character of
 * characterParser.getSelling on the name, or "#" when that is not A–Z; getSectionForPosition
 * returns its char code and getPositionForSection finds the first row with that code, which is how
 * getView places headers. Row clicks go through onItemClicked, which also informs the listener,
 * while setItemSelected and setItemUnSelected change marks without telling it.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.tool.CharacterParser;
import com.prinerio.yjoa.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAAllPersonSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<User> li_content;
    /**
     * User id to checked flag. A missing key and false both draw unchecked; setItemUnSelected
     * stores false while onItemClicked removes the key, so callers of getSelected should test the
     * values, not just the keys.
     */
    private Map<String, Boolean> selectMap = null;
    private SelectPersonListener selectPersonListener;
    private boolean isShowPosition;
    private CharacterParser characterParser;

    public OAAllPersonSortAdapter(Context mContext, SelectPersonListener selectPersonListener, List<User> mContentList, boolean isShowPosition) {
        this.mContext = mContext;
        this.selectPersonListener = selectPersonListener;
        this.li_content = mContentList;
        this.isShowPosition = isShowPosition;
        characterParser = CharacterParser.getInstance();
        selectMap = new HashMap<>();
    }

    /**
     * Replaces the rows but keeps the current selections, unlike updateContent, which clears them.
     */
    public void updateListView(List<User> list) {
        this.li_content = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.li_content.size();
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
    public View getView(int position, View view, ViewGroup arg2) {
        final User mContent = li_content.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_oa_send_notification_select_person_all_layout, null);
            viewHolder.leftText = (TextView) view.findViewById(R.id.oa_send_notification_receiver_department_txt);
            viewHolder.phoneText = (TextView) view.findViewById(R.id.oa_send_notification_receiver_phone_txt);
            viewHolder.rightCheckBox = (CheckBox) view.findViewById(R.id.oa_send_notification_receiver_department_check);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.oa_send_notification_head_view=(ImageView)view.findViewById(R.id.oa_send_notification_head_view);
            viewHolder.phoneText.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取首字母的Char ascii值 
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现 
        if(position == getPositionForSection(section)){
            // Example: rows Anna, Alan, Bob give sections 65, 65, 66; getPositionForSection(65) is
            // 0, so headers appear on rows 0 and 2 only. A header appears only at the first row of
            // a letter anywhere in the list, so a letter that shows up again further down gets
            // none.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(getSortLetters(mContent.getName()));
        } else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.leftText.setText(mContent.getName());
        MyApplication.getInstance(mContext).ImageLoader(mContent.getPicture(), viewHolder.oa_send_notification_head_view, 90, R.drawable.oa_lable_head);
        // The box only displays state from selectMap; changes come through onItemClicked and the
        // setters, each of which redraws the list.
        viewHolder.rightCheckBox.setClickable(false);
        viewHolder.rightCheckBox.setChecked(selectMap.containsKey(mContent.getUser_id()) ? selectMap.get(mContent.getUser_id()) : false);
        return view;
    }

    class ViewHolder {
        TextView tvLetter;
        private TextView leftText;
        private TextView phoneText;
        private CheckBox rightCheckBox;
        private ImageView oa_send_notification_head_view;
    }

    public void setItemSelected(String usersId) {
        // Takes a comma-separated id list, so "12,40" marks 12 and 40; the listener is not told.
        String[] userId = usersId.split(",");
        for (String id : userId) {
            selectMap.put(id, true);
        }
        this.notifyDataSetInvalidated();
    }

    public void onItemClicked(String usersId) {
        // Toggle: a key mapped to true is removed and reported as unselected; a missing key or one
        // mapped to false becomes true and is reported as selected.
        if (selectMap.containsKey(usersId) && selectMap.get(usersId)) {
            selectMap.remove(usersId);
            selectPersonListener.onPersonUnSelected(usersId, SelectPersonListener.PersonType.ALLPERSONTYPE);
            this.notifyDataSetInvalidated();
        } else {
            selectMap.put(usersId, true);
            selectPersonListener.onPersonSelected(usersId, SelectPersonListener.PersonType.ALLPERSONTYPE);
            this.notifyDataSetInvalidated();
        }
    }

    /**
     * Marks each comma-separated id false instead of removing it, and does not call the listener.
     */
    public void setItemUnSelected(String usersId) {
        String[] userId = usersId.split(",");
        for (String id : userId) {
            selectMap.put(id, false);
        }
        this.notifyDataSetInvalidated();
    }

    public void updateContent(List<User> mTem) {
        li_content = mTem;
        selectMap.clear();
        notifyDataSetChanged();
    }

    public Map<String, Boolean> getSelected() {
        return selectMap;
    }

    /**
     * If getSelling returns "wang" the result is "W"; an empty result or one starting with a digit
     * or symbol gives "#".
     */
    private String getSortLetters(String str) {
        String pinyin = characterParser.getSelling(str);
        String sortString = "";
        if (pinyin.length() > 0) {
            sortString = pinyin.substring(0, 1).toUpperCase();
        }
        if (sortString.matches("[A-Z]")) {
            return sortString.toUpperCase();
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so every header check in getView walks the list; returns -1
        // when no row has the given char code.
        for (int i = 0; i < getCount(); i++) {
            String sortLetter = getSortLetters(li_content.get(i).getName());
            char firstChar = sortLetter.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the letter's char code, e.g. 'A' as 65 and '#' as 35, which is what
        // getPositionForSection compares against.
        return getSortLetters(li_content.get(position).getName()).charAt(0);
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
}
