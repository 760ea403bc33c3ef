/*
 * Lists chat groups as rows with a fixed group icon and the group name. Tapping a row opens
 * ChatActivity in group mode for that group. Rows are recycled through a HolderView kept in the
 * view tag, so each bind only updates the name, the icon and the click listener.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

public class GroupListAdapter extends BaseAdapter{

    private Context context;
    private List<GroupModel> groupModels;

    public GroupListAdapter(Context context,List<GroupModel> groupModels){
        this.context = context;
        this.groupModels = groupModels;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return groupModels.size()==0?0:groupModels.size();
    }

    @Override
    public Object getItem(int position) {
        return groupModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // On first use of a row view, it is inflated and its child views are cached in a holder,
        // so later binds skip findViewById.
        if(convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(context, R.layout.address_list_head_item, null);
            holderView.address_head = (ImageView) convertView.findViewById(R.id.address_head);
            holderView.address_name = (TextView) convertView.findViewById(R.id.address_name);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView)convertView.getTag();
        }
        // Final so that the click listener below captures the model for this position.
        final GroupModel groupModel = groupModels.get(position);
        holderView.address_name.setText(groupModel.getName());
        holderView.address_head.setImageResource(R.drawable.chat_group);
        // The listener is replaced on every bind, so a recycled row opens the group it now shows
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ChatActivity.class);
                // Passes the group's uuid as groupId and CHATTYPE_GROUP as chatType.
                intent.putExtra("groupId", groupModel.getUuid());
                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    private class HolderView{
        ImageView address_head;
        TextView address_name;
    }
}
