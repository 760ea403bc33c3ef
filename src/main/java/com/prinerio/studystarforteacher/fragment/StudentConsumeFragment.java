/*
 * Shows the current user's consumption records from the local table "xxy_expense_calendar" as an
 * expandable list with one group per day and that day's total. On view creation, initAdapter reads
 * the stored records, mySort drops repeats and orders them newest first, and listChang splits them
 * into day groups. getSynServerData then posts the stored dataVersion for object type "6" to the
 * sync URL. On success, a worker thread parses the reply and inserts each returned record. It then
 * posts LOAD_DATA, and the handler rebuilds the list from the table and broadcasts that the
 * balance changed.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.prinerio.studystarforteacher.adapter.ExpandableListviewAdapter;
import com.prinerio.studystarforteacher.adapter.StudentCardAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.DataVersion;
import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.prinerio.studystarforteacher.model.ExpenseModel;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.SynchronizationStudentCardDateUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class StudentConsumeFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener {
	//适配
	private StudentCardAdapter adapter;
	//数据库
	private DataBaseTool dbTool;
	//参数
	private ArrayList<ExpenseCalendarModel> list;
	private View view;
	private XListView xlv_content;
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	/**
	 * Last sync version read from xxy_data_version; stays null when no row exists, and is then
	 * sent as a null parameter.
	 */
	private String dataVersion = null;
	private static final int LOAD_DATA = 1;
	/**
	 * One inner list per day, index-aligned with list_groud: group k's header is list_groud.get(k)
	 * and its rows are list_child.get(k).
	 */
	private List<ArrayList<ExpenseCalendarModel>> list_child;
	/**
	 * Day headers: the first record's time plus the day's summed fare stored in X_Money.
	 */
	private List<ExpenseModel> list_groud;
	private ExpandableListView expandableListView;
	private ExpandableListAdapter exadapter;
	//没有值得时候显示这个图片
	private ImageView img_noData;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_studentconsume_1, container, false);
        // Must run before setListener, which uses the expandableListView found here.
        initUi(view);
        setListener();
        return view;
    }

	private void initUi(View view) {
		expandableListView = (ExpandableListView) view.findViewById(R.id.list);
		// Created before initAdapter, which queries it straight away.
		dbTool = new DataBaseTool(getActivity());
		
		img_noData = (ImageView) view.findViewById(R.id.img_noData);
		initAdapter();
		// Runs after the local data is already shown; the sync reply triggers a second initAdapter
		// through the handler.
		getSynServerData();
	}

	private void setListener() {
		// Both listeners return false, so the ExpandableListView keeps its default expand and
		// collapse handling.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	private void getSynServerData() {
		//请求数据的地址
		String youerKTreqDataUrl = ConstantsUrl.YKTSYNSERVERDATA;
		//查询本地的dataVersion
		DataVersion dataVersionModle = dbTool.selectDataReturnObject("xxy_data_version",new String[]{"userId","objectType"},new String[]{MyApp.getInstance().currentUserId,"6"},DataVersion.class);
		// Without a stored row the field keeps its current value, null on first use.
		if (dataVersionModle!=null) {
			dataVersion = dataVersionModle.getDataVersion();
		}
		//post发送数据
		AjaxParams params = new AjaxParams();
		params.put("objectType","6");
		params.put("userId",MyApp.getInstance().currentUserId);
		params.put("dataVersion",dataVersion);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(youerKTreqDataUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only delegates to super; the locally loaded list stays on screen and nothing is
				// retried.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(final String result) {
				System.out.println("result-->同步消费数据>>>>"+result);
				Runnable run = new Runnable() {
					// This local field shadows the fragment's dataVersion, so the fragment field
					// is not updated by the reply.
					String dataVersion;
					JSONObject object;
					List<ExpenseCalendarModel> modelArray = null;
					String resultDate;

					@Override
					public void run() {
						try {
							//判断是否有返回值
							if (result!=null&&!result.equals("")) {
								//解析json1
								object = new JSONObject(result);
								//获取json1中的dataVersion的值
								dataVersion = object.getString("dataVersion");
								if (dataVersion!=null) {
									//获取json1中的data的值
									resultDate = object.getString("data");
									//解析出modelArray
									modelArray = ResolveJsonHelper.getModelArray(resultDate, ExpenseCalendarModel.class);
									//添加数据到DataVersion表中
									SynchronizationStudentCardDateUtils.DataVersionOperation(dataVersion, "6", null, false, "xxy_expense_calendar");
									// The list is refreshed only when at least one record arrives;
									// an empty data array changes nothing on screen.
									if (modelArray!=null&&modelArray.size()>0) {
										for (int j = 0; j < modelArray.size(); j++) {
											//向数据库中插入数据
											dbTool.InsertObject("xxy_expense_calendar",modelArray.get(j));
										}
										// Views must not be touched from this worker thread, so
										// the rebuild is handed to handler.
										handler.sendEmptyMessage(LOAD_DATA);
									}
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; no refresh happens.
							e.printStackTrace();
						}
					}
				};
				new Thread(run).start();
			}

		});
	}
	//初始化数据
	private void initAdapter() {
		// Fresh lists on each call, so a reload through UpDate replaces the groups instead of
		// appending to them.
		list_child = new ArrayList<ArrayList<ExpenseCalendarModel>>(); 
		list_groud = new ArrayList<ExpenseModel>();
		//查询当前用户的所有消费记录
		list = (ArrayList<ExpenseCalendarModel>) dbTool.selectData("xxy_expense_calendar",new String[]{"student_user_id", "message_type"},new String[]{MyApp.getInstance().currentUserId, "13"},ExpenseCalendarModel.class);
		// Null or empty hides the list and shows img_noData; the previous adapter stays attached
		// but hidden.
		if (list!=null&&list.size()>0) {
			//按照时间排序
			list = mySort(list);
			//设置数据
			listChang(list);
			expandableListView.setVisibility(View.VISIBLE);
			img_noData.setVisibility(View.GONE);
		}else {
			expandableListView.setVisibility(View.GONE);
			img_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Relies on the list being sorted so records of the same day are adjacent. Only the inner loop
	 * advances i. Days [A, A, B] give i=0 → group of 2, i=2; then group of 1, i=3 → loop ends.
	 */
	private void listChang(ArrayList<ExpenseCalendarModel> list) {
		//将相同时间得放到一个gropd里，不同得放到另一个里
		for (int i = 0; i < list.size();) {
			String time1 = getData(list.get(i));
			ArrayList<ExpenseCalendarModel> t1 = new ArrayList<ExpenseCalendarModel>();
			// The first pass always matches list.get(i) with itself, so i grows by at least 1 and
			// t1 is never empty, which keeps t1.get(0) safe.
			for (int j = i; j < list.size(); j++) {
				String time2 = getData(list.get(j));
				if (time1.equals(time2)) {
					t1.add(list.get(j));
					i++;
				}else {
					break;
				}
			}
			list_child.add(t1);
			ExpenseModel expenseModel = new ExpenseModel();
			expenseModel.setCons_Time(t1.get(0).getCons_Time());
			expenseModel.setX_Money(""+getMoney(t1));
			list_groud.add(expenseModel);
		}
		// initAdapter has made new lists, so the adapter is made again on them
		exadapter = new ExpandableListviewAdapter(getActivity(), list_groud, list_child);
		expandableListView.setAdapter(exadapter);
	}

	//获取该组集合里的金钱总和
	private String getMoney(ArrayList<ExpenseCalendarModel> t1) {
		// BigDecimal adds decimal strings exactly: "1.10" + "2.05" gives "3.15". A fare that is
		// not a number makes the constructor throw NumberFormatException, which nothing here
		// catches.
		BigDecimal sum = new BigDecimal(0);
		for (int i = 0; i < t1.size(); i++) {
			String consFare = t1.get(i).getCons_Fare();
			BigDecimal money = new BigDecimal(consFare);
			sum = sum.add(money);
		}
		return sum+"";
	}

	//获取该条消息的时间的年月日
	private String getData(ExpenseCalendarModel model) {
		// Keeps the yyyy-MM-dd prefix as the grouping key; a time shorter than 10 characters
		// throws StringIndexOutOfBoundsException.
		return model.getCons_Time().substring(0,10);
	}

	private ArrayList<ExpenseCalendarModel> mySort(ArrayList<ExpenseCalendarModel> li_content) {
		// Keyed by time, fare and the balance after the record, so a record stored twice shows
		// once, and different records at the same time all stay.
		Map<String,ExpenseCalendarModel> map=new HashMap<String, ExpenseCalendarModel>();  
	    for(int i=0;i<li_content.size();i++){  
	        String recordKey=li_content.get(i).getCons_Time()+"|"+li_content.get(i).getCons_Fare()+"|"+li_content.get(i).getX_Money();
	        // Only the first record with a given key is kept.
	        if(map.get(recordKey)==null){  
	             map.put(recordKey,li_content.get(i)); 
	        }  
	    }  
	    // HashMap iteration order is arbitrary, so the final order comes only from the sort below.
	    Set<String> key=map.keySet();  
	    Iterator<String> iterator=key.iterator();  
	    // The caller's list is cleared and refilled in place, and that same object is returned.
	    li_content.clear();
	    while(iterator.hasNext()){  
	        li_content.add(map.get(iterator.next()));  
	    }  
	    // Collections.sort is stable, so records with equal times keep their hash-map order.
	    Collections.sort(li_content, new Comparator<ExpenseCalendarModel>() {  
            @Override  
            public int compare(ExpenseCalendarModel lhs, ExpenseCalendarModel rhs) {  
                // Later times sort first. Equal times give 0, and a time that fails to parse
                // sorts after all parsed times.
                int flag = 1;  
                // Parses only the "yyyy-MM-dd HH:mm" prefix; trailing text such as seconds is
                // ignored, so records in the same minute compare as equal.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
                long l = Long.MIN_VALUE;
                long r = Long.MIN_VALUE;
                try {  
                    Date ld = sdf.parse(lhs.getCons_Time());  
                    l = ld.getTime();
                } catch (ParseException e) {  
                    System.out.println(e.toString());  
                }  
                try {  
                    Date rd = sdf.parse(rhs.getCons_Time()); 
                    r = rd.getTime();
                } catch (ParseException e) {  
                    System.out.println(e.toString());  
                }  
                // Compares instead of subtracting, because l - r with Long.MIN_VALUE could
                // overflow. If lhs is earlier, 1 puts it after rhs.
                if (l < r) {  
                    flag = 1;  
                } else if (l > r) {  
                    flag = -1;  
                } else {  
                    flag = 0;  
                }  
                return flag;  
            }  
        });  
		return li_content;
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		isPullRefleshing = false;
		xlv_content.setRefleahTime(0);
		isPullRefleshing = true;
	}
	//上拉加载
	@Override
	public void onLoadMore() {
		isPullLoading = false;
		xlv_content.setRefleahTime(1);
		isPullLoading = true;
	}
	@Override
	public void onClick(View v) {
		
	}
	//同步数据写入数据库后刷新列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// LOAD_DATA rereads the table, then broadcasts; other message codes are ignored.
			switch (msg.what) {
			case LOAD_DATA:
				UpDate();
				sendBroadct();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Rebuilds groups and adapter from the table through initAdapter.
	 */
	public void UpDate(){
		initAdapter();
	}
	 /**
     * 发送广播,通知消费余额已更新
     */
    private static void sendBroadct(){
		// The intent carries no extras; any receiver registered for this action is notified.
		Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_balance");
		MyApp.getContext().sendBroadcast(mIntent);
    }
}
