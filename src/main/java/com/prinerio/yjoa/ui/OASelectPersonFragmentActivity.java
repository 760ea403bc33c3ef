/*
 * Lets the user pick people or whole departments from a contact list grouped by department, and
 * returns the choice to the caller as comma-joined ids plus a type key through setResult. onCreate
 * reads the preselected ids and type, then loadData builds the departments from the local
 * xxy_oa_contacts table on a single-thread executor, or asks the server when nothing is stored. A
 * server reply is shown and saved over the cache, and an empty or unreadable reply falls back to
 * the local table. initGroupWhenShown waits until the pager has created groupFragment, and the
 * main-thread handler then dismisses the dialog and restores the preselection. The search box and
 * the select-all row pass their changes on to groupFragment.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.views.myview.ClearEditText;
import com.views.myview.NoScrollViewPager;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.fragment.OASelectPersonWithGroupFragment;
import com.prinerio.yjoa.fragment.OASendNotificationSelectPersonWithAllFragment;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员普通版
 * 
 */
public class OASelectPersonFragmentActivity extends BaseActivity implements
		View.OnClickListener, SelectPersonListener {
	private static final String TAG = "OASendNotificationSelectPersonFragmentActivity";
	private ClearEditText et_search;   // 搜索编辑框
	private View selectAllLayout;		// 选定所有人的按钮布局
	private CheckBox selectAllCheckbox; // 全选
	private NoScrollViewPager notificationViewPager;   // 自定义的滑动禁止的ViewPager
	private OASelectPersonWithGroupFragment groupFragment;   // 分组显示的、分部门人员的Fragment
	private OASendNotificationSelectPersonWithAllFragment allPersonFragment;   // 所有人员的Fragment
	private ArrayList<OAContactsMode> li_content = new ArrayList<OAContactsMode>();
	public List<User> departmentData = new ArrayList<User>();
	private ArrayList<OAContactsMode> listData;
	private Executor executor = Executors.newSingleThreadExecutor();    // 单线程池
	private String ids;		// 已选择的人员的id,隔半角逗号拼接成的字符串
	private int type;		// 标识符，标识一开始打开此页面，哪个部分显示出来默认已选中;-1:没选；0:人员选中；1:部门选中
	private static final int FLAG = 1;
	private static final int SWITC_TO_GROUP = 2;
	private static final int SWITC_TO_ALL = 3;
	/**
	 * Handler message codes; INIT_DATA_DONE is the one sent by initGroupWhenShown once
	 * groupFragment has its data.
	 */
	private static final int INIT_DATA_DONE = 4;
	private static final int INSERT_CONTACTS_DONE = 41;
	/**
	 * Built in a field initializer, so the Handler binds to the thread that constructs the
	 * activity, the main thread. That lets background work send it messages that then touch views
	 * safely.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Restores the selection passed in the intent. Type 0 also ticks select-all, type 1
			// marks departments, and any other value marks items. For example ids "12,15" with
			// type 1 calls setGroupSelected("12,15"). With empty ids nothing is preselected.
			case INIT_DATA_DONE:
				dismissMyProDialog();
				if (!TextUtils.isEmpty(ids)) {
					if (type==0) {
						selectAllCheckbox.setChecked(true);
						groupFragment.setItemSelected(ids);
					}else if (type==1) {
						groupFragment.setGroupSelected(ids);
					}else {
						groupFragment.setItemSelected(ids);
					}
				}
				break;
			// Warns when the list holds no contacts, then rebuilds the list from the local table
			// through loadData.
			case INSERT_CONTACTS_DONE:
				if (listData.size() <= 0) {
					showToast("暂无联系人数据!");
				}
				loadData();
				break;
			default:
				break;
			}
			// Returning true marks the message as handled, so the Handler's own handleMessage is
			// not called.
			return true;
		}
	});
	// 填充数据的adapter，填充1个Fragment
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				groupFragment = new OASelectPersonWithGroupFragment();
				fragment = groupFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		public int getCount() {
			return 1;
		}
	};

	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		// Keeps the search hint in step with the page: names on page 0, departments on page 1.
		public void onPageSelected(int position) {
			radioChecked(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_select_person_layout);
		ids = getIntent().getStringExtra("ids");
		// Without the extra, type is -1; with non-empty ids that takes the item-selection branch
		// in the handler.
		type = getIntent().getIntExtra("type", -1);
		initView();
		// The dialog stays up until INIT_DATA_DONE or one of the failure paths dismisses it.
		showMyProDialog();
		loadData();
	}

	private void initView() {
		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(textListener);
		selectAllLayout = findViewById(R.id.oa_select_all_person_layout);
		selectAllCheckbox = (CheckBox) findViewById(R.id.oa_select_all_person_check);
		selectAllLayout.setOnClickListener(this);
		notificationViewPager = (NoScrollViewPager) findViewById(R.id.notification_viewpager);
		notificationViewPager.setAdapter(mAdapter);
		// Turns off swiping, so the page changes only through setCurrentItem.
		notificationViewPager.setCanScroll(false);
		notificationViewPager.setOffscreenPageLimit(0);
	}

	/**
	 * Reads cached rows on the executor: one query for the user's department rows, then one query
	 * per department for its people rows. If the cache has no departments, it loads from the
	 * server instead.
	 */
	private void loadData() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				departmentData = dbTool.selectData("xxy_oa_contacts", new String[]{"objectid","type"}, new String[]{userinfo.getWebUserId(),"department_type"}, User.class);
				if (departmentData != null && !departmentData.isEmpty()) {
					// Cleared first so a repeated load does not add the departments twice.
					li_content.clear();
					for (User dep : departmentData) {
						OAContactsMode oc = new OAContactsMode();
						ArrayList<User> users = (ArrayList<User>) dbTool.selectData("xxy_oa_contacts", new String[]{"objectid","type","dep_id"}, new String[]{userinfo.getWebUserId(),"people_type",dep.getDep_id()}, User.class);
						oc.setObjectid(dep.getObjectid());
						oc.setDep_id(dep.getDep_id());
						oc.setDep_name(dep.getDep_name());
						oc.setUsers(users);
						li_content.add(oc);
					}
					initGroupWhenShown(li_content);
					return;
				}
				loadOnlinePersonData();
			}
		});
	}
	/**
	 * The signature is computed over the same params that are posted. The URL is filled with the
	 * current millisecond timestamp, that signature and the token id.
	 */
	private void loadOnlinePersonData(){
		AjaxParams params = HttpURL.getDepartmentPersonAjaxParams(userinfo.getOwnerId(),userinfo.getOwnerType());
		getDepartmentPserson ( 
				String.format(HttpURL.OA_GET_DEPARTMENT_URL, 
						new Date().getTime()+"",SignatureApi.getSignature(params),
						userinfo.getTokenId()),params,"获取部门人员");
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.notification_all_btn || id == R.id.notification_all_radio) {
			if (notificationViewPager.getCurrentItem() == 1) {
				notificationViewPager.setCurrentItem(0);
				radioChecked(0);
			} else {
				notificationViewPager.setCurrentItem(0);
				radioChecked(0);
			}
		} else if (id == R.id.notification_department_btn || id == R.id.notification_department_radio) {
			if (notificationViewPager.getCurrentItem() == 0) {
				notificationViewPager.setCurrentItem(1);
				radioChecked(1);
			} else {
				notificationViewPager.setCurrentItem(1);
				radioChecked(1);
			}
		} else if (id == R.id.line_back) {
			finish();
		} else if (id == R.id.done) {
			int currentItem = notificationViewPager.getCurrentItem();
			switch (currentItem) {
			case 0:
				getSelectIds(groupFragment.getSelected(selectAllCheckbox.isChecked()));
				break;
			default:
				break;
			}
		} else if (id == R.id.oa_select_all_person_layout) {
			// The checkbox mirrors the action: ticked means everyone is unselected and the box is
			// cleared, and the reverse when it is unticked.
			if (selectAllCheckbox.isChecked()) {
				groupFragment.unSelectAllPersonAngroup();
				selectAllCheckbox.setChecked(false);
			} else {
				groupFragment.selectAllPersonAngroup();
				selectAllCheckbox.setChecked(true);
			}
		}
	}

	/**
	 * The map's outer keys are selection types and its inner maps are id-to-selected flags. type
	 * ends as the last outer key iterated, and only ids whose flag is true are joined. Example:
	 * {"0": {"3":true, "7":false, "9":true}} gives type "0" and ids "3,9" or "9,3", depending on
	 * map order. An empty map returns "" for both.
	 */
	private void getSelectIds(Map<String, Map<String, Boolean>> map) {
		String type = "";
		String ids = "";
		for (String key : map.keySet()) {
			type = key;
			Map<String, Boolean> valueMap = map.get(key);
			for (String id : valueMap.keySet()) {
				if (valueMap.get(id)) {
					ids += id+",";
				}
			}
		}
		if (!TextUtils.isEmpty(ids)) {
			// Removes the trailing comma left by the loop.
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		setResult(RESULT_OK, new Intent().putExtra("ids", ids).putExtra("type", type));
		finish();
	}
	
	private void radioChecked(int id) {
		switch (id) {
		case 0:
			et_search.setHint("输入姓名查询");
			break;
		case 1:
			et_search.setHint("输入部门查询");
			break;
		default:
			break;
		}
	}

	TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit clears select-all. The select-all row is hidden while filter text is
			// present and shown again when the box is emptied.
			selectAllCheckbox.setChecked(false);
			String textContent = et_search.getText().toString().trim();
			if (!TextUtils.isEmpty(textContent)) {
				selectAllLayout.setVisibility(View.GONE);
			}else {
				selectAllLayout.setVisibility(View.VISIBLE);
			}
			switch (notificationViewPager.getCurrentItem()) {
			case 0:
				// Only page 0 is filtered; the text is trimmed, so spaces alone count as empty.
				groupFragment.searchGroup(textContent);
				break;

			default:
				break;
			}
			
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取组织结构成员服务
	 */
	private void getDepartmentPserson(String url,AjaxParams params,final String tip){
		// onStart shows the dialog before the request. onFailure dismisses it, logs and toasts the
		// error number and message.
		fh.post(url,params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissMyProDialog();
				Log.i(TAG, tip+"返回的内容:"+"errorNo:"+errorNo+"strMsg"+strMsg);
				showToast("网络访问错误:errorNo:"+errorNo+" strMsg"+strMsg);
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onStart() {
				showMyProDialog();
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				Log.i(TAG, tip+"返回的内容:"+t);
				JSONObject json=null;
				try {
					json = new JSONObject(t);
					// getString throws JSONException when a key is missing, which leads to the
					// catch below and the local fallback.
					if(json.getString("common_return").equals("success")){
						listData = ResolveJsonHelper.getModelArrayList(json.getString("return_info"),OAContactsMode.class);
						if(listData != null){
							if (listData.size() > 0) {
								initGroupWhenShown(listData);
								saveOAContacts(listData);
							}else {
								dismissMyProDialog();
								loadLocalContactsData();
								showMyProDialog("正在加载本地通讯录数据");
							}
						}else{
							dismissMyProDialog();
							showMyProDialog("正在加载本地通讯录数据");
							loadLocalContactsData();
						}
					}else{
						dismissMyProDialog();
						showToast("获取联系人失败!");
						super.onSuccess(t);
						return;
					}
				} catch (JSONException e) {
					dismissMyProDialog();
					showToast("通讯录数据解析异常");
					showMyProDialog("正在加载本地通讯录数据");
					loadLocalContactsData();
				}
				super.onSuccess(t);
			}
		});
	}
	
	/**
	 * Hands the departments to groupFragment once the pager has created it: the task repeats
	 * every 100 ms on the timer thread, runs initData once, cancels the timer, and hands the UI
	 * update to the main-thread handler.
	 */
	private void initGroupWhenShown(final ArrayList<OAContactsMode> departments) {
		// Each call starts its own Timer thread. The first check runs after 100 ms and then every
		// 100 ms.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task keeps firing until the adapter has assigned groupFragment. initData
				// runs on the timer thread, and the UI work is left to the handler.
				if (groupFragment != null) {
					groupFragment.initData(departments);
					handler.sendEmptyMessage(INIT_DATA_DONE);
					timer.cancel();
				}
			}
		}, 100, 100);
	}

	/**
	 * 加载本地通讯录数据
	 */
	private void loadLocalContactsData() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A local list here, so the departmentData field is left unchanged. Departments
				// are appended to listData, which is created if null.
				List<User> departmentData = dbTool.selectData("xxy_oa_contacts", new String[]{"objectid","type"}, new String[]{userinfo.getWebUserId(),"department_type"}, User.class);
				if (departmentData != null && !departmentData.isEmpty()) {
					if (listData == null) {
						listData = new ArrayList<OAContactsMode>();
					}
					for (User dep : departmentData) {
						OAContactsMode oc = new OAContactsMode();
						ArrayList<User> users = (ArrayList<User>) dbTool.selectData("xxy_oa_contacts", new String[]{"objectid","type","dep_id"}, new String[]{userinfo.getWebUserId(),"people_type",dep.getDep_id()}, User.class);
						oc.setObjectid(dep.getObjectid());
						oc.setDep_id(dep.getDep_id());
						oc.setDep_name(dep.getDep_name());
						oc.setUsers(users);
						listData.add(oc);
					}
					initGroupWhenShown(listData);
					return;
				}		
				// Nothing stored either: the waiting dialog must not stay.
				dismissMyProDialog();
			}
		});
	}

	/**
	 * 将OA通讯录保存到本地
	 * @param list
	 */
	private void saveOAContacts(final ArrayList<OAContactsMode> list){
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Every stored row for this web user is deleted before the new rows are inserted,
				// so the table holds only the latest response. One department row is written per
				// list entry, followed by a people row for each of its users.
				dbTool.deleteData("xxy_oa_contacts", new String[]{"objectid"}, new String[]{userinfo.getWebUserId()});
				// Example: two departments holding three users and none give five rows, two
				// department rows and three people rows.
				List<User> users = new ArrayList<User>();
				for(int i=0;i<list.size();i++){
					// The passed models themselves are changed: each department and each person
					// gets the web user id, and each person also gets its department's id, name
					// and people_type.
					list.get(i).setObjectid(userinfo.getWebUserId());
					User user_der = new User();
					user_der.setObjectid(userinfo.getWebUserId());
					user_der.setDep_id(list.get(i).getDep_id());
					user_der.setDep_name(list.get(i).getDep_name());
					user_der.setType("department_type");
					users.add(user_der);
					if (list.get(i).getUsers() != null) {
						for (User person : list.get(i).getUsers()) {
							person.setObjectid(userinfo.getWebUserId());
							person.setDep_id(list.get(i).getDep_id());
							person.setDep_name(list.get(i).getDep_name());
							person.setType("people_type");
							users.add(person);
						}
					}
				}
				// All rows go in through one call after the delete above.
				dbTool.insertArrayWithStatement("xxy_oa_contacts", users);
			}
		});
	}
	
	@Override
	public void onPersonSelected(String ids, PersonType type) {
		// ALLPERSONTYPE events are forwarded to groupFragment; any other type goes to
		// allPersonFragment.
		if (type.equals(PersonType.ALLPERSONTYPE)) {
			groupFragment.setItemSelected(ids);
		}else {
			allPersonFragment.setItemSelected(ids);
		}
	}

	@Override
	public void onPersonUnSelected(String ids, PersonType type) {
		if (type.equals(PersonType.ALLPERSONTYPE)) {
			groupFragment.setItemUnSelected(ids);
		}else {
			allPersonFragment.setItemUnSelected(ids);
		}
	}

	@Override
	public void onPersonSelectAll() {
		// isShown is false while the row is GONE during a search, so fragment-wide selection
		// changes tick or clear the checkbox only when no filter is active.
		if(selectAllLayout.isShown()){
			selectAllCheckbox.setChecked(true);
		}
		
	}

	@Override
	public void onPersonUnSelectAll() {
		if(selectAllLayout.isShown()){
			selectAllCheckbox.setChecked(false);
		}
	}

	@Override
	public void updateServerPersonData() {
		
		// Fetches from the server again; a non-empty reply replaces the stored contacts through
		// saveOAContacts.
		loadOnlinePersonData();
	}
	
}
