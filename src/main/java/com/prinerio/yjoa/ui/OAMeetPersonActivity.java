/*
 * Shows a meeting's attendees from the serializable "peopleList" extra: a header with the count,
 * then a ListView whose inline adapter renders each OAMeetPeople with picture and name. The same
 * peopleList field feeds the header and the adapter, and tapping the back control finishes the
 * screen.
 */
package com.prinerio.yjoa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.OAMeetPeople;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议参会人员列表（由会议详情以 "peopleList" 传入）
 */
public class OAMeetPersonActivity extends BaseActivity {

	/**
	 * Starts empty so a missing extra still gives a count of 0 and the empty view instead of a
	 * null list.
	 */
	private List<OAMeetPeople> peopleList = new ArrayList<OAMeetPeople>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_meet_person);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("peopleList") != null) {
			// Replaces the default only when the extra is present; the cast is unchecked, so the
			// element type is only checked when getView reads an element.
			peopleList = (List<OAMeetPeople>) bundle.getSerializable("peopleList");
		}
		((TextView) findViewById(R.id.oa_tv_person_count)).setText("参会人员（" + peopleList.size() + "人）");
		ListView listView = (ListView) findViewById(R.id.oa_lv_person);
		listView.setEmptyView(findViewById(R.id.oa_tv_no_person));
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return peopleList.size();
			}

			@Override
			public Object getItem(int position) {
				return peopleList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflates only when no recycled row is offered; a recycled row gets its
					// picture and name overwritten below.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.oa_item_meet_person, null);
				}
				OAMeetPeople people = peopleList.get(position);
				MyApplication.getInstance(mContext).ImageLoader(people.getReceiverPicture(),
						(ImageView) convertView.findViewById(R.id.oa_img_person), 0, R.drawable.oa_picture_show_none_or_error);
				((TextView) convertView.findViewById(R.id.oa_tv_person_name)).setText(people.getReceiverName());
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.oa_line_back) {
			finish();
		}
	}
}
