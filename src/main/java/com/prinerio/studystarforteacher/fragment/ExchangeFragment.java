/*
 * Shows the teacher's chat conversation list and, in the background, refreshes the contact and
 * group data used when a chat is opened. On creation it reads the logged-in user from the activity
 * intent; if none is present it logs in again with stored credentials, then copies the profile
 * into the MyApp singleton. Contact and circle data are fetched over HTTP, written to the local
 * database on worker threads, and passed back to the main thread through the Handler. The visible
 * list is rebuilt by refresh() after pull-to-refresh, resume, unhiding and app broadcasts. Each
 * rebuild totals unread messages and reports them through the push-count listener.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.testin.agent.TestinAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.chatui.adapter.ChatAllHistoryAdapter;
import com.prinerio.chatui.db.InviteMessgeDao;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.CircleUsersInfo;
import com.prinerio.studystarforteacher.model.ContactAllSchool;
import com.prinerio.studystarforteacher.model.ContactAllSchoolBean;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.ContactsUtil;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.AddressBookActivity;
import com.ralrafen.yjeduforteacher.MainFragmentActivity;
import com.ralrafen.yjeduforteacher.NewMyInfoActivity;
import com.ralrafen.yjeduforteacher.PrincipalAddressBookActivity;
import com.ralrafen.yjeduforteacher.PrincipalSeekActivity;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.SeekActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ExchangeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	
	private TextView tv_title;// 标题
	
	private XListView xlv_content;
	/**
	 * Set by the list's pull callbacks and cleared by refresh(), so refresh knows which
	 * refresh-time slot to update.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public  boolean isLoading = false;
	/**
     * 被T下线的提示框
     */
    public RelativeLayout errorItem;
    public TextView errorText;
	
	private InputMethodManager inputMethodManager;
	private List<EMConversation> conversationList;
	private List<EMGroup> groups;
	private ProgressBar pb_loading;
	private ImageView exchange_addbook_ig;// 通讯录 、管理员标识切换按钮
	private ImageView seek_ig;// 搜索按钮
	private ImageView img_userHead;// 用户头像

	private DataBaseTool dbTool;
	private UserInfo info;
	
	private MainFragmentActivity.OnUserHeadImageListener onUserHeadImageListener;
	
	
	//管理员标识，是否是校长
		private boolean isWorkIntent=false;
		/**
		 * Role code that marks a principal; isWorkIntent caches whether MyApp.currentcode equals
		 * it and chooses between principal and regular screens and data loads.
		 */
		private static final String SCHOOL_MASTER ="SCHOOL_MASTER";
		
