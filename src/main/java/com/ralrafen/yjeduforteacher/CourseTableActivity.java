/*
 * Shows the timetable for the selected class in the current school year and term. Selecting a
 * class stores it on MyApp. loadData fetches the timetable on a background thread and passes the
 * raw JSON to the handler. The handler runs on the main thread, parses the JSON into
 * CourseTableInfo and fills the MyCourseTable view.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.CourseTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.MyCourseTable;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;

import org.apache.http.conn.ConnectTimeoutException;

public class CourseTableActivity extends BaseSameTopActivity {
	private MyCourseTable courseTable;
	private LinearLayout line_courseContent;
	private static final int LOADDATA = 0;

	/**
	 * The first selection event only records the team, because onCreate already started a load.
	 */
	private boolean isFirstJoin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursetable);
		initUi();
		showMyProDialog();
		loadData();
	}

	public void initUi() {
		initHeadInfo();// 初始化头部信息
		initSelectClassView();
		line_courseContent = (LinearLayout) findViewById(R.id.line_courseContent);
		sp_selectClass.setOnItemSelectedListener(selectListener);
		line_courseContent.removeAllViews();
		courseTable = new MyCourseTable(mContext);
		courseTable.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		courseTable.setPadding(0, Tool.px2dip(mContext, 10f), 0,
				Tool.px2dip(mContext, 20f));
		line_courseContent.addView(courseTable);
	}

	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes li_ship, which is inherited, so the spinner items must match
			// that list in order.
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(ship
					.getTeacherPosition());

			if (isFirstJoin) {
				isFirstJoin = false;
			} else {
				// A fresh table view replaces the old one so no cells from the previous class
				// remain before the reload.
				line_courseContent.removeAllViews();
				courseTable = new MyCourseTable(mContext);
				courseTable.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				courseTable.setBackgroundResource(R.drawable.course_bg);
				courseTable.setPadding(0, Tool.px2dip(mContext, 10f), 0,
						Tool.px2dip(mContext, 20f));
				line_courseContent.addView(courseTable);
				loadData();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public void loadData() {
		Runnable run = new Runnable() {
			public void run() {
				try {

					// With no current team there is nothing to fetch, so only the progress dialog
					// is closed.
					if (MyApp.getInstance().currentTeam != null) {
						String result = NetWorkHelper
								.getInstance()
								.getCourseTable(
										MyApp.getInstance().currentSchoolId,
										MyApp.getInstance().currentTeam
												.getTeamId(),
										MyApp.getInstance().currentSchoolYear,
										MyApp.getInstance()
												.currentSchoolTermCode);

						// A null result is treated as a failed load. Otherwise the JSON goes to
						// the handler as the message object.
						if (result != null) {
							System.out.println(result);
							handler.sendMessage(handler.obtainMessage(LOADDATA,
									result));
						} else {
							dismissMyProDialog();
							showToast("加载数据失败!");
						}
					} else {
						dismissMyProDialog();
					}
				} catch (ConnectTimeoutException e) {
					dismissMyProDialog();
					showToast("连接超时!");
				} catch (Exception e) {
					dismissMyProDialog();
					showToast("加载数据失败!");
					System.out.println(e.toString());
				}
			}
		};
		new Thread(run).start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATA:
				String content = (String) msg.obj;
				CourseTableInfo table = ResolveJsonHelper.getModel(content,
						CourseTableInfo.class);
				// The week length is the number of syllabus entries, and the lesson count comes
				// from the first entry's subjects. For example, 5 entries with 8 subjects each
				// give 5 days and 8 lessons. If the first entry has no subjects, the count is left
				// unchanged.
				if (table != null && table.getSyllabusArray() != null
						&& table.getSyllabusArray().size() > 0) {
					courseTable.setWeekLength(table.getSyllabusArray().size());
					if (table.getSyllabusArray().get(0) != null
							&& table.getSyllabusArray().get(0).getSubject()
									.size() > 0) {
						courseTable.setCourseCount(table.getSyllabusArray()
								.get(0).getSubject().size());
					}
					courseTable.setCourseContent(table.getSyllabusArray());
				}
				// The progress dialog closes whether or not the parse produced data.
				dismissMyProDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
