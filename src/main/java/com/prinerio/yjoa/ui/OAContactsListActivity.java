/*
 * Shows the current user's contact list. It first reads cached rows from the local database table,
 * keyed by the user's web id. Each row's users are flattened into li_adapter, the list that the
 * adapter displays. When nothing is cached, getDate posts a signed request, flattens the returned
 * users the same way, and sends a FILLDATA message. The handler then picks either the empty view
 * or the list view. showAndHideView posts every view switch to the handler, so the switches run on
 * the thread that created the activity. It toggles between the list, a spinner and an error or
 * empty image, and the error image retries the request when tapped.
 */
package com.prinerio.yjoa.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.views.myview.ContactsPopuWindow;
import com.views.myview.OAXListView;
import com.prinerio.yjoa.R;
import com.prinerio.yjoa.adapter.OAContactsAdapter;
import com.prinerio.yjoa.db.DataBaseTool;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OAContactsListActivity extends BaseActivity implements OAXListView.IXListViewListener {

	private static final int NODATA = 0;
	private static final int SUCCESS = 1;
	private static final int ERROR = -1;
	/**
	 * FILLDATA has the same value as NODATA, but FILLDATA is only used as a Handler message code
	 * and NODATA only as a showAndHideView mark, so the two never meet in the same switch.
	 */
	private static final int FILLDATA = 0;
	
	private DataBaseTool db;
	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private OAXListView listView;
	
	private ArrayList<OAContactsMode> listData = new ArrayList<OAContactsMode>();
	/**
	 * This flat list is the one the adapter holds, and it is filled by appending every User from
	 * every OAContactsMode entry.
	 */
	private ArrayList<User> li_adapter = new ArrayList<User>();
	
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;

	OAContactsAdapter adapter;
	ContactsPopuWindow contactsPopuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_activity_contacts);
		init();
	}
	
	/**
	 * 初始化组件
	 */
	public void init(){
		db = new DataBaseTool(this);
		
		waitView = (RelativeLayout) findViewById(R.id.oa_fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.oa_wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.oa_wait_progressbar);

		listView = (OAXListView) findViewById(R.id.oa_contacts_list);
		adapter = new OAContactsAdapter(mContext,li_adapter);
		// Both pull refresh and pull load are disabled, so the empty onRefresh and onLoadMore
		// callbacks are never triggered by a pull.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(ItemClickListener);
		listView.setAdapter(adapter);
		
		// The cached rows are filtered by objectid equal to the logged-in user's web id, so each
		// user only sees their own cached contacts.
		listData = (ArrayList<OAContactsMode>) db.selectData("xxy_oa_contacts", new String[]{"objectid"}, new String[]{userinfo.getWebUserId()}, OAContactsMode.class);
		
		if(listData.size()>0){
			for(int i=0;i<listData.size();i++){
				for (User user : listData.get(i).getUsers()) {
					li_adapter.add(user);
				}
			}
			showAndHideView(SUCCESS);
		}else{
			// The network is only used when the cache is empty, so cached contacts are never
			// refreshed from here.
			getDate();
		}
	}
	
	
	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};
	
	/** 
	 * 获得通讯录数据
	 */
	public void getDate(){
		AjaxParams params = HttpURL.getContatsAjaxParams("1", "1");
		// The signature is computed over the same params that are posted, so the params must not
		// change after this call.
		fh.post(String.format(HttpURL.OA_GET_DEPARTMENT_URL, "", SignatureApi.getSignature(params), ""), params, new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(t);
				showAndHideView(ERROR);
			};
			
			public void onStart() {
				super.onStart();
			};

			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t);
				try {
					JSONObject json = new JSONObject(t);
					// Only a "success" reply fills the list. Any other common_return shows the
					// error view.
					if(json.getString("common_return").equals("success")){
						// A null result from the JSON helper skips the loop, and the FILLDATA
						// handler then shows the empty view.
						listData = ResolveJsonHelper.getModelArrayList(json.getString("return_info"), OAContactsMode.class);
						if (listData != null) {
							for (int i = 0; i < listData.size(); i++) {
								for (User user : listData.get(i).getUsers()) {
									li_adapter.add(user);
								}
							}
						}
						adapter.updateContent(li_adapter);
						
						// Only msg.what is read by the handler, so the return_info string carried
						// in obj is not used.
						handler.sendMessage(handler.obtainMessage(FILLDATA, json.getString("return_info")));
					}else{
						showAndHideView(ERROR);
					}
				} catch (JSONException e) {
					showAndHideView(ERROR);
				}
			};
		});
	}
	private void saveContactTODB(){}

	/**
	 * 根据状态切换页面的显示
	 * 
	 * @param mark
	 */
	private void showAndHideView(int mark) {
		// The Handler is created in a field initializer without a Looper argument, so it is bound
		// to the thread that built the activity, which is where these view changes run.
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (mark) {
				case ERROR:
					listView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_netword_exception_logo);
					waitImageView.setClickable(true);
					// Tapping the error image switches to the spinner and calls getDate again.
					waitImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							listView.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							getDate();
						}
					});
					break;
				case NODATA:
					// Turns off the list footer so the empty view shows no load-more control.
					setShowFooterView(false);
					listView.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView, R.drawable.oa_collect_null);
					waitImageView.setClickable(false);
					break;
				case SUCCESS:
					listView.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					// The image stays VISIBLE here, but it is not seen because its parent waitView
					// is GONE.
					waitImageView.setVisibility(View.VISIBLE);
					if (listData != null && listData.size() > 0) {
						adapter.updateContent(li_adapter);
					}
					break;
				}
			}
		});
	}
	
	private void setShowFooterView(final boolean isShowFooterView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setPullLoadEnable(isShowFooterView);
			}
		});
	}

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {

	}

	Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		 switch (msg.what) {
		 case FILLDATA:
		 	// Both a null list and an empty list lead to the empty view; any entries lead to the
		 	// list view.
		 	if(listData == null || listData.size() == 0){
		 		showAndHideView(NODATA);
		 	}else{
		 		showAndHideView(SUCCESS);
		 	}
			break;
		}
		};
	};

	private void resetBackground(View v, int resId) {
		Drawable d = v.getBackground();
		v.setBackgroundResource(resId);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}
}
