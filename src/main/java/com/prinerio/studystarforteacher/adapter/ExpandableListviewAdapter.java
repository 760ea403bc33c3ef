/*
 * Shows expense records as an expandable list: each group row is one ExpenseModel with its amount
 * and time, and opening it lists that record's ExpenseCalendarModel entries under a fixed heading
 * row. list_groud and list_child are parallel lists, so list_child.get(g) must hold the entries of
 * group g. Child row 0 is the heading, so getChildrenCount, getChild and getChildView all shift
 * child positions by one. setDate swaps both lists without building a new adapter.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.prinerio.studystarforteacher.model.ExpenseModel;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListviewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Holds one inner list per group, indexed the same way as list_groud.
     */
    private List<ArrayList<ExpenseCalendarModel>> list_child;
    private List<ExpenseModel> list_groud;


    public ExpandableListviewAdapter(Context context,List<ExpenseModel> list_groud,List<ArrayList<ExpenseCalendarModel>> list_child) {
        this.context = context;
        this.list_child = list_child;
        this.list_groud = list_groud;
    }

    @Override
    public int getGroupCount() {
        return list_groud.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra one is the heading row. A group with 3 entries reports 4 children, and child
        // positions 1 to 3 map to list indices 0 to 2.
        return list_child.get(groupPosition).size()+1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_groud.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //第0项为表头
        if(childPosition==0){
            // The heading row has no model behind it, so callers get null for position 0.
            return null;
        }
        return list_child.get(groupPosition).get(childPosition-1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // These ids are unique only within one group; hasStableIds returning false tells the list
        // not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // from an earlier group.
        LinearLayout itemView = (LinearLayout) LinearLayout.inflate(context, R.layout.item_group_layout, null);


        TextView group_title = (TextView) itemView.findViewById(R.id.group_title);
        TextView group_tx_date = (TextView)itemView.findViewById(R.id.group_tx_date);
        TextView group_past_date = (TextView)itemView.findViewById(R.id.group_past_date);
        View view = itemView.findViewById(R.id.view_top);


        ExpenseModel expenseModel = list_groud.get(groupPosition);
        if(expenseModel!=null){

            // Cons_Time must have at least 10 characters; a shorter string makes the substring
            // calls below throw StringIndexOutOfBoundsException.
            if(expenseModel.getCons_Time()!=null)
            {
                //前10位为日期，其后为时间
                group_tx_date.setText(expenseModel.getCons_Time().substring(0,10));
                group_past_date.setText("截止于："+expenseModel.getCons_Time().substring(10,expenseModel.getCons_Time().length()));
            }
            if(expenseModel.getX_Money()!=null)
            {
                group_title.setText("￥"+expenseModel.getX_Money());
            }


        }

        // Hiding the top spacer only for the first group is enough, because each call inflates a
        // fresh row in which the spacer starts out visible.
        if(groupPosition==0){
            view.setVisibility(View.GONE);
        }

        // The arrow drawable on the right of the title shows whether the group is open.
        if (isExpanded)
        {
            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_up, 0);
        }
        else
            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_down, 0);

        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LinearLayout itemView = (LinearLayout) LinearLayout.inflate(context, R.layout.item_child_layout, null);



        TextView child_tx_costtime = (TextView) itemView.findViewById(R.id.child_tx_costtime);
        TextView child_tx_costlocal = (TextView) itemView.findViewById(R.id.child_tx_costlocal);
        TextView child_tx_costmoney = (TextView) itemView.findViewById(R.id.child_tx_costmoney);
        // Row 0 of every group is the column heading, built from fixed labels rather than from
        // data.
        if(childPosition==0){
            child_tx_costtime.setText("消费时间");
            child_tx_costlocal.setText("地点");
            child_tx_costmoney.setText("金额");
        }
        else{
            ExpenseCalendarModel expenseCalendarModel = list_child.get(groupPosition).get(childPosition-1);
            if(expenseCalendarModel!=null){
                if(expenseCalendarModel.getCons_Time()!=null){
                    // Keeps only the part of Cons_Time after its first 10 characters, so entries
                    // show their time without the date already shown on the group row.
                    child_tx_costtime.setText(expenseCalendarModel.getCons_Time().substring(10,expenseCalendarModel.getCons_Time().length()));
                }
                if(expenseCalendarModel.getAdr()!=null)
                {
                    child_tx_costlocal.setText(expenseCalendarModel.getAdr());
                }
                if(expenseCalendarModel.getCons_Fare()!=null)
                {
                    child_tx_costmoney.setText(expenseCalendarModel.getCons_Fare()+"元");
                }


            }
        }


        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Replaces both lists together so they stay parallel. Nothing is notified here, so the caller
     * still has to call notifyDataSetChanged before the list redraws.
     */
    public void setDate(List<ArrayList<ExpenseCalendarModel>> list_child,List<ExpenseModel> list_groud){
        this.list_child = list_child;
        this.list_groud = list_groud;
    }


}
