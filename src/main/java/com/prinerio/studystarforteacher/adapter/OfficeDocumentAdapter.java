/*
 * Shows a list of office documents, each row giving a title with an urgency suffix, the post time
 * and sender, a red or grey read marker and an optional download/open button for the first
 * attached file. getView reads read status from the local xxy_document table and marks a document
 * read when its downloaded file is opened. Downloads run through FinalHttp, whose callbacks update
 * the row's button and progress text. In check mode, rows show checkboxes whose state is kept in
 * two maps keyed by message id; the bulk-selection methods and getSelectItems read and write those
 * maps, then invalidate the list.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.FileUtils;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.OfficeDocument;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.OfficeDocumentActivity;
import com.ralrafen.yjeduforteacher.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class OfficeDocumentAdapter extends BaseAdapter {

    private Context mContext;
    private List<OfficeDocument> li_officeDocument;
    HttpHandler<File> httpHandler;
    /**
     * Maps a document URL to its local save path while that download is in progress; entries are
     * added on a download click and removed on success or failure, so whatever remains is what
     * deleteNotFinishFile deletes.
     */
    public Map<String, String> map_downloadingFile = new HashMap<String, String>();;
    /**
     * Holds only the message ids currently checked; getView compares its size with the list size
     * to detect that every row is checked.
     */
    private HashMap<String, Boolean> mSelectSingleMap;
    /**
     * Remembers the checked or unchecked state of every message id ever toggled, so recycled row
     * views can restore their checkbox; false entries are kept rather than removed.
     */
    private HashMap<String, Boolean> mSelectMap;
    private DataBaseTool dbTool;
    /**
     * True shows checkboxes in place of the read marker in every row.
     */
    boolean isCheck;

    public OfficeDocumentAdapter(Context context, List<OfficeDocument> list, boolean isCheck) {
        this.mContext = context;
        this.li_officeDocument = list;
        this.isCheck = isCheck;
        this.mSelectSingleMap = new HashMap<String, Boolean>();
        this.mSelectMap = new HashMap<String, Boolean>();
        dbTool = new DataBaseTool(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows rather than failing.
        return li_officeDocument == null ? 0 : li_officeDocument.size();
    }

    @Override
    public Object getItem(int i) {
        return li_officeDocument.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_work_office_document, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_loadingLength = (TextView) convertView.findViewById(R.id.tv_loadingLength);
            holder.btn_downLoadOrOpen = (Button) convertView.findViewById(R.id.btn_downLoadOrOpen);
            holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
            holder.checkbox_office = (CheckBox) convertView.findViewById(R.id.checkbox_office);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String title = MyTextUtils.getString(li_officeDocument.get(position).getTitle());
        // Ranks 1, 2 and 3 append a label, with 2 and 3 wrapped in red font markup; any other rank
        // leaves the title bare.
        switch (li_officeDocument.get(position).getEmergencyRank()) {
            case 1:
                title = title + "    --普通";
                break;
            case 2:
                title = title + "<font color=\"#ff0000\">" + "    --重要</font>";
                break;
            case 3:
                title = title + "<font color=\"#ff0000\">" + "    --紧急</font>";
                break;
        }
        // Parsed as HTML so that the font tag added above is rendered as red text.
        holder.tv_title.setText(Html.fromHtml(title));
        String content = MyTextUtils.getString(li_officeDocument.get(position).getPostTime());
        if (!TextUtils.isEmpty(li_officeDocument.get(position).getPosterName())) {
            content = content + "  发送人:" + li_officeDocument.get(position).getPosterName();
        }
        holder.tv_content.setText(content);
        if (!TextUtils.isEmpty(li_officeDocument.get(position).getPostTime())) {
            // Counts rows for the current user and this post time whose readStatus is 0; one or
            // more such rows shows the red marker, none shows grey.
            int count = dbTool.selectDataCount("xxy_document", new String[]{"objectid", "postTime", "readStatus"}, new String[]{MyApp.getInstance().currentUserId, li_officeDocument.get(position).getPostTime(), String.valueOf(0)});
            if (count > 0) {
                holder.img_circle.setImageResource(R.drawable.notification_red);
            } else {
                holder.img_circle.setImageResource(R.drawable.notification_grey);
            }

        } else {
            holder.img_circle.setImageResource(R.drawable.notification_grey);
        }


        if (isCheck) {
            holder.checkbox_office.setVisibility(View.VISIBLE);
            holder.img_circle.setVisibility(View.GONE);
        } else {
            holder.checkbox_office.setVisibility(View.GONE);
            holder.img_circle.setVisibility(View.VISIBLE);
        }

        // Attached before setChecked below, so restoring a recycled checkbox to a different state
        // fires this listener, which writes that same state back into the maps.
        holder.checkbox_office.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectMap.put(li_officeDocument.get(position).getMessageId(), isChecked);
                //存储数据用于全选比较
                if (isChecked) {
                    mSelectSingleMap.put(li_officeDocument.get(position).getMessageId(), isChecked);
                } else {
                    // Called on every uncheck, before the id is dropped from mSelectSingleMap.
                    OfficeDocumentActivity.AllChecked();
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_officeDocument.get(position).getMessageId())) {
                        mSelectSingleMap.remove(li_officeDocument.get(position).getMessageId());
                    }
                }
                // Example: with 5 documents, checking the fifth distinct row makes the map size 5
                // and triggers the all-selected call.
                if (mSelectSingleMap.size() == li_officeDocument.size()) {
                    OfficeDocumentActivity.NoAllChecked();
                }
            }
        });
        // Ids never toggled default to unchecked.
        holder.checkbox_office.setChecked(mSelectMap.containsKey(li_officeDocument.get(position).getMessageId()) ? mSelectMap.get(li_officeDocument.get(position).getMessageId()) : false);

        if (li_officeDocument.get(position).getDocumentUrl().size() > 0) {
            holder.tv_loadingLength.setVisibility(View.VISIBLE);
            holder.btn_downLoadOrOpen.setVisibility(View.VISIBLE);
            // Takes the text after the last slash of the first URL, so a URL ending in
            // "/docs/plan.doc" saves as "plan.doc"; with no slash, lastIndexOf gives -1 and the
            // whole URL is used.
            String fileName = li_officeDocument.get(position).getDocumentUrl().get(0).substring(li_officeDocument.get(position).getDocumentUrl().get(0).lastIndexOf("/") + 1);
            final String savePath = Constants.FILEPATH_RECEIVERFILE + "/" + fileName;
            File file = new File(savePath);
            // A missing local file means the row offers a download; an existing file means it
            // offers to open it.
            if (!file.exists()) {
                final ViewHolder finalHolder = holder;
                holder.btn_downLoadOrOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the first click for a URL records its save path, so repeated clicks
                        // keep a single entry.
                        if (OfficeDocumentAdapter.this.map_downloadingFile.get(li_officeDocument.get(position).getDocumentUrl().get(0)) == null) {
                            OfficeDocumentAdapter.this.map_downloadingFile.put(li_officeDocument.get(position).getDocumentUrl().get(0), savePath);
                        }
                        finalHolder.btn_downLoadOrOpen.setText("下载中");
                        // Disabled until onSuccess or onFailure re-enables it.
                        finalHolder.btn_downLoadOrOpen.setClickable(false);
                        downloadFile(li_officeDocument.get(position).getDocumentUrl().get(0), savePath, finalHolder.btn_downLoadOrOpen, finalHolder.tv_loadingLength);
                    }
                });
                holder.btn_downLoadOrOpen.setText("下载");
                holder.tv_loadingLength.setText("未下载");
                holder.btn_downLoadOrOpen.setClickable(true);
            } else {

                // The file already exists while a download into it is still in progress, so the
                // button and status are hidden until the download finishes and the URL leaves the
                // map.
                if (map_downloadingFile.get(li_officeDocument.get(position).getDocumentUrl().get(0)) != null) {
                    holder.tv_loadingLength.setVisibility(View.GONE);
                    holder.btn_downLoadOrOpen.setVisibility(View.GONE);
                }
                holder.btn_downLoadOrOpen.setText("打开");
                holder.tv_loadingLength.setText("已下载");
                holder.btn_downLoadOrOpen.setClickable(true);
                holder.btn_downLoadOrOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets readStatus to 1 for this user and post time; the value array gives
                        // the new value first, followed by the two key values in the order of the
                        // key columns.
                        dbTool.updateData("xxy_document", new String[]{"readStatus"}, new String[]{"objectid", "postTime"}, new String[]{"1", MyApp.getInstance().currentUserId, li_officeDocument.get(position).getPostTime()});
                        Intent i = new Intent();
                        // Broadcasts that a document was read, for any receiver registered for
                        // this action.
                        i.setAction("com.prinerio.studyStarForTeacher.document");
                        mContext.sendBroadcast(i);
                        FileUtils.openFile(new File(savePath), AppManager.getAppManager().currentActivity());
                        // Redraws rows so this document's marker is looked up again after the
                        // status change.
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            holder.tv_loadingLength.setVisibility(View.GONE);
            holder.btn_downLoadOrOpen.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Starts an asynchronous download to savePath and keeps its handler in httpHandler; the passed
     * views belong to the row that was clicked, so callbacks update that row directly.
     */
    public void downloadFile(final String fileUrl, final String savePath, final Button btn_download, final TextView tv_loadingLength) {

        FinalHttp http = new FinalHttp();
        httpHandler = http.download(fileUrl, savePath, new AjaxCallBack<File>() {
            DecimalFormat myDecimalForma = new DecimalFormat("##.##");

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                tv_loadingLength.setText("未下载");
                btn_download.setText("下载");
                btn_download.setClickable(true);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                // Drops the URL from the in-progress map and deletes the partial file, so a later
                // getView sees no file and offers the download again.
                map_downloadingFile.remove(fileUrl);
                File file = new File(savePath);
                file.delete();

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);

                map_downloadingFile.remove(fileUrl);
                tv_loadingLength.setText("已下载");
                btn_download.setText("打开");
                btn_download.setClickable(true);
                // Refreshes all rows so this row is rebuilt with the open action bound to the now
                // existing file.
                notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                super.onStart();
                tv_loadingLength.setText("准备下载");
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                double myCurrent = current;
                double myCount = count;
                // Example: 512 of 2048 bytes gives 25%; the "##.##" pattern keeps up to two
                // decimals, so one third shows 33.33%.
                tv_loadingLength.setText("下载中:" + myDecimalForma.format((myCurrent / myCount) * 100) + "%");
            }
        });
    }

    /**
     * Deletes the save path of every download still in the map, that is, files left partial by
     * downloads that have not finished.
     */
    public void deleteNotFinishFile() {

        if (map_downloadingFile != null && map_downloadingFile.size() > 0) {
            Set<String> key = map_downloadingFile.keySet();
            Iterator<String> keyValue = key.iterator();
            while (keyValue.hasNext()) {
                File file = new File(map_downloadingFile.get(keyValue.next()));
                file.delete();
            }
        }
    }

    /**
     * Marks every current row checked in mSelectMap without filling mSelectSingleMap, then
     * invalidates so rows rebuild with checked boxes.
     */
    public void allChecked() {
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_officeDocument.get(i).getMessageId(), true);
        }
        notifyDataSetInvalidated();
    }

    /**
     * Unchecks every current row and clears the all-selected tracking map.
     */
    public void removeAllChecked() {
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_officeDocument.get(i).getMessageId(), false);
        }
        mSelectSingleMap.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Unchecks only the row at index ids; an index outside 0 to getCount()-1 changes nothing but
     * still invalidates the list.
     */
    public void removeOneChecked(int ids) {
        for (int i = 0; i < getCount(); i++) {
            if (ids == i)
                mSelectMap.put(li_officeDocument.get(i).getMessageId(), false);
        }
        notifyDataSetInvalidated();
    }

    /**
     * Returns the message ids whose stored state is true, in hash map order rather than list
     * order; ids toggled back to false are skipped.
     */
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

    /**
     * Copies non-null data into a new list so later changes to the caller's list do not affect the
     * adapter; null data keeps the old list. Checkbox states in mSelectMap are kept by message id,
     * while the all-selected tracking map is cleared.
     */
    public void refreshData(List<OfficeDocument> data, boolean isCheck) {
        this.isCheck = isCheck;
        if(data != null) {
            li_officeDocument = new ArrayList<OfficeDocument>();
            for (OfficeDocument noti : data) {
                li_officeDocument.add(noti);
            }
        }
        mSelectSingleMap.clear();
        notifyDataSetInvalidated();
    }



    /**
     * Caches a row's child views in the row's tag so recycled views skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_loadingLength;
        public Button btn_downLoadOrOpen;
        public ImageView img_circle;
        private CheckBox checkbox_office;
    }
}
