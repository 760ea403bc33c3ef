/*
 * Lists the exams the current user has sent to the current class, read from the local
 * xxy_send_exam table and sorted newest first. Unlike the comment list, loadData reads the
 * database on the main thread. It builds a new adapter on each non-empty load and keeps entries
 * that share a post time. Pull refresh, load more and a RESULT_OK from the send or detail screen
 * all rerun loadData.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prinerio.studystarforteacher.adapter.InteractionExamAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.SendExamTableInfo;
import com.prinerio.studystarforteacher.tool.Tool;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class InteractionExamActivity extends BaseSameTopActivity
{
	/**
	 * Null until the first loadData; the click listener indexes into it.
	 */
	private List<SendExamTableInfo> li_content;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_exam);
		initUi();
		loadData();
	}
	private void initUi()
	{
		initHeadInfo();
		initNoDataView();
		initXListView();
		xlv_content.setOnItemClickListener(itemListener);
	}
	private void loadData()
	{
		String teamId;
		// With no current team an empty team id is used in the filter instead of dereferencing
		// null.
		if(MyApp.getInstance().currentTeam == null)
			teamId = "";
		else
			teamId = MyApp.getInstance().currentTeam.getTeamId();
		li_content = 
				dbTool.selectDataArray("xxy_send_exam",new String[]{"objectid","teamId"}, 
						new String[]{MyApp.getInstance().currentUserId,teamId}, SendExamTableInfo.class);
		// An empty result only swaps in the no-data image; any adapter set by an earlier load
		// stays attached.
		if(li_content.size() == 0)
		{
			xlv_content.setVisibility(View.GONE);
			img_noData.setVisibility(View.VISIBLE);
		}else
		{
			// Sorts in place, so the new adapter receives the list already ordered.
			mySort(li_content);
			InteractionExamAdapter notifitcationAdapter = new InteractionExamAdapter(mContext, li_content);
			xlv_content.setAdapter(notifitcationAdapter);
			xlv_content.setVisibility(View.VISIBLE);
			img_noData.setVisibility(View.GONE);
		}
		// Ends the pull gesture whose flag onRefresh or onLoadMore set.
		if(isPullRefleshing)
		{
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}
		if(isPullLoading)
		{
			isPullLoading = false;
			xlv_content.setRefleahTime(1);
		}
	}
	private void mySort(List<SendExamTableInfo> li_content) 
	{
		Collections.sort(li_content, new Comparator<SendExamTableInfo>() {
			@Override
			public int compare(SendExamTableInfo arg0,
					SendExamTableInfo arg1)
			{
				// If either time fails to parse, the two items are treated as equal.
				int flag = 0;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
                    Date dt1 = sdf.parse(arg0.getPostTime());
                    Date dt2 = sdf.parse(arg1.getPostTime());
                    // Reversed operands put later times first: arg0 at 10:00 against arg1 at 09:00
                    // gives a negative value, so 10:00 comes first.
                    flag = dt2.compareTo(dt1);
				} catch (ParseException e)
				{
					System.out.println(e.toString());
				}
				return flag;
			}
		});
	}
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(mContext,InteractionExamDetailActivity.class);
			// Position minus one gives the index, so position 1 opens the first exam.
			intent.putExtra("info", (Serializable)li_content.get(position -1));
			startActivityForResult(intent, REQUEST_UPDATE_FRAME);
		}
	};

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_sendExam:
			{
				// REQUEST_UPDATE_FRAME makes a RESULT_OK from the send screen reload this list.
				Tool.startOtherActivityForResult(this, SendExamActivity.class, REQUEST_UPDATE_FRAME);
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&requestCode == REQUEST_UPDATE_FRAME)
		{
			loadData();
		}
	}
	@Override
	public void onRefresh()
	{
		isPullRefleshing = true;
		loadData();
	}
	@Override
	public void onLoadMore()
	{
		isPullLoading = true;
		loadData();
	}
}
