package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.MainClassAdapter;
import com.prinerio.studystarforteacher.adapter.MainNotificationAdapter;
import com.prinerio.studystarforteacher.adapter.MyViewPagerAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.studystarforteacher.myview.MyViewPager;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.prinerio.studystarforteacher.utils.XmppTool;
import com.ralrafen.yjeduforteacher.LoginActivity;
import com.ralrafen.yjeduforteacher.NotificationDetailActivity;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.UpdatePasswordActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	// ----------------------消息通知-------------------
	// ----------------------我的班级-------------------
	// ----------------------我的-----------------------
	private View view_my;

	/**
	 * View cache for the "my" page, kept as the tag of view_my so initMy inflates and binds it
	 * only once; as an inner class its listener can call the fragment's startActivityForResult and
	 * logout helpers.
	 */
	class MyViewHolder {
		public RelativeLayout line_head, line_phone, line_otherName,line_updatePwd;
		public ImageView img_head;
		public TextView tv_name, tv_otherName, tv_phone;
		public Button btn_exit;

		// 处理修改头像、修改密码和退出登录的点击事件
		public View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.line_head:// 修改头像
					// The picked image comes back to onActivityResult under SELECT_PHOTO, which
					// turns the content URI into a file path and uploads it.
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, SELECT_PHOTO); // 打开相册
					break;
				case R.id.line_updatePwd:
					Intent intent2 = new Intent(mContext,UpdatePasswordActivity.class);
					// UpdatePasswordActivity is expected to return "oldPwd" and "newPwd" extras;
					// onActivityResult hashes both before posting them.
					startActivityForResult(intent2, UPDATE_PWD);
					break;
				case R.id.btn_exit:
					// The dialog stays open until the handler receives NODATA after the connection
					// has been closed on a worker thread.
					showMyProDialog("正在退出登录");
					colseConnection();
					  break;
				default:
					break;
				}
			}
		};
	}

	// ---------------------------------------私有成员及方法------------------------------------------------------------------

	private RadioGroup radioGroup;
	private RadioButton rb_notification, rb_my, rb_class;
	private MyViewPagerAdapter vp_adapter;
	private MyViewPager vp_content;
	private List<View> listView_Content;// 每项content页面的视图集合

	private View view_line;// 首页下划线
	/**
	 * Width of one tab, measured lazily from the first radio child on the first tab change; 0
	 * means it has not been measured yet.
	 */
	private int rb_width = 0;// 首页下划线的长度
	/**
	 * Child index in radioGroup whose text is reset to white on the next tab change; this only
	 * works while the child order matches page indexes 0, 1 and 2.
	 */
	private int lastSelectPosition = 1;// 上一次页面的位置，默认为班级页
	/**
	 * Start x for the next underline slide; each tab branch animates from here and then stores its
	 * own target.
	 */
	private int mCurrentLineLeft = 0;// 首页下划线当前的左边距
	
	private TextView tv_position;//班级职务
	
	/**
	 * Page views are inflated once and carry their view holders as tags, so later code reads the
	 * holder back with getTag.
	 */
	private View v_myClass;
	private View v_notification;

	// 实现onPageChangeListener监听器用来改变radioButton的选中居中
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the radio button fires myCheckedChangeListener, so a swipe also moves the
			// underline and recolours the tabs.
			switch (position) {
			case 0:
				rb_notification.setChecked(true);
				break;
			case 1:
				rb_class.setChecked(true);
				break;
			case 2:
				rb_my.setChecked(true);
				break;
			default:
				break;
			}
		}
	};

