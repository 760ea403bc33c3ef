/*
 * Fills two list views on one screen, each with its own MySpaceContentAdapter, and then resizes
 * both lists through Tool. The two adapters differ only in the boolean given at construction:
 * false for the exam list and true for the weike list.
 */
package com.prinerio.studystarforteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinerio.studystarforteacher.adapter.MySpaceContentAdapter;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.R;

public class MySpaceTeacherFragment extends BaseFragment{

	private ListView lv_exam; 
	private ListView lv_weike;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_myspace_content, null);
		
		initUi(view);
		
		return view;
	}

	private void initUi(View view) {
		
		lv_exam = (ListView) view.findViewById(R.id.lv_exam);
		lv_weike = (ListView) view.findViewById(R.id.lv_weike);
		
		MySpaceContentAdapter examAdapter = new MySpaceContentAdapter(mContext,false);
		MySpaceContentAdapter weikeAdapter = new MySpaceContentAdapter(mContext,true);
		
		lv_exam.setAdapter(examAdapter);
		lv_weike.setAdapter(weikeAdapter);
		
		// The resizing calls come only after both adapters are attached, so each list is resized
		// with its adapter in place.
		Tool.setListViewHeightBasedOnChildren(lv_exam);
		Tool.setListViewHeightBasedOnChildren(lv_weike);
	}

}
