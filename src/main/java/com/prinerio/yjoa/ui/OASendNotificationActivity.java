/*
 * Lets the user write a notification with a title of at most 26 characters, content of at most 260
 * characters, up to 8 compressed images and a receiver group: all staff, chosen departments or
 * chosen people. Picker results come back through onActivityResult. They are resolved against the
 * local contacts table on a single background executor, and the results return to the main thread
 * as handler messages. Sending starts in onClick, which validates and posts RCEIVER_IS_OK. The
 * handler builds the signed request and a local OANotificationModel. After the server accepts it,
 * the model is stored under several notify types, broadcasts go out and the activity finishes.
 * sendTypeFlag, receiverIds, dep_receiverIds, li_imageUrl and imageMap are shared by both threads.
 */
package com.prinerio.yjoa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.yjoa.R;
import com.views.myview.ClearEditText;
import com.views.myview.NoScrollGridView;
import com.views.myview.SelectPopupWindow;
import com.prinerio.yjoa.adapter.OAAddImageGridAdapter;
import com.prinerio.yjoa.adapter.OASelectSendDepartmentAdapter;
import com.prinerio.yjoa.entity.DepartmentTeacher;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.OAImage;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.tool.Tools;
import com.prinerio.yjoa.util.Constants;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;
import com.prinerio.yjoa.util.TimeRender;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撰写通知Activity
 * 
 */
