/*
 * Lets the user search the combined parent and teacher contact list by name. onCreate binds an
 * adapter to the search-result list, then initDate fills li_content from ContactsUtil. Each text
 * change rebuilds li_search_content from li_content and refreshes the adapter. initData is a
 * background reload that drops the current user, falls back to a network fetch when there are no
 * parents, and reports back through handler on the thread that constructed the activity.
 */
package com.ralrafen.yjeduforteacher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.AddressAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.Category;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.myview.EditTextWithDel;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ContactsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditTextWithDel seek_edittext;
	private ListView xlv_content;
	private TextView seek_cancel;

	private AddressAdapter adapter;

	/**
	 * Contacts searched by the text watcher. After initDate it holds the parents followed by the
	 * teachers, or the teacher list alone, or whatever the parent lookup returned (possibly null)
	 * when both are empty.
	 */
	private List<MaillistContentInfo> li_content;
	private List<MaillistContentInfo> li_content_teacher;

	/**
	 * Backing list for the adapter. It is cleared and refilled in place on every text change and
	 * never reassigned, so initAdapter only has to notify.
	 */
	private ArrayList<Category> li_search_content = new ArrayList<Category>();

	/**
	 * handler message codes: FILLDATA follows the local merge, and FILL_NETWORK_DATA carries the
	 * raw JSON response as msg.obj.
	 */
	private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;

	private Category category;
	
	private DataBaseTool dbTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seeks);
		initUi();
		// initUi runs first and binds the adapter to the still-empty result list, so nothing is
		// listed until the user types.
		initDate();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);
		seek_edittext = (EditTextWithDel) findViewById(R.id.seek_edittext);
		xlv_content = (ListView) findViewById(R.id.xlv_content);

		seek_edittext.addTextChangedListener(mTextWatcher);

		seek_cancel = (TextView) findViewById(R.id.seek_cancel);
		seek_cancel.setOnClickListener(this);
		initAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_cancel:
			SeekActivity.this.finish();
			break;
		}

	}

	/**
	 * Teachers are appended to the list returned by getParentData, so parents come first. For
	 * example, parents [A, B] and teachers [T] give [A, B, T]. With no parents and teachers [T],
	 * li_content becomes the teacher list itself.
	 */
	private void initDate() {//合并家长和老师的联系人列表
		li_content = ContactsUtil.getContactsUtil().getParentData();
		li_content_teacher = ContactsUtil.getContactsUtil().getTeacherDate();
		if (li_content != null && li_content.size() > 0) {//如果成员列表里有家长
			if(li_content_teacher != null && li_content_teacher.size() > 0){
				for (MaillistContentInfo maillistContentInfo : li_content_teacher) {
					li_content.add(maillistContentInfo);
				}
			}
		} else {//成员信息里面没有家长
			if(li_content_teacher != null && li_content_teacher.size() > 0){
				li_content = li_content_teacher;
			}
		}
	}

	private void initAdapter() {
		// Only the first call creates and binds the adapter. Later calls just notify it, which
		// depends on li_search_content being changed in place.
		if (adapter == null) {
			adapter = new AddressAdapter(mContext, li_search_content);
			xlv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when there is no current team. The work runs on a new thread, so results reach
	 * the UI only through handler messages.
	 */
	private void initData() {
		Runnable run = new Runnable() {
            public void run() {
        		if(MyApp.getInstance().currentTeam != null){
        			String teamId = MyApp.getInstance().currentTeam.getTeamId();
        			li_content = ContactsUtil.getContactsUtil().getParentData();//家长
        			li_content_teacher = ContactsUtil.getContactsUtil().getTeacherDate();//老师
        			if (li_content != null && li_content.size() > 0) {//如果成员列表里有家长
    					
    					// Only the first parent whose name equals currentUserName exactly is
    					// removed. For example, [A, Me, B] becomes [A, B], and teachers [T] then
    					// give [A, B, T]. If Me was the only parent, the list is empty after
    					// removal and the teacher list is used instead.
    					int location = -1;
    					for (int i = 0; i < li_content.size(); i++) {
    						MaillistContentInfo info = li_content.get(i);
    						if(info.getName() != null){
    							if(info.getName().equals(MyApp.getInstance().currentUserName)){
    								location = i;
    								break;
    							}
    						}
    					}
    					if(location != -1)li_content.remove(location);
    					
    					if(li_content != null && li_content.size() > 0){
    						if(li_content_teacher != null && li_content_teacher.size() > 0){
    							for (MaillistContentInfo maillistContentInfo : li_content_teacher) {
    								li_content.add(maillistContentInfo);
    							}
    						}
    					}else{//去掉自己后家长列表为空
    						if(li_content_teacher != null && li_content_teacher.size() > 0){
    							li_content = li_content_teacher;
    						}
    					}
    					
    					handler.sendEmptyMessage(FILLDATA);
    				} else {//成员信息里面没有家长
    					try {
    						// Reached only when the local parent list is null or empty. A blank
    						// response shows a load-failure toast. An exception is only printed,
    						// and no message is sent.
    						String result = NetWorkHelper.getInstance().Maillist(teamId);
    						if (TextUtils.isEmpty(result)) {
    							dismissMyProDialog();
    							showToast(R.string.loaddata_fail);
    						} else {
    							handler.sendMessage(handler.obtainMessage(
    									FILL_NETWORK_DATA, result));
    						}
    					} catch (ClientProtocolException e) {
    						e.printStackTrace();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    				}
        		}
            }
        };
        new Thread(run).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:

				// The dismissal sits in finally, so the progress dialog closes even if this block
				// throws.
				try {
					int size = 0;
					if (li_content != null)
						size = li_content.size();
				} catch (Exception e) {
					System.out.println(e.toString());
				} finally {
					dismissMyProDialog();
				}
				break;
			case FILL_NETWORK_DATA:

				String result = (String) msg.obj;
				try {
					// The response must be a JSON object whose parentList and teacherList fields
					// hold the arrays. Unlike the local path, the two lists are stored separately
					// and not merged. A missing teacherList leaves li_content already replaced but
					// li_content_teacher unchanged.
					JSONObject json = new JSONObject(result);
					li_content = ResolveJsonHelper.getModelArray(
							json.getString("parentList"), MaillistContentInfo.class);
					li_content_teacher = ResolveJsonHelper.getModelArray(
							json.getString("teacherList"), MaillistContentInfo.class);
				} catch (JSONException e) {
					System.out.println(e.toString());
				} finally {
					dismissMyProDialog();
				}
				break;
			}
		}
	};

	/**
	 * 输入框内容改变时按名字筛选联系人
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Results are rebuilt from scratch on each edit. An empty or whitespace-only query
			// leaves the list empty and notifies the adapter, so old results disappear.
			li_search_content.clear();
			String text = seek_edittext.getText().toString().trim();
			if (text.length() > 0) {
				if (li_content != null && li_content.size() > 0) {
					category = new Category("找到相关好友");
					// Matching is a case-sensitive substring test, and entries with null names are
					// skipped. For example, the query " Li " is trimmed to "Li", which matches "Li
					// Ming" but not "li".
					for (MaillistContentInfo info : li_content) {
						if(info.getName() != null){
							if (info.getName().contains(text)) {
								category.addItem(info);
							}
						}
					}
					// An item count of exactly 1 is treated as no match, and the found category is
					// replaced by the not-found one. Either way, a single category becomes the
					// adapter's only entry.
					if (category.getItemCount() == 1) {
						category = new Category("没有找到相关好友信息");
					}
					li_search_content.add(category);
					initAdapter();
				} else {
					// With no contacts loaded, any non-empty query shows only the not-found
					// category.
					category = new Category("没有找到相关好友信息");
					li_search_content.add(category);
					initAdapter();
				}

			} else {
				initAdapter();
			}
		}
	};

}