//	listView列表刷新数据相关初始化
	// --------------------------------------------------listView刷新相关-------------------------------------------

	// 消息的刷新与加载
	public boolean isPullRefleshing_notification = false;
	/**
	 * Set by the notification list listener before a reload and cleared by loadNotificationData,
	 * which then stops the header (0) or footer (1) animation.
	 */
	public boolean isPullLoading_notification = false;
	public boolean isLoading_notification = false;
	/**
	 * Reused across reloads: cleared and refilled in reverse database order; item clicks read from
	 * it using position-1.
	 */
	private List<NotificationTableInfo> li_notificationInfo;// 通知的数据内容列表
	private MyBroadcastReceiver myReceiver;// 接受后台发过来的消息

	/**
	 * List positions are one higher than li_ship indexes, so a tap on position 1 selects
	 * li_ship[0]. The selection updates the adapter highlight, the current team and teacher
	 * position in MyApp, and the label in the header.
	 */
	AdapterView.OnItemClickListener classItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ClassViewHolder holder = (ClassViewHolder) v_myClass.getTag();
			if (holder.classAdapter !=null) {
				holder.classAdapter.setSelectedPosition(position-1);
			}
			
			MyApp.getInstance().currentTeam = li_ship.get(position-1);
			MyApp.getInstance().currentPosition = MyTextUtils.getString(li_ship.get(position-1).getTeacherPosition());
			
			tv_position.setText(MyTextUtils.getString(li_ship.get(position-1).getTeamName())+" "
					+ MyTextUtils.getString(li_ship.get(position-1).getTeacherPosition()));
		}
	};
	
	/**
	 * Replaced as a whole by each successful class load and cleared at the start of a pull
	 * refresh.
	 */
	private List<TeamTeacherRelationships> li_ship;

	// 消息通知列表的视图监听器
	XListView.IXListViewListener notificationXlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			isPullRefleshing_notification = true;
			loadNotificationData();

		}

		@Override
		public void onLoadMore() {
			isPullLoading_notification = true;
			loadNotificationData();

		}
	};

	// 班级列表的视图监听器
	XListView.IXListViewListener classXlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			isPullRefleshing_class = true;
			// Emptying the list and notifying the adapter removes the old rows while the new
			// request is in flight.
			if (li_ship != null) {
				li_ship.clear();
				ClassViewHolder holder = (ClassViewHolder) v_myClass.getTag();
				if (holder.classAdapter != null) {
					holder.classAdapter.notifyDataSetChanged();
				}
			}
			loadClassData(ConstantsUrl.TEAM_LIST);

		}

		@Override
		public void onLoadMore() {
			// Pull-to-load is disabled in initClass, so this path runs only if that setting
			// changes; it re-posts the same team-list request.
			isPullLoading_class = true;
			loadClassData(ConstantsUrl.TEAM_LIST);
		}
	};
	
	/**
	 * The class list's own refresh and load flags, used like the notification flags but cleared in
	 * loadClassData's success callback.
	 */
	public boolean isPullRefleshing_class = false;
	public boolean isPullLoading_class = false;
	public boolean isLoading_class = false;

	/* =================修改密码和头像的请求码======================= */
	private static final int UPDATE_PWD = 6;// 修改密码字段
	// 相册选取照片的字段
	private static final int SELECT_PHOTO = 2;
	// 退出处理的消息类型
	private static final int ERROR = -1;
	/**
	 * ERROR (-1) and NODATA (0) also serve as showAndHideView marks and as handler message codes;
	 * a NODATA message means the logout connection close has finished.
	 */
	private static final int NODATA = 0;
	private ImageView img_userHead;
	private UserInfo info;// 用户信息
	// 描述数据内容
	private TextView tv_name, tv_school;

	private DataBaseTool dbTool;

	// ---------------------------------------私有成员及方法------------------------------------------------------------------



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUi must run before loadData: loadData uses vp_content, view_line and info, which
		// initUi sets.
		View view = inflater.inflate(R.layout.fragment_home, null);
		initUi(view);
		loadData();
		return view;
	}

	/**
	 * Registered on the host activity before the view exists; the receiver ignores broadcasts
	 * until v_notification has been inflated.
	 */
	@Override
	public void onAttach(Activity activity) {
		//注册消息接受者         
		 myReceiver = new MyBroadcastReceiver();        
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("com.prinerio.studyStarForTeacher.notification");
		 activity.registerReceiver(myReceiver, filter); 
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
//		注销广播
		 if (myReceiver !=null) {
			 // Unregisters from the same activity that onAttach registered with.
			 getActivity().unregisterReceiver(myReceiver);
		}
		super.onDetach();
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initUi(View view) {
		
		// Must exist before initNotification calls loadNotificationData, which clears and fills
		// this list.
		li_notificationInfo =new ArrayList<NotificationTableInfo>();
		dbTool = new DataBaseTool(mContext);

		img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_position = (TextView) view.findViewById(R.id.tv_position);

		// The host activity must carry a "info" UserInfo extra; loadClassData and initMy later
		// read the web user id, name and avatar from it.
		info = (UserInfo) getActivity().getIntent()
				.getSerializableExtra("info");
		MyApp.getInstance().ImageLoader(info.getHeadUrl(), img_userHead, 0, 0);
		tv_name.setText(MyTextUtils.getString(info.getName()));
		tv_school.setText(MyTextUtils.getString(info.getSchoolName()));
		
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The listener reads rb_* and vp_content only when it fires, so it can be attached before
		// those fields are looked up below.
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);

		rb_notification = (RadioButton) view.findViewById(R.id.rb_notification);
		rb_class = (RadioButton) view.findViewById(R.id.rb_class);
		rb_my = (RadioButton) view.findViewById(R.id.rb_my);
		view_line = view.findViewById(R.id.view_line);

		vp_content = (MyViewPager) view.findViewById(R.id.vp_content);

		// 给ViewPager设置滑动监听事件
		vp_content.setOnPageChangeListener(onPageChangeListener);
	}

	// 实现RadioGroup的选择监听事件用来改变ViewPager的选择页面 以及下划线的动态位置
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Before layout, getWidth returns 0, so the width is measured again on the next change
			// until a real value is obtained.
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				if (view == null) {
					System.out.println("获取不到子控件");
					return;
				}
				rb_width = view.getWidth();
			}

			// Resets the previously selected tab to white before the new tab gets the highlight
			// colour.
			RadioButton rb = (RadioButton) group
					.getChildAt(lastSelectPosition);
			if (rb != null)
				rb.setTextColor(getResources().getColor(R.color.white));

			if (checkedId == R.id.rb_notification) {
				rb_notification.setTextColor(getResources().getColor(
						R.color.main_top_tab_text_color));
				// 启动动画效果
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
				// 记录当前的左边距
				mCurrentLineLeft = 0;
				vp_content.setCurrentItem(0);
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_class) {
				rb_class.setTextColor(getResources().getColor(
						R.color.main_top_tab_text_color));
				// 启动动画效果
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
				// 记录当前的左边距
				mCurrentLineLeft = rb_width;
				vp_content.setCurrentItem(1);
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_my) {
				// With rb_width 360, switching from the class tab to this tab slides the underline
				// from 360 to 720 and stores 720 as the new start.
				rb_my.setTextColor(getResources().getColor(
						R.color.main_top_tab_text_color));
				// 启动动画效果
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 2, 0, 0);
				// 记录当前的左边距
				mCurrentLineLeft = rb_width * 2;
				vp_content.setCurrentItem(2);
				lastSelectPosition = 2;
			}

		}
	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Pages are added in the order notification, class, my, which gives the indexes 0, 1 and 2
		// that both listeners switch on.
		listView_Content = new ArrayList<View>();
		initNotification();
		initClass();//班级
		initMy();

		vp_adapter = new MyViewPagerAdapter(listView_Content);
		vp_content.setAdapter(vp_adapter);
		// Opens on the class page, which matches lastSelectPosition's default of 1.
		vp_content.setCurrentItem(1);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
		// Places the underline under the middle tab by assuming three equal tabs across the
		// screen: on a 1080 px display, width is 360, and mCurrentLineLeft becomes 360, so the
		// first tab change starts its slide from there.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int width = screenWidth/3;
		ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, width, 0, 0);
		mCurrentLineLeft = width;
	}

	/**
	 * 初始化消息通知内容
	 */
	private void initNotification() {
		NotificationViewHolder holder;
		// Inflates the page only once; later calls reuse the holder stored in the view tag.
		if (v_notification == null) {
			holder = new NotificationViewHolder();

			v_notification = LayoutInflater.from(mContext).inflate(
					R.layout.view_notification, null);
			
			holder.xlv_content = (XListView) v_notification
					.findViewById(R.id.xlv_content);
			holder.img_noData = (ImageView) v_notification
					.findViewById(R.id.img_noData);
			holder.view_leftLine = v_notification.findViewById(R.id.view_leftLine);

			v_notification.setTag(holder);
		} else {
			holder = (NotificationViewHolder) v_notification.getTag();
		}
		// Only pull-to-refresh is enabled; the list reloads from the database rather than paging.
		holder.xlv_content.setPullLoadEnable(false);
		holder.xlv_content.setXListViewListener(notificationXlistViewListener);
		holder.xlv_content.setRefreshTimeText();
		
		listView_Content.add(v_notification);
		loadNotificationData();

	}
	
	/**
	 * 加载并刷新通知列表
	 */
	private void loadNotificationData() {
		if (v_notification != null) {
			NotificationViewHolder holder = (NotificationViewHolder) v_notification
					.getTag();
			
			// Reads the rows of table "xxy_messages" whose objectid equals the current user id.
			List<NotificationTableInfo> li_content = dbTool.selectDataArray(
					"xxy_messages", new String[] { "objectid" },
					new String[] { MyApp.getInstance().currentUserId }, NotificationTableInfo.class);
			
			if (li_content.size() != 0) {
				li_notificationInfo.clear();
				// 倒序排列，最新的通知在前
				for (int i = li_content.size()-1; i >=0; i--) {
					li_notificationInfo.add(li_content.get(i));
				}
				
				// A new adapter is built on every reload instead of notifying the old one.
				MainNotificationAdapter notifitcationAdapter = new MainNotificationAdapter(
						mContext, li_notificationInfo,false);
				holder.xlv_content.setAdapter(notifitcationAdapter);
				holder.xlv_content.setVisibility(View.VISIBLE);
				holder.view_leftLine.setVisibility(View.VISIBLE);
				holder.img_noData.setVisibility(View.GONE);
				holder.xlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(mContext,
								NotificationDetailActivity.class);
						// position-1 maps a list position back to an index in li_notificationInfo,
						// as in the class list.
						intent.putExtra("notification", (Serializable)li_notificationInfo.get(position-1));
						Tool.startOtherActivity(mContext, intent);

					}
				});
			
			} else {
				holder.xlv_content.setVisibility(View.GONE);
				holder.view_leftLine.setVisibility(View.GONE);
				holder.img_noData.setVisibility(View.VISIBLE);
			}
			// Runs on both the data and no-data paths, so a pull refresh always ends its
			// animation.
			if (isPullRefleshing_notification) {
				isPullRefleshing_notification = false;
				holder.xlv_content.setRefleahTime(0);
			}
			if (isPullLoading_notification) {
				isPullLoading_notification = false;
				holder.xlv_content.setRefleahTime(1);
			}
		}
	}

	class NotificationViewHolder {
		public XListView xlv_content;
		public ImageView img_noData;
		public View view_leftLine;

	}

	/**
	 * 初始化班级内容
	 */
	private void initClass() {
		ClassViewHolder holder;
		if (v_myClass == null) {
			holder = new ClassViewHolder();
			v_myClass = LayoutInflater.from(mContext).inflate(R.layout.view_class, null);
			holder.xlv_content = (XListView) v_myClass.findViewById(R.id.xlv_content);
			holder.waitView = (RelativeLayout) v_myClass.findViewById(R.id.fragment_bookstack_wait);
			holder.waitImageView = (ImageView) v_myClass.findViewById(R.id.wait_warm_imageview);
			holder.waitProgressbar = (ProgressBar) v_myClass.findViewById(R.id.wait_progressbar);
			
			v_myClass.setTag(holder);
		} else {
			holder = (ClassViewHolder) v_myClass.getTag();
		}

		holder.xlv_content.setPullLoadEnable(false);
		holder.xlv_content.setXListViewListener(classXlistViewListener);
		holder.xlv_content.setRefreshTimeText();
		// Attached once per initClass call; the listener reads li_ship, which is filled by
		// loadClassData.
		holder.xlv_content.setOnItemClickListener(classItemListener);

		listView_Content.add(v_myClass);
		// Starts the first network load as soon as the page is built; the result arrives
		// asynchronously in the callback below.
		loadClassData(ConstantsUrl.TEAM_LIST);
	}

	/**
	 * 加载并刷新班级列表
	 */
	private void loadClassData(String requestUrl) {
		AjaxParams params = new AjaxParams();
		// The request carries only the web user id; WechatCallbackApi.getSignature receives the
		// params before they are posted.
		params.put("userId", info.getWebUserId());
		WechatCallbackApi.getSignature(params);
		
		FinalHttp fh = new FinalHttp();
		fh.post(requestUrl, params,new AjaxCallBack<String>() {
					

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						super.onFailure(t, errorNo, strMsg);
						
						// A timeout shows a toast and any other failure is only printed; both
						// switch the page to the error state, where tapping the icon retries.
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");
							
						}else{
							System.out.println("失败原因-->"+t.toString());
						}
						showAndHideView(ERROR);
					}

					@Override
					public void onSuccess(String result) {
						ClassViewHolder holder = (ClassViewHolder) v_myClass.getTag();
						// An empty reply, or a parse that yields null, leaves the page as it was
						// apart from stopping the pull animations below.
						if (!TextUtils.isEmpty(result)) {
							li_ship =  ResolveJsonHelper.getModelArray(result, TeamTeacherRelationships.class);
							if (li_ship !=null) {
								if (li_ship.size() == 0) {
									showAndHideView(NODATA);
									
								}else{
									// The first team in the reply becomes the default current team
									// and fills the header label, until the user taps another row.
									MyApp.getInstance().currentTeam = li_ship.get(0);
									MyApp.getInstance().currentPosition = MyTextUtils.getString(li_ship.get(0).getTeacherPosition());
									
									tv_position.setText(MyTextUtils.getString(li_ship.get(0).getTeamName())+" "
											+ MyTextUtils.getString(li_ship.get(0).getTeacherPosition()));
									
									MainClassAdapter classAdapter = new MainClassAdapter(mContext, li_ship);
									holder.classAdapter = classAdapter;
									holder.xlv_content.setAdapter(classAdapter);
									// 1 is the normal state: the list is shown and the wait view
									// is hidden.
									showAndHideView(1);
								
								}
							}
							
						}
						
						// 判断是不是来自refleah或者load,返回时停止动画
						if (isPullRefleshing_class) {
							isPullRefleshing_class = false;
							holder.xlv_content.setRefleahTime(0);
						}
						if (isPullLoading_class) {
							isPullLoading_class = false;
							holder.xlv_content.setRefleahTime(1);

						}
					}
				});
	}
	
	/**
	 * Switches the class page between ERROR (retry icon), NODATA (empty icon) and 1 (list shown);
	 * other values leave it as it is.
	 */
	private void showAndHideView(int mark) {
		if (v_myClass !=null) {
			final ClassViewHolder holder = (ClassViewHolder) v_myClass.getTag();
			switch (mark) {
			case ERROR://网络异常
				holder.xlv_content.setVisibility(View.GONE);
				
				holder.waitView.setVisibility(View.VISIBLE);
				holder.waitProgressbar.setVisibility(View.GONE);
				holder.waitImageView.setVisibility(View.VISIBLE);
				
				resetBackground(holder.waitImageView, R.drawable.netword_exception_logo);
				holder.waitImageView.setClickable(true);
				// Tapping the error icon shows the progress bar and sends the team-list request
				// again; a new failure returns here.
				holder.waitImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.xlv_content.setVisibility(View.GONE);
						
						holder.waitView.setVisibility(View.VISIBLE);
						holder.waitProgressbar.setVisibility(View.VISIBLE);
						holder.waitImageView.setVisibility(View.GONE);
						
						loadClassData(ConstantsUrl.TEAM_LIST);
					}
				});
				
				break;
			case NODATA://无数据
				holder.xlv_content.setPullLoadEnable(false);
				holder.xlv_content.setVisibility(View.GONE);
				
				holder.waitView.setVisibility(View.VISIBLE);
				holder.waitProgressbar.setVisibility(View.GONE);
				holder.waitImageView.setVisibility(View.VISIBLE);
				
				resetBackground(holder.waitImageView, R.drawable.collect_null);
				// The empty-state icon is not clickable, so there is no retry from the no-data
				// state.
				holder.waitImageView.setClickable(false);
				break;
			case 1://正常
				holder.xlv_content.setVisibility(View.VISIBLE);
				holder.waitView.setVisibility(View.GONE);
				holder.waitProgressbar.setVisibility(View.GONE);
				holder.waitImageView.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 重置视图背景
	 * @param backView 需要重置的View
	 * @param resourceId 需要更换上的资源id
	 */
	private void resetBackground(View backView,int resourceId){
		backView.getBackground();
		backView.setBackgroundResource(resourceId);
	}

	class ClassViewHolder{
		public XListView xlv_content;
		public MainClassAdapter classAdapter;	
		
		public RelativeLayout waitView;//等待视图
		public ImageView waitImageView;//中间图标
		public ProgressBar waitProgressbar;//等待动画
	}

	/**
	 * 初始化“我的”视图
	 */
	private void initMy() {
		MyViewHolder holder;
		if (view_my == null) {
			holder = new MyViewHolder();
			view_my = LayoutInflater.from(mContext).inflate(R.layout.view_my,
					null);
			
			holder.line_head = (RelativeLayout) view_my
					.findViewById(R.id.line_head);
			holder.line_phone = (RelativeLayout) view_my
					.findViewById(R.id.line_phone);
			
			holder.line_updatePwd = (RelativeLayout) view_my.findViewById(R.id.line_updatePwd);//修改密码
			
			holder.btn_exit = (Button) view_my.findViewById(R.id.btn_exit);//退出登录

			// All three rows share one listener, which dispatches on the view id.
			holder.line_head.setOnClickListener(holder.listener);
			holder.btn_exit.setOnClickListener(holder.listener);
			holder.line_updatePwd .setOnClickListener(holder.listener);
			
			holder.img_head = (ImageView) view_my.findViewById(R.id.img_head);
			holder.tv_name = (TextView) view_my.findViewById(R.id.tv_name);
			holder.tv_otherName = (TextView) view_my
					.findViewById(R.id.tv_otherName);
			holder.tv_phone = (TextView) view_my.findViewById(R.id.tv_phone);

			view_my.setTag(holder);
		} else {
			holder = (MyViewHolder) view_my.getTag();
		}

		// The text and avatar are refilled from info on every call, even when the holder is
		// reused.
		MyApp.getInstance().ImageLoader(info.getHeadUrl(), holder.img_head, 0,
				0);
		holder.tv_name.setText(MyTextUtils.getString(info.getName()));
		holder.tv_otherName.setText(MyTextUtils.getString(info.getNickName()));
		holder.tv_phone.setText(MyTextUtils.getString(info.getTelephone()));
		// Added last, making this page index 2.
		listView_Content.add(view_my);
	}
	
	/**
	 * 更新用户信息
	 */
	private void updateInfo(String newPassword,String oldPassword,File headPhoto) {

		AjaxParams params = new AjaxParams();
		try {
			if (headPhoto !=null) {
				// Putting a File can throw FileNotFoundException; that is caught below, and then
				// no request is posted.
				params.put("headPhoto", headPhoto);
			}
			if (newPassword !=null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword !=null) {
				params.put("oldPassword", oldPassword);
			}
			
			params.put("accountId", MyApp.getInstance().currentUserId);
			
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(ConstantsUrl.UPDATE_USERINFO, params, new AjaxCallBack<String>() {
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("失败原因-->" + t.toString());
							if(t instanceof java.net.SocketTimeoutException){
								showToast("连接超时!");
							}else{
								showToast("修改失败!");
							}
							dismissMyProDialog();
						}

						
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// Passes the uploaded file's absolute path so that afterUpdate can
							// show the new avatar from local storage.
							if (headPhoto !=null) {
								afterUpdate(t, headPhoto.getAbsolutePath());
							}else{
								afterUpdate(t, null);
							}
						}
					});
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		

	}
	
	/**
	 * 更新完信息后进行相关操作
	 * @param result 返回的json串
	 * @param headPath 修改过后的头像图片的路径
	 */
	private void afterUpdate(String result, String headPath){
		// A reply is accepted when its "status" is "0"; otherwise its "error" text is shown, and a
		// reply without those keys ends in the JSONException branch. The finally block closes the
		// progress dialog on every non-empty reply.
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
			dismissMyProDialog();
			
		} else {
			try {
				JSONObject object = new JSONObject(result);
				if(object.getString("status").equals("0")){
					showToast("修改成功!");
					if (!TextUtils.isEmpty(headPath)) {
						mContext.sendBroadcast(new Intent("com.prinerio.studyStarForTeacher.updateHeadPhoto"));
						MyApp.getInstance().currentHeadUrl = "file://" + headPath;
						MyApp.getInstance().ImageLoader("file://" + headPath,
								((MyViewHolder) view_my.getTag()).img_head, 0, 0);
						MyApp.getInstance().ImageLoader("file://" + headPath,
								img_userHead, 0, 0);
						
					}
				}else{
					showToast(object.getString("error"));
				}
			} catch (JSONException e) {
				showToast("修改失败!");
				e.printStackTrace();
			}finally{
				dismissMyProDialog();
			}
		}
	}
	
	//	===================================================退出界面相关方法===========================================================
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				break;
			case NODATA:
				dismissMyProDialog();
				// Opens the login screen, closes every other activity except LoginActivity, resets
				// the app state in MyApp and stops MyService.
				Tool.startOtherActivity(mContext, LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				
				//         退出登陆时关闭service
				Intent intent = new Intent(getActivity(), MyService.class);
				getActivity().stopService(intent);
				break;
			}
		}

	};
	
	/******************************************* 退出相关方法************************************************/
	/**
	 * 关闭相关连接
	 */
	private void colseConnection() {

		// Closing the XMPP connection runs off the UI thread; any exception is printed and
		// ignored, so the logout still goes ahead.
		Runnable run = new Runnable() {

			@Override
			public void run() {

				try {
					XmppTool.closeConnection();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				handler.sendEmptyMessage(NODATA);
			}
		};
		new Thread(run).start();
	}
	
	/**
	 * 处理选取头像和修改密码的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled picks and cancelled password changes do nothing.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:// 相册
				Uri selectedImage = data.getData();
				// Resolves the content URI to a file path through the MediaStore DATA column; the
				// cursor is closed in finally, and imgPath stays null when the query returns no
				// cursor or no row.
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = mContext.getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				String imgPath = null;
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(filePathColumns[0]);
							imgPath = c.getString(columnIndex);
						}
					} finally {
						c.close();
					}
				}
				// Uploads only when a path was found and the file exists on disk; otherwise the
				// pick is silently ignored.
				if (view_my!=null && imgPath != null) {
					File file = new File(imgPath);
					if (file.exists()) {
						showMyProDialog("正在上传头像");
						
						updateInfo(null, null, file);
					}
				}
				
				break;
			case  UPDATE_PWD:
				String oldPwd = data.getStringExtra("oldPwd");
				String newPwd = data.getStringExtra("newPwd");
				// Both passwords are MD5-hashed before they are sent; headPhoto is null, so
				// afterUpdate skips the avatar refresh.
				updateInfo(Tool.getMD5(newPwd),Tool.getMD5(oldPwd), null);
				break;
			default:
				break;
			}
		}
	}


	/*****************************************接收消息相关方法************************************************/
	/**
	 * 接收通知广播，刷新通知列表
	 */
    class MyBroadcastReceiver extends BroadcastReceiver{  
          
        @Override  
        public void onReceive(Context context, Intent intent) {  
            // Reloads only for the notification action and only once the notification page has
            // been inflated, because loadNotificationData reads its holder.
            if (intent.getAction().equals("com.prinerio.studyStarForTeacher.notification") && (v_notification !=null)) {
            	loadNotificationData();
            }
        }  
    } 
}
