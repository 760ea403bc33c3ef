/*
 * Provides shared setup for message-sending screens: a receiver label that can open
 * NewSelectReceiverObjectActivity to pick recipients, a subject spinner, and a class spinner built
 * from the "classInfo" intent extra. The subject spinner is filled either from the comma-separated
 * current position or from the server's subject list. Subclasses call initBaseUi,
 * initSubjectSpinner and initSelectClassView after their layout is set, since each one looks up
 * views by id. The picker's answer arrives in onActivityResult, which updates isAll, selectNames
 * and selectIds. selectIds is handed back to the picker on the next click.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.EduwordSubjectInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePushMessageActivity extends BaseFragmentActivity {

	public TextView title_content;
	public TextView tv_receive;
	/**
	 * Set from the picker's "all" extra, then forced back to true when the result lacks usable
	 * names and ids and a current team name exists.
	 */
	public boolean isAll = true;
	public String selectNames = "";
	/**
	 * Comma-separated ids from the last picker result; when non-empty they are passed back to the
	 * picker on the next click.
	 */
	public String selectIds = "";
	/**
	 * Becomes true on the first successful picker result and is not reset in this class.
	 */
	public boolean isSelectedObject = false;
	public static final int CHOOSE_USER = 88;
	
	/**
	 * Backing list of the subject spinner; initSubjectSpinner creates it, and the server reply in
	 * getSubjectNameArray clears and refills it in place.
	 */
	public List<String> li_subjectName = null;
	public Spinner spinner;
	
	public Spinner sp_selectClass;
	public DataBaseTool dbTool;
	public List<String> li_classContent;
	public ArrayAdapter<String> myClassAdapter;
	public List<TeamTeacherRelationships> li_ship;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbTool = new DataBaseTool(mContext);
		
	}
	/**
	 * Finds the title and receiver views, so it must run after the layout is set;
	 * isCanSelectReceive decides whether tapping the receiver label opens the picker, and
	 * isCanSelectMore is forwarded to the picker as an extra.
	 */
	public void initBaseUi(boolean isCanSelectReceive, final boolean isCanSelectMore)
	{
		title_content = (TextView) findViewById(R.id.title_conten);
		// The surplus_text format string receives the fixed value 260.
		title_content.setText(String.format(getResources().getString(R.string.surplus_text), 260));
		tv_receive = (TextView) findViewById(R.id.tv_receive);
		
		// With no current team, or an empty team name, the label keeps its layout text.
		if (MyApp.getInstance().currentTeam != null && !TextUtils.isEmpty(MyApp.getInstance().currentTeam.getTeamName())) {
			tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentTeam.getTeamName()));
		}
		
		if (isCanSelectReceive) {
			tv_receive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(BasePushMessageActivity.this, NewSelectReceiverObjectActivity.class);
					i.putExtra("isCanSelectMore", isCanSelectMore);
					// An empty selectIds sends no extra at all, so the first visit opens the
					// picker without prior ids.
					if (!TextUtils.isEmpty(selectIds)) {
						i.putExtra("selectIds", selectIds);
					}
					
					startActivityForResult(i, CHOOSE_USER);
					
				}
			});	
		}
		
	
	}
	/**
	 * Fills the subject spinner either locally from the current position, or from the server when
	 * the position contains the tested text or is empty; isAddMoreSubject matters only on the
	 * server path.
	 */
	public void initSubjectSpinner(boolean isAddMoreSubject)
	{
		li_subjectName = new ArrayList<String>();
		spinner = (Spinner) findViewById(R.id.spinner);
		
		if (MyApp.getInstance().currentPosition.contains("\u73ed\u4e3b\u4efb") || MyApp.getInstance().currentPosition.equals("")) {
			// The request is asynchronous, so the adapter set below starts from an empty list and
			// is replaced when the reply arrives.
			getSubjectNameArray(isAddMoreSubject);
		}
		else {
			// Each comma part is cut at its first space, so "Math Grade1,Physics" gives "Math" and
			// "Physics".
			String[] myPosition = MyApp.getInstance().currentPosition.split(",");
			for (int i = 0; i < myPosition.length; i++) {
				if (myPosition[i].indexOf(" ") != -1) {
					li_subjectName.add(myPosition[i].substring(0, myPosition[i].indexOf(" ")));
				}
				else {
					li_subjectName.add(myPosition[i]);
				}
				
			}
			
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_subject_name,R.id.tv_mySubjectName,li_subjectName);
		spinner.setPrompt("\u79d1\u76ee");
    	spinner.setAdapter(adapter);
		
	}
	
	public void initSelectClassView()
	{
		sp_selectClass = (Spinner)findViewById(R.id.spinner_class);
		sp_selectClass.setPrompt("\u8bf7\u9009\u62e9\u73ed\u7ea7");
		
		// Without this extra the spinner shows a single placeholder entry.
		li_ship = (List<TeamTeacherRelationships>) getIntent().getSerializableExtra("classInfo");
		li_classContent = new ArrayList<String>();
		if (li_ship != null) {
			// Sorting removes entries from the list read from the intent and returns a new list,
			// so li_ship must be reassigned.
			li_ship = sortClassList(li_ship);
			for (TeamTeacherRelationships item:li_ship) {
				li_classContent.add(item.getTeamName());
			}
		}
		else {
			li_classContent.add("\u9009\u62e9\u73ed\u7ea7");
		}
		
		myClassAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_class_name_small,R.id.tv_myClassName,li_classContent);
		
		sp_selectClass.setAdapter(myClassAdapter);
		
		int index = 0;
		// The current team's name is looked up among the listed names to preselect it; without a
		// current team the spinner keeps its first entry.
		if (MyApp.getInstance().currentTeam != null) {
			index = li_classContent.indexOf(MyApp.getInstance().currentTeam.getTeamName());
			sp_selectClass.setSelection(index);
		}
		
		
		
	}
	
	/**
	 * Puts entries whose teacher position contains the tested text first, in input order, then the
	 * rest by ascending team number: [other #3, match #5, other #1] gives [#5, #1, #3]. A null
	 * list returns null.
	 */
	private List<TeamTeacherRelationships> sortClassList(List<TeamTeacherRelationships> li_ship)
	{
		if (li_ship != null) {
			List<TeamTeacherRelationships> li_myShip = new ArrayList<TeamTeacherRelationships>();
			for (TeamTeacherRelationships item:li_ship) {
				if (item.getTeacherPosition().contains("\u73ed\u4e3b\u4efb")){
					li_myShip.add(item);
				}
			}
			
			li_ship.removeAll(li_myShip);
			
			
			// Collections.sort is stable, so entries with equal team numbers keep their input
			// order.
			Collections.sort(li_ship, new Comparator<TeamTeacherRelationships>() {

				@Override
				public int compare(TeamTeacherRelationships lhs,
						TeamTeacherRelationships rhs) {
					// Orders by team number: 1 when lhs has the larger one, -1 when the smaller, 0 when
					// they are equal, so equal numbers keep their order.
					int i = 0;
					try {
						if (lhs.getTeamNum() > rhs.getTeamNum()) {
							i = 1;
						} else if (lhs.getTeamNum() < rhs.getTeamNum()) {
							i = -1;
						}
					} catch (Exception e) {
						
					}
					
					return i;
				}
			});
			
			li_myShip.addAll(li_ship);
			
			return li_myShip;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Posts the school id to the subject list endpoint, with a signature added by
	 * WechatCallbackApi, and rebuilds the subject spinner from the reply.
	 */
	public void getSubjectNameArray(final boolean isAddMoreSubject)
	{
		
		final AjaxParams params = new AjaxParams();
    	params.put("schoolId", MyApp.getInstance().currentSchoolId);
    	WechatCallbackApi.getSignature(params);
    	
    	FinalHttp fh = new FinalHttp();
    	fh.post(ConstantsUrl.SUBJECT_LIST, params, new AjaxCallBack<String>(){
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
    			System.out.println(t.toString());
    		}
    		@Override
    		public void onSuccess(String result) {
    			try {
					JSONObject object = new JSONObject(result);
					System.out.println(object.getString("subjectList"));
					List<EduwordSubjectInfo> li_subjectInfo = ResolveJsonHelper.getModelArray(object.getString("subjectList"), EduwordSubjectInfo.class);
					Map<String, String> map = new HashMap<String, String>();
					// Clearing happens only after the reply parses and has a subjectList field; a
					// reply that fails before this point leaves the previous names, though the
					// adapter is still rebuilt.
					li_subjectName.clear();
					if (isAddMoreSubject) {
						li_subjectName.add("\u591a\u79d1");
						
						map.put("\u591a\u79d1", "\u591a\u79d1");
					}
					
					for(int i = 0 ; i < li_subjectInfo.size();i ++)
					{
						// The map acts as a seen-set, so repeated names appear once:
						// ["Art","Art","Music"] gives ["Art","Music"]. The optional first entry is
						// also recorded, so a server subject with the same name is skipped.
						if (map.get(li_subjectInfo.get(i).getEduworkSubjectName()) == null) {
							li_subjectName.add(li_subjectInfo.get(i).getEduworkSubjectName());
							map.put(li_subjectInfo.get(i).getEduworkSubjectName(), li_subjectInfo.get(i).getEduworkSubjectName());
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			
    			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_subject_name,R.id.tv_mySubjectName,li_subjectName);
		    	spinner.setAdapter(adapter);
    			
    		}
    	});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK)&&(requestCode==CHOOSE_USER)) {
			isSelectedObject = true;
			
			isAll = data.getBooleanExtra("all", false);
			selectNames = data.getStringExtra("selectNames");
			selectIds = data.getStringExtra("selectIds");
			
			// split(",") gives zero parts only for a string made of commas, such as ",,"; an empty
			// string still gives one part, so this test rejects comma-only names or ids but not
			// empty ones.
			if (!isAll && selectNames != null && selectNames.split(",").length != 0 && selectIds != null && selectIds.split(",").length != 0) {
				tv_receive.setText(MyTextUtils.getString(selectNames));
			}
			else {
				// Otherwise the label reverts to the current team and the selection counts as all;
				// with no team name, isAll stays as the picker sent it.
				if (MyApp.getInstance().currentTeam != null && !TextUtils.isEmpty(MyApp.getInstance().currentTeam.getTeamName())) {
					tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentTeam.getTeamName()));
					isAll = true;
				}
			}
			
		}
		
	}
	

}
