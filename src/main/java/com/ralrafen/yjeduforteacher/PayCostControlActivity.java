/*
 * Shows the card-services menu as an icon grid, together with the card's balance and last-spending
 * time, and opens the matching screen when a grid entry is tapped. onCreate starts two requests:
 * getDate loads the card status and consumption-control settings, and getDateye loads the balance.
 * getDate writes the status and settings to SharedPreferences under keys that include the current
 * user id, and ReportLossActivity's result is read back from the same status key. cardStuats is
 * the state the grid adapter reads, so whenever it changes setAdapter redraws the grid. When the
 * status is "2", the report-loss icon gets a marker.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.ConsumeControlModle;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 花费管控界面
 * 
 */
public class PayCostControlActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The dialog id passed to showDialog; the activity creates the dialog for this id in
	 * onCreateDialog.
	 */
	public static final int ID_DIALOG = 1;
	private GridView gv_paycost;
	private MyPayCostGridViewAdapter adapter;
	private AlertDialog dialog;
	/** 挂失的状态 **/
	private String cardStuats;
	/**
	 * The current user id, used as a prefix or suffix in every SharedPreferences key this screen
	 * reads or writes.
	 */
	private String Id;
	private TextView tx_money;
	private TextView tx_lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycostcontrol);
		gv_paycost = (GridView) findViewById(R.id.gv_paycost);
		gv_paycost.setOnItemClickListener(this);

		adapter = new MyPayCostGridViewAdapter();
		gv_paycost.setAdapter(adapter);
		// Id is set before getDate is called, because that request's callback builds its
		// preference keys from Id.
		Id = MyApp.getInstance().currentUserId;
		// 获取消费是否开启
		getDate(); 
		// The balance views are bound before getDateye starts its request, because its callback
		// writes to them.
		tx_money=(TextView) findViewById(R.id.tx_money) ;
		tx_lastTime=(TextView) findViewById(R.id.tx_lastTime) ;
		getDateye(); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the adapter's arrays; for example, position 5 is the
		// report-loss entry.
		switch (position) {
		// 申请制卡
		case 0:
			Tool.startOtherActivity(this, FilingForMakeCardActivity.class);
			break;
		// 消费控制
		case 2:
			Tool.startOtherActivity(this, CommandlActivity.class);
			break;
		// 消费提示
		case 3:
			Tool.startOtherActivity(this, ElectronStudentCardActivity.class);
			break;
		// 爱心支助
		case 4:
			showDialog(ID_DIALOG);
			break;
		// 挂失补卡
		case 5:
			// Request code 1 is what onActivityResult checks to reload the report-loss status.
			Tool.startOtherActivityForResult(this, ReportLossActivity.class, 1);
			break;
		// 更多功能
		case 6:
			showDialog(ID_DIALOG);
			break;
		}
	}

	/**
	 * 返回数据处理
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The status comes back through SharedPreferences rather than through the Intent; if
		// nothing was stored, it defaults to "1", which shows no marker.
		if (requestCode == 1 && data != null) {
			cardStuats = Tool.getStringFromSharedPreferences(
					mContext, "reportLossResult"+Id,
					"1");
			setAdapter();
		}
		// 控制充值提示
		if (Constants.RECHARGE_SUCCESS_REQUEST_CODE == requestCode && Constants.RECHARGE_SUCCESS_RESULT_CODE == resultCode) {
			Intent intent = new Intent();
			intent.setClass(mContext, ElectronStudentCardActivity.class);
			intent.putExtra("recharge_success", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case ID_DIALOG:
			dialog = new AlertDialog.Builder(mContext).create();
			// The dialog is shown before its content view is set to the inflated layout.
			dialog.show();

			LinearLayout Alayout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.report_loss_dialog_layout, null);

			// 不开通
			Alayout.findViewById(R.id.no_dredge).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
			dialog.setContentView(Alayout);
			break;

		}
		return dialog;
	}

	/**
	 * 功能入口列表
	 * */
	private class MyPayCostGridViewAdapter extends BaseAdapter {

		/**
		 * imagesIds and texts are parallel arrays of seven entries; getCount uses the icon array,
		 * so the two must stay the same length.
		 */
		public int[] imagesIds = new int[] { R.drawable.icon_fillingcard,
				R.drawable.icon_paycost, R.drawable.icon_paycontrol,
				R.drawable.icon_paytoast,
				R.drawable.icon_lovetohelp,
				R.drawable.icon_reportloss, R.drawable.icon_addmore };
		public String[] texts = new String[] { "申请制卡", "充值缴费", "消费控制",
				"消费提示", "爱心支助", "挂失补卡", "更多功能" };

		@Override
		public int getCount() {
			return imagesIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; a fresh row is inflated every time, so the marker starts
			// from its layout default on each call and is only switched on, never off.
			View view = LayoutInflater.from(getApplication()).inflate(
					R.layout.item_gv_paycost, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
			TextView tx_icon_name = (TextView) view
					.findViewById(R.id.tx_icon_name);
			iv_icon.setImageResource(imagesIds[position]);
			tx_icon_name.setText(texts[position]);
			// 卡状态 2 表示挂失
			if (position == 5 && cardStuats != null
					&& cardStuats.equals("2")) {
				iv_mark.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	
	/**
	 *获取消费参数
	 * */
   private  void getDate(){
			AjaxParams params=new AjaxParams();
			params.put("userId", MyApp.getInstance().currentUserId);
			WechatCallbackApi.getSignature(params);
	    	FinalHttp fh=new FinalHttp();
	    	fh.post(ConstantsUrl.GETYKTCARDSTAUTSBYUSERID,params,new AjaxCallBack<String>(){
	    		@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
	    		@Override
				public void onSuccess(String result) {
	                LogUtil.logd("result--消费管控参数>>>>>"+result);
					// An empty reply or a reply that does not parse leaves all stored settings
					// unchanged.
					if (result==null||result.equals("")) {
						return;
					}
					ConsumeControlModle  model = ResolveJsonHelper.getModel(result, ConsumeControlModle.class);
					if (model==null) {
						return;
					}
					cardStuats=model.getCardStuats();
					// An empty status is not saved, so a previously saved status stays in place.
					if (cardStuats==null||cardStuats.equals("")) {
					}else {
						// 挂失上报数据更新
						Tool.InsertStringToSharedPreferences(mContext, "reportLossResult"+Id, cardStuats);
						setAdapter();
					}
					String controllerAmount = model.getControllerAmount();
					String controllerType = model.getControllerType();
					if (controllerType==null||controllerType.equals("")) {
					}else {
						// Any non-empty control type marks consumption control as both submitted
						// and enabled for this user, and stores the type itself.
						Tool.boolenToSharedPreferences(mContext,
								Id+"CONSUMPTION_CONTROL_SUBMIT", true);
						Tool.boolenToSharedPreferences(mContext, Id+"CONSUMPTION_CONTROL",
								true);
						//刷新状态
						Tool.InsertStringToSharedPreferences(mContext, Id+
								"CONSUMPTION_CONTROL_TYPE", controllerType);
					}
					
					// The amount is saved separately and only when present, so a reply with a type
					// but no amount keeps the earlier amount.
					if ( controllerAmount==null||controllerAmount.equals("")) {
					}else {
						//刷新钱数
						Tool.InsertStringToSharedPreferences(mContext, Id+
								"CONSUMPTION_CONTROL_MONEY", controllerAmount);
					}
					
					
				
				}
				
	    	});
			
		}
      
     /**
  	 *获取消费余额
  	 * */
     private void getDateye() {
 		
 		AjaxParams params = new AjaxParams();
    	params.put("studentUserId", MyApp.getInstance().currentUserId);
 		WechatCallbackApi.getSignature(params);
 		FinalHttp fh=new FinalHttp();
 		fh.post(ConstantsUrl.FINDMAXXMONEY,params,new AjaxCallBack<String>() {
 			
 			@Override
 			public void onFailure(Throwable t, int errorNo, String strMsg) {
 				super.onFailure(t, errorNo, strMsg);
 				dismissMyProDialog();
 			}

 			@Override
 			public void onSuccess(String result) {
 				System.out.println("result-->余额数据>>>>"+result);	
 				// 隐藏进度条
 				dismissMyProDialog();
 				if (result==null||result.equals("")) {
 					return;
 				}
 				JSONObject jobject;
 					try {
						// If x_money or cons_time is missing, getString throws, the exception is
						// caught here, and both views keep their current text.
						jobject = new JSONObject(result);
				 		String money = jobject.getString("x_money");
				 		String time = jobject.getString("cons_time");
				 		setDate(money,time);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
 			}
 		});
 		
 		
 	}   
     
     
     /**
      *挂失成功刷新状态
      * */
   	private void setAdapter() {
   		// The adapter is created in onCreate, so this normally takes the notify branch; the null
   		// branch covers a call made before that.
   		if (adapter==null) {
   			adapter = new MyPayCostGridViewAdapter();
   			gv_paycost.setAdapter(adapter);
   		}else {
   			adapter.notifyDataSetChanged();
   		}
   	}
   	
   	/**
     *设置刷新数据
     * */
  	private void setDate(String money,String time) {
  		if (money!=null&!money.equals("")) {
  			// The balance is shown with two decimals; for example, "12.5" becomes "12.50". A value
  			// that is not a number makes parseDouble throw.
  			double dMoney = Double.parseDouble(money);
  			DecimalFormat   x   =   new   DecimalFormat("0.00");  
  			tx_money.setText(x.format(dMoney)+"");
  		}
  		if (time!=null&&!time.equals("")) {
  			// The time is shown as received, after a fixed prefix.
  			tx_lastTime.setText("截止于"+time);
  		}
  	}
 	 
}
