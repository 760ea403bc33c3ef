/*
 * Hosts a tab screen with a conversation tab plus either parent and teacher contact tabs for one
 * class, or a single school-wide teacher tab when the launching intent's "isWork" extra is true.
 * Each tab switch hides every known fragment and then shows or lazily adds the selected one in a
 * single transaction. On creation it downloads the contact list on a worker thread or through an
 * async POST, hands the JSON to the main-thread handler, and then stores the rows in the local
 * contact tables on another thread before posting back to close the progress dialog. It also
 * registers chat SDK receivers for new, acknowledged and command messages. It shows logout dialogs
 * for a login conflict or a removed account, and saves those flags so a recreated instance goes
 * straight to login.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.umeng.analytics.MobclickAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.chatui.activity.ChatAllHistoryFragment;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.fragment.ParentContactsFragment;
import com.prinerio.studystarforteacher.fragment.TeacherAllContactsFragment;
import com.prinerio.studystarforteacher.fragment.TeacherContactsFragment;
import com.prinerio.studystarforteacher.model.ContactAllSchool;
import com.prinerio.studystarforteacher.model.ContactAllSchoolBean;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.myview.DummyTabContent;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话与通讯录页面
 */
public class MainContactFragmentActivity extends BaseFragmentActivity 
implements 
						ParentContactsFragment.ParentSelectClassListener,
						TeacherContactsFragment.TeacherSelectClassListener,
						TeacherAllContactsFragment.TeacherSelectClassListener{
	
	/**
	 * The only message code the handler acts on; msg.obj carries the raw JSON text of the
	 * downloaded contact list.
	 */
	private final static int FILLDATA=0;


	/**
	 * Last selected tab: 1 is chat, 2 is parents (or school-wide teachers in work mode), and 3 is
	 * teachers. It starts at 0, which the fallback switch treats like chat, and the new-message
	 * receiver refreshes the chat list only while it is 1.
	 */
	private int CURRENT_TAB = 0;
	private TabHost tabHost;
	
	private RelativeLayout tabChat;		//会话　tab

	private RelativeLayout tabParentContacts;	//家长　tab
	
	private RelativeLayout tabTeacherContacts;	//老师　tab
	
	private TextView tvTab;	//会话　tab

	/**
	 * In work mode tvTab2 and ivTab2 point into the school-wide teacher tab, and tvTab3 and ivTab3
	 * are never assigned.
	 */
	private TextView tvTab2;	//家长　tab

	private TextView tvTab3;	//老师　tab
	
	private ImageView ivTab;	//会话　tab

	private ImageView ivTab2;	//家长　tab
	
	private ImageView ivTab3;	//老师　tab

	private ChatAllHistoryFragment chatFragment;
	private ParentContactsFragment parentContactsFragment;
	private TeacherContactsFragment teacherContactsFragment;
	private TeacherAllContactsFragment teacherAllContactsFragment;
	/**
	 * Opened in onTabChanged and filled by isChat, isParent, isTeacher and isAllTeacher, so those
	 * helpers may only run between beginTransaction and commit there.
	 */
	private FragmentTransaction ft;
	/**
	 * Guards the one-time completion step posted by saveContact or saveAllContact, so the chat
	 * refresh and progress dismissal happen once.
	 */
	private boolean isInit = false;
	
	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	
	/**
	 * 接受消息广播
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	
	/**
	 * Read before any view work; it decides which tabs are built, which endpoint is called and
	 * which save routine parses the result.
	 */
	private boolean isWorkIntent=false;
	private AlertDialog.Builder conflictBuilder;	//掉线通知
	private AlertDialog.Builder accountRemovedBuilder;	//账号被移除通知
	private AlertDialog conflictDialog;	//掉线通知 dialog
	private AlertDialog accountRemovedDialog;	//账号被移除通知 dialog
	/**
	 * Both flags are set at the start of the show methods, so onCreate does not open the same
	 * dialog twice.
	 */
	private boolean isConflictDialogShow;	//掉线通知　是否显示
	private boolean isAccountRemovedDialogShow;	//被移除通知　是否显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_main_fram);
		// Must be read before findTabView and initTab, because both branch on it.
		isWorkIntent=getIntent().getBooleanExtra("isWork", false);
		findTabView();
		// TabHost must be set up before tabs are added when it is not hosted by a TabActivity. The
		// listener goes on first, so selecting the first added tab already creates the chat
		// fragment.
		tabHost.setup();
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab(); 
		tabHost.setCurrentTab(0);
		initData();
		registerReceiver();
		// A restored bundle with the removed flag logs out and returns to login. The conflict case
		// only returns to login, because showConflictDialog already logged out. Data loading and
		// receiver registration have already started by this point.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			MyApp.getInstance().logout(null);
			finish();
			startActivity(new Intent(MainContactFragmentActivity.this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(MainContactFragmentActivity.this, LoginActivity.class));
			return;
		}
		   
        //更新在线参数
		MobclickAgent.updateOnlineConfig(this);
        // Intent extras raise the dialogs; if both are present, conflict wins.
        if(getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow)
            showConflictDialog();
        else if(getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow)
            showAccountRemovedDialog();
	}

	/**
	 * Tab ids double as the fragment tags used in onTabChanged. The content is a DummyTabContent
	 * because the visible page is the fragment placed in R.id.realtabcontent. Chat is always the
	 * first tab; the rest depend on isWorkIntent.
	 */
	public void initTab(){
		//创建tab
		TabHost.TabSpec tSpecChat = tabHost.newTabSpec("chat");
		tSpecChat.setIndicator(tabChat);
		tSpecChat.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecChat);
		
		if(!isWorkIntent){
			TabHost.TabSpec tSpecParentContacts = tabHost.newTabSpec("parentContacts");
			tSpecParentContacts.setIndicator(tabParentContacts);
			tSpecParentContacts.setContent(new DummyTabContent(getBaseContext()));
			tabHost.addTab(tSpecParentContacts);

			TabHost.TabSpec tSpecTeacherContacts = tabHost.newTabSpec("teacherContacts");
			tSpecTeacherContacts.setIndicator(tabTeacherContacts);
			tSpecTeacherContacts.setContent(new DummyTabContent(getBaseContext()));
			tabHost.addTab(tSpecTeacherContacts);
		}else{
			TabHost.TabSpec tSpecTeacherContacts = tabHost.newTabSpec("teacherAllContacts");
			tSpecTeacherContacts.setIndicator(tabTeacherContacts);
			tSpecTeacherContacts.setContent(new DummyTabContent(getBaseContext()));
			tabHost.addTab(tSpecTeacherContacts);
		}
	}

	public void findTabView(){
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The TabWidget is taken as the second child of the TabHost's first LinearLayout, so the
		// layout must keep that nesting. It serves only as the inflation parent (attachToRoot
		// false), so the indicators get proper layout params while TabHost attaches them itself.
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);

		//创建会话tab
		tabChat = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item,tw,false);
		tvTab = (TextView) tabChat.findViewById(R.id.tab_item_title);
		ivTab = (ImageView)tabChat.findViewById(R.id.tab_item_icon);

		ivTab.setBackgroundResource(R.drawable.tabbar_mainframe_style);
		tvTab.setText("会话");
		
		if(!isWorkIntent){
			//创建家长tab
			tabParentContacts = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item,tw,false);
			tvTab2 = (TextView) tabParentContacts.findViewById(R.id.tab_item_title);
			ivTab2 = (ImageView)tabParentContacts.findViewById(R.id.tab_item_icon);
			
			ivTab2.setBackgroundResource(R.drawable.tabbar_contacts_style);
			tvTab2.setText("家长");

			//创建老师tab
			tabTeacherContacts = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item,tw,false);
			tvTab3 = (TextView) tabTeacherContacts.findViewById(R.id.tab_item_title);
			ivTab3 = (ImageView)tabTeacherContacts.findViewById(R.id.tab_item_icon);
			
			ivTab3.setBackgroundResource(R.drawable.tabbar_contacts_style);
			tvTab3.setText("老师");
		}else{
			//创建全校老师tab

			tabTeacherContacts = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item,tw,false);
			tvTab2 = (TextView) tabTeacherContacts.findViewById(R.id.tab_item_title);
			ivTab2 = (ImageView)tabTeacherContacts.findViewById(R.id.tab_item_icon);
			
			ivTab2.setBackgroundResource(R.drawable.tabbar_contacts_style);
			tvTab2.setText("全校老师");
		}
	}

	/**
	 * Fragments are looked up by tag on every change, so fragments restored by the FragmentManager
	 * after recreation are reused instead of duplicated. Everything is hidden first, then one
	 * fragment is shown or added, and the whole change is committed once.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new  TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			FragmentManager fm = getSupportFragmentManager();
			if(!isWorkIntent){
				chatFragment = (ChatAllHistoryFragment) fm.findFragmentByTag("chat");
				parentContactsFragment = (ParentContactsFragment) fm.findFragmentByTag("parentContacts");
				teacherContactsFragment = (TeacherContactsFragment) fm.findFragmentByTag("teacherContacts");
				ft = fm.beginTransaction();
				
				// 先隐藏所有fragment
				if (chatFragment != null) ft.hide(chatFragment);
				if (teacherContactsFragment != null) ft.hide(teacherContactsFragment);
				if (parentContactsFragment != null) ft.hide(parentContactsFragment);

				// The selected tab's title takes top_layout_color and the others turn gray. The
				// work-mode branch below does no recoloring.
				if (tabId.equalsIgnoreCase("chat")) {
					isChat();
					CURRENT_TAB = 1;
					tvTab.setTextColor(getResources().getColor(R.color.top_layout_color));
					tvTab2.setTextColor(getResources().getColor(R.color.gray));
					tvTab3.setTextColor(getResources().getColor(R.color.gray));
				}else if(tabId.equalsIgnoreCase("parentContacts")){
					isParent();
					CURRENT_TAB = 2;
					tvTab.setTextColor(getResources().getColor(R.color.gray));
					tvTab2.setTextColor(getResources().getColor(R.color.top_layout_color));
					tvTab3.setTextColor(getResources().getColor(R.color.gray));
				}else if(tabId.equalsIgnoreCase("teacherContacts")){
					isTeacher();
					CURRENT_TAB = 3;
					tvTab.setTextColor(getResources().getColor(R.color.gray));
					tvTab2.setTextColor(getResources().getColor(R.color.gray));
					tvTab3.setTextColor(getResources().getColor(R.color.top_layout_color));
				}else {
					switch (CURRENT_TAB) {
					case 1:
						isChat();
						break;
					case 2:
						isParent();
						break;
					case 3:
						isTeacher();
						break;
					default:
						isChat();
						break;
					}
				}
				
			}else{
				
				chatFragment = (ChatAllHistoryFragment) fm.findFragmentByTag("chat");
				teacherAllContactsFragment = (TeacherAllContactsFragment) fm.findFragmentByTag("teacherAllContacts");
				ft = fm.beginTransaction();
				
				// 先隐藏所有fragment
				if (chatFragment != null) ft.hide(chatFragment);
				if (teacherAllContactsFragment != null) ft.hide(teacherAllContactsFragment);

				if (tabId.equalsIgnoreCase("chat")) {
					isChat();
					CURRENT_TAB = 1;
				}else if(tabId.equalsIgnoreCase("teacherAllContacts")){
					isAllTeacher();
					CURRENT_TAB = 2;
				}else {
					switch (CURRENT_TAB) {
					case 1:
						isChat();
						break;
					case 2:
						isAllTeacher();
						break;
					default:
						isChat();
						break;
					}
				}
				
			}

			// One commit applies the hides together with the show or add from the branch above.
			ft.commit();

		}
	};

	/**
	 * 会话 fragment
	 */
	private void isChat(){
		// Created on first selection under tag "chat", so later tab changes find it by tag and
		// only show it.
		if (chatFragment == null){
			chatFragment = new ChatAllHistoryFragment();
			ft.add(R.id.realtabcontent, chatFragment, "chat");
		} else
			ft.show(chatFragment);
	}

	public void isTeacher(){
		if(teacherContactsFragment == null){
			teacherContactsFragment = new TeacherContactsFragment();
			// Registering this activity lets a class chosen in the teacher list reach the parent
			// list through teacherSelectClass.
			teacherContactsFragment.setTeacherSelectClassListener(this);
			ft.add(R.id.realtabcontent,teacherContactsFragment, "teacherContacts");
		}else
			ft.show(teacherContactsFragment);
	}
	
	public void isAllTeacher(){
		if(teacherAllContactsFragment == null){
			teacherAllContactsFragment = new TeacherAllContactsFragment();
			// The work-mode fragment also reports back through teacherSelectClass, but that
			// callback only acts on parentContactsFragment, which is never created in this mode.
			teacherAllContactsFragment.setTeacherSelectClassListener(this);
			ft.add(R.id.realtabcontent,teacherAllContactsFragment, "teacherAllContacts");
		}else
			ft.show(teacherAllContactsFragment);
	}

	/**
	 * 家长 fragment
	 */
	public void isParent(){
		if(parentContactsFragment == null){
			parentContactsFragment = new ParentContactsFragment();
			parentContactsFragment.setParentSelectClassListener(this);
			ft.add(R.id.realtabcontent,parentContactsFragment, "parentContacts");
		}else
			ft.show(parentContactsFragment);
	}

	private void initData() {
		// The progress dialog stays up until a failure path or the posted completion step in a
		// save routine dismisses it.
		showMyProDialog();
		if(!isWorkIntent){
			Runnable run=new Runnable() {
				@Override
				public void run() {
					// Without a current class there is no teamId to request, so loading stops with
					// a toast.
					if(MyApp.getInstance().currentTeam==null){
						dismissMyProDialog();
						showToast("未选择班级,无法加载通讯录!");
						return;
					}
					String teamId=MyApp.getInstance().currentTeam.getTeamId();
					try {
						// Blocking network call, which is why this branch runs on its own thread.
						// An empty string counts as a failure.
						String result = NetWorkHelper.getInstance().Maillist(teamId);
						if(TextUtils.isEmpty(result)){
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						}else{
							System.out.println("通讯录-->"+result);
							// Routes the JSON to the handler, which was created on the main
							// thread, so parsing begins from there.
							handler.sendMessage(handler.obtainMessage(FILLDATA,result));
							
						}
					} catch (Exception e) {
						dismissMyProDialog();
						System.out.println(e.toString());
					}
				}
			};
			new Thread(run).start();
		}else{
			// Work mode asks for every teacher in the current school through an async POST instead
			// of a worker thread.
			String schoolId=MyApp.getInstance().currentSchoolId;
			
			AjaxParams params = new AjaxParams();
			params.put("schoolId", schoolId);
			WechatCallbackApi.getSignature(params);
			FinalHttp fh=new FinalHttp();
			fh.post(ConstantsUrl.ALL_MAILLIST, params, new AjaxCallBack() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissMyProDialog();
					System.out.println(t.toString());
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if(TextUtils.isEmpty(t.toString())){
						dismissMyProDialog();
						showToast(R.string.loaddata_fail);
					}else{
						// The payload goes out untouched; handleMessage casts msg.obj to String,
						// so the response body must arrive as a String.
						handler.sendMessage(handler.obtainMessage(FILLDATA,t));
					}
				}
			});
		}
		
	}

	/**
	 * Created as a field while the activity is being built, so it is bound to the main thread's
	 * looper. Empty results are ignored, and otherwise the mode picks the save routine.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result=(String) msg.obj;
				if(!TextUtils.isEmpty(result)){
					if(!isWorkIntent){
						//班级通讯录
						saveContact(result);
						
					}else{
						//全校老师通讯录
						saveAllContact(result);
					}
				}
				break;
			}
		}
	};

	/**
	 * 通讯录保存到本地
	 **/
	private void saveContact(final String result){

		// Parses parentList, studentList and teacherList in that order and upserts each row into
		// xxy_contacts keyed by teamId plus openFireName. A missing key throws JSONException,
		// which skips the remaining lists but still reaches the completion post.
		Runnable run=new Runnable() {
			@Override
			public void run() {
				if(MyApp.getInstance().currentTeam==null){
					dismissMyProDialog();
					return;
				}
				DataBaseTool dbTool=new DataBaseTool(mContext);
				try {
					JSONObject object=new JSONObject(result);
					//家长信息
					List<MaillistContentInfo> li_content = ResolveJsonHelper.getModelArray(object.getString("parentList"),MaillistContentInfo.class);
					if(li_content!=null&&li_content.size()>0){
						for (MaillistContentInfo minfo : li_content) {
							minfo.setObjectid(MyApp.getInstance().currentUserId);
							minfo.setContactType("parent");
							// Parent rows are renamed after the student with the relation
							// appended. For example, name "小明" with position "爸爸" becomes "小明的爸爸",
							// and any position containing "其他" gives "小明的家长". A null position
							// leaves the name unchanged.
							if(minfo.getPosition()!=null){
								if(minfo.getPosition().contains("其他")){
									minfo.setName(minfo.getName()+"的家长");
								}else
									minfo.setName(minfo.getName()+"的"+minfo.getPosition());
							}
							dbTool.insertOrUpdate("xxy_contacts",minfo,new String[]{"teamId","openFireName"},new String[]{minfo.getTeamId(),minfo.getOpenFireName()});
						}
					}

					//学生信息
					li_content=ResolveJsonHelper.getModelArray(object.getString("studentList"),MaillistContentInfo.class);
					if(li_content!=null&&li_content.size()>0){
						for (MaillistContentInfo minfo : li_content) {
							minfo.setObjectid(MyApp.getInstance().currentUserId);
							minfo.setContactType("student");
							dbTool.insertOrUpdate("xxy_contacts",minfo,new String[]{"teamId","openFireName"},new String[]{minfo.getTeamId(),minfo.getOpenFireName()});
						}
					}
					//老师信息
					li_content = ResolveJsonHelper.getModelArray(object.getString("teacherList"),MaillistContentInfo.class);
					if(li_content!=null&&li_content.size()>0){
						// One teacher can arrive as several rows, one per subject or role, so the
						// rows are merged by openFireName. The first row becomes the stored object
						// with its subject cleared; its own subject was already captured in
						// subjectName, so it is still appended below.
						Map<String,MaillistContentInfo> teacherMap=new HashMap<String,MaillistContentInfo>();
						MaillistContentInfo teacher=null;
						for (MaillistContentInfo minfo : li_content) {
							teacher=teacherMap.get(minfo.getOpenFireName());
							String subjectName =minfo.getSubjectName();
							if(teacher==null){
								minfo.setObjectid(MyApp.getInstance().currentUserId);
								minfo.setContactType("teacher");
								teacher=minfo;
								teacher.setSubjectName("");
							}
							// Type "1" prepends a red head-teacher label and other types append
							// their subject with "/". For example, rows (数学, type 0) then (type 1)
							// give "数学" and then "<font color = 'red'>班主任</font>/数学". getType must
							// not be null.
							if(minfo.getType().equals("1")){
								if(TextUtils.isEmpty(teacher.getSubjectName())){
									teacher.setSubjectName("<font color = 'red'>班主任</font>");
								}else{
									teacher.setSubjectName("<font color = 'red'>班主任</font>"+"/"+teacher.getSubjectName());
								}
							}else{
								if(TextUtils.isEmpty(teacher.getSubjectName())){
									teacher.setSubjectName(subjectName);
								}else{
									teacher.setSubjectName(teacher.getSubjectName()+"/"+subjectName);
								}
							}
							teacherMap.put(teacher.getOpenFireName(),teacher);
						}
						if(teacherMap.size()>0){
							// Only the merged entries are written, so each teacher produces one
							// row per team.
							for (Map.Entry<String, MaillistContentInfo> entry : teacherMap.entrySet()) {
								teacher=entry.getValue();
								Log.i("techerInfo", teacher.toString());
								int mark=dbTool.insertOrUpdate("xxy_contacts",teacher,new String[]{"teamId","openFireName"},new String[]{teacher.getTeamId(),teacher.getOpenFireName()});
								if(mark>0){
									System.out.println("插入老师数据成功");
								}
							}
						}
					}
				} catch (JSONException e) {
					System.out.println(e.toString());
				}

				// Completion runs on the main thread because it touches the chat fragment and the
				// dialog. The chat list is refreshed only when chat is the current tab.
				handler.post(new Runnable() {
					@Override
					public void run() {
						//初始化加载完毕
						if (!isInit){
							isInit = true;
							if (chatFragment != null &&tabHost.getCurrentTabTag()=="chat")
								chatFragment.refreshData();
							dismissMyProDialog();
						}
					}
				});
			}
		};
		new Thread(run).start();
	}
	
	
	/**
	 * 全校老师通讯录保存到本地
	 **/
	private void saveAllContact(final String result){
		// Worker thread. The result is a JSON array of groups: each group is upserted into
		// xxy_all_contacts keyed by id plus schoolId, and each teacher in it is copied into
		// xxy_contacts as "allteacher" keyed by teamId plus openFireName, with teamId left unset.
		Runnable run=new Runnable() {
			@Override
			public void run() {
				DataBaseTool dbTool=new DataBaseTool(mContext);
				List<ContactAllSchool> li_content=ResolveJsonHelper.getModelArray(result, ContactAllSchool.class);
				if(li_content != null && li_content.size() > 0){
					for (ContactAllSchool cinfo : li_content) {
						cinfo.setObjectid(MyApp.getInstance().currentUserId);
						// A null id is replaced by a fixed literal so the upsert key is never
						// null. All groups without an id in one school therefore share the same
						// key and end up as one row.
						if(cinfo.getId() == null){
							cinfo.setId("2d5sdfsd65s4dfs6df6s6");
						}
						dbTool.insertOrUpdate("xxy_all_contacts", cinfo, new String[]{"id","schoolId"}, new String[]{cinfo.getId(),cinfo.getSchoolId()});
						for(ContactAllSchoolBean bean : cinfo.getTeacherList()){
							MaillistContentInfo minfo = new MaillistContentInfo();
							minfo.setName(bean.getName());
							minfo.setOpenFireName(bean.getUserName());
							minfo.setHeadUrl(bean.getHeadUrl());
							minfo.setObjectid(MyApp.getInstance().currentUserId);
							minfo.setContactType("allteacher");
							dbTool.insertOrUpdate("xxy_contacts", minfo, new String[]{"teamId","openFireName"}, new String[]{minfo.getTeamId(),minfo.getOpenFireName()});
						}
					}
				}else{
					// A null or empty parse result gives an error toast, but the completion post
					// below still runs so the progress dialog closes.
					showToast(R.string.errordata);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isInit){
							isInit = true;
							if (chatFragment != null &&tabHost.getCurrentTabTag()=="chat")
								chatFragment.refreshData();
							dismissMyProDialog();
						}
					}
				});
			}
		};
		new Thread(run).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back control returns a result to the caller before closing. That result is the parent
	 * list's selected class index if that fragment exists, otherwise the teacher list's, otherwise
	 * only the onlyUpdateFrame flag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			if(parentContactsFragment!=null){
				Intent i=new Intent();
				i.putExtra("position", parentContactsFragment.getSelectClassIndex());
				setResult(RESULT_OK, i);
			}else if(teacherContactsFragment!=null){
				Intent i=new Intent();
				i.putExtra("position", teacherContactsFragment.getSelectClassIndex());
				setResult(RESULT_OK, i);
			}else{
				Intent i=new Intent();
				i.putExtra("onlyUpdateFrame", true);
				setResult(RESULT_OK, i);
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}
	/**
	 * setResult must come before super.onBackPressed finishes the activity, or the caller never
	 * receives the selected class index or the onlyUpdateFrame flag.
	 */
	@Override
	public void onBackPressed() {
		if(!isWorkIntent){
			if(parentContactsFragment!=null){
				Intent i=new Intent();
				i.putExtra("position", parentContactsFragment.getSelectClassIndex());
				setResult(RESULT_OK, i);
			}else if(teacherContactsFragment!=null){
				Intent i=new Intent();
				i.putExtra("position", teacherContactsFragment.getSelectClassIndex());
				setResult(RESULT_OK, i);
			}else{
				Intent i=new Intent();
				i.putExtra("onlyUpdateFrame", true);
				setResult(RESULT_OK, i);
			}
		}else{
			if(teacherAllContactsFragment!=null){
				Intent i=new Intent();
				i.putExtra("position", teacherAllContactsFragment.getSelectClassIndex());
				setResult(RESULT_OK, i);
			}else{
				Intent i=new Intent();
				i.putExtra("onlyUpdateFrame", true);
				setResult(RESULT_OK, i);
			}
		}
		super.onBackPressed();
	}
	
	/**
	 * Keeps the two class spinners in step: a class picked in the parent list is mirrored into the
	 * teacher list, which then reloads. Nothing happens if the teacher tab was never opened.
	 */
	@Override
	public void parentSelectClass(int position) {
		if(teacherContactsFragment!=null){
			teacherContactsFragment.sp_selectClass.setSelection(position);
			teacherContactsFragment.initData();
		}
	}

	@Override
	public void teacherSelectClass(int position) {
		if(parentContactsFragment!=null){
			parentContactsFragment.sp_selectClass.setSelection(position);
			parentContactsFragment.initData();
		}
	}
	
	/**
	 * Persists the two flags that onCreate checks when restoring, so a recreated screen goes back
	 * to login instead of resuming.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each unregister has its own try, because unregistering a receiver that is not registered
	 * throws IllegalArgumentException and one failure must not skip the others. The open dialogs
	 * are dismissed so none outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}

		if (conflictBuilder != null) {
			if (conflictDialog != null) conflictDialog.dismiss();
			conflictBuilder = null;
		}
		if (accountRemovedDialog != null) accountRemovedDialog.dismiss();
	}

	/**
	 * All three filters get priority 3 because these are ordered broadcasts; the ack and command
	 * receivers call abortBroadcast to keep lower-priority receivers from seeing them. Any
	 * exception from setAppInited is swallowed.
	 */
	private void registerReceiver() {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		
	    //注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		
		//注册一个透传消息的BroadcastReceiver
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
		try {
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {
		}
	}
	/**
	 * 获取未读申请与通知消息
	 * 
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if(MyApp.getInstance().getContactList().get("item_new_friends")!=null)
			unreadAddressCountTotal = MyApp.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		return unreadAddressCountTotal;
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		// Total unread count across all conversations, as reported by the chat SDK.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

    /**
     * With no chat screen open, every new message notifies and refreshes the chat list while chat
     * is the current tab. Otherwise a message notifies only if it belongs to a different
     * conversation: group messages are matched by their recipient group id and single chats by
     * their sender.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //消息id
            String msgId = intent.getStringExtra("msgid");
            //从sdk中提取对应的message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            String from = intent.getStringExtra("from");
            if (ChatActivity.activityInstance == null) {
            	notifyNewMessage(message);
            	if (CURRENT_TAB == 1) {
					if (chatFragment != null) {
						chatFragment.refresh();
					}
				}
                return;
            }
            //群聊消息按group id判断，否则按发送者判断
            boolean isCurrentChat;
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                isCurrentChat = message.getTo().equals(ChatActivity.activityInstance.getToChatUsername());
            }else{
	            isCurrentChat = from.equals(ChatActivity.activityInstance.getToChatUsername());
            }
            if (!isCurrentChat) {
                // 如果消息不是和当前聊天ID的消息
                notifyNewMessage(message);
                if (CURRENT_TAB == 1) {
    				if (chatFragment != null) {
    					chatFragment.refresh();
    				}
    			}
            }
        }
    }

    /**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Consumes the receipt and marks the message acknowledged, except for a single-chat
			// message from the person whose chat screen is open; that screen handles it instead.
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已回执
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
				    if(ChatActivity.activityInstance == null){
				    	msg.isAcked = true;
				    }else if( msg.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatActivity.activityInstance.getToChatUsername()) ) {
					    msg.isAcked = true;
				    }
				}
			}
		}
	};
	
    public boolean getCurrentAccountRemoved(){
        return isCurrentAccountRemoved;
    }

    /**
	 * 监听透传消息的BroadcastReceiver
	 */
	 private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Consumes the command broadcast and only logs its custom action together with the
				// message.
				abortBroadcast();
				String msgid = intent.getStringExtra("msgid");
				EMMessage message = intent.getParcelableExtra("message");
				//获取消息body
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;//获取自定义action
				EMLog.d("MainContactFragmentActivity", String.format("透传消息：action:%s,message:%s", action,message.toString()));
			}
		};

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// The flag and logout come first, so the session ends even when the activity is finishing
		// and no dialog appears. isConflict becomes true only after show succeeds, and the dialog
		// cannot be cancelled, so OK (finish and open login) is the only way out. Exceptions are
		// swallowed.
		isConflictDialogShow=true;
		MyApp.getInstance().logout(null);
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						MainContactFragmentActivity.this.finish();
						startActivity(new Intent(MainContactFragmentActivity.this, LoginActivity.class));
					}
				});
				conflictBuilder.setCancelable(false);
				conflictDialog = conflictBuilder.create();
				conflictDialog.show();
				isConflict = true;
			} catch (Exception e) {
				
			}

		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Same sequence as the conflict dialog: mark it shown, log out, then show a
		// non-cancellable notice whose OK finishes and opens login. isCurrentAccountRemoved, which
		// onSaveInstanceState persists, is set only once the dialog is showing.
		isAccountRemovedDialogShow=true;
		MyApp.getInstance().logout(null);
		if (!this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(this);
				accountRemovedBuilder.setTitle("移除通知");
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						accountRemovedBuilder = null;
						MainContactFragmentActivity.this.finish();
						startActivity(new Intent(MainContactFragmentActivity.this, LoginActivity.class));
					}
				});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedDialog = accountRemovedBuilder.create();
				accountRemovedDialog.show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				
			}


		}
	}
}
