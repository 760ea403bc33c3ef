/*
 * Searches the school's staff by name. On start it downloads the same contact list as the address
 * book and flattens every department's teachers into teacherList through handler. Each later edit
 * of the search box filters that list by substring into a single result category shown in the
 * ListView. A search typed before the download finishes sees an empty teacherList and shows the
 * not-found category.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.PrincipalAddressAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.ContancAllSchoolModel;
import com.prinerio.studystarforteacher.model.PrincipalCategory;
import com.prinerio.studystarforteacher.model.TeacherListModel;
import com.prinerio.studystarforteacher.myview.EditTextWithDel;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PrincipalSeekActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView seek_cancel;
	private EditTextWithDel seek_edittext;
	private ListView xlv_content;
	private PrincipalAddressAdapter adapter;
	/**
	 * Flat list of teachers across all departments; it is only appended to, and a teacher listed
	 * under two departments appears twice.
	 */
	private ArrayList<TeacherListModel> teacherList = new ArrayList<TeacherListModel>();
	private DataBaseTool dbTool;
	/**
	 * 放的是 通讯录的model(进行搜索后的数据)
	 */
	private ArrayList<PrincipalCategory> li_search_content = new ArrayList<PrincipalCategory>();

	private PrincipalCategory category;

	private static final int FILL_NETWORK_DATA = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seeks);
		initUi();
		initData();

	}

	/**
	 * 初始化页面
	 */
	private void initUi() {
		dbTool=new DataBaseTool(mContext);
		seek_edittext = (EditTextWithDel) findViewById(R.id.seek_edittext);
		xlv_content = (ListView) findViewById(R.id.xlv_content);
		seek_edittext.addTextChangedListener(mTextWatcher);
		seek_cancel = (TextView) findViewById(R.id.seek_cancel);
		seek_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// The adapter is created once around li_search_content; later calls only notify it, which
		// works because the watcher clears and refills that same list instead of replacing it.
		if (adapter == null) {
			adapter = new PrincipalAddressAdapter(this ,li_search_content);
			xlv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_cancel:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * edittext 搜索
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cleared first, so each edit starts from an empty result and an empty query shows an
			// empty list.
			li_search_content.clear();
			// Trimmed, so a query of spaces alone counts as empty.
			String searchText = seek_edittext.getText().toString().trim();
			if (searchText.length() <= 0) {
				initAdapter();
			} else {
				if (teacherList!= null && teacherList.size() > 0) {
					category = new PrincipalCategory("找到相关好友");
					for (TeacherListModel info : teacherList) {
						// This is a case-sensitive substring match, and every name must be
						// non-null; for example, the query 王 against 王一, 李二 and 王三 puts 王一 and 王三
						// in the category.
						if (info.getName().contains(searchText)) {
							category.addItem(info);
						}
					}
					// A count of exactly 1 is the case replaced by the not-found category; any
					// other count, zero included, keeps the result category.
					if (category.getItemCount() == 1) {
						category = new PrincipalCategory("没有找到相关好友信息");
					}
					li_search_content.add(category);
					initAdapter();
				} else {
					// With no teachers loaded, any non-empty query shows only the not-found
					// category.
					category = new PrincipalCategory("没有找到相关好友信息");
					li_search_content.add(category);
					initAdapter();
				}
			}
		}
	};
	
	/**
	 * 获取所有教师名字，好搜索
	 */
	public void initData() {
	    Runnable run=new Runnable() {
			@Override
			public void run() {
				String schoolId = MyApp.getInstance().currentSchoolId;
				AjaxParams params = new AjaxParams();
				params.put("schoolId", schoolId);
				WechatCallbackApi.getSignature(params);
				FinalHttp fh = new FinalHttp();
				fh.post(ConstantsUrl.ALL_MAILLIST, params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissMyProDialog();
						System.out.println(t.toString());
						// Unlike the address book, a failure here also shows the load-failed
						// toast, and every later search then finds nobody.
						showToast(R.string.loaddata_fail);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (TextUtils.isEmpty(t)) {
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} else {
							handler.sendMessage(handler.obtainMessage(FILL_NETWORK_DATA, t));
						}
					}
				});
			}
		};
		new Thread(run).start();
		
	}
	/**
	 * Uses the main thread's Looper, so teacherList is filled on the same thread that runs the
	 * text watcher.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_NETWORK_DATA:
				String result= (String) msg.obj;
				try {
					List<ContancAllSchoolModel> modelArray = ResolveJsonHelper.getModelArray(result, ContancAllSchoolModel.class);
					// Department names are dropped and only teachers are kept; a null model array
					// leaves teacherList empty.
					for (int i = 0; modelArray != null && i < modelArray.size(); i++) {
						for (int j = 0; modelArray.get(i).getTeacherList() != null && j < modelArray.get(i).getTeacherList().size(); j++) {
							teacherList.add(modelArray.get(i).getTeacherList().get(j));
						}
					}
				
				} finally {
					dismissMyProDialog();
				}
				break;
			}
		}
	};


}
