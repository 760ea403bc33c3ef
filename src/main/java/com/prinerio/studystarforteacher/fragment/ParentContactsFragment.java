/*
 * Shows the parents of the current class as a contact list sorted by pinyin, with a letter side
 * bar for jumping, a search box that filters by name, and per-row chat and dial buttons. initData
 * reads the contacts on a worker thread, first from the local table for the current user, team and
 * contact type "parent" and otherwise from the network. It then posts the result to the handler,
 * which sorts the list and installs a new adapter on the thread that owns the handler. The class
 * spinner writes the picked team into MyApp's currentTeam and reloads, so that global field
 * decides which class is shown. onCreateView must build the views before initData runs, because
 * the handler writes to sideBar, noContactTxt and sortListView.
 */
package com.prinerio.studystarforteacher.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.studystarforteacher.adapter.SortAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.ActionSlideExpandableListView;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.SideBar;
import com.prinerio.studystarforteacher.tool.CharacterParser;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.NetWorkHelper;
import com.prinerio.studystarforteacher.tool.PinyinComparator;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长联系人模块
 */
public class ParentContactsFragment extends BaseFragment {
	private ClearEditText et_search;

	/**
	 * li_content holds the full list from the last load. li_search_content holds the matches from
	 * the search box and is created up front, so the watcher and handler can clear it without a
	 * null check.
	 */
	private List<MaillistContentInfo> li_content;
	private List<MaillistContentInfo> li_search_content = new ArrayList<MaillistContentInfo>();

	private PinyinComparator<MaillistContentInfo> pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ActionSlideExpandableListView sortListView;
	private TextView noContactTxt;

	private DataBaseTool dbTool;

	private CharacterParser characterParser;
	public Spinner sp_selectClass;
	private List<TeamTeacherRelationships> li_ship;
	private List<String> li_classContent;
	private ArrayAdapter<String> myClassAdapter;

	/**
	 * Optional callback told the spinner position whenever a class is picked; it stays null unless
	 * setParentSelectClassListener is called.
	 */
	private ParentSelectClassListener parentSelectClassListener;

	public interface ParentSelectClassListener {
		public void parentSelectClass(int selectPos);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With ADJUST_PAN the window pans rather than resizes when the keyboard opens for the
		// search box.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View view = inflater.inflate(R.layout.fragment_contact, null);
		initUi(view);
		initSelectClassView(view);
		showMyProDialog();
		initData();
		return view;
	}
	
