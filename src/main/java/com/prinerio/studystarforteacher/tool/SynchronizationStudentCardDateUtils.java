/*
 * Keeps per-user data version rows in the xxy_data_version table and pulls changed
 * ExpenseCalendarModel records from the server. DataVersionOperation reads the stored version and,
 * when asked, lets comparisonVersion decide whether getSynServerData should request changes. It
 * then saves the new version right away, without waiting for that request. The request runs
 * asynchronously, and on success a background thread stores the returned version, inserts each
 * record into the named table and sends a broadcast. Every lookup and save is keyed on the current
 * user id plus objectType.
 */
package com.prinerio.studystarforteacher.tool;

import android.content.Intent;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.DataVersion;
import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchronizationStudentCardDateUtils {
	/**
	 * Created when the class is first loaded, so MyApp.getContext() must already return a context
	 * at that point.
	 */
	static DataBaseTool DBTool =new DataBaseTool(MyApp.getContext());
	/**
	 * 更新或者添加数据版本
	 * @param dataVersion
	 * @param objectType
	 * @param oldDataVersion
	 * @param isComparison
	 * @param database
	 */
	public static void DataVersionOperation(String dataVersion,String objectType,String oldDataVersion,boolean isComparison,String database){
		DataVersion dataVersionModle = DBTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentUserId,objectType}, DataVersion.class);
		// The comparison runs before the save below so that it sees the previously stored version,
		// not the one being written.
		if(isComparison){
			if(dataVersionModle!=null){
				comparisonVersion(dataVersionModle.getDataVersion(), oldDataVersion, objectType,database);
			}else{
				comparisonVersion(null, oldDataVersion, objectType,database);
			}
		}
		// The first save for a user and objectType creates a row with all three fields; later
		// saves change only the version.
		if(dataVersionModle==null){
			dataVersionModle = new DataVersion();
			dataVersionModle.setDataVersion(dataVersion);
			dataVersionModle.setObjectType(objectType); 
			dataVersionModle.setUserId(MyApp.getInstance().currentUserId); 
		}else{
			dataVersionModle.setDataVersion(dataVersion); 
		}
		// The version is saved immediately, even if a request was just started and has not yet
		// returned.
		DBTool.insertOrUpdate("xxy_data_version", dataVersionModle, new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentUserId,objectType});
	}
	/**
	 * 比较数据版本
	 * @param dataVersion
	 * @param oldDataVersion
	 * @param objectType
	 * @param database
	 */
	private static void comparisonVersion(String dataVersion,String oldDataVersion,String objectType,String database){
		// A request is sent when nothing is stored but the given version is non-empty, or when the
		// stored version differs from the given one. For example, stored "3" against given "5"
		// requests with "3", and stored null against given "5" requests with null. Equal values,
		// or both null, send nothing.
		if((dataVersion==null||dataVersion.equals(""))&&(oldDataVersion!=null&&!oldDataVersion.equals(""))){
			getSynServerData(dataVersion,objectType,database); 
		}else if(dataVersion!=null&&!dataVersion.equals(oldDataVersion)){
			getSynServerData(dataVersion,objectType,database); 
		} 
	}
	/**
	 * 根据版本号 对比从后台获取的同步数据 主要是同步卡信息
	 * @param oldDataVersion
	 * @param objectType
	 * @param database
	 */
	private static void getSynServerData(String oldDataVersion,final String objectType,final String database){
		AjaxParams params = new AjaxParams();
		 params.put("objectType", objectType);
		 params.put("userId", MyApp.getInstance().currentUserId);
		 // The version sent is the locally stored one, which may be null or empty, so the server
		 // answers relative to what this device already holds.
		 params.put("dataVersion",oldDataVersion);
		 // Runs after all three fields are put, so it receives the complete parameter set.
		 WechatCallbackApi.getSignature(params);
		 FinalHttp fh = new FinalHttp();
		 fh.post(ConstantsUrl.YKTSYNSERVERDATA, params,new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures are only passed to the superclass; no retry is made and nothing is
				// saved.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(final String result) {
				 // The parsing and database inserts run on a new thread instead of inside the
				 // callback.
				 Runnable run = new Runnable() {
						@Override
						public void run() {
							 try {
									if(result!=null){
										JSONObject object = new JSONObject(result);
										// getString throws JSONException if "dataVersion" or
										// "data" is missing; that is caught below, so nothing is
										// saved.
										String dataVersion = object.getString("dataVersion");
										if(dataVersion!=null){
											String resultDate = object.getString("data");
											List<ExpenseCalendarModel> modelArray = ResolveJsonHelper.getModelArray(resultDate, ExpenseCalendarModel.class);
											/**更新版本号**/
											DataVersionOperation(dataVersion,objectType+"",null,false,null);
											// The returned version was stored just before this,
											// with comparison off so no further request starts.
											// The broadcast goes out only when at least one record
											// was inserted.
											if(modelArray!=null&&modelArray.size()>0){ 
												for (int j=0;j<modelArray.size();j++) { 
													DBTool.InsertObject(database, modelArray.get(j));
												}
												sendBroadct(objectType);
											} 
										}
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					};
					new Thread(run).start();
			}
		 });
	}
	
	/**
	 * 发送广播；
	 * @param objectType
	 */
	static void sendBroadct(String objectType){
		// objectType "6" adds number 1 and "5" adds number 2; any other type is broadcast without
		// a number extra.
		Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_calendar");
		if(objectType.equals("6")){
			mIntent.putExtra("number", 1);
		}else if(objectType.equals("5")){
			mIntent.putExtra("number", 2);
		}
		MyApp.getContext().sendBroadcast(mIntent);
	}
	/**
	 * 更新或者添加数据版本
	 * @param dataVersion
	 * @param objectType
	 */
	public static void SavaDataVersionOperation(String dataVersion,String objectType){ 
		// Same save as DataVersionOperation, with no version comparison and no server request.
		DataVersion dataVersionModle = DBTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentUserId,objectType}, DataVersion.class);   
		if(dataVersionModle==null){
			dataVersionModle = new DataVersion();
			dataVersionModle.setDataVersion(dataVersion);
			dataVersionModle.setObjectType(objectType); 
			dataVersionModle.setUserId(MyApp.getInstance().currentUserId); 
		}else{
			dataVersionModle.setDataVersion(dataVersion); 
		}
		DBTool.insertOrUpdate("xxy_data_version", dataVersionModle, new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentUserId,objectType});
	}
}
