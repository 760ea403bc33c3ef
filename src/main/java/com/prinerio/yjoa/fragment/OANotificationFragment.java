/*
 * Shows a paged list of OA notifications of one kind (all, department or person), read from the
 * local "xxy_oa_notifications" table and filled from the server when the table runs out. loadData
 * reads one local page; on the first visit an empty page makes loadOnlineData sign the parameters
 * and post them through queryOnlineNotification. New rows are saved by saveNotification on a
 * single-thread executor, which then posts INSERT_DATA_FINISH so the handler rereads the table.
 * The flags isFirstTime, isPullLoading and isPullRefleshing, shared by the callbacks and the
 * handler, pick which branch runs. Deletion goes from a long click through a confirm dialog, then
 * the server, then the local table.
 */
package com.prinerio.yjoa.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.prinerio.yjoa.adapter.OANotificationAdapter;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.ui.OANotificationDetailActivity;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-refresh and pull-load listener, its click and long-click listener, and
 * the click listener of the no-data image.
 */
public class OANotificationFragment extends BaseFragment implements SwipeMenuListView.ISwipeMenuListViewListener,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
	/**
	 * 进来不请求数据
	 */
	@Override
	protected void lazyLoad() {
		
		
	}
	
	/**
	 * Handler message codes: NODATA shows the placeholder, REFRESH_DATA pushes contentList to the
	 * adapter, INSERT_DATA_FINISH rereads the table, and DELETE_NOTIFICATION carries the confirm
	 * dialog's Boolean answer in obj.
	 */
	private final static int NODATA=0;
	private final static int REFRESH_DATA=1;
	private final static int INSERT_DATA_FINISH=2;
	private final static int DELETE_NOTIFICATION=3;
	private static final String TAG=OANotificationFragment.class.getSimpleName();
	
	/**
	 * Each type maps to a notifyType column value; any other code falls into the "all" branch
	 * everywhere the type is switched on.
	 */
	private final static int ALL_NOTIFICATION=102;
	private final static int DEPARTEMENT_NOTIFICATION=103;
	private final static int PERSON_NOTIFICATION=104;
	private int notificationType=ALL_NOTIFICATION;
	private Context mContext;
	private SwipeMenuListView listView;
	private ImageView noDataImage;
	private Object[] objects;
	private List<OANotificationModel> contentList=new ArrayList<OANotificationModel>();
	private OANotificationAdapter adapter=null;
	/**
	 * isPullRefleshing is set by onRefresh and cleared by either request callback; isPullLoading
	 * is set by onLoadMore and makes INSERT_DATA_FINISH keep the rows already shown.
	 */
	public boolean isPullRefleshing=false;
	public boolean isPullLoading=false;
	public boolean isLoading=false;
	/**
	 * Mirrors setUserVisibleHint; toasts and the progress dialog are mostly shown only while this
	 * is true.
	 */
	private boolean isVisibleToUser=true;
	/**
	 * Shared by the query and delete requests, so each rebuild overwrites the previous request's
	 * parameters.
	 */
	private AjaxParams params=null;
	/**
	 * Page size sent to the server; a local page shorter than this turns pull-load off.
	 */
	private int pageNums=10;
	/**
	 * One thread, so inserts and deletes on the table run one at a time in submission order, off
	 * the main thread.
	 */
	private Executor executor=Executors.newSingleThreadExecutor();
	/**
	 * One-based local page index; onLoadMore increments it and every full reload sets it back to
	 * 1.
	 */
	private int currentPage=1;
    /**
     * While true, an empty local page triggers a full server fetch, and any failed or empty fetch
     * ends in a reread of the table; every request outcome clears it.
     */
    private boolean isFirstTime=true;
    /**
     * Index into contentList stored at long click and read again when the confirm answer arrives.
     */
    private int deletePosition;
	/**
	 * 其中type表示查询的类型，部门通知和一般通知
	 */
	public OANotificationFragment(){};
	/**
	 * The no-arg constructor keeps ALL_NOTIFICATION.
	 */
	public OANotificationFragment(int type){
		this.notificationType=type;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=inflater.getContext();
		fh=new FinalHttp();
		View view= LayoutInflater.from(mContext).inflate(R.layout.fragment_oa_notification_layout, null);
		initView(view);
		//没网络,开启本地通知获取
		if(!netWorkStateUtil.isNetWorkAvailabled()){
			// Offline, clearing isFirstTime means an empty table only dismisses the dialog instead
			// of trying the server.
			isFirstTime=false;
			if(isVisibleToUser){
				showToast("网络不可用,正在尝试加载本地通知!");
			}
		}
		// Runs on every view creation whether or not the page is visible; only the dialog depends
		// on visibility.
		loadData();//显示到用户，立马加载通知
		// Registers for all three actions; the receiver reacts only to the one matching this
		// fragment's type.
		registerMyReceiver(new MyBroadcastReceiver(), "com.prinerio.oa.all_notification",
				"com.prinerio.oa.department_notification","com.prinerio.oa.paerson_notification");
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser=isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	private void initView(View view) {
		
		listView = (SwipeMenuListView)view.findViewById(R.id.swipemenulistview);
		noDataImage=(ImageView)view.findViewById(R.id.img_noData);
		noDataImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Pull-load starts enabled and is turned off once a local page comes back short or the
		// server has no more.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTimeText();
		
		adapter = new OANotificationAdapter(mContext, contentList);
		listView.setAdapter(adapter);
		//初始页面状态不含数据
		setNoDataState();
	}

	/**
	 * Reads page currentPage of this type's rows and appends it to contentList. Example: page 1
	 * returns 10 rows, so they are appended and shown; page 2 returns 4, so pull-load is disabled
	 * after appending; on the first visit page 1 returns none, so loadOnlineData("1","") asks for
	 * everything.
	 */
	private void loadData() {
		if(isVisibleToUser){
			showMyProDialog();
		}
		List<OANotificationModel> pageList=null;
		/**
		 * 查询本地通知，按要求查询
		 */
		
		switch (notificationType) {
		case ALL_NOTIFICATION:
		default:
			// Rows are filtered by the current web user id and the type's notifyType and ordered
			// by modifyDate.
			pageList=dbTool.selectDataArrayOrderBy("xxy_oa_notifications",
					new String[]{"objectId","notifyType"},
					new String[]{userinfo.getWebUserId(),"notification_all_type"},
					new String[]{"modifyDate"}, currentPage, OANotificationModel.class);
			
			break;
		case DEPARTEMENT_NOTIFICATION://部门通知
			
			pageList=dbTool.selectDataArrayOrderBy("xxy_oa_notifications",
					new String[]{"objectId","notifyType"},
					new String[]{userinfo.getWebUserId(),"notification_department_type"},
					new String[]{"modifyDate"}, currentPage, OANotificationModel.class);
			
			break;
		case PERSON_NOTIFICATION://个人的全部
			
			pageList=dbTool.selectDataArrayOrderBy("xxy_oa_notifications",
					new String[]{"objectId","notifyType"},
					new String[]{userinfo.getWebUserId(),"notification_person_type"},
					new String[]{"modifyDate"}, currentPage, OANotificationModel.class);
			
			break;
		}
		if(pageList!=null){
			// An empty page during pull-load means the table is used up, so the server is asked
			// for rows older ("0") than the last shown item's modifyDate.
			if(isPullLoading){
				isPullLoading=false;
				listView.setRefleahTime(1);
				if(pageList.isEmpty()){//最后一个就是最早的
					// Set again so that, when the saved rows trigger INSERT_DATA_FINISH, the
					// handler appends instead of clearing.
					isPullLoading=true;
					if(!netWorkStateUtil.isNetWorkAvailabled()){
						if(isVisibleToUser){
							showToast("当前网络不可用,无法加载更多");
							dismissMyProDialog();
							return;
						}
					}
					loadOnlineData("0", contentList.get(contentList.size()-1).getModifyDate());//请求比它早的最后一个......
				}
			}
			if(!pageList.isEmpty()){
				dismissMyProDialog();
				// Fewer than pageNums rows means this was the last local page.
				if(pageList.size()<pageNums){
					listView.setPullLoadEnable(false);
				}
				contentList.addAll(pageList);
				// The adapter is updated through the handler rather than here.
				handler.sendEmptyMessage(REFRESH_DATA);
				isFirstTime=false;
			}else{
				// An empty page and a null result are handled the same way: fetch everything only
				// on the first visit.
				if(isFirstTime){
					loadOnlineData("1","");//请求所有的数据
				}else{
					dismissMyProDialog();
				}
			}
		}else{
			if(isFirstTime){
				loadOnlineData("1","");//请求所有的数据
			}else{
				dismissMyProDialog();
			}
		}
	
	}
	/***
	 * 按当前通知类型请求服务器上的通知
	 * @param newOrOld 请求较新("1")或较早("0")的通知
	 * @param date 参照的修改时间
	 */
	private void loadOnlineData(String newOrOld, String date) {
		if(userinfo==null){
			showToast("用户账号信息错误,请重新登录!");
		}else{
			// The signature is computed over these parameters and placed in the URL with the
			// current time in milliseconds and the token; the queryType string tags the rows saved
			// from the reply.
			params=HttpURL.getQueryNotificationsAjaxParams(userinfo.getWebUserId(), userinfo.getOwnerId(), userinfo.getOwnerType(),newOrOld, date, pageNums+"");
			switch (notificationType) {
			case ALL_NOTIFICATION:
			default:
				queryOnlineNotification(String.format(HttpURL.OA_NOTIFICATION_GET_ALL_NOTIFICATION_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()),
					  params, "获取所有通知", "notification_all_type");
				break;
			case DEPARTEMENT_NOTIFICATION:
				queryOnlineNotification(String.format(HttpURL.OA_NOTIFICATION_GET_DEPARTMENT_NOTIFICATION_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()),
						  params, "获取部门通知", "notification_department_type");
				break;
			case PERSON_NOTIFICATION:
				queryOnlineNotification(String.format(HttpURL.OA_NOTIFICATION_GET_PERSON_NOTIFICATION_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()),
						  params, "获取个人通知", "notification_person_type");
				break;
			}
		}
	}


	/**
	 * Posts the query; a reply whose common_return is "success" and whose return_info has rows is
	 * saved, while "[]", an empty parsed list, another status, bad JSON or a network failure end
	 * the first visit with a table reread.
	 */
	private void queryOnlineNotification(String url,AjaxParams params,final String tip,final String queryType) {
		fh.post(url,params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if(isVisibleToUser){
				   showMyProDialog();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				// The pull header is reset whatever the reply holds.
				if(isPullRefleshing){
					isPullRefleshing=false;
					listView.setRefleahTime(0);
				}
				Log.i(TAG, tip+"返回的内容:"+t);
				try {
					JSONObject object=new JSONObject(t);
					String status=object.getString("common_return");
					if(status.equals("success")){
						String contents=object.getString("return_info");
						//如果没有返回消息
						if(contents.equals("[]")){
							if(isVisibleToUser){
								if(isPullLoading){
									showToast("没有更多数据!");
									isPullLoading=false;
									listView.setPullLoadEnable(false);
								}else{
									showToast("暂无最新通知!");
								}
								/**
								 * 请求成功没数据,且是首次访问，再查询一次本地
								 */
								if(isFirstTime){
									showMyProDialog("尝试读取本地通知...");
									handler.sendEmptyMessage(INSERT_DATA_FINISH);
								}else{
									dismissMyProDialog();
								}
							}else{
								if(isFirstTime){
									handler.sendEmptyMessage(INSERT_DATA_FINISH);
								}
							}
							// Cleared on every path, so later empty local pages no longer reach
							// the server.
							isFirstTime=false;
							super.onSuccess(t);
							return;
						}
						// An unparseable or empty list takes the same no-data path as "[]".
						List<OANotificationModel> oaNotificationlist=ResolveJsonHelper.getModelArray(contents, OANotificationModel.class);
						if(oaNotificationlist==null||oaNotificationlist.size()==0){
							if(isVisibleToUser){
								if(isPullLoading){
									showToast("没有更多数据!");
									isPullLoading=false;
									listView.setPullLoadEnable(false);
								}else{
									showToast("没有可更新数据!");
									handler.sendEmptyMessage(INSERT_DATA_FINISH);
								}
								if(isFirstTime){
									showMyProDialog("尝试读取本地通知...");
									handler.sendEmptyMessage(INSERT_DATA_FINISH);
								}else{
									dismissMyProDialog();
								}
							}else{
								if(isFirstTime){
									handler.sendEmptyMessage(INSERT_DATA_FINISH);
								}
							}
							isFirstTime=false;
							super.onSuccess(t);
							return;
						}
						//更新
						saveNotification(oaNotificationlist,queryType);//根据queryType来保存
						// Saving runs asynchronously; the reload comes later from
						// saveNotification's INSERT_DATA_FINISH.
						isFirstTime=false;
					}else{
						if(isVisibleToUser){
							showToast("获取通知失败!");
							/**
							 * 请求失败且是首次访问，再查询一次本地
							 */
							if(isFirstTime){
								showMyProDialog("尝试读取本地通知...");
								handler.sendEmptyMessage(INSERT_DATA_FINISH);
							}else{
								dismissMyProDialog();
							}
						}else{
							if(isFirstTime){
								handler.sendEmptyMessage(INSERT_DATA_FINISH);
							}
						}
						isFirstTime=false;
						super.onSuccess(t);
						return;
					}
				} catch (JSONException e) {
					// Bad JSON gives no toast; the first visit still falls back to the table.
					e.printStackTrace();
					if(isFirstTime){
						handler.sendEmptyMessage(INSERT_DATA_FINISH);
					}else{
						dismissMyProDialog();
					}
					isFirstTime=false;
				}
				
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(isPullRefleshing){
					isPullRefleshing=false;
					listView.setRefleahTime(0);
				}
				Log.i(TAG, tip+"返回的内容:"+"errorNo:"+errorNo+"strMsg"+strMsg);
				if(isVisibleToUser){
					showToast("网络访问错误:"+strMsg);
					//没接收消息，查询本地
					if(isFirstTime){
						showMyProDialog("尝试读取本地通知...");
						handler.sendEmptyMessage(INSERT_DATA_FINISH);
					}else{
						dismissMyProDialog();
					}
				}else{
					if(isFirstTime){
						handler.sendEmptyMessage(INSERT_DATA_FINISH);
					}
				}
				isFirstTime=false;
				super.onFailure(t, errorNo, strMsg);
			}

			
		});
	}
	/**
	 * Inserts only notifications with no row for the same user, id and notifyType, marking them
	 * un_read, so existing rows keep their read state. INSERT_DATA_FINISH is sent even when
	 * nothing new was inserted.
	 */
	private void saveNotification(final List<OANotificationModel> notifications, final String notifyType) {
		executor.execute(new Runnable() {
			public void run() {
				for (OANotificationModel oaNotificationModel : notifications) {
					OANotificationModel isExist=dbTool.selectDataReturnObject("xxy_oa_notifications",
							  new String[]{"objectId","id","notifyType"},
							  new String[]{userinfo.getWebUserId(),oaNotificationModel.getId(),notifyType}, OANotificationModel.class);	
					if(isExist==null){
						oaNotificationModel.setIsRead("un_read");//设置状态为未读
						oaNotificationModel.setObjectId(userinfo.getWebUserId());//设置所属关系
						oaNotificationModel.setNotifyType(notifyType);//设置通知的类型
						dbTool.insertOrUpdate("xxy_oa_notifications", oaNotificationModel, 
								  new String[]{"objectId","id","notifyType"},
								  new String[]{userinfo.getWebUserId(),oaNotificationModel.getId(),notifyType});
					}
				}
				handler.sendEmptyMessage(INSERT_DATA_FINISH);
			}
		});
	}
	/**
	 * On a successful server delete, removes the local row, then the list item at the captured
	 * position, and shows the placeholder if the list is now empty.
	 */
	private void deleteNotification(String url,AjaxParams params,final String tip,final int position) {
		fh.post(url,params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showMyProDialog("正在删除");
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				dismissMyProDialog();
				Log.i(TAG, tip+"返回的内容:"+t);
				try {
					JSONObject object=new JSONObject(t);
					String status=object.getString("common_return");
					if(status.equals("success")){
						// The id must be read before the item is removed from contentList.
						deleteLocalNotify(contentList.get(position).getId());//单个删除
						contentList.remove(position);
						if(contentList.size()==0){
							handler.sendEmptyMessage(NODATA);
						}else{
							handler.sendEmptyMessage(REFRESH_DATA);
						}
					}else{
						Toast.makeText(mContext, "删除通知失败!", Toast.LENGTH_LONG).show();
						super.onSuccess(t);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i(TAG, tip+"返回的内容:"+"errorNo:"+errorNo+"strMsg"+strMsg);
				dismissMyProDialog();
				showToast("网络访问错误:"+strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Runs on the executor; the broadcast is posted back through the handler after the row is
	 * gone.
	 */
	private void deleteLocalNotify(final String id) {//这里可以传递参数，区分那种类型才删除
		executor.execute(new Runnable() {
			public void run() {
				// Falls back to the "all" type for an unknown type code.
				String notifyType="notification_all_type";
				switch (notificationType) {
				case ALL_NOTIFICATION:
					notifyType="notification_all_type";
					break;
				case DEPARTEMENT_NOTIFICATION:
					notifyType="notification_department_type";
					break;
				case PERSON_NOTIFICATION:
					notifyType="notification_person_type";
					break;
				default:
					break;
				}
				dbTool.deleteData("xxy_oa_notifications",
						  new String[]{"objectId","id","notifyType"},
						  new String[]{userinfo.getWebUserId(),id,notifyType});
				handler.post(new Runnable() {
					public void run() {
						broadcastIntent.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
						getActivity().sendBroadcast(broadcastIntent);
					}
				});
			}
		});
	}
	
	/**
	 * 上拉下拉,不管有多少，都重新请求
	 */
	@Override
	public void onRefresh() {
		// Offline, only the header is reset; online, asks for rows newer ("1") than the first
		// shown item's modifyDate.
		if(!netWorkStateUtil.isNetWorkAvailabled()){
			if(isVisibleToUser){
				showToast("当前网络不可用!");
				listView.setRefleahTime(0);
			}
		}else{
			isPullRefleshing=true;
			loadOnlineData("1", contentList.get(0).getModifyDate());
		}
	}
	
	@Override
	public void onLoadMore() {
		// The next local page is appended by loadData; an empty page there leads to the server.
		isPullLoading=true;
		currentPage++;
		loadData();
	}

	/**
	 * One Intent reused for every broadcast; its action is set right before each send.
	 */
	Intent broadcastIntent=new Intent();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			final long id) {
		// Item ids of -1 are skipped; list positions include one leading row, so the item index is
		// position-1.
		if(id!=-1){
			Intent intent=new Intent(mContext, OANotificationDetailActivity.class);
			intent.putExtra("info", contentList.get(position-1));
			startActivity(intent);
			setReadStatue(position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long click so no item click follows; the dialog's answer
		// returns to the handler as DELETE_NOTIFICATION.
		deletePosition=position-1;
		showComfirmDialog("删除通知", "是否确认删除该通知？", handler, DELETE_NOTIFICATION, "");
		return true;
	}

	
	/**
	 * Acts only when isRead is set and not "is_read". The update matches user and id but not
	 * notifyType, so the notification is marked read in every type's rows; the other two types are
	 * then told to reload.
	 */
	private void setReadStatue(int position) {
		OANotificationModel info=contentList.get(position-1);
		if(info!=null&&info.getIsRead()!=null&&!info.getIsRead().equals("is_read")){
			dbTool.updateData("xxy_oa_notifications", 
					new String[]{"isRead"}, 
					new String[]{"objectId","id"}, 
					new String[]{"is_read",userinfo.getWebUserId(),info.getId()});
			contentList.get(position-1).setIsRead("is_read");
			if(adapter!=null){
				adapter.notifyDataSetInvalidated();//刷新数据
			}
			broadcastIntent.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
			getActivity().sendBroadcast(broadcastIntent);
			//发送详细通知,更新UI
			switch (notificationType) {
			case ALL_NOTIFICATION://发送部门，个人
			default:
				 broadcastIntent.setAction("com.prinerio.oa.paerson_notification");
				 getActivity().sendBroadcast(broadcastIntent);
			     broadcastIntent.setAction("com.prinerio.oa.department_notification");
				 getActivity().sendBroadcast(broadcastIntent);
				break;
			case DEPARTEMENT_NOTIFICATION://ALL,PERSON
				broadcastIntent.setAction("com.prinerio.oa.all_notification");
				getActivity().sendBroadcast(broadcastIntent);
				broadcastIntent.setAction("com.prinerio.oa.paerson_notification");
				getActivity().sendBroadcast(broadcastIntent);
				break;
			case PERSON_NOTIFICATION:
				broadcastIntent.setAction("com.prinerio.oa.all_notification");
				getActivity().sendBroadcast(broadcastIntent);
				broadcastIntent.setAction("com.prinerio.oa.department_notification");
				getActivity().sendBroadcast(broadcastIntent);
				break;
			}
		}
	}
	/**
	 * Converts dp to pixels with the display density, truncating the fraction.
	 */
	private int dp2px(int dp) {//dp转px
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	private void setNoDataState(){
		listView.setVisibility(View.GONE);
		noDataImage.setVisibility(View.VISIBLE);
	}
	
	private void setExistDataState(){
		listView.setVisibility(View.VISIBLE);
		noDataImage.setVisibility(View.GONE);
	}
	
	/**
	 * Runs each message on the thread that created the fragment, which is how executor work gets
	 * back to the UI.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case NODATA:
				setNoDataState();
				break;
			case REFRESH_DATA:
				adapter.refreshData(contentList);
				setExistDataState();
				break;
			// Pull-load keeps the loaded rows and page so the reread appends; anything else
			// restarts at page 1. Pull-load is re-enabled so a short page can disable it again.
			case INSERT_DATA_FINISH:
				//有数据库读取，有网络保存，同时处理
				if(isPullLoading){
					isPullLoading=false;
				}else{
					currentPage=1;
					contentList.clear();
				}
				listView.setPullLoadEnable(true);
				loadData();//在loadData里面判断是从模型改变后的查询
				broadcastIntent.setAction("com.prinerio.studyStarForTeacher.updateReceiverNotification");
				getActivity().sendBroadcast(broadcastIntent);
				break;
			case DELETE_NOTIFICATION:
				// The confirm dialog puts its Boolean answer in obj.
				boolean isOK=(Boolean) msg.obj;
				if(isOK){
					// The id is taken from contentList at the stored deletePosition, which is also
					// passed as the position to remove.
					params=HttpURL.getDeleteNotificationsAjaxParams(contentList.get(deletePosition).getId(),userinfo.getWebUserId());
					deleteNotification(String.format(HttpURL.OA_NOTIFICATION_DELETE_NOTIFICATION_URL,( new Date().getTime()+""),SignatureApi.getSignature(params),userinfo.getTokenId()),
							params, "删除通知", deletePosition);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the placeholder asks the server for older ("0") rows with an empty date.
		case R.id.img_noData:
			loadOnlineData("0", "");
			break;
		default:
			break;

		}
	}
	
	/**
	 * 收到对应类型的广播后重新加载本地通知
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// A matching action clears the list and rereads page 1 from the table.
			switch (notificationType) {
			case ALL_NOTIFICATION:
			default:
				if(action.equals("com.prinerio.oa.all_notification")){//重新获取数据
					contentList.clear();
					currentPage=1;
					loadData();
				}
				break;
			case DEPARTEMENT_NOTIFICATION:
				if(action.equals("com.prinerio.oa.department_notification")){//重新获取数据
					contentList.clear();
					currentPage=1;
					loadData();
				}
				break;
			case PERSON_NOTIFICATION:
				if(action.equals("com.prinerio.oa.paerson_notification")){//重新获取数据
					contentList.clear();
					currentPage=1;
					loadData();
				}
				break;
			}
		}
	}
	
}
