/*
 * Lets the user pick notification recipients on a two-page pager: a flat list of all people, or
 * people grouped by department. onCreate posts a signed request for the department roster. On
 * success the rows are written into the local contacts table; if the reply is empty or
 * unparseable, the table is read back as it is. Either path posts INSERT_CONTACTS_DONE to the
 * main-thread handler, and loadData then rebuilds groups and a distinct people list from the table
 * and hands them to both fragments. A selection made on one page is mirrored into the other
 * through the SelectPersonListener callbacks, and the done action returns the chosen keys as a
 * comma-joined "ids" extra.
 */
package com.prinerio.yjoa.ui;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.views.myview.ClearEditText;
import com.views.myview.NoScrollViewPager;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.fragment.OASendNotificationSelectPersonWithAllFragment;
import com.prinerio.yjoa.fragment.OASendNotificationSelectPersonWithGroupFragment;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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
 * 选择部门和人员
 */
public class OASendNotificationSelectPersonFragmentActivity extends BaseActivity implements View.OnClickListener,SelectPersonListener{
	/**
	 * Posted by both saveOAContacts and loadLocalContactsData once their database work ends; the
	 * handler then hides the dialog and starts loadData.
	 */
	private static final int INSERT_CONTACTS_DONE = 41;
	private static final int SWITC_TO_ALL = 3;
	private static final int SWITC_TO_GROUP = 2;
	private static final int INIT_DATA_DONE = 0x4;
	private static final int FLAG = 1;
	private static final String TAG = "OASendNotificationSelectPersonFragmentActivity";
	private Button allNotificationBtn, departmentNotificationBtn;
	private RadioButton allNotificationRadio,departmentNotificationRadio;
	private ImageView searchNotificationImagView,addNotificationImagView;
	private NoScrollViewPager notificationViewPager;
	private ClearEditText et_search;
	private OASendNotificationSelectPersonWithAllFragment allPersonFragment;
	private OASendNotificationSelectPersonWithGroupFragment groupFragment;
	private RadioGroup radiogroup;
	/**
	 * Department groups that loadData builds from the local table and passes to both fragments;
	 * each loadData run appends to it.
	 */
	private List<OAContactsMode> li_content = new ArrayList<OAContactsMode>();
	/**
	 * Distinct name, user_id and picture rows of people_type entries for the current web user,
	 * shown on the all-people page.
	 */
	public List<User> listDataWithUser = new ArrayList<User>();
	/**
	 * Department rows for the current web user, reassigned on the executor thread inside loadData.
	 */
	public List<User> departmentData = new ArrayList<User>();
	
