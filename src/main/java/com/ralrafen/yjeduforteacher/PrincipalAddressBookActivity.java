/*
 * Lists every staff member of the current school grouped by department, with a search icon that
 * opens PrincipalSeekActivity. The request for the school's contact list is started from a new
 * thread. A non-empty reply is handed through handler as a FILL_NETWORK_DATA message, where it is
 * parsed into one PrincipalCategory per department, appended to li_address_teacher and bound to
 * the ListView. A failure, an empty reply and the finished handler path each close the progress
 * dialog opened in onCreate.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinerio.studystarforteacher.adapter.PrincipalAddressAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ContactAllSchool;
import com.prinerio.studystarforteacher.model.ContancAllSchoolModel;
import com.prinerio.studystarforteacher.model.PrincipalCategory;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通讯录教职管理页面
 */
public class PrincipalAddressBookActivity extends BaseFragmentActivity implements View.OnClickListener {




	 private DataBaseTool dbTool;
	private ImageView seek_ig;
	private ListView address_listview;
	private LinearLayout line_back;
	 private List<ContactAllSchool> li_content_teacher = new ArrayList<ContactAllSchool>();
	 /**
	  * Holds one entry per department; only the handler fills it and nothing clears it, so it
	  * holds what the single start-up initData call returned.
	  */
	 private ArrayList<PrincipalCategory> li_address_teacher;
	/**
	 * Holds the category being built in the handler loop; after the loop it points at the last
	 * department.
	 */
	private PrincipalCategory category_princi;// 按部门分组
	private PrincipalAddressAdapter adapter;
	 private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		dbTool=new DataBaseTool(mContext);//数据库操作
		initUI();
		initListener();
		showMyProDialog();
		initPrincipalTeacherDate();
	}

	

	

	private void initUI() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		seek_ig = (ImageView) findViewById(R.id.seek_ig);
		// Inflated with no parent and added here, before initAdapter sets the adapter; older
		// ListView versions accept header views only before setAdapter.
		View v = View.inflate(this,
				R.layout.address_listview_headview_layout, null);
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_listview.addHeaderView(v);
		li_address_teacher = new ArrayList<PrincipalCategory>();

	}

	private void initListener() {
		line_back.setOnClickListener(this);
		seek_ig.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.seek_ig:
			intent = new Intent(this,PrincipalSeekActivity.class);
			break;
		}
		// Only the search icon sets an intent; the back button finishes and starts nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	
	/**
	 * 初始化教职通信录数据
	 */
	private void initPrincipalTeacherDate(){
		
		//1.获取网络数据
		initData();
		
		// The dialog is closed once the network data has been handled or the request fails.
	}
	private void initAdapter(){
		adapter = new PrincipalAddressAdapter(this, li_address_teacher);
		address_listview.setAdapter(adapter);
		dismissMyProDialog();
	}
	
	/**
	 * 根据学校的ID获取所有教师
	 */
	public void initData() {
	    Runnable run=new Runnable() {
			@Override
			public void run() {
				String schoolId = MyApp.getInstance().currentSchoolId;
				AjaxParams params = new AjaxParams();
				params.put("schoolId", schoolId);
				// Called after the school id is put, so the signature step sees the full parameter
				// set.
				WechatCallbackApi.getSignature(params);
				FinalHttp fh = new FinalHttp();
				fh.post(ConstantsUrl.ALL_MAILLIST, params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissMyProDialog();
						System.out.println(t.toString());
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (TextUtils.isEmpty(t)) {
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} else {
							// The raw JSON goes through handler, so parsing and list binding run
							// on the thread that owns handler rather than in this callback.
							handler.sendMessage(handler.obtainMessage(FILL_NETWORK_DATA, t));
						}
					}
				});
			}
		};
		new Thread(run).start();
		
	}
	
	/**
	 * Created with no Looper argument while the activity is constructed, so it uses the main
	 * thread's Looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_NETWORK_DATA:
				String result= (String) msg.obj;
				try {
					List<ContancAllSchoolModel> modelArray = ResolveJsonHelper.getModelArray(result, ContancAllSchoolModel.class);
					// Example: an office department with two teachers and a grade department with
					// a null teacher list give two categories, the second one empty; a null model
					// array gives no categories, but the adapter is still set.
					for (int i = 0; modelArray != null && i < modelArray.size(); i++) {
						category_princi = new PrincipalCategory(
								modelArray.get(i).getDeptName());
						for (int j = 0; modelArray.get(i).getTeacherList() != null && j < modelArray.get(i).getTeacherList().size(); j++) {
							category_princi.addItem(modelArray.get(i).getTeacherList().get(j));
						}
						li_address_teacher.add(category_princi);
					}
					
					 initAdapter();
				
				} finally {
					dismissMyProDialog();
				}
				break;
			}
		}
	};



}