//	record the number of unread message
	private int allUnreadMsgCount;
	/**
	 * Last value passed to onHiddenChanged; onResume skips the refresh while it is true.
	 */
	private boolean hidden;
	private  MyBroadcastReceiver myReceiver;
	
	private View view;
	private ChatAllHistoryAdapter adapter;
	
	private MainFragmentActivity.OnPushCountListener onPushCountListener;
	

	/**
	 * Imports a one-time welcome message per user id, before any view exists, so it is already
	 * present when the conversation list first loads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference key includes the user id and defaults to true, so each user id on the
		// device gets the message once; the flag is cleared right after the import.
		if(MyApp.getInstance().currentUserId!=null){
			if (Tool.getbooleanFromSharedPreferences(mContext, "isFristEM"
					+ MyApp.getInstance().currentUserId, true)) {
				createReceivedTextMsg("晨光学堂");
				Tool.boolenToSharedPreferences(mContext, "isFristEM"
						+ MyApp.getInstance().currentUserId, false);
			}
		}
	
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exchange, container, false);

		dbTool = new DataBaseTool(mContext);

		// Views must be bound before listeners are attached and before initDate loads the avatar
		// into img_userHead.
		initUi(view);
		initListener();
		initDate();

		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		if(getActivity()==null){
			return;
		}
		// The user profile arrives as a serializable intent extra; if it is absent, the profile is
		// rebuilt by logging in again.
		info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");
		if (info == null) {
			// reLogin continues asynchronously and calls initData and getMyCircles itself once the
			// login succeeds.
			reLogin();
		} else {
				MyApp.getInstance().ImageLoader(
						MyApp.getInstance().currentHeadUrl, img_userHead, 90,
						R.drawable.default_head);
				initData();
				getMyCircles();
		}
	}

	private void initUi(View view) {
		exchange_addbook_ig = (ImageView) view.findViewById(R.id.exchange_addbook_ig);
		seek_ig = (ImageView) view.findViewById(R.id.seek_ig);
		img_userHead = (ImageView)view.findViewById(R.id.img_userHead);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		

		//管理员显示标识	
		if(SCHOOL_MASTER.equals(MyApp.getInstance().currentcode)){
			isWorkIntent=true;
		}else{
			isWorkIntent=false;
		}
		
		tv_title.setText("交流");
		tv_title.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
	}

	private void initListener() {
		exchange_addbook_ig.setOnClickListener(this);
		seek_ig.setOnClickListener(this);
		img_userHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(getActivity()==null){
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.seek_ig:
			if(MyApp.getInstance().currentcode.equals(SCHOOL_MASTER)){
				intent = new Intent(getActivity(), PrincipalSeekActivity.class);
			}else{
				intent = new Intent(getActivity(), SeekActivity.class);				
			}
			break;
		case R.id.img_userHead:
			intent = new Intent(getActivity(), NewMyInfoActivity.class);
			break;
		case R.id.exchange_addbook_ig:
			if(MyApp.getInstance().currentcode.equals(SCHOOL_MASTER)){
				intent = new Intent(getActivity(), PrincipalAddressBookActivity.class);
			}else{
				intent = new Intent(getActivity(), AddressBookActivity.class);				
			}
			break;

		default:
			break;
		}
		
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the activity was saved in a conflict state, setup stops here; conversationList and
		// adapter stay null, so refresh() becomes a no-op.
		if (savedInstanceState!=null&&savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// Unread totals are reported as a side effect of this load.
		conversationList = loadConversationsWithRecentChat();
		
		
		xlv_content = (XListView) getView().findViewById(R.id.list);
		// Only pull-to-refresh is offered at this point; onLoadMore still runs a plain refresh if
		// it is triggered.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		adapter = new ChatAllHistoryAdapter(getActivity(),1,conversationList);
		xlv_content.setAdapter(adapter);
		groups=EMGroupManager.getInstance().getAllGroups();
		
		
		xlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing the adapter, so row 1
				// maps to conversation 0.
				EMConversation conversation = adapter.getItem(position-1);
				String username = conversation.getUserName();
				if (username.equals(MyApp.getInstance().getUserName()))
					showToast("不能和自己聊天");
				else {
					// 进入聊天页面
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					
					// A conversation counts as a group chat only when its user name matches a uuid
					// row saved by getMyCircles; otherwise it opens as a one-to-one chat.
					GroupModel groupModels = dbTool.selectDataReturnObject("xxy_gourp", new String [] { "uuid" },new String [] { username }, GroupModel.class);
					if (groupModels!=null) {
						// it is group chat
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						intent.putExtra("groupId", groupModels.getUuid());
					}else{
						// it is single chat
						intent.putExtra("userId", username);
					}
					startActivity(intent);
					

				}
			}
		});
	
	
		// 注册上下文菜单
		registerForContextMenu(xlv_content);
	
	}
	
	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already set to hide it and some view
		// holds focus, since the window token comes from the focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	
//长按选择聊天列表删除聊天
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isDelete=false;
		if (item.getItemId() == R.id.delete_message) {
			// Uses the same one-row shift as item clicks, removes the conversation from the chat
			// SDK and its invite records, then drops it from the adapter so the row disappears
			// without a full reload.
			EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position-1);
			// delete conversation
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();

			isDelete=true;
			return isDelete;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The flag is stored before refreshing so that onResume knows whether the fragment is
		// visible.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when visible and the host activity is not in its conflict state.
		if (!hidden&&!((MainFragmentActivity) getActivity()).isConflict) {
			refresh();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is written; a conflict takes precedence over a removed account.
		if (((MainFragmentActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if(((MainFragmentActivity) getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
	}

	public void refreshData() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	public void refresh() {
		if (conversationList == null || adapter == null) {
			return;
		}
		// Refills the list that was handed to the adapter in onActivityCreated in place, instead
		// of assigning a new list.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
		// After a pull refresh the time slot 0 is updated, after a load-more slot 1; each flag is
		// cleared so it applies once.
		if (isPullRefleshing) {
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}
		if (isPullLoading) {
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	}

	/**
	 * get all conversation sorted by time
	 */
	public List<EMConversation> loadConversationsWithRecentChat() {
		// Conversations with no messages and the one named "xzx" are excluded from both the list
		// and the unread total.
		allUnreadMsgCount = 0;
		// get all conversations
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// filter out the conversations which has msg
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0&&!conversation.getUserName().equals("xzx")){
				list.add(conversation);
				allUnreadMsgCount +=conversation.getUnreadMsgCount();
			}
		}
		// sort by the last msg time
		sortConversationByLastChatTime(list);
		
		// For example, two listed conversations with 2 and 3 unread messages report 5 to the
		// listener.
		updatePushCount(allUnreadMsgCount);
		return list;
	}
	
	
	
	/**
	 * 构建一条收到的欢迎消息并导入会话
	 * @param from
	 */
	private void createReceivedTextMsg(String from){
		// Builds an incoming text message from the given sender to the current chat user name,
		// stamped with the current time.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody("欢迎您使用晨光助手！");
		msg.addBody(body);
		msg.setFrom(from);
		msg.setTo(MyApp.getInstance().currentOpenFireUserName);
		msg.setMsgTime(System.currentTimeMillis());	
		// Importing stores the message in the local conversation, so it shows up in later loads of
		// the conversation list.
		EMChatManager.getInstance().importMessage(msg, true);
	}
	
	
	
	
	

	/**
	 * sort conversations according time stamp of last message
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Sorts newest first by the time of each conversation's last message; callers pass only
		// conversations that have messages.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				// For example, with last times 100 and 200, con2 later gives 1, so the
				// conversation at 200 comes first.
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	@Override
	public void onRefresh() {
		// Marks the pull so refresh() updates the pull-refresh time once the list is rebuilt.
		isPullRefleshing = true;
		refresh();
	}

	// 加载
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		refresh();
	}
		
	
	
	private void reLogin() {
		// Reads the credentials saved by an earlier login; device model and OS release are sent
		// with them as the client version.
		String account = Tool.getStringFromSharedPreferences(mContext, "accounts");
		String password = Tool.getStringFromSharedPreferences(mContext, "password");

		AjaxParams params = new AjaxParams();
		params.put("username", account);
		params.put("password", password);
		params.put("clientVersion", Build.MODEL+" "+Build.VERSION.RELEASE);
		params.put("clientOs", "Android");
		params.put("appVersion", Tool.getClientVersionName(mContext));
		params.put("userType", "1");

		// Signs the parameters before the request, as every request in this fragment does.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.LOGIN, params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pb_loading.setVisibility(View.GONE);
				// Any failure shows a timeout or network message and then sends the user to the
				// login screen.
				if (t instanceof SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					showToast("网络异常，请检查网络");
				}

				jumpToLoginActivity();
			}

			@Override
			public void onSuccess(String result) {
				pb_loading.setVisibility(View.GONE);
				// An empty response only hides the progress bar; a response that does not parse to
				// a UserInfo goes to the login screen.
				if (!TextUtils.isEmpty(result)) {
					info = ResolveJsonHelper.getModel(result, UserInfo.class);
					if (info == null) {
						jumpToLoginActivity();
					} else {
						// Status 0 counts as a successful login; any other status goes back to the
						// login screen.
						if (info.getStatus() == 0){
							afterLoginSuccess();
						}
						else
							jumpToLoginActivity();
					}
				}
			}
		});
	}

	private void afterLoginSuccess() {
		// Starts the background service only when isWorked() reports it is not already running.
		if (!isWorked()) {
			Intent i =new Intent(mContext, MyService.class);
			mContext.startService(i);
		}

		TestinAgent.setUserInfo(info.getWebUserId());
		// Copies the profile into the application singleton, where other code here reads the chat
		// user name, head URL, user id and school id.
		MyApp.getInstance().currentOpenFireUserName=info.getOpenFireName();
		MyApp.getInstance().currentHeadUrl=info.getHeadUrl();
		MyApp.getInstance().currentUserId=info.getWebUserId();
		MyApp.getInstance().currentSchoolId=info.getOwnerId();
		MyApp.getInstance().currentUserName=info.getName();
		MyApp.getInstance().currentUserPhone=info.getTelephone();
		MyApp.getInstance().currentSchoolName=info.getSchoolName();
		MyApp.getInstance().currentSchoolYear=info.getSchoolYear();
		MyApp.getInstance().currentSchoolTermCode=info.getSchoolTermCode();
		
		MyApp.getInstance().ImageLoader(
				MyApp.getInstance().currentHeadUrl, img_userHead, 90,
				R.drawable.default_head);
		
		// Lets the host activity update its own avatar with the new head URL.
		if (onUserHeadImageListener!=null) {
			onUserHeadImageListener.onUserHeadImage(MyApp.getInstance().currentHeadUrl);
		}	
		
		if(info.getRoleList()!=null){
			// The saved integer picks which role in the role list becomes current; for example, a
			// stored 1 selects the second role, and 0 is used when nothing is saved.
			int number=Integer.parseInt(Tool.getIntegerFromSharedPreferences(mContext, "currentcode",0)+"");
			MyApp.getInstance().currentcode=info.getRoleList().get(number).getCode();
		}
		// Recomputed after the role may have changed, so initData below takes the right branch.
		isWorkIntent=SCHOOL_MASTER.equals(MyApp.getInstance().currentcode);
	
		
		initData();
		getMyCircles();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Regular users load parents and teachers through ContactsUtil; principals fetch the whole
		// school address book for the current school id.
		if(!isWorkIntent){
			ContactsUtil.getParentAllData();
			ContactsUtil.getTeacher();
		}else{
			 String schoolId= MyApp.getInstance().currentSchoolId;
			AjaxParams params= new AjaxParams();
			params.put("schoolId", schoolId);
			WechatCallbackApi.getSignature(params);
			FinalHttp fh= new FinalHttp();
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
					// A non-empty body goes to the main-thread Handler as FILLDATA; an empty one
					// closes the dialog and shows a load failure.
					if(TextUtils.isEmpty(t.toString())){
						dismissMyProDialog();
						showToast(R.string.loaddata_fail);
						
					}else{
						handler.sendMessage(handler.obtainMessage(FILLDATA,t));
					}
					
				}
			});
		}
		
	}

	/**
	 * Receives results from the HTTP callbacks and worker threads; FILLDATA saves the school
	 * contacts and FILLDATA_GROUPS redraws the conversation list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result=(String) msg.obj;
				// The principal check is repeated here because the role can change between sending
				// the request and handling the reply.
				if (!TextUtils.isEmpty(result)&&isWorkIntent) {
					saveAllContact(result);
				}
				break;
				case FILLDATA_GROUPS:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;			
			}
		};
	};



	/**
	 * Message codes read by the Handler: 0 carries the school address-book response and 1 signals
	 * that the group tables were rewritten.
	 */
	private static final int FILLDATA = 0;
	private static final int FILLDATA_GROUPS = 1;

	private void saveAllContact(final String result) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				DataBaseTool dbTool = new DataBaseTool(mContext);
				// Runs on a new thread so parsing and database writes stay off the main thread; an
				// empty or unparsable array shows an error message instead.
				List<ContactAllSchool> li_content = ResolveJsonHelper.getModelArray(result, ContactAllSchool.class);
				 if(li_content!=null && li_content.size()>0){
					 for (ContactAllSchool cinfo : li_content) {
							cinfo.setObjectid(MyApp.getInstance().currentUserId);
							// A record without an id gets a fixed id, so the id and schoolId key
							// used by the upsert below is never null.
							if(cinfo.getId()==null){
								cinfo.setId("2d5sdfsd65s4dfs6df6s6");
							}
							// Each school record is tagged with the current user id and inserted
							// or updated by its id and schoolId.
							dbTool.insertOrUpdate("xxy_all_contacts", cinfo, new String [] { "id", "schoolId"}, new String[] { cinfo.getId(), cinfo.getSchoolId()});


							// Each teacher becomes a contact row of type "allteacher", matched on
							// teamId and openFireName.
							for(ContactAllSchoolBean bean:cinfo.getTeacherList()){
								MaillistContentInfo minfo=new MaillistContentInfo();
								minfo.setName(bean.getName());
								minfo.setOpenFireName(bean.getUserName());
								minfo.setHeadUrl(bean.getHeadUrl());
								minfo.setObjectid(MyApp.getInstance().currentUserId);
								minfo.setContactType("allteacher");
								dbTool.insertOrUpdate("xxy_contacts", minfo, new String[] { "teamId",
										"openFireName" }, new String[] { minfo.getTeamId(), minfo.getOpenFireName() });
							}
					 }
				 }else{
					 showToast(R.string.errordata );
				 }
			 }
		};
		new Thread(run).start();
	};

	/**
	 * 获取我的圈子
	 * userName:用户名
	 */
	private void getMyCircles() {
		AjaxParams params= new AjaxParams();
		// Circles are requested only once a non-empty chat user name is known, which is after
		// initDate or after a re-login.
		if(MyApp.getInstance().currentOpenFireUserName!=null&& !MyApp.getInstance().currentOpenFireUserName.equals("")){
			params.put("userName", MyApp.getInstance().currentOpenFireUserName);
			WechatCallbackApi.getSignature(params);
			FinalHttp fh= new FinalHttp();
			fh.post(ConstantsUrl.GETMYCIRCLES, params, new AjaxCallBack<String>(){
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (t instanceof java.net.SocketTimeoutException) {
						
					}
				}
				
				@Override
				public void onSuccess(String result) {
				List<GroupModel> list = ResolveJsonHelper.getModelArray(result, GroupModel.class) ;
				if(list!=null && list.size()>0){
					Runnable run=new Runnable() {
						@Override
						public void run() {
							DataBaseTool dbTool= new DataBaseTool(mContext);
							// Both group tables are emptied only after a non-empty list arrives,
							// so an empty or failed reply leaves the previous rows in place.
							dbTool.deleteAll("xxy_gourp");
							dbTool.deleteAll("xxy_gourps");
							for(int i=0;i<list.size();i++){
								GroupModel groupModel=list.get(i);
								// Stores each group keyed by uuid, which is the table item clicks
								// read to decide on a group chat, and stores each member keyed by
								// circle, user and name.
								dbTool.insertOrUpdate("xxy_gourp", groupModel, new String[] {"uuid"}, new String[] {groupModel.getUuid()}, new String[] {"circleUsers"});
								for(int j=0;j<groupModel.getCircleUsers().size();j++){
									CircleUsersInfo Info=groupModel.getCircleUsers().get(j);
									dbTool.insertOrUpdate("xxy_gourps", Info, new String[] {"circleId","userId","name"}, new String [] {Info.getCircleId(),Info.getUserId(),Info.getName()});
									
								}
							
							}
							// Sent after all rows are written, so the list redraws with the new
							// group data on the main thread.
							handler.sendMessage(handler.obtainMessage(FILLDATA_GROUPS,null));
						}
					};
					new Thread(run).start();
					
				};
				}
			});
			
			
		}
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		// Registered on attach and unregistered on detach, so broadcasts reach the fragment only
		// while it is attached to an activity.
		myReceiver= new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.studyStarForTeacher.notification");
		filter.addAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
		filter.addAction("com.prinerio.studyStarForTeacher.document");
		filter.addAction("com.prinerio.studyStarForTeacher.updateHeadPhoto");
		activity.registerReceiver(myReceiver, filter);
		super.onAttach(activity);
	}
	
	
	@Override
	public void onDetach() {
		// Uses the activity the receiver was registered with, before super.onDetach runs.
		getActivity().unregisterReceiver(myReceiver);
		super.onDetach();
	}
	
	
	/**
	 * 顶部广播接收器
	 */
	 class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A head-photo broadcast only reloads the avatar from the current head URL; every
			// other registered action rebuilds the conversation list.
			if (intent.getAction().equals("com.prinerio.studyStarForTeacher.updateHeadPhoto")) {
				MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_userHead, 90, R.drawable.default_head);
			}else{
				refresh();
			}
			 
		
		}
	}
	
	/**
	 * The listener receives the unread total on each conversation reload; without one, the count
	 * is not reported.
	 */
	public void setOnPushCountListener(MainFragmentActivity.OnPushCountListener onPushCountListener) {
		this.onPushCountListener = onPushCountListener;
	}
	private void updatePushCount(int count) {
		if (onPushCountListener!=null) {
			onPushCountListener.onPushCount(count);
		}
	}
	
	public void setOnUserHeadImageListener(MainFragmentActivity.OnUserHeadImageListener onUserHeadImageListener) {
		this.onUserHeadImageListener = onUserHeadImageListener;
	}
	


}