	/**
	 * Groups parsed from the server reply or, when the reply has none, read from the local table;
	 * the handler checks its size to decide on the empty-data toast.
	 */
	private ArrayList<OAContactsMode> listData;
	/**
	 * Runs every database task one at a time, off the main thread, in the order submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_notification_select_person_layout);
		initView();
		// Keys chosen earlier by the caller; they are applied to both fragments only after they
		// hold data, in the INIT_DATA_DONE branch.
		ids=getIntent().getStringExtra("ids");
		showMyProDialog();
		// The request parameters are signed, and the URL is filled with the current time in
		// milliseconds, that signature and the token id.
		AjaxParams params=HttpURL.getDepartmentPersonAjaxParams(userinfo.getOwnerId(), userinfo.getOwnerType());
		getDepartmentPserson(String.format(HttpURL.OA_GET_DEPARTMENT_URL, new Date().getTime()+"",SignatureApi.getSignature(params),userinfo.getTokenId()), params, "获取部门人员");
	}

	private void initView() {
		et_search=(ClearEditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(textListener);
		allNotificationBtn = (Button) findViewById(R.id.notification_all_btn);
		departmentNotificationBtn = (Button) findViewById(R.id.notification_department_btn);
		
		radiogroup=(RadioGroup) findViewById(R.id.notification_radiogroup);
		allNotificationRadio=(RadioButton) findViewById(R.id.notification_all_radio);
		departmentNotificationRadio=(RadioButton) findViewById(R.id.notification_department_radio);
		
		notificationViewPager=(NoScrollViewPager) findViewById(R.id.notification_viewpager);
		
		addNotificationImagView=(ImageView) findViewById(R.id.notification_add_imagview);
		
		// Pages change through setCurrentItem in onClick rather than by the user moving the pager.
		notificationViewPager.setAdapter(mAdapter);
		notificationViewPager.setCanScroll(false); 
		notificationViewPager.setOffscreenPageLimit(0);
		
		allNotificationBtn.setOnClickListener(this);
		departmentNotificationBtn.setOnClickListener(this);
	}
	
	/**
	 * Handler built on the activity's main thread; executor tasks post here so dialog and fragment
	 * calls run on the UI thread.
	 */
	Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_CONTACTS_DONE:
				// 隐藏进度条
				dismissMyProDialog();
				// Even with no contacts, loadData still runs, because it reads the local table
				// rather than listData.
				if (listData.size() <= 0) {
					showToast("暂无联系人数据!");
				}
				loadData();
				break;
			case INIT_DATA_DONE:
				// Runs after both fragments received initData, so preselected ids match rows that
				// now exist.
				if(!TextUtils.isEmpty(ids)){
					groupFragment.setItemSelected(ids);
					allPersonFragment.setItemSelected(ids);
				}
				break;
			}
			return true;
		}
		
	});
	
	/**
	 * Reads department rows for the web user, then the people_type rows sharing each dep_id, and
	 * wraps each department in an OAContactsMode. For example, two departments with 3 and 5 people
	 * give two groups. The distinct query then lists a person who appears in both departments once
	 * on the all-people page.
	 */
	private void loadData(){
		executor.execute(new Runnable() {
			@Override
			public void run() {
				departmentData = dbTool.selectData(
						"xxy_oa_contacts", new String[] {
								"objectid", "type" }, new String[] {
								userinfo.getWebUserId(),
								"department_type" }, User.class);
				// With no department rows, no timer starts, the fragments get no data and
				// INIT_DATA_DONE is never sent; only the dialog is dismissed.
				if (departmentData != null && !departmentData.isEmpty()) {
					for (User user : departmentData) {
						OAContactsMode oaContactsMode = new OAContactsMode();
						ArrayList<User> sub_list = (ArrayList<User>) dbTool.selectData(
								"xxy_oa_contacts", new String[] {
										"objectid", "type",
										"dep_id" }, new String[] {
										userinfo.getWebUserId(),
										"people_type",
										user.getDep_id() }, User.class);
						oaContactsMode.setObjectid(user.getObjectid());
						oaContactsMode.setDep_id(user.getDep_id());
						oaContactsMode.setDep_name(user.getDep_name());
						oaContactsMode.setUsers(sub_list);
						li_content.add(oaContactsMode);
					}
					listDataWithUser = dbTool.selectDataWithDistinct(
							"xxy_oa_contacts", new String[] { "name",
									"user_id", "picture" },
							new String[] { "objectid", "type" },
							new String[] { userinfo.getWebUserId(),
									"people_type" }, User.class);
					// This task runs every 100 ms, starting 100 ms after the database reads. Data is
					// handed over once both fragments exist, since the adapter creates them
					// lazily in getItem. INIT_DATA_DONE then reapplies the caller's preselected
					// ids to the filled lists.
					final Timer timer=new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if (allPersonFragment != null && groupFragment != null) {
								allPersonFragment.initData(li_content,listDataWithUser);
								groupFragment.initData(li_content);
								handler.sendEmptyMessage(INIT_DATA_DONE);
								timer.cancel();
							}
						}
					}, 100, 100);
				}
				// The dismiss is posted because this code runs on the executor thread, not the UI
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissMyProDialog();
					}
				});
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button and its radio share this branch; radioChecked keeps the radio state and
		// search hint in step with the page.
		case R.id.notification_all_btn:
		case R.id.notification_all_radio:
			if(notificationViewPager.getCurrentItem()==1){
				notificationViewPager.setCurrentItem(0);
				radioChecked(0);
			}else{
				notificationViewPager.setCurrentItem(0);
				radioChecked(0);
			}
		break;
		case R.id.notification_department_btn:
		case R.id.notification_department_radio:
			if(notificationViewPager.getCurrentItem()==0){
				notificationViewPager.setCurrentItem(1);
				radioChecked(1);
			}else{
				notificationViewPager.setCurrentItem(1);
				radioChecked(1);
			}
		break;
		case R.id.line_back:
			finish();
		break;
		// Only the current page's selection map is returned; the two pages stay in step through
		// onPersonSelected and onPersonUnSelected.
		case R.id.done:
			switch (notificationViewPager.getCurrentItem()) {
			case 0:
				getSelectIds(allPersonFragment.getSelected());
				break;
			case 1:
				getSelectIds(groupFragment.getSelected());
				break;
			}
		break;
		}
	}
	
	/**
	 * Joins the map's keys with commas in the map's iteration order, then cuts the text after the
	 * last comma: keys a and b give "a,b," and then "a,b". An empty map returns "" with RESULT_OK.
	 */
	private void getSelectIds(Map<String,Boolean> map){
		String ids="";
		Iterator<String> it=map.keySet().iterator();
		while(it.hasNext()){
			ids+=it.next()+",";
		}
		if(!TextUtils.isEmpty(ids)){
			ids=ids.substring(0, ids.lastIndexOf(","));
		}
		setResult(Activity.RESULT_OK,new Intent().putExtra("ids", ids));
		finish();
	}
	
	/**
	 * getItem stores each fragment it creates in its field, and code elsewhere reaches the
	 * fragments through those fields; the loadData timer waits until both are non-null.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			switch (position) {
			case 0:
				allPersonFragment = new OASendNotificationSelectPersonWithAllFragment();
				result = allPersonFragment;
				break;
			case 1:
				groupFragment = new OASendNotificationSelectPersonWithGroupFragment();
				result = groupFragment;
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		public int getCount() {
			// Page 0 is the all-people list and page 1 the department list, matching the indexes
			// used in onClick and afterTextChanged.
			return 2;
		}
	};

	/**
	 * Checks one radio and clears the other so they stay mutually exclusive, and sets the search
	 * hint to name or department search for that page.
	 */
	private void radioChecked(int position) {
		switch (position) {
		case 0:
			allNotificationRadio.setChecked(true);
			departmentNotificationRadio.setChecked(false);
			et_search.setHint("输入姓名查询");
			break;
		case 1:
			allNotificationRadio.setChecked(false);
			departmentNotificationRadio.setChecked(true);
			et_search.setHint("输入部门查询");
			break;
		}
	}
	
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			radioChecked(position);
		}
	};

	TextWatcher textListener=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Sends the trimmed text to the current page: a name search on page 0 and a department
		// search on page 1. Text that is only spaces is sent as "".
		@Override
		public void afterTextChanged(Editable s) {
			String textContent=et_search.getText().toString().trim();
			switch (notificationViewPager.getCurrentItem()) {
			case 0:
				allPersonFragment.searchPerson(textContent);
				break;
			case 1:
				groupFragment.searchGroup(textContent);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String ids;
	
	@Override
	public void onPersonSelectAll() {
		
	}

	@Override
	public void onPersonUnSelectAll() {
		
	}

	/**
	 * A pick on the all-people page is applied to the group page, and any other type to the
	 * all-people page, so both pages show the same choice.
	 */
	@Override
	public void onPersonSelected(String ids, SelectPersonListener.PersonType type) {
		if(type.equals(SelectPersonListener.PersonType.ALLPERSONTYPE)){
			groupFragment.setItemSelected(ids);
		}else{
			allPersonFragment.setItemSelected(ids);
		}
	}

	/**
	 * Undoes a selection on the opposite page, with the same type-to-page mapping as
	 * onPersonSelected.
	 */
	@Override
	public void onPersonUnSelected(String ids, SelectPersonListener.PersonType type) {
		if(type.equals(SelectPersonListener.PersonType.ALLPERSONTYPE)){
			groupFragment.setItemUnSelected(ids);
		}else{
			allPersonFragment.setItemUnSelected(ids);
		}
	}

	@Override
	public void updateServerPersonData() {
		
	}
	//获取服务器通讯录联系人
	private void getDepartmentPserson(String url,AjaxParams params,final String tip){
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissMyProDialog();
				Log.i("OASendNotificationSelectPersonFragmentActivity", tip+"返回的内容:"+"errorNo:"+errorNo+"strMsg"+strMsg);
				showToast("网络访问错误:"+"errorNo:"+errorNo+" strMsg"+strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.i("OASendNotificationSelectPersonFragmentActivity", tip+"返回的内容:"+t);
				try {
					JSONObject json=new JSONObject(t);
					// A reply flag other than "success" ends the request with a toast and no
					// fallback to the local table.
					if(!json.getString("common_return").equals("success")){
						dismissMyProDialog();
						showToast("获取联系人失败!");
						super.onSuccess(t);
						return;
					}
					listData= ResolveJsonHelper.getModelArrayList(json.getString("return_info"), OAContactsMode.class);
					// A non-empty list is saved to the table. An empty list, a null list or a JSON
					// error instead falls back to the rows already stored and shows a loading
					// dialog.
					if(listData!=null){
						if(listData.size()>0){
							saveOAContacts(listData);
						}else{
							dismissMyProDialog();
							loadLocalContactsData();
							showMyProDialog("正在加载本地通讯录数据");
						}
					}else{
						dismissMyProDialog();
						loadLocalContactsData();
						showMyProDialog("正在加载本地通讯录数据");
					}
				} catch (JSONException e) {
					dismissMyProDialog();
					showToast("通讯录数据解析异常");
					loadLocalContactsData();
					showMyProDialog("正在加载本地通讯录数据");
				}
				super.onSuccess(t);
			}

			@Override
			public void onStart() {
				showMyProDialog();
				super.onStart();
			}

			
			
		});
	}
	
	
	/**
	 * 加载本地通讯录联系人
	 */
	private void loadLocalContactsData(){
		// listData is null when the server list could not be built; it is replaced because the
		// handler calls size() on it.
		if (listData == null) {
			listData = new ArrayList<OAContactsMode>();
		}
		// Builds the same department groups as loadData into listData. An empty table leaves
		// listData empty, which leads to the "no contacts" toast.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<User> departmentData = dbTool.selectData(
						"xxy_oa_contacts", new String[] {
								"objectid", "type" }, new String[] {
								userinfo.getWebUserId(),
								"department_type" }, User.class);
				if (departmentData != null && !departmentData.isEmpty()) {
					for (User user : departmentData) {
						OAContactsMode oaContactsMode = new OAContactsMode();
						ArrayList<User> sub_list = (ArrayList<User>) dbTool.selectData(
								"xxy_oa_contacts", new String[] {
										"objectid", "type",
										"dep_id" }, new String[] {
										userinfo.getWebUserId(),
										"people_type",
										user.getDep_id() }, User.class);
						oaContactsMode.setObjectid(user.getObjectid());
						oaContactsMode.setDep_id(user.getDep_id());
						oaContactsMode.setDep_name(user.getDep_name());
						oaContactsMode.setUsers(sub_list);
						listData.add(oaContactsMode);
					}
				}
				handler.sendEmptyMessage(INSERT_CONTACTS_DONE);
			}
		});
	}
	
	/**
	 * 保存OA联系人
	 */
	private void saveOAContacts(final ArrayList<OAContactsMode> contacts) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				User user=null;
				User user_der;
				for (int i = 0; i < contacts.size(); i++) {
					contacts.get(i).setObjectid(userinfo.getWebUserId());
					user_der = new User();
					user_der.setObjectid(userinfo.getWebUserId());
					user_der.setDep_id(contacts.get(i).getDep_id());
					user_der.setDep_name(contacts.get(i).getDep_name());
					user_der.setType("department_type");
					dbTool.insertOrUpdate("xxy_oa_contacts", user_der,
							new String[] { "objectid", "dep_id" },
							new String[] { userinfo.getWebUserId(),
									user_der.getDep_id() });
					for (int j = 0; j < contacts.get(i).getUsers().size(); j++) {
						user = contacts.get(i).getUsers().get(j);
						user.setObjectid(userinfo.getWebUserId());
						user.setDep_id(contacts.get(i).getDep_id());
						user.setDep_name(contacts.get(i).getDep_name());
						user.setType("people_type");
						dbTool.insertOrUpdate("xxy_oa_contacts", user,
								new String[] { "objectid", "dep_id",
										"teacher_id" }, new String[] {
										userinfo.getWebUserId(), user.getDep_id(),
										user.getTeacher_id() });
					}
				}
				// Sent only after every write, so the loadData task submitted in response reads
				// the saved rows on the same executor.
				handler.sendEmptyMessage(INSERT_CONTACTS_DONE);
			}
		});
	}
	
}
