/*
 * Shows the current teacher's parent contacts as an expandable list, with one group per class team
 * and that team's parents as its children. Start-up first renders JSON cached in SharedPreferences
 * under a key built from the user id. It then posts the user id to the server, and the reply
 * replaces the cached view. Both paths go through initLoadDate, which rebuilds the group and child
 * lists and then calls initAdapter. Only the server path also passes the parents to dbTool on a
 * background thread, and the progress dialog opened in onCreate is closed by whichever render or
 * failure path finishes.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.adapter.PraentAddressBookAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.ParentDateModel;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//通讯录家长
public class PraentAddressBookActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ExpandableListView expandableListView;
	private List<String> group;
	/**
	 * Runs parallel to group: child.get(i) holds the parents of the team named group.get(i).
	 */
	private List<List<MaillistContentInfo>> child;
	private PraentAddressBookAdapter adapter;
	private LinearLayout zy_line_back;
	private DataBaseTool dbTool;
	private List<MaillistContentInfo> list_praents;//存放该老师关联的所有班级的家长数据
	private List<MaillistContentInfo> list_child;
	private List<MaillistContentInfo> li_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praentaddressbook);
		dbTool=new DataBaseTool(mContext);
		// Opened before anything loads and closed in initAdapter or in an empty or failed path, so
		// a cached render can close it before the server answers.
		showMyProDialog();
		initUi();
		initListener();
		initDate();
	}

	/**
	 * init ui
	 */
	private void initUi() {
		zy_line_back = (LinearLayout) findViewById(R.id.zy_line_back);
		expandableListView=(ExpandableListView) findViewById(R.id.expandableListView);
		group=new ArrayList<String>();
		child=new ArrayList<List<MaillistContentInfo>>();
	}

	/**
	 * init listener
	 */
	private void initListener() {
		zy_line_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zy_line_back:
			finish();
			break;

		default:
			break;
		}

	}
	
	private void initDate(){
		//1.从本地取本地数据
		String parentJson=Tool.getStringFromSharedPreferences(mContext, "CONTACT_TYPE_PARENT"+MyApp.getInstance().currentUserId);
		// Passing false means the cached copy is only displayed, never written to the database,
		// and an empty cache shows no toast.
		initLoadDate(parentJson,false);//显示到界面
		//2.获取网络数据
		getParentAllData();
	}
	private void initAdapter(){
		// A new adapter is built each time because initLoadDate replaces group and child with
		// fresh lists, so an existing adapter would still hold the old ones.
		adapter = new PraentAddressBookAdapter(PraentAddressBookActivity.this,group,child);
		expandableListView.setAdapter( adapter);
		// A single team is expanded right away; with several teams every group starts collapsed.
		if(group.size()==1){
			expandableListView.expandGroup(0);
		}
		dismissMyProDialog();
	}
	
	 /**
     * 获取服务器网络的所有数据
     */
    private void getParentAllData(){

		AjaxParams params=new AjaxParams();
		params.put("userId", MyApp.getInstance().currentUserId);

		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(ConstantsUrl.GETTEAMPARENTBYTEACHER, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Any cached list already on screen stays there after a network error.
				Tool.showToast("网络异常");
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.logd("全部家长数据>>>>>"+result);
				initLoadDate(result, true);//显示到界面
			}
		});

    }
	/**
	 * 家长数据加载到界面
	 * @param result
	 * @param isSavaLoctData 是否需要存入数据库(第一次加载再存储到数据库)
	 */
	private void initLoadDate(String result,boolean isSavaLoctData){
		// Empty input from either source leaves the current list untouched; only the server path
		// tells the user there are no parents.
		if(result==null||result.equals("")){
			if(isSavaLoctData){
				showToast("暂无家长信息");
			}
			dismissMyProDialog();
		}else{
			group=new ArrayList<String>();
			child=new ArrayList<List<MaillistContentInfo>>();
			list_praents=new ArrayList<MaillistContentInfo>();

			List<ParentDateModel> modelArray = ResolveJsonHelper.getModelArray(result, ParentDateModel.class);
			if(modelArray!=null&&modelArray.size()>0){
				// Example: team A with three parents and team B with a null parent list give group
				// [A, B], child [[3 parents], []] and list_praents with 3 entries; a team without
				// parents still gets an empty child list, so the indexes stay aligned.
				for (int i = 0; i < modelArray.size(); i++) {
					group.add(modelArray.get(i).getTeamName());
					list_child = new ArrayList<MaillistContentInfo>();
					if(modelArray.get(i).getParentList()!=null&&modelArray.get(i).getParentList().size()>0){
						for (int j = 0; j < modelArray.get(i).getParentList().size(); j++) {
							list_child.add(modelArray.get(i).getParentList().get(j));
							list_praents.add(modelArray.get(i).getParentList().get(j));
						}
					}
					child.add(list_child);
				}
				// Saving is started before display but runs on its own thread, so the list does
				// not wait for the database.
				if(isSavaLoctData){
					savaPraentDataToLoct(list_praents);
				}
				initAdapter();
			}else{
				if(isSavaLoctData){
					showToast("暂无家长信息");
				}
				dismissMyProDialog();
			}
			
		}
	}
	
	private void savaPraentDataToLoct(final List<MaillistContentInfo> li_contents){
		Runnable run=new Runnable() {
			@Override
			public void run() {
				if(li_contents!=null&&li_contents.size()>0){
					for (MaillistContentInfo minfo : li_contents) {//保存到数据库
						// These setters change the same objects that child holds, so the adapter's
						// items also carry the user id and the parent type.
						minfo.setObjectid(MyApp.getInstance().currentUserId);
						minfo.setContactType("parent");
						// The lookup columns are teamId and openFireName, so a parent listed under
						// two teams is passed with two different key pairs.
						dbTool.insertOrUpdate("xxy_contacts", minfo,
								new String[] {"teamId","openFireName"},
								new String[] {minfo.getTeamId(),minfo.getOpenFireName()});
					}
				}
			}
		};
		new Thread(run).start();
	}


}
