/*
 * Lists activated teachers. Each row shows the default head image, the teacher's name, and "激活时间："
 * followed by the first login time. Row backgrounds alternate between white and item_bg. A null
 * list shows no rows.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.TeacherInfo;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

/**激活教师列表*/
public class DredgePrincipaAdapter extends BaseAdapter{
	private Context context;
	private  List<TeacherInfo> list;
	public DredgePrincipaAdapter(Context context,List<TeacherInfo> list){
		this.context = context ;
		this.list = list ;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return list ==null?0:list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the TeacherInfo, so callers that need the
		// teacher must index the list themselves.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if(convertView ==null){
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.dredge_list_item, null);
			holderView.user_head = (ImageView)convertView.findViewById(R.id.user_head);
			holderView.user_name = (TextView)convertView.findViewById(R.id.user_name);
			holderView.creat_tiem= (TextView)convertView.findViewById(R.id.creat_tiem);
			holderView.dredge_linear = (LinearLayout)convertView.findViewById(R.id.dredge_linear);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView)convertView.getTag();
		}
		// Odd positions get white and even positions (0, 2, 4…) get item_bg; both branches set a
		// colour so a recycled row never keeps the wrong stripe.
		if (position%2!=0) {
			holderView.dredge_linear.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			holderView.dredge_linear.setBackgroundColor(context.getResources().getColor(R.color.item_bg));
		}
		TeacherInfo teacherInfo = list.get(position);
		// Always resets to default_head; no remote avatar is loaded here.
		holderView.user_head.setImageResource(R.drawable.default_head);
		holderView.user_name.setText(teacherInfo.getName());
		holderView.creat_tiem.setText("激活时间："+teacherInfo.getFirst_login_time());
		return convertView;
	}
	private class HolderView{
		ImageView user_head;
		TextView user_name,creat_tiem;
		LinearLayout dredge_linear;
	}
}
