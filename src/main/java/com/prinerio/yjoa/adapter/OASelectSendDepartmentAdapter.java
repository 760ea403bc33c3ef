/*
 * Lists department names in the popup that chooses where a notice is sent. The list is fixed when
 * the adapter is built and has no refresh method, so showing different departments needs a new
 * adapter.
 */
package com.prinerio.yjoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.yjoa.entity.DepartmentTeacher;
import com.prinerio.yjoa.ui.R;

import java.util.List;

/**
 * 发送通知时选择部门的弹出列表
 */
public class OASelectSendDepartmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<DepartmentTeacher> li_department;

	public OASelectSendDepartmentAdapter(Context mContext, List<DepartmentTeacher> li_department) {
		this.mContext = mContext;
		this.li_department = li_department;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows.
		return li_department == null ? 0 : li_department.size();
	}

	@Override
	public Object getItem(int position) {
		return li_department.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; a recycled row just has its
			// name text replaced.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_oa_popup_window_select_send_department_layout, null);
		}
		((TextView) convertView.findViewById(R.id.tv_departmentName))
				.setText(li_department.get(position).getDepartmentName());
		return convertView;
	}
}
