/*
 * Serves as a base for list screens with a pull-to-refresh XListView, an empty-data image, a class
 * spinner filled from the "classInfo" intent extra, and the views and animations of a notification
 * selection header. Subclasses call the init methods after setting a layout that holds the ids
 * they look up. They override onRefresh, onLoadMore and initHeadInfo, which are empty here.
 * Leaving through the back control or the back key returns the selected class position with
 * RESULT_OK. Three selection views are static, and onDestroy clears them only in the activity that
 * owns them.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseSameTopActivity extends BaseFragmentActivity implements XListView.IXListViewListener{
	public XListView xlv_content;
	/**
	 * These pull and loading flags are not read or changed in this class.
	 */
	public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading = false;
    public DataBaseTool dbTool;
    public ImageView img_noData;
    
    
    //以下是通知选择部分所使用
    public TextView line_edit_tv;
    /**
     * These views are static, so they are shared by all instances and hold the views of whichever
     * instance last called initSelectRela, until that instance is destroyed.
     */
    public static TextView btn_notif_all_info;
    public RelativeLayout select_notic_rela;
    public static RelativeLayout btn_notif_all_info_layout;
    public static final int REQUEST_UPDATE_FRAME = 89; 
    public LinearLayout head_view;
    /**
     * initSelectRela loads these; the header animations and the popup pair anim_in and anim_out
     * are only prepared here, never started.
     */
    public Animation head_view_anim_in,head_view_anim_out;
    public static CheckBox checkbox_all;
    
    public Animation anim_in,anim_out;
    
    
    public Spinner sp_selectClass;
	public List<String> li_classContent;
	public ArrayAdapter<String> myClassAdapter;
	public List<TeamTeacherRelationships> li_ship;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbTool = new DataBaseTool(mContext);
		
	}
	@Override
	protected void onDestroy() {
		// Each static view is cleared only if it is this activity's own view, so a newer instance
		// that has since called initSelectRela keeps its references when an older one is
		// destroyed.
		if (btn_notif_all_info != null && btn_notif_all_info == findViewById(R.id.btn_notif_all_info)) {
			btn_notif_all_info = null;
		}
		if (btn_notif_all_info_layout != null && btn_notif_all_info_layout == findViewById(R.id.btn_notif_all_info_layout)) {
			btn_notif_all_info_layout = null;
		}
		if (checkbox_all != null && checkbox_all == findViewById(R.id.checkbox_all)) {
			checkbox_all = null;
		}
		super.onDestroy();
	}
	/**
	 * Pull-up loading starts disabled, and this activity registers as the list's refresh and
	 * load-more listener; those hooks are empty here for subclasses to fill.
	 */
	public void initXListView()
	{
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
	}
	
	/**
	 * Unlike the version in BasePushMessageActivity, names keep the intent's order and the spinner
	 * id is R.id.spinner; without the classInfo extra a single placeholder entry is shown.
	 */
	public void initSelectClassView()
	{
		sp_selectClass = (Spinner)findViewById(R.id.spinner);
		sp_selectClass.setPrompt("\u8bf7\u9009\u62e9\u73ed\u7ea7");
		
		li_ship = (List<TeamTeacherRelationships>) getIntent().getSerializableExtra("classInfo");
		li_classContent = new ArrayList<String>();
		if (li_ship != null) {
			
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
		if (MyApp.getInstance().currentTeam != null) {
			// The current team's name is matched against the listed names to preselect it.
			index = li_classContent.indexOf(MyApp.getInstance().currentTeam.getTeamName());
			sp_selectClass.setSelection(index);
		}
		
		
		
	}
	
	/**
	 * Looks up views by id, so it needs the layout already set; it replaces the static references
	 * with this activity's views.
	 */
	public void initSelectRela()
	{
		
		head_view_anim_in = AnimationUtils.loadAnimation(mContext, R.anim.head_view_anim_in);
        head_view_anim_out = AnimationUtils.loadAnimation(mContext, R.anim.head_view_anim_out);
        anim_in = AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_in);
        anim_out = AnimationUtils.loadAnimation(mContext, R.anim.popup_anim_out);
        line_edit_tv = (TextView) findViewById(R.id.line_edit_tv);
        btn_notif_all_info = (TextView) findViewById(R.id.btn_notif_all_info);
        btn_notif_all_info_layout = (RelativeLayout) findViewById(R.id.btn_notif_all_info_layout);
        checkbox_all = (CheckBox) findViewById(R.id.checkbox_all);
        head_view = (LinearLayout) findViewById(R.id.head_view);
        select_notic_rela = (RelativeLayout) findViewById(R.id.select_notic_rela);
		
	
	}
	
	/**
	 * Puts entries whose teacher position contains the tested text first, then the rest by
	 * ascending team number, removing the first group from the list passed in.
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
			
			
			Collections.sort(li_ship, new Comparator<TeamTeacherRelationships>() {

				@Override
				public int compare(TeamTeacherRelationships lhs,
						TeamTeacherRelationships rhs) {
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
	
	public void initNoDataView()
	{
		img_noData = (ImageView) findViewById(R.id.img_noData);
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void initHeadInfo()
	{
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			//关闭Activity，此处为关闭Activity
			Intent i = new Intent();
			// Both the back control and the back key return the selected class position, where
			// initSelectClassView has made the class spinner; a screen without one returns nothing.
			if (sp_selectClass != null) {
				i.putExtra("position", sp_selectClass.getSelectedItemPosition());
				setResult(RESULT_OK, i);
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// setResult has to come before super.onBackPressed, which finishes the activity; a result
		// set after finishing is not delivered.
		if (sp_selectClass != null) {
			i.putExtra("position", sp_selectClass.getSelectedItemPosition());
			setResult(RESULT_OK, i);
		}
		super.onBackPressed();
	}
}