	/**
	 * Returns Spinner.INVALID_POSITION (-1) when nothing is selected.
	 */
	public int getSelectClassIndex(){
		return sp_selectClass.getSelectedItemPosition();
	}
	public void initUi(View view) {
		dbTool = new DataBaseTool(mContext);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// The letter side bar relies on this pinyin ordering, because letter positions are looked
		// up in the sorted list.
		pinyinComparator = new PinyinComparator<MaillistContentInfo>(characterParser);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		noContactTxt = (TextView) view.findViewById(R.id.no_contact_txt);
		sideBar.setTextView(dialog);
		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// Gives -1 when no contact starts with the touched letter, and the list is then
				// left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		sortListView = (ActionSlideExpandableListView) view.findViewById(R.id.lv_content);

		sortListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View listView, View buttonview, int position) {
				// buttonA opens a chat keyed by the contact's OpenFire name. buttonB uses
				// ACTION_DIAL, which only pre-fills the dialer and places no call.
				if (buttonview.getId() == R.id.buttonA) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					// position indexes the filtered list when it has entries and the full list
					// otherwise. For example, with two search matches, position 1 is the second
					// match.
					if (li_search_content != null && li_search_content.size() > 0) {
						intent.putExtra("userId", li_search_content.get(position).getOpenFireName());
					} else {
						intent.putExtra("userId", li_content.get(position).getOpenFireName());
					}
					Tool.startOtherActivity(mContext, intent);
				} else if (buttonview.getId() == R.id.buttonB) {
					//用intent启动拨打电话
					Uri telUri = null;
					if (li_search_content != null && li_search_content.size() > 0) {
						telUri = Uri.parse("tel:" + li_search_content.get(position).getPhoneNumber());
					} else {
						telUri = Uri.parse("tel:" + li_content.get(position).getPhoneNumber());
					}
					Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
					Tool.startOtherActivity(mContext, returnIt);
				}
			}
		}, R.id.buttonA, R.id.buttonB);

	}
	public void initSelectClassView(View v){
		sp_selectClass = (Spinner) v.findViewById(R.id.spinner);
		sp_selectClass.setPrompt("请选择班级");
		// The class list comes from the hosting activity's "classInfo" extra. Without it the
		// spinner shows one placeholder entry, and selectListener ignores picks because li_ship
		// stays null.
		li_ship = (List<TeamTeacherRelationships>) getActivity()
				.getIntent().getSerializableExtra("classInfo");
		li_classContent = new ArrayList<String>();
		if (li_ship != null) {
			for (TeamTeacherRelationships t : li_ship) {
				li_classContent.add(t.getTeamName());
			}
		} else {
			li_classContent.add("选择班级");
		}
		myClassAdapter = new ArrayAdapter<String>(mContext,
				R.layout.item_sp_contact_class_name_small,
				R.id.tv_myClassName,
				li_classContent);
		sp_selectClass.setAdapter(myClassAdapter);
		sp_selectClass.setOnItemSelectedListener(selectListener);
		// The current team is preselected by matching its name against the spinner entries, which
		// were built from the same team names.
		if (MyApp.getInstance().currentTeam != null) {
			int index = li_classContent.indexOf(MyApp.getInstance().currentTeam.getTeamName());
			sp_selectClass.setSelection(index);
		}
	}

	/**
	 * The database and network calls block, so they run on a new thread, and the results reach the
	 * UI only through the handler. Each call starts its own thread.
	 */
	public void initData() {
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				if (MyApp.getInstance().currentTeam == null) {
					dismissMyProDialog();
				} else {
					String teamId = MyApp.getInstance().currentTeam.getTeamId();
					// Any non-empty cached result wins, so the network is asked only when the
					// cache has no rows for this user, team and type.
					List<MaillistContentInfo> cached = dbTool.selectDataArray("xxy_contacts", new String[] { "objectid", "teamId",
							"contactType" }, new String[] { MyApp.getInstance().currentUserId, teamId, "parent" },
							MaillistContentInfo.class);
					if (cached != null && cached.size() > 0) {
						handler.sendMessage(handler.obtainMessage(FILLDATA, cached));
					} else {
						try {
							String result = NetWorkHelper.getInstance().Maillist(teamId);
							// A null or empty response counts as a failure and shows the
							// load-failed toast.
							if (TextUtils.isEmpty(result)) {
								dismissMyProDialog();
								showToast(R.string.loaddata_fail);
							} else {
								handler.sendMessage(handler.obtainMessage(FILL_NETWORK_DATA, result));
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						} catch (IOException e) {
							e.printStackTrace();
							dismissMyProDialog();
							showToast(R.string.loaddata_fail);
						}
					}
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * FILLDATA messages carry a ready List of contacts. FILL_NETWORK_DATA messages carry the raw
	 * JSON string.
	 */
	private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				li_content = (List<MaillistContentInfo>) msg.obj;
				try {
					if (li_content != null && li_content.size() > 0) {
						sideBar.setVisibility(View.VISIBLE);
						noContactTxt.setVisibility(View.GONE);
						// Sorting happens only for a non-empty list. An empty list hides the side
						// bar and shows the no-contact text, but the adapter is still replaced so
						// old rows disappear.
						Collections.sort(li_content, pinyinComparator);
					} else {
						sideBar.setVisibility(View.GONE);
						noContactTxt.setVisibility(View.VISIBLE);
					}
					// the new adapter shows li_content, so drop stale search results
					li_search_content.clear();
					adapter = new SortAdapter(mContext, li_content, false);
					sortListView.setAdapter(adapter);
				} catch (Exception jsone) {
					System.out.println(jsone.toString());
				} finally {
					dismissMyProDialog();
				}
				break;
			case FILL_NETWORK_DATA:
				String result = (String) msg.obj;
				try {
					// If "parentList" is missing, getString throws before li_content is
					// reassigned. The previous list and adapter then stay on screen, and only the
					// dialog is dismissed.
					JSONObject json = new JSONObject(result);
					li_content = ResolveJsonHelper.getModelArray(json.getString("parentList"),
							MaillistContentInfo.class);
					if (li_content != null && li_content.size() > 0) {
						for (MaillistContentInfo minfo : li_content) {
							// A contact with a position gets it appended. For example, name "X"
							// with position "Y" becomes "X的Y", so sorting and search see the
							// combined text.
							if (minfo.getPosition() != null) {
								minfo.setName(minfo.getName() + "的" + minfo.getPosition());
							}
						}
						sideBar.setVisibility(View.VISIBLE);
						noContactTxt.setVisibility(View.GONE);
						Collections.sort(li_content, pinyinComparator);
					} else {
						sideBar.setVisibility(View.GONE);
						noContactTxt.setVisibility(View.VISIBLE);
					}
					// the new adapter shows li_content, so drop stale search results
					li_search_content.clear();
					adapter = new SortAdapter(mContext, li_content, false);
					sortListView.setAdapter(adapter);
				} catch (JSONException jsone) {
					System.out.println(jsone.toString());
				} finally {
					dismissMyProDialog();
				}
			default:
				break;
			}
		}
	};
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// There is nothing to filter before the first load has produced contacts.
			if (li_content == null || li_content.size() <= 0) {
				return;
			}
			li_search_content.clear();
			// Matching is a plain substring test on the trimmed text. Empty text matches every
			// contact, since contains("") is true, so the filtered list equals the full list.
			String searchText = et_search.getText().toString().trim();
			for (MaillistContentInfo m : li_content) {
				if (m.getName().contains(searchText)) {
					li_search_content.add(m);
				}
			}
			// The existing adapter is fed the filtered list instead of being rebuilt.
			adapter.updateContent(li_search_content);
		}
	};
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int position, long id) {
			// In placeholder mode there is no team behind the selected entry.
			if (li_ship == null) {
				return;
			}
			TeamTeacherRelationships team = li_ship.get(position);
			// The picked team is written to the global currentTeam before initData runs, because
			// initData reads the team id from there.
			MyApp.getInstance().currentTeam = team;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(team
					.getTeacherPosition());
			if(parentSelectClassListener!=null){
				parentSelectClassListener.parentSelectClass(position);
			}
			showMyProDialog();
			initData();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	public void setParentSelectClassListener(ParentSelectClassListener parentSelectClassListener) {
		this.parentSelectClassListener = parentSelectClassListener;
	}
}
