/*
 * Shows the teacher's address book as a list: two fixed header tags above a "教师" category of
 * teacher contacts. onCreate first fills the list from ContactsUtil's teacher data, then requests
 * the school's teachers from the server. When that reply has entries, it replaces the list
 * contents and saves them on a background thread to SharedPreferences and the xxy_contacts table.
 * The same li_address list object is shared by both loads and the adapter.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinerio.studystarforteacher.adapter.AddressAdapter;
import com.prinerio.studystarforteacher.adapter.HeadViewAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.Category;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.ContactsUtil;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout line_back;

	private ImageView seek_ig;// 点击到搜索界面
	// 数据源
	private List<MaillistContentInfo> li_content;
	private AddressAdapter adapter; // 通信录适配器
	/**
	 * Created once in initTeacherDate and then only cleared and refilled, because the adapter
	 * keeps this instance and notifyDataSetChanged depends on that.
	 */
	private ArrayList<Category> li_address;// 存放标签和每个标签对应的数据

	private Category category_teacher;// 教师的数据源
	private LinearLayout lv_head; // head容器
	private HeadViewAdapter headViewAdapter; // head的适配器
	private List<String> list_head; // 保存标签的数据源

	private static final int FILLDATA = 0;

	private ListView address_listview; // 通讯录大的ListView
	private ImageView img_noData;// 图片 未找到

	private DataBaseTool dbTool;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		// Created before any load, since the background save thread uses it.
		dbTool = new DataBaseTool(mContext);
		initUI();
		initListener();
		showMyProDialog();
		// Must run before getTeacher, because it creates li_address, which the server callback
		// clears.
		initTeacherDate();
		getTeacher();
		initListviewHeadAdapter();
	}

	private void initUI() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		seek_ig = (ImageView) findViewById(R.id.seek_ig);
		// 列表头
		View v = View.inflate(this,
				R.layout.address_listview_headview_layout, null);
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_listview.addHeaderView(v);
		lv_head = (LinearLayout) v.findViewById(R.id.lv_head);
	}

	private void initListener() {
		line_back.setOnClickListener(this);
		seek_ig.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.seek_ig:
			intent = new Intent(AddressBookActivity.this, SeekActivity.class);
			break;
		default:
			break;
		}
		// Only the search tap sets an intent; back finishes the screen directly.
		if (intent != null)
			startActivity(intent);
	}

	// 显示适配器
	private void initAdapter(ArrayList<Category> li_address) {
		// The first call binds the adapter to the list, and later calls only refresh it; both
		// paths close the progress dialog.
		if (adapter == null) {
			adapter = new AddressAdapter(this, li_address);
			address_listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		dismissMyProDialog();
	}
	
	// listview head
	private void initListviewHeadAdapter() {
		list_head = new ArrayList<String>();
		list_head.add("家长");
		list_head.add("群聊");
		if(list_head != null && list_head.size()>0){
			headViewAdapter = new HeadViewAdapter(this,lv_head);
			// Passes the two fixed labels, with index 0 as the second argument.
			headViewAdapter.addItems(list_head,0);
		}
	}

	/**
	 * 查找教师数据
	 */
	private void initTeacherDate() {
		li_content = new ArrayList<MaillistContentInfo>();
		li_address = new ArrayList<Category>();

		// Replaces the empty list made just above; when there is no local data, the adapter is
		// created later by the server reply.
		li_content = ContactsUtil.getContactsUtil().getTeacherDate();
		if (li_content != null && li_content.size() > 0) {
			category_teacher = new Category("教师"); // 教师标签
			for (int i = 0; i < li_content.size(); i++) {
				category_teacher.addItem(li_content.get(i));// 这里放入数据源
			}
				li_address.add(category_teacher);
			initAdapter(li_address);
		}
	}

	/**
	 * 获取教师
	 */
	private void getTeacher() {
		AjaxParams params = new AjaxParams();
		// With no school id no request is made, and the dialog is closed here.
		if(MyApp.getInstance().currentSchoolId!=null&&!MyApp.getInstance().currentSchoolId.equals("")){
		params.put("schoolId", MyApp.getInstance().currentSchoolId);
		// Runs after schoolId is put, so the params passed to getSignature already hold it.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GETTEACHERBYSCHOOLID, params,
				new AjaxCallBack<String>() {
					public void onLoading(long count, long current) {
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissMyProDialog();
					}

					public void onSuccess(String result) {
						LogUtil.logd("全部教师数据>>>>>"+result);
						if (null != result && !result.equals("")) {
							List<MaillistContentInfo> li_contents = new ArrayList<MaillistContentInfo>();
							li_contents = ResolveJsonHelper.getModelArray(result,MaillistContentInfo.class);

							if (li_contents != null && li_contents.size() > 0) {
								// 只放入教师数据源
								li_address.clear();
								category_teacher = new Category("教师");
								for (int i = 0; i < li_contents.size(); i++) {
									category_teacher.addItem(li_contents.get(i));// 这里放入数据源
								}
								li_address.add(category_teacher);

								// 通信录
								initAdapter(li_address);
								// 存储教师
								savaTeacherDataToLoct(li_contents);
							} else {
								dismissMyProDialog();
							}
						} else {
							dismissMyProDialog();
						}
					}
				});
		}else{
			dismissMyProDialog();
		}
		
	}
	/**
	 * 保存教师数据到本地
	 */
	private void savaTeacherDataToLoct(final List<MaillistContentInfo> li_content) {

		Runnable run = new Runnable() {
			public void run() {
				// The key is cleared first and then written with the new JSON, both under the
				// current user's key.
				Tool.InsertStringToSharedPreferences(mContext,
						"CONTACT_TYPE_TEACHER"
								+ MyApp.getInstance().currentUserId, "");
				String objectToJson_teacher = ResolveJsonHelper.ObjectToJson(li_content);
				Tool.InsertStringToSharedPreferences(mContext,
						"CONTACT_TYPE_TEACHER"
								+ MyApp.getInstance().currentUserId,
								objectToJson_teacher);
				// 数据库存储教师
				if (li_content != null && li_content.size() > 0) {
					for (MaillistContentInfo teacher : li_content) {
						// Each teacher is inserted or updated by the teamId and openFireName pair,
						// so repeated loads do not add duplicate rows.
						dbTool.insertOrUpdate("xxy_contacts", teacher, new String[]{"teamId","openFireName"}, new String[]{teacher.getTeamId(),teacher.getOpenFireName()});
					}
				}
			}
		};
		// Runs off the UI thread, so the list shows before the storage writes finish.
		new Thread(run).start();
		
	}

}