public class OASendNotificationActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Log tag for the request and response lines written by the two HTTP callbacks.
	 */
	private final static String TAG = OASendNotificationActivity.class.getSimpleName();
	// 发送对象的类型 0是全员 1是按部门 2是选择联系人
	private int							sendTypeFlag		= -1;

	private Date						date;
	private DateFormat					dateDayFormat;

	/**
	 * Shows li_imageUrl in the image grid; gridImageItemClick treats the cell at position
	 * li_imageUrl.size() as the "add image" cell.
	 */
	private OAAddImageGridAdapter		moreImageAdapter;
	private LinearLayout				line_image, line_voice;
	private Button						btn_sendNotification;
	private ClearEditText				et_title, et_department;
	private EditText					et_content;
	public TextView						et_receiver;

	private SelectPopupWindow			mSelectPhonePopuoWindow;
	private SelectPopupWindow			mSelectSendDepartmentPopupWindow;
	private SelectPopupWindow			mSelectReceivePersonPopupWindow;
	private CheckBox					allCheckbox, departmentCheckbox, selectCheckbox;

	private NoScrollGridView			gv_moreImage, gv_moreVoice;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; their values
	 * are distinct only among themselves.
	 */
	private final static int			SELECTIMAGE			= 1;
	private final static int			VOICE_REQUEST_CODE	= 3;
	private final static int			CAMERA_REQUEST_CODE	= 0;
	private static final int			CHECK_OR_DELETE_IMAGE			= 2;
	/**
	 * TAKE_IMGAGE_FINISH and INSERT_CONTACTS_DONE are Handler "what" codes, a separate group from
	 * the request codes, so sharing values 3 and 4 with request codes does not collide.
	 */
	private static final int			TAKE_IMGAGE_FINISH	= 3;
	private static final int			INSERT_CONTACTS_DONE	= 4;
	private final static int			SELECT_DEPARTMENT_CODE= 4;
	private final static int			SELECT_PERSON_CODE= 5;

	private Context						mContext;
	/**
	 * Paths of the compressed images, which are the values of imageMap rather than the picked
	 * originals; this list is sent with the notification.
	 */
	private List<String>				li_imageUrl			= new ArrayList<String>();
	/**
	 * Maps each picked original path to its compressed target path under
	 * Constants.FILEPATH_ZOOM_IMAGE; its keys stop the same original being added twice, and its
	 * size caps album additions at 8.
	 */
	private Map<String, String>			imageMap 			= new HashMap<String, String>();
	private List<String>				li_voiceUrl;
	private String						teamId				= ""; // 分组id
	private String						subjectName			= "";
	private boolean						isFirstJoin			= true;
	private MediaPlayer					mPlayer				= null;
	/**
	 * One worker thread, so database reads and writes for contacts, receivers and saved
	 * notifications run one at a time in submission order; each task reports back through handler.
	 */
	private Executor					executor			= Executors.newSingleThreadExecutor();
	/**
	 * Request parameters built in the RCEIVER_IS_OK case; the same object is signed into the URL
	 * and posted.
	 */
	private AjaxParams					params;
	/**
	 * Local copy of the outgoing notification; it gets its server id and notify types in
	 * saveNotificationToDB after a successful send.
	 */
	private OANotificationModel				notify;


	/**
	 * Warning row and text shown by titleTextListener while the trimmed title is longer than 26
	 * characters.
	 */
	private View title_count_warn_layout;
	private TextView title_count_warn_text;

	/**
	 * Handler code for album images; Tools.zoomImage receives it and the handler expects a
	 * List<String> of compressed paths in msg.obj.
	 */
	private final static int			SELECT_IMGAGE_FINISH	= 31;

	// 更新选中的接收对象
	private final static int UPDATE_SELECT_RCEIVER = 32;

	/**
	 * Camera output file; it is set when the camera is launched, read in onActivityResult and
	 * cleared once TAKE_IMGAGE_FINISH has accepted the image.
	 */
	private File						imageFile;
	/**
	 * Contacts grouped by department, from the server or rebuilt from the local cache; the three
	 * receiver options in listener refuse to act while it is null or empty.
	 */
	private ArrayList<OAContactsMode> listData;
	/**
	 * True from the send request's onStart until a failure; it stays true after success because
	 * the activity then finishes, so repeated taps are refused.
	 */
	private boolean				isSending		= false;
	
	private static final int RCEIVER_IS_EMPTY = 5;
	
	private static final int RCEIVER_IS_OK = 6;
	
	private static final int SEND_NOTIFICATION_DONE = 7;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_send_notification_layout);
		mContext = this;
		
		// Runs after setContentView because initUi looks up views in that layout.
		initUi();
	}

	/**
	 * Binds the views, attaches the two length watchers and connects the image grid to
	 * li_imageUrl.
	 */
	private void initUi()
	{

		subjectName = getIntent().getStringExtra("subjectName");

		title_count_warn_layout = findViewById(R.id.send_notification_title_warn_layout);
		title_count_warn_text = (TextView) findViewById(R.id.send_notification_title_count_txt);
		et_title = (ClearEditText) findViewById(R.id.send_notification_title_edit);
		et_department = (ClearEditText) findViewById(R.id.send_notification_department_edit);
		et_receiver = (TextView) findViewById(R.id.send_notification_receive_person_txt);
		contentTextCount = (TextView) findViewById(R.id.send_notification_content_count_txt);
		et_content = (EditText) findViewById(R.id.send_notification_content_edit);

		et_title.addTextChangedListener(titleTextListener);
		et_content.addTextChangedListener(textListener);
		contentTextCount.setTextColor(getResources().getColor(R.color.oa_gray));
		// The content is empty at start, so the counter shows 260 of 260 characters remaining.
		contentTextCount.setText(String.format(getResources().getString(R.string.oa_surplus_text), 260 - 0, 260));
		// Lets the multi-line content box scroll itself inside a scrolling parent. While a finger
		// is down the parent may not intercept, and ACTION_UP gives interception back. Returning
		// false leaves normal EditText handling intact.
		et_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.send_notification_content_edit:
					v.getParent().requestDisallowInterceptTouchEvent(true);

					// ACTION_MASK strips the pointer-index bits so multi-touch up events still
					// match ACTION_UP.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					break;
				}

				return false;
			}
		});
		// Tapping the receiver text opens the person picker directly; its result arrives under
		// SELECT_PERSON_CODE.
		et_receiver.setOnClickListener(this);
		
		btn_sendNotification = (Button) findViewById(R.id.btn_sendNotification);
		line_image = (LinearLayout) findViewById(R.id.line_image);
		line_voice = (LinearLayout) findViewById(R.id.line_voice);

		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		gv_moreVoice = (NoScrollGridView) findViewById(R.id.gv_moreVoice);

		// A transparent ColorDrawable removes the grid's press highlight.
		gv_moreVoice.setSelector(new ColorDrawable(0));
		gv_moreImage.setSelector(new ColorDrawable(0));

		// The adapter keeps this list instance; later changes reach it through updateData.
		moreImageAdapter = new OAAddImageGridAdapter(li_imageUrl, this);

		gv_moreImage.setAdapter(moreImageAdapter);
		gv_moreImage.setOnItemClickListener(gridImageItemClick);
	}

	/*****************
	 * 获取部门下所有人数
	 *****************/

	private void getDepartmentPserson(String url, AjaxParams params, final String tip)
	{
		// onStart shows the progress dialog. A "success" reply is parsed from return_info into
		// listData; a non-empty list is cached through saveOAContacts. An empty or null list, a
		// non-success reply or bad JSON falls back to loadLocalContactsData. A network failure
		// only dismisses the dialog and shows a toast. On these success-path branches the dialog
		// is closed by the INSERT_CONTACTS_DONE message.
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				dismissMyProDialog();
				Log.i(TAG, tip + "返回的内容:" + "errorNo:" + errorNo + "strMsg" + strMsg);
				showToast("网络访问错误:errorNo:" + errorNo + " strMsg" + strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t)
			{
				Log.i(TAG, tip + "返回的内容:" + t);
				try
				{
					JSONObject json = new JSONObject(t);
					// 解析数据
					if (json.getString("common_return").equals("success"))
					{
						listData = ResolveJsonHelper.getModelArrayList(json.getString("return_info"), OAContactsMode.class);

						if (listData != null)
						{
							if (listData.size()>0)
							{
								saveOAContacts(listData);

							} else
							{
								dismissMyProDialog();
								loadLocalContactsData();
								// The local load is only queued on the executor; the dialog shown
								// here is dismissed when that task posts INSERT_CONTACTS_DONE.
								showMyProDialog("正在加载本地通讯录数据");
							}

						} else
						{
							dismissMyProDialog();
							loadLocalContactsData();
							showMyProDialog("正在加载本地通讯录数据");
						}

					} else
					{
						dismissMyProDialog();
						showToast("获取联系人失败!");
						// 加载本地通讯录
						loadLocalContactsData();
						showMyProDialog("正在加载本地通讯录数据");
					}

				} catch (JSONException e)
				{
					dismissMyProDialog();
					showToast("通讯录数据解析异常");
					// 加载本地通讯录
					loadLocalContactsData();
					showMyProDialog("正在加载本地通讯录数据");
				}
				super.onSuccess(t);
			}

			@Override
			public void onStart()
			{
				showMyProDialog();
				super.onStart();
			}

		});

	}
	
	/**
	 * 查询本地通讯录数据
	 */
	private void loadLocalContactsData()
	{
		// On the executor, selects this user's department_type rows, then for each department the
		// people_type rows with the same dep_id. It rebuilds one OAContactsMode per department and
		// appends it to listData without clearing it. INSERT_CONTACTS_DONE is posted even when
		// nothing was found, so the handler can report an empty list.
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				List<User> departmentData = dbTool.selectData("xxy_oa_contacts", new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "department_type"}, User.class);
				
				if (departmentData != null && !departmentData.isEmpty())
				{
					for (User dep : departmentData)
					{
						OAContactsMode contactsMode = new OAContactsMode();
						ArrayList<User> users = (ArrayList<User>) dbTool.selectData("xxy_oa_contacts", new String[]{"objectid", "type", "dep_id"}, new String[]{userinfo.getWebUserId(), "people_type", dep.getDep_id()}, User.class);
						
						
						contactsMode.setObjectid(dep.getObjectid());
						contactsMode.setDep_id(dep.getDep_id());
						contactsMode.setDep_name(dep.getDep_name());
						contactsMode.setUsers(users);
						
						listData.add(contactsMode);
					}
				}
				
				handler.sendEmptyMessage(INSERT_CONTACTS_DONE);
			}
		});
	}
	
	private void saveOAContacts(final ArrayList<OAContactsMode> contacts)
	{
		// Writes the contacts into xxy_oa_contacts on the executor. Each department becomes a
		// department_type row keyed by (objectid, dep_id), and each member becomes a people_type
		// row keyed by (objectid, dep_id, teacher_id). For example, one department D1 with two
		// people gives three rows. The objects in the passed list, which is listData itself, are
		// changed in place.
		executor.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				for (int i = 0; i < contacts.size(); i++)
				{
					contacts.get(i).setObjectid(userinfo.getWebUserId());
					User user_der = new User();
					user_der.setObjectid(userinfo.getWebUserId());
					user_der.setDep_id(contacts.get(i).getDep_id());
					user_der.setDep_name(contacts.get(i).getDep_name());
					user_der.setType("department_type");
					
					dbTool.insertOrUpdate("xxy_oa_contacts", user_der, new String[]{"objectid", "dep_id"}, new String[]{userinfo.getWebUserId(), user_der.getDep_id()});

					for (User user : contacts.get(i).getUsers())
					{
						// 添加一些必要的字段
						user.setObjectid(userinfo.getWebUserId());
						user.setDep_id(contacts.get(i).getDep_id());
						user.setDep_name(contacts.get(i).getDep_name());
						user.setType("people_type");

						dbTool.insertOrUpdate("xxy_oa_contacts", user, new String[]{"objectid", "dep_id", "teacher_id"}, new String[]{userinfo.getWebUserId(), user.getDep_id(), user.getTeacher_id()});
					}
				}
				
				handler.sendEmptyMessage(INSERT_CONTACTS_DONE);
			} });
	}

	@Override
	public void onClick(View v)
	{
		// The send branch checks, in order: network available, no send in progress, a title that
		// is non-empty and at most 26 characters, non-empty receiverIds, member ids in department
		// mode, and content that is non-empty and at most 260 characters. Each failed check shows
		// a toast and stops without touching isSending.
		switch (v.getId())
		{
		case R.id.btn_sendNotification:
			
			// 先检查网络
			if (netWorkStateUtil.isNetWorkAvailabled())
			{
				
				if (!isSending)
				{
					
					
					String title = et_title.getText().toString().trim();
					String content = et_content.getText().toString().trim();

					if (TextUtils.isEmpty(title))
					{
						showToast("标题不能为空!");
					} else
					{
						// Counts characters of the trimmed title, the same measure
						// titleTextListener uses, so a 27-character title is refused here and
						// warned about while typing.
						if (title.length() > 26)
						{
							showToast("标题字数个数不能超过26!");
						} else
						{
							if (TextUtils.isEmpty(receiverIds))
							{
								showToast("接收对象不能为空!");
								return;
							}else{
								// In department mode receiverIds holds department ids and
								// dep_receiverIds holds the member user ids found by
								// updateSelectedView; an empty member list means nobody would
								// receive it.
								if(sendTypeFlag == 1 && TextUtils.isEmpty(dep_receiverIds)){
									showToast("所选部门无任何人员,请重选!");
									return;
								}
							}

							if (TextUtils.isEmpty(content))
							{
								showToast("内容不能为空!");
							} else
							{
								if (content.length() > 260)
								{
									showToast(String.format(getResources().getString(R.string.oa_surplus_text_l), 260, content.length()));
								} else
								{
									// Sending goes through a message because getReceiverList also
									// posts RCEIVER_IS_OK from the executor; msg.obj carries the
									// id string.
									handler.sendMessage(handler.obtainMessage(RCEIVER_IS_OK, receiverIds));
								}
							}
						}
					}
				} else
				{
					showToast("正在发送中,请耐心等候!");
				}
			} else
			{
				showToast("当前网络不可用,请检查网络再继续操作!");
			}
			break;
		case R.id.send_notification_receive_person_txt:
			
			// Passes the current ids and type so the picker can show the existing selection.
			startActivityForResult(new Intent(mContext, OASelectPersonFragmentActivity.class).putExtra("ids", receiverIds).putExtra("type", sendTypeFlag), SELECT_PERSON_CODE);
			
			break;
		case R.id.send_notification_department_edit:
			
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private String receiverIds = "";
	private String dep_receiverIds = "";
	
	/**
	 * 查询接收对象
	 * @param depIds
	 */
	private void getReceiverList(final String depIds)
	{
		// On the executor. A null depIds posts nothing. Empty depIds with type 0 selects every
		// distinct people_type user_id. Non-empty depIds with type 1 selects those whose dep_id is
		// IN depIds. Any other combination leaves users null and posts RCEIVER_IS_EMPTY, as does
		// an empty result.
		executor.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				if (depIds == null)
				{
					return;
				}
				List<User> users = null;
				if (TextUtils.isEmpty(depIds) && sendTypeFlag == 0)
				{
					//全员
					users = dbTool.selectDataWithDistinct("xxy_oa_contacts", new String[]{"user_id"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "people_type"}, User.class);
				}else if(!TextUtils.isEmpty(depIds) && sendTypeFlag == 1){
					//按部门
					users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[]{"user_id"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "people_type"}, new String[]{"dep_id"}, new String[]{depIds}, User.class);
				}
				
				
				if (users == null)
				{
					handler.sendEmptyMessage(RCEIVER_IS_EMPTY);
					return;
				}
				
				if (!users.isEmpty())
				{
					String ids = "";
					
					for (User user : users)
					{
						ids = ids + user.getUser_id() + ",";
					}
					
					if (TextUtils.isEmpty(ids))
					{
						handler.sendEmptyMessage(RCEIVER_IS_EMPTY);
						return;
					}
					// Drops the trailing comma: users 11 and 12 build "11,12," and send "11,12".
					ids = ids.substring(0, ids.lastIndexOf(","));
					
					handler.sendMessage(handler.obtainMessage(RCEIVER_IS_OK, ids));
				}else{
					handler.sendEmptyMessage(RCEIVER_IS_EMPTY);
					return;
				}
				
				
			}
		});
	}

	/**
	 * 拍照或者选择照片取回照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker leaves the images and receivers
		// as they were.
		if (resultCode == RESULT_OK)
		{
			// Each new original path gets a compressed target named from a TimeRender timestamp
			// plus its index i, which keeps names apart within one batch. With 6 images already
			// present, picking 4 adds two, then the 8-entry check shows a toast and drops the
			// rest.
			if (requestCode == SELECTIMAGE)// 多张选择取回照片
			{
				
				List<String> li_myImageUrl = data.getStringArrayListExtra("fileUrls");
				if (li_myImageUrl != null && li_myImageUrl.size() > 0)
				{
					Map<String, String> zoomFiles = new HashMap<String, String>();
					List<String> urls = new ArrayList<String>();
					
					for (int i = 0; i < li_myImageUrl.size(); i++)
					{
						if (imageMap.size() >= 8)
						{
							showToast("最多支持添加8张附图,您所选的部分图片将去除!");
							break;
						}else{
							
							if (!imageMap.containsKey(li_myImageUrl.get(i)))
							{
								urls.add(li_myImageUrl.get(i));
								imageMap.put(li_myImageUrl.get(i), Constants.FILEPATH_ZOOM_IMAGE + "/" + TimeRender.getDate("yyyyMMddHHmmssss") + i + ".png");
							}
						}
						
					}
					// Only the newly accepted paths are compressed; Tools.zoomImage is given
					// SELECT_IMGAGE_FINISH for the handler, whose case appends the result to
					// li_imageUrl.
					if (!urls.isEmpty())
					{
						showMyProDialog("处理图片中");
						Tools.zoomImage(urls, imageMap, handler,
								SELECT_IMGAGE_FINISH);
					}
					return;
				}
			}else if(requestCode == CHECK_OR_DELETE_IMAGE){
				// The viewer returns the grid position. The loop finds the imageMap key whose
				// compressed path equals li_imageUrl at that position, so the original can be
				// picked again after removal. If nothing matches, the empty-string key is removed.
				int position = data.getIntExtra("position", -1);
				if (position != -1)
				{
					Set<String> set = imageMap.keySet();
					String key = "";
					for (String string : set)
					{
						if (li_imageUrl.get(position).equals(imageMap.get(string)))
						{
							key = string;
							break;
						}
					}
					imageMap.remove(key);
					// Removed after the lookup because the lookup reads li_imageUrl at this
					// position.
					li_imageUrl.remove(position);
					
					if (moreImageAdapter != null)
					{
						moreImageAdapter.updateData(li_imageUrl);
					}
				}
			} else if (requestCode == CAMERA_REQUEST_CODE)// 拍照返回
			{
				showMyProDialog("处理图片中");
				// Keyed by the camera file's path with a single timestamped target.
				// TAKE_IMGAGE_FINISH later replaces li_imageUrl with the list in msg.obj, which is
				// why the current list is passed to Tools.zoomTakePic.
				imageMap.put(imageFile.getAbsolutePath(), Constants.FILEPATH_ZOOM_IMAGE + "/" + TimeRender.getDate("yyyyMMddHHmmssss") + ".png");
				
				Tools.zoomTakePic(imageFile, li_imageUrl, imageMap,
						handler, TAKE_IMGAGE_FINISH);
			}else if (requestCode == SELECT_DEPARTMENT_CODE)
			{
				// The department picker returns department ids and forces type 1. An empty result
				// clears the receiver label. Otherwise dep_receiverIds is reset first, because
				// updateSelectedView appends member ids to it.
				receiverIds = data.getStringExtra("ids");
				sendTypeFlag = 1;
				if (TextUtils.isEmpty(receiverIds))
				{
					showToast("未选择任何部门!");
					handler.sendMessage(handler.obtainMessage(UPDATE_SELECT_RCEIVER, null));
				}else{
					dep_receiverIds = "";
					updateSelectedView(receiverIds, sendTypeFlag);
				}
			}else if (requestCode == SELECT_PERSON_CODE)
			{
				
				// A missing or empty "type" extra means individual selection (2); a non-numeric
				// value makes Integer.parseInt throw.
				sendTypeFlag = TextUtils.isEmpty(data.getStringExtra("type"))?2:Integer.parseInt(data.getStringExtra("type"));
				receiverIds = data.getStringExtra("ids");
				
				if (TextUtils.isEmpty(receiverIds))
				{
					showToast("未选择任何接收人员!");
					handler.sendMessage(handler.obtainMessage(UPDATE_SELECT_RCEIVER, null));
				}else{
					
					// Ids containing "-1" are handled as individual selection resolved by
					// department: receiverIds is cleared here and refilled by updateSelectedView.
					// selectedIds keeps the original string for that lookup.
					if (sendTypeFlag == 1 && receiverIds.contains("-1"))
					{
						sendTypeFlag = 2;
					}
					
					dep_receiverIds = "";
					String selectedIds = receiverIds;
					if (sendTypeFlag == 2 && selectedIds.contains("-1"))
					{
						receiverIds = "";
					}
					updateSelectedView(selectedIds, sendTypeFlag);
				}
			}
		}
	}
	
		private void updateSelectedView(final String ids, final int flag)
		{
			// On the executor, builds a space-separated label and posts it as
			// UPDATE_SELECT_RCEIVER. Type 1 lists department names and collects member ids into
			// dep_receiverIds. Type 2 with "-1" treats ids as department ids and collects their
			// people. Other type 2 input looks names up by user_id. Any other type shows the
			// all-staff label.
			executor.execute(new Runnable()
			{
				
				@Override
				public void run()
				{
					String names = "";
					if (flag == 1)
					{
						List<User> users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[]{"dep_name"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "department_type"}, new String[]{"dep_id"}, new String[]{ids}, User.class);
						
						for (User user : users)
						{
							names = names + user.getDep_name() + " ";
						}
						
						
						// 查询接收者id
						users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[]{"user_id"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "people_type"}, new String[]{"dep_id"}, new String[]{ids}, User.class);
						
						// A department with no people clears the label, shows a toast on the main
						// thread and returns, so dep_receiverIds stays empty and onClick refuses
						// to send.
						if (users.isEmpty())
						{
							handler.sendMessage(handler.obtainMessage(UPDATE_SELECT_RCEIVER, null));
							handler.post(new Runnable()
							{
								
								@Override
								public void run()
								{
									showToast("所选接受对象部门下无人员");
								}
							});
							return;
						}else{
							for (User user : users)
							{
								dep_receiverIds = dep_receiverIds + user.getUser_id() + ",";
							}
							// Strips the trailing comma, e.g. "21,22," becomes "21,22"; an empty
							// string stays empty.
							dep_receiverIds = TextUtils.isEmpty(dep_receiverIds)?"":dep_receiverIds.substring(0, dep_receiverIds.lastIndexOf(","));
						}
					}else if(flag == 2){
						if (ids.contains("-1"))
						{
							List<User> users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[]{"user_id", "name"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "people_type"}, new String[]{"dep_id"}, new String[]{ids}, User.class);

							String receiveId = "";
							for (User user : users)
							{
								receiveId = receiveId + user.getUser_id() + ",";
								names = names + user.getName() + " ";
							}
							
							// Final so the runnable posted below can capture it.
							final String resolvedIds;
							if (!TextUtils.isEmpty(receiveId))
							{
								resolvedIds = receiveId.substring(0, receiveId.lastIndexOf(","));
							}else{
								resolvedIds = "";
							}
							// The assignment runs on the main thread through handler, the same
							// thread where onClick reads receiverIds.
							handler.post(new Runnable()
							{
								
								@Override
								public void run()
								{
									receiverIds = resolvedIds;
								}
							});
						}else{
							List<User> users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[]{"name"}, new String[]{"objectid", "type"}, new String[]{userinfo.getWebUserId(), "people_type"}, new String[]{"user_id"}, new String[]{ids}, User.class);

							for (User user : users)
							{
								names = names  + user.getName()+ " ";
							}
						}
					}else{
						 // 全员
						names = "全员";
					}
					handler.sendMessage(handler.obtainMessage(UPDATE_SELECT_RCEIVER, names));
				}
			});
			
		}

	/**
	 * Created while the activity is constructed, so it runs on the main thread; every view update
	 * from background work and the start of a send pass through here.
	 */
	Handler	handler	= new Handler()
					{

						@Override
						public void handleMessage(Message msg)
						{
							switch (msg.what)
							{
							case TAKE_IMGAGE_FINISH:
								dismissMyProDialog();
								// The result is used only if the camera wrote a non-empty file. An
								// empty list from compression shows an error toast. A good list
								// replaces li_imageUrl and clears imageFile.
								if (imageFile != null && imageFile.exists() && imageFile.length() != 0)
								{
									if (((List<String>)msg.obj).size() == 0)
									{
										showToast("很抱歉,图片处理出错,请重试.");
										return;
									}
									
									li_imageUrl = (List<String>) msg.obj;
									line_image.setVisibility(View.VISIBLE);
									if (moreImageAdapter != null)
									{
										moreImageAdapter.updateData(li_imageUrl);
									}
									imageFile = null;
								}
								break;
							case SELECT_IMGAGE_FINISH:
								dismissMyProDialog();
								
								// An empty result shows an error toast; otherwise the new
								// compressed paths are appended and the grid is refreshed.
								if (((List<String>)msg.obj).size() == 0)
								{
									showToast("很抱歉,图片处理出错,请重试.");
									return;
								}
								li_imageUrl.addAll((List<String>) msg.obj);
								line_image.setVisibility(View.VISIBLE);
								if (moreImageAdapter != null)
								{
									moreImageAdapter.updateData(li_imageUrl);
								}
								break;
							case INSERT_CONTACTS_DONE:
								
								dismissMyProDialog();
								
								if (listData.size() <= 0)
								{
									showToast("暂无联系人数据!");
								}
								break;
							case UPDATE_SELECT_RCEIVER:
								// A null obj clears the label, which is how cleared or empty
								// selections are shown.
								et_receiver.setText((String)msg.obj);
								break;
							case RCEIVER_IS_EMPTY:
								showToast("接收对象为空");
								break;
							case RCEIVER_IS_OK:
								String title = et_title.getText().toString().trim();
								String content = et_content.getText().toString().trim();
																
								showMyProDialog("正在发送");
								
								// The type is sent as a string. In department mode the first id
								// argument gets the member user ids from dep_receiverIds and the
								// next gets the department ids from msg.obj. In other modes the
								// first gets msg.obj and the next gets an empty string.
								params = HttpURL.getSendNotificationAjaxParams(userinfo.getWebUserId(), userinfo.getName(), userinfo.getOwnerId(), userinfo.getOwnerType(), userinfo.getAppId(), title, userinfo.getName(), content, sendTypeFlag+"", sendTypeFlag != 1?(String) msg.obj:dep_receiverIds, sendTypeFlag == 1?(String) msg.obj:"", li_imageUrl);
								
								notify = new OANotificationModel();
								notify.setObjectId(userinfo.getWebUserId());
								notify.setTitle(title);
								notify.setType(userinfo.getName());
								notify.setContent(content);
								notify.setPosterName(userinfo.getName());
								notify.setCreateDate(TimeRender.getDate("yyyy-MM-dd HH:mm:ss"));
								notify.setModifyDate(TimeRender.getDate("yyyy-MM-dd HH:mm:ss"));
								notify.setIsRead("un_read");
								
								// The image list is created only on the first iteration, so a
								// notification without images is left with no image list.
								ArrayList<OAImage> images = null;
								for (int i = 0; i < li_imageUrl.size(); i++)
								{
									if (i == 0)
									{
										images = new ArrayList<OAImage>();
									}
									
									OAImage image = new OAImage();
									image.setImage(li_imageUrl.get(i));
									images.add(image);
								}
								
								if (images != null)
								{
									notify.setImages(images);
								}
								
								// The URL is formatted with the current time in milliseconds, a
								// signature computed over params and the user's token.
								sendNotification(
										String.format(HttpURL.OA_NOTIFICATION_SEND_NOTIFICATION_URL, new Date().getTime()+"", SignatureApi.getSignature(params), userinfo.getTokenId()),
										params, 
										"发送通知");
								break;
							case SEND_NOTIFICATION_DONE:
								dismissMyProDialog();
								Toast.makeText(mContext, "发送通知成功!", Toast.LENGTH_LONG).show();
								// Person and all-notification broadcasts go out on every success
								// and the department broadcast only in type 1, matching the rows
								// written by saveNotificationToDB.
								sendBroadcast(new Intent("com.prinerio.oa.paerson_notification"));
								
								if (sendTypeFlag == 1)
								{
									sendBroadcast(new Intent("com.prinerio.oa.department_notification"));
								}
								sendBroadcast(new Intent("com.prinerio.oa.all_notification"));
								finish();
								break;
							default:
								break;

							}
							super.handleMessage(msg);
						}
					};

	public TextView		contentTextCount;
	/**
	 * Shared click handler for the buttons inside the photo and receiver popups.
	 */
	View.OnClickListener		listener	= new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												switch (v.getId())
												{
												case R.id.btn_camera: // 启动摄像头
													
													// Both the camera and album buttons refuse once
													// li_imageUrl already holds 8 compressed images.
													if (li_imageUrl.size() >= 8)
													{
														showToast("只能添加八张图片");
													} else
													{
														Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
														// The file is named from the current milliseconds
														// and created before launch. Its Uri goes in
														// EXTRA_OUTPUT, so the camera writes the full image
														// there for the CAMERA_REQUEST_CODE branch.
														imageFile = new File(Constants.FILEPATH_CACHE + "/" + System.currentTimeMillis() + ".png");
														if (!imageFile.exists())
														{
															try
															{
																imageFile.createNewFile();
															} catch (IOException e)
															{
																e.printStackTrace();
															}
														}
														Uri tmpuri = Uri.fromFile(imageFile);
														intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
														startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
														
														if (mSelectPhonePopuoWindow != null)
														{
															dismissPopupWindows();
														}
													}
													
													
													break;

												case R.id.btn_album: // 启动图库
													
													if (li_imageUrl.size() >= 8)
													{
														showToast("只能添加八张图片");
													}
													else
													{
														
														startActivityForResult(new Intent(mContext, OASelectMoreImageActivity.class), SELECTIMAGE);
														
														if (mSelectPhonePopuoWindow != null)
														{
															dismissPopupWindows();
														}
													}
													
													break;
												case R.id.btn_cancel: // 隐藏弹出窗口popupwindow
													dismissPopupWindows();

													break;

												case R.id.oa_send_notification_receiver_all_layout:
													// 全员
													
													dismissPopupWindows();
													
													// The popup closes before this check, so a refused
													// choice still closes it; the checkboxes exist only
													// after showSelectReceivePersonPopupWindow has built
													// that popup.
													if (listData == null || listData.isEmpty())
													{
														showToast("暂无人员数据,选择无效!");
														return;
													}
													
													sendTypeFlag = 0;
													// All-staff mode keeps no ids; the label is set here
													// directly instead of through updateSelectedView.
													receiverIds = "";
													allCheckbox.setChecked(true);
													departmentCheckbox.setChecked(false);
													selectCheckbox.setChecked(false);
													et_receiver.setText("全员");
													break;
												case R.id.oa_send_notification_receiver_department_layout:
													// 按部门
													
													dismissPopupWindows();
													
													if (listData == null || listData.isEmpty())
													{
														showToast("暂无人员数据,不可进行选择!");
														return;
													}
													
													sendTypeFlag = 1;
													allCheckbox.setChecked(false);
													departmentCheckbox.setChecked(true);
													selectCheckbox.setChecked(false);
													
													// The department picker gets listData as an extra
													// and returns selected department ids under
													// SELECT_DEPARTMENT_CODE.
													startActivityForResult(new Intent(mContext, OASendNotificationSelectDepartmentActivity.class).putExtra("contacts", listData), SELECT_DEPARTMENT_CODE);
													break;
												case R.id.oa_send_notification_receiver_select_layout:
													// 选择
													dismissPopupWindows();
													
													if (listData == null || listData.isEmpty())
													{
														showToast("暂无人员数据,不可进行选择!");
														return;
													}
													
													sendTypeFlag = 2;
													selectCheckbox.setChecked(true);
													allCheckbox.setChecked(false);
													departmentCheckbox.setChecked(false);
													
													startActivityForResult(new Intent(mContext, OASendNotificationSelectPersonFragmentActivity.class).putExtra("ids", receiverIds), SELECT_PERSON_CODE);
													break;
												default:
													break;
												}
											}
										};

	AdapterView.OnItemClickListener			gridImageItemClick	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent,
																View view, int position, long id)
														{
															// The adapter's extra last cell opens the photo
															// source popup; any other cell opens the viewer,
															// which can return a position to delete.
															if (position == li_imageUrl.size())
															{
																showSelectPhonePopuoWindow();
															} else
															{
																Intent data = new Intent(mContext, OACheckOrDeleteSelectImageActivity.class);
																data.putExtra("path", li_imageUrl.get(position));
																data.putExtra("position", position);
																startActivityForResult(data, CHECK_OR_DELETE_IMAGE);
															}
														}
													};

	/**
	 * 显示选择照片或者拍照popupwindow
	 */
	public void showSelectPhonePopuoWindow()
	{
		
		// Built only once, with the camera, album and cancel buttons wired to listener. Any touch
		// on the popup view dismisses it, and the dismiss listener restores full window alpha.
		if (mSelectPhonePopuoWindow == null)
		{
			mSelectPhonePopuoWindow = new SelectPopupWindow(mContext, R.layout.oa_view_select_picture_popuowindow);
			mSelectPhonePopuoWindow.setAnimationStyle(R.style.OAPopupStyle);
			mSelectPhonePopuoWindow.setOutsideTouchable(true);
			mSelectPhonePopuoWindow.setTouchable(true);

			View popView = mSelectPhonePopuoWindow.getPopView();

			Button btn_camera = (Button) popView.findViewById(R.id.btn_camera);
			Button btn_album = (Button) popView.findViewById(R.id.btn_album);
			Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

			btn_camera.setOnClickListener(listener);
			btn_album.setOnClickListener(listener);
			btn_cancel.setOnClickListener(listener);

			popView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					dismissPopupWindows();
					return false;
				}
			});

		}

		mSelectPhonePopuoWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// The window is dimmed to 0.4 while the popup shows; calling this while it is already
		// showing closes it.
		if (!mSelectPhonePopuoWindow.isShowing())
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectPhonePopuoWindow.showAtLocation((View) findViewById(R.id.btn_sendNotification), Gravity.BOTTOM, 0, 0);
		} else
		{
			dismissPopupWindows();
		}

	}
	
	/**
	 * 显示选择部门
	 */
	private void showSelectSendDepartmentPopupWindow()
	{
		
		if (mSelectSendDepartmentPopupWindow == null)
		{
			mSelectSendDepartmentPopupWindow = new SelectPopupWindow(mContext, R.layout.oa_view_select_send_department_popupwindow);
			mSelectSendDepartmentPopupWindow.setAnimationStyle(R.style.OAPopupStyle);
			mSelectSendDepartmentPopupWindow.setOutsideTouchable(true);
			mSelectSendDepartmentPopupWindow.setTouchable(true);

			View popView = mSelectSendDepartmentPopupWindow.getPopView();
			
			ListView popup_listview = (ListView) popView.findViewById(R.id.popup_listview);
			
			// Only departments whose isDeleted is not the string "true" are offered; with none
			// left, a toast is shown and no popup appears.
			final List<DepartmentTeacher> departments = new ArrayList<DepartmentTeacher>();
			//过滤出未删除的部门
			for (DepartmentTeacher departmentTeacher : userinfo.getDepartmentIds())
			{
				if (!departmentTeacher.getIsDeleted().equals("true"))
				{
					departments.add(departmentTeacher);
				}
			}

			if (departments.isEmpty())
			{
				showToast("暂无部门可选择");
				return;
			}
			
			OASelectSendDepartmentAdapter adapter = new OASelectSendDepartmentAdapter(mContext, departments);
			popup_listview.setAdapter(adapter);
			popup_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					dismissPopupWindows();
					// Choosing a department only fills et_department with its name; no receiver
					// state changes.
					et_department.setText(departments.get(position).getDepartmentName());
				}
			});

			popView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					dismissPopupWindows();
					return false;
				}
			});

			mSelectSendDepartmentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});

		}

		if (!mSelectSendDepartmentPopupWindow.isShowing())
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectSendDepartmentPopupWindow.showAtLocation((View) findViewById(R.id.send_notification_receive_person_txt), Gravity.CENTER_VERTICAL, 0, 0);
		} else
		{
			dismissPopupWindows();
		}
	}
	
	/**
	 * 显示接收对象选择popupwindow
	 */
	private void showSelectReceivePersonPopupWindow()
	{
		
		// Built once; this is where allCheckbox, departmentCheckbox and selectCheckbox are
		// assigned, which the receiver cases in listener rely on.
		if (mSelectReceivePersonPopupWindow == null)
		{
			mSelectReceivePersonPopupWindow = new SelectPopupWindow(mContext, R.layout.oa_view_notification_select_receiver_popuowindow);
			mSelectReceivePersonPopupWindow.setAnimationStyle(R.style.OAPopupStyle);
			mSelectReceivePersonPopupWindow.setOutsideTouchable(true);
			mSelectReceivePersonPopupWindow.setTouchable(true);

			View popView = mSelectReceivePersonPopupWindow.getPopView();

			View all_layout = popView.findViewById(R.id.oa_send_notification_receiver_all_layout);
			View department_layout = popView.findViewById(R.id.oa_send_notification_receiver_department_layout);
			View select_layout = popView.findViewById(R.id.oa_send_notification_receiver_select_layout);
			allCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_all);
			departmentCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_department);
			selectCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_select);
			
			all_layout.setOnClickListener(listener);
			department_layout.setOnClickListener(listener);
			select_layout.setOnClickListener(listener);

			popView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					dismissPopupWindows();
					return false;
				}
			});

			mSelectReceivePersonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});

		}

		if (!mSelectReceivePersonPopupWindow.isShowing())
		{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectReceivePersonPopupWindow.showAtLocation((View) findViewById(R.id.send_notification_receive_person_txt), Gravity.CENTER_VERTICAL, 0, 0);
		} else
		{
			dismissPopupWindows();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * Each popup is built lazily, so it may be null; dismissing triggers its onDismiss, which
	 * resets the window alpha.
	 */
	public void dismissPopupWindows()
	{
		if (mSelectPhonePopuoWindow != null)
		{
			if (mSelectPhonePopuoWindow.isShowing())
			{
				mSelectPhonePopuoWindow.dismiss();
			}
		}
		
		if (mSelectReceivePersonPopupWindow != null)
		{
			if (mSelectReceivePersonPopupWindow.isShowing())
			{
				mSelectReceivePersonPopupWindow.dismiss();
			}
		}
		
		if (mSelectSendDepartmentPopupWindow != null)
		{
			if (mSelectSendDepartmentPopupWindow.isShowing())
			{
				mSelectSendDepartmentPopupWindow.dismiss();
			}
		}
	}
	
	TextWatcher titleTextListener = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			// Compares the trimmed title with 26: a 30-character title shows the warning filled
			// with 26 and 30, and 26 or fewer hides it.
			String textContent = et_title.getText().toString().trim();

			if (textContent.length() > 26)
			{
				title_count_warn_layout.setVisibility(View.VISIBLE);
				title_count_warn_text.setText(String.format(
						getResources().getString(R.string.oa_surplus_text_l), 26, textContent.length()));
			}else{
				title_count_warn_layout.setVisibility(View.GONE);
			}
		}
	};
	
	
	TextWatcher textListener = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Above 260 the counter turns red and shows the limit and actual length. Otherwise it
			// is gray with the remainder: 200 characters shows 60 of 260.
			String textContent = et_content.getText().toString().trim();

			if (textContent.length() > 260)
			{
				contentTextCount.setText(String.format(
						getResources().getString(R.string.oa_surplus_text_l), 260, textContent.length()));

				contentTextCount.setTextColor(getResources().getColor(R.color.oa_red));
			} else
			{
				if (contentTextCount != null)
				{
					contentTextCount.setTextColor(getResources().getColor(R.color.oa_gray));
					contentTextCount.setText(String.format(
							getResources().getString(R.string.oa_surplus_text), 260 - textContent.length(), 260));
				}
			}
		}
	};
	
	


	private void sendNotification(String url, AjaxParams params, final String tip)
	{
		// onStart sets isSending. A "success" reply hands noticeId to saveNotificationToDB and
		// leaves the dialog up until SEND_NOTIFICATION_DONE. A failure, another reply or bad JSON
		// clears isSending, dismisses the dialog and shows a toast.
		fh.post(url, params, new AjaxCallBack<String>()
		{
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				isSending = false;
				dismissMyProDialog();
				Log.i(TAG, tip + "返回的内容:" + "errorNo:" + errorNo + "strMsg" + strMsg);
				Toast.makeText(mContext, "网络访问错误:errorNo:" + errorNo + strMsg, Toast.LENGTH_LONG).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t)
			{
				Log.i(TAG, tip + "返回的内容:" + t);
				try
				{
					JSONObject object = new JSONObject(t);
					
					if (object.getString("common_return").equals("success"))
					{
						
						// A missing noticeId throws JSONException and takes the failure path
						// below.
						String id = object.getString("noticeId");
						
						saveNotificationToDB(id);
						
						
					} else
					{
						isSending = false;
						dismissMyProDialog();
						Toast.makeText(mContext, "发送通知失败!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					isSending = false;
					dismissMyProDialog();
					Toast.makeText(mContext, "发送通知失败!", Toast.LENGTH_LONG).show();
				}
				super.onSuccess(t);
			}

			@Override
			public void onStart()
			{
				isSending = true;
				super.onStart();
			}

		});
	}
	
	/**
	 * 保存通知到数据库
	 * @param noticeId
	 */
	private void saveNotificationToDB(final String noticeId){
		// On the executor, the same model gets the server id and is written under
		// notification_person_type and notification_all_type. In type 1 it is also written once as
		// notification_department_type. Rows are keyed by (objectId, id, notifyType).
		// SEND_NOTIFICATION_DONE is posted afterwards.
		executor.execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				notify.setId(noticeId);
				
				//保存通知
				notify.setNotifyType("notification_person_type");
				dbTool.insertOrUpdate("xxy_oa_notifications", notify, new String[]{"objectId", "id", "notifyType"}, new String[]{userinfo.getWebUserId(), noticeId, notify.getNotifyType()});
				//保存全员新消息
				notify.setNotifyType("notification_all_type");
				dbTool.insertOrUpdate("xxy_oa_notifications", notify, new String[]{"objectId", "id", "notifyType"}, new String[]{userinfo.getWebUserId(), noticeId, notify.getNotifyType()});
				//保存部门新消息
				if (sendTypeFlag == 1)
				{
					for (DepartmentTeacher dep : userinfo.getDepartmentIds())
					{
						// Plain substring test of receiverIds against each of the user's
						// department ids; the loop stops at the first match, so at most one
						// department row is written.
						if (receiverIds.contains(dep.getDepartmentId()))
						{
							notify.setNotifyType("notification_department_type");
							dbTool.insertOrUpdate("xxy_oa_notifications", notify, new String[]{"objectId", "id", "notifyType"}, new String[]{userinfo.getWebUserId(), noticeId, notify.getNotifyType()});
							break;
						}
					}
				}
				
				handler.sendEmptyMessage(SEND_NOTIFICATION_DONE);
			}
		});
	}

}
