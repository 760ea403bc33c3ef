/*
 * Shows the student contacts of the teacher's current team, sorted by pinyin, with a letter side
 * bar to jump through the list. onCreateView builds the views, shows a progress dialog and starts
 * initData on a worker thread. The thread reads cached rows for the current user, team and
 * "student" type from xxy_contacts. If none exist, it fetches them with NetWorkHelper.Maillist and
 * passes the JSON along. The handler sorts the contacts into li_content, attaches a SortAdapter
 * and dismisses the dialog. Each row's button A opens ChatActivity for the contact, and button B
 * opens the dialer with the contact's number.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.adapter.SortAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.myview.ActionSlideExpandableListView;
import com.prinerio.studystarforteacher.myview.SideBar;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.PinyinComparator;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学员通讯录 
 */
public class StudentContactsFragment extends BaseFragment {
	//参数
	private DataBaseTool dbTool;
	private final static int FILLDATA = 0;//填装数据
	private final static int FILL_NETWORK_DATA = 1;//从网络取数据并填装数据
	//控件
	private ActionSlideExpandableListView sortListView;
	/** 快速滑动条 */
	private SideBar sideBar;
	private TextView dialog;
	/** 适配器 */
	private SortAdapter adapter;
	
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 拼音比较器 */
	private PinyinComparator<MaillistContentInfo> pinyinComparator;
	// 联系人数组
	private  List<MaillistContentInfo> li_content;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, null);
		// Must run before initData, whose thread and handler use dbTool, sortListView and
		// pinyinComparator created here.
		initUi(view);
		showMyProDialog();
		initData();
		return view;
	}
	
	public void initUi(View view)
	{
		dbTool = new DataBaseTool(mContext);
		characterParser = CharacterParser.getInstance();
		li_content = new ArrayList<MaillistContentInfo>();
		pinyinComparator = new PinyinComparator<MaillistContentInfo>(characterParser);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					// Before any data is loaded there is no adapter, so touching the side bar does
					// nothing.
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact starts with that letter, so the list is not moved.
				if (position != -1) {
					sortListView.setSelection(position);
				}
				
			}
		});

		sortListView = (ActionSlideExpandableListView) view.findViewById(R.id.lv_content);	
		//设置item里按钮的点击事件
		sortListView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {

					@Override
					public void onClick(View listView, View buttonview,
							int position) {
						//按钮A的功能
						if (buttonview.getId() == R.id.buttonA) {
							Intent intent = new Intent(mContext, ChatActivity.class);
							// position indexes li_content, the same list handed to SortAdapter
							// after sorting in place, so row and contact match.
							intent.putExtra("userId", li_content.get(position).getOpenFireName());
							Tool.startOtherActivity(mContext, intent);
					  //按钮B的功能  
						} else if (buttonview.getId() == R.id.buttonB) {
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							Uri telUri = Uri.parse("tel:"+li_content.get(position).getPhoneNumber());
							Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
							Tool.startOtherActivity(mContext, returnIt);
						}
					}
				},
				R.id.buttonA, R.id.buttonB);  //这里边是按钮的id哦
	}
	
	private void initData() {
		Runnable run = new Runnable() {
			String classId;
			@Override
			public void run() {
				//判断老师有没有班级，如果没有就关闭进度框
				if (MyApp.getInstance().currentTeam==null) {
					dismissMyProDialog();
					return;
				}
				classId = MyApp.getInstance().currentTeam.getTeamId();
				//根据表取出该班级的值
				li_content =  dbTool.selectDataArray("xxy_contacts" , new String[]{"objectid","teamId","contactType"}, new String[]{MyApp.getInstance().currentUserId,classId,"student"}, MaillistContentInfo.class);
				//如果数据库里的值不为空，则跳到FILLDATA填装数据，否则请求网络数据
				if (li_content!=null&&li_content.size()>0) {
					handler.sendEmptyMessage(FILLDATA);
				}else {
					try {
							// Blocking network I/O, which is why the whole load runs on this
							// worker thread.
							String content = NetWorkHelper.getInstance().Maillist(classId);
							if (TextUtils.isEmpty(content)) {
								dismissMyProDialog();
								showToast(R.string.loaddata_fail);
								return;
							}
							// The raw JSON travels as msg.obj and is parsed in the handler.
							handler.sendMessage(handler.obtainMessage(FILL_NETWORK_DATA, content));
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} catch (IOException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						}
				}
			}
		};
		new Thread(run).start();
	}
	/** 
	 * 填装联系人数据
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				try {
					//设置数据
					if (li_content!=null&&li_content.size()>0) {
						sideBar.setVisibility(View.VISIBLE);
						// 根据a-z进行排序源数据
						Collections.sort(li_content, pinyinComparator);
						adapter = new SortAdapter(mContext, li_content, false);
						sortListView.setAdapter(adapter);
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				} finally {
					// In finally, so the progress dialog closes whether or not filling succeeds.
					dismissMyProDialog();
				}
				break;
			case FILL_NETWORK_DATA:
				//网络获取数据
				String content = (String) msg.obj;
				try {
					// Expects a "studentList" field holding the array; if it is missing,
					// JSONException is caught, the dialog closes and the list stays empty.
					JSONObject root = new JSONObject(content);
					// Replaces li_content, so the button click handlers use the network list from
					// now on.
					li_content = ResolveJsonHelper.getModelArray(root.getString("studentList"), MaillistContentInfo.class);
					if (li_content!=null&&li_content.size()>0) {
						sideBar.setVisibility(View.VISIBLE);
						// 根据a-z进行排序源数据
						Collections.sort(li_content, pinyinComparator);
						adapter = new SortAdapter(mContext, li_content, false);
						sortListView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					System.out.println(e.toString());
				} finally {
					dismissMyProDialog();
				}
				break;
			}
		}

	};
	
}
