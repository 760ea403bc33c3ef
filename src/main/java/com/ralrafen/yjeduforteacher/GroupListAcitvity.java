/*
 * Loads the current user's groups from the server and shows them in a list with pull-to-refresh
 * and load-more turned off. onCreate binds the views, then getMyCircles posts the user name to the
 * groups endpoint while a progress dialog shows. A non-empty reply goes as a raw string through a
 * worker thread to the handler, which closes the dialog, parses the reply again and passes the
 * list to initAdapter. An empty reply or a timeout closes the dialog and shows a toast; any other
 * failure just closes it.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.adapter.GroupListAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.GroupModel;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GroupListAcitvity extends BaseFragmentActivity implements
		View.OnClickListener {

	private XListView xlv_content;
	private DataBaseTool baseTool;
	private GroupListAdapter adapter;
	private List<GroupModel> groupModels;
	private LinearLayout line_back;

	private static final int FILLDATA = 0;
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread and may touch
	 * views even when the message comes from the worker thread started in onSuccess.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				dismissMyProDialog();
				// The message carries the unparsed response body, so it is parsed a second time
				// here; the list built in onSuccess is not passed along.
				String result = (String) msg.obj;
				List<GroupModel> list = ResolveJsonHelper.getModelArray(result,
						GroupModel.class);
				initAdapter(list);
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouplist);

		initUI();
		initListener();
		getMyCircles();
	}

	private void initUI() {
		xlv_content = (XListView) findViewById(R.id.xlv_content);

		line_back = (LinearLayout) findViewById(R.id.line_back);
		baseTool = new DataBaseTool(mContext);
	}

	private void initListener() {
		xlv_content.setPullRefreshEnable(false);
		xlv_content.setPullLoadEnable(false);
		line_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:// 返回
			finish();
			break;
		}

	}

	private void initData() {

		groupModels = baseTool.selectTableAllData("xxy_gourp", GroupModel.class);
		initAdapter(groupModels);

	}

	/**
	 * Null or empty lists are ignored. The adapter is created once, from the first non-empty list;
	 * later calls only call notifyDataSetChanged and do not give the new list to it.
	 */
	private void initAdapter(List<GroupModel> groupModels) {
		if (groupModels != null && groupModels.size() > 0) {
			if (adapter == null) {
				adapter = new GroupListAdapter(mContext, groupModels);
				xlv_content.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}

	}

	private void getMyCircles() {
		showMyProDialog("数据加载中");
		AjaxParams params = new AjaxParams();
		params.put("userName", MyApp.getInstance().currentOpenFireUserName);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GETMYCIRCLES, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Any socket timeout shows the toast, whether or not it carries a message.
						if (t instanceof java.net.SocketTimeoutException) {
							showToast("连接超时!");

						}
						dismissMyProDialog();
					}

					@Override
					public void onSuccess(final String result) {
						List<GroupModel> list = ResolveJsonHelper
								.getModelArray(result, GroupModel.class);
						// Only a non-empty list reaches the handler; otherwise the dialog must be
						// closed here, because the handler that would close it never gets a
						// message.
						if (list != null && list.size() > 0) {
							Runnable run = new Runnable() {
								public void run() {
									handler.sendMessage(handler.obtainMessage(
											FILLDATA, result));
								}
							};
							new Thread(run).start();
						} else {
							dismissMyProDialog();
							showToast("暂无群信息");

						}

					}
				});
	}

}
