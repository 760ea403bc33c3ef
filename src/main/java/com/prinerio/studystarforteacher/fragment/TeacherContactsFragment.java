/*
 * Shows the teachers of the selected class as a pinyin-sorted contact list, with a letter sidebar,
 * a name filter and per-row chat and dial buttons. onCreateView builds the views and fills the
 * class spinner from the activity's "classInfo" extra, then starts a worker thread. The worker
 * reads cached rows from the contacts table and falls back to the network. It hands results to the
 * handler, where FILL_NETWORK_DATA parses and merges JSON rows and FILLDATA sorts them and
 * installs a new SortAdapter. Choosing a class stores it in MyApp as the current team and reloads
 * the list.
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
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherContactsFragment extends BaseFragment {
	
	private static final String TAG=TeacherContactsFragment.class.getSimpleName();
	
	private ActionSlideExpandableListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText et_search;
	
	/**
	 * Full contact list for the current class; each load replaces it, from the database on the
	 * worker thread or from parsed JSON in the handler.
	 */
	private List<MaillistContentInfo> li_content = new ArrayList<MaillistContentInfo>();
	
	/**
	 * Filter results; the row buttons index into this list instead of li_content whenever it is
	 * non-empty, and every new adapter starts with it cleared.
	 */
	private List<MaillistContentInfo> li_search_content = new ArrayList<MaillistContentInfo>();

	private TextView noContactTxt;

	private DataBaseTool dbTool;

	private ArrayAdapter<String> myClassAdapter;

	public Spinner sp_selectClass;

	private  List<String> li_classContent;

	private  List<TeamTeacherRelationships> li_ship;
	private CharacterParser characterParser;
	private PinyinComparator<MaillistContentInfo> pinyinComparator;
	private static final int FILLDATA = 0;
	private static final int FILL_NETWORK_DATA = 1;
	
	/**
	 * Lets the host learn which spinner position the teacher picked.
	 */
	public interface TeacherSelectClassListener{
		public void teacherSelectClass(int position);
	}
	
	private TeacherSelectClassListener teacherSelectClassListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pans rather than resizes the window when the keyboard opens for the search field.
		getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View view = inflater.inflate(R.layout.fragment_contact, null);
		initUi(view);
		initSelectClassView(view);
		// Each branch of the loader ends by dismissing this progress dialog.
		showMyProDialog();
		initData();
		return view;
	}

	public int getSelectClassIndex() {
		return sp_selectClass.getSelectedItemPosition();
	}
	
	/*初始化ui*/
	public void initUi(View view){
		
		dbTool = new DataBaseTool(mContext);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator<MaillistContentInfo>(
				characterParser);
		
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		noContactTxt = (TextView) view.findViewById(R.id.no_contact_txt);
		// The sidebar is given the dialog TextView to show the touched letter.
		sideBar.setTextView(dialog);

		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// A result of -1 means no contact starts with that letter, so the list stays where
				// it is.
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
				// The position is read from the filtered list when a search has results, because
				// the adapter then shows that list rather than the full one.
				if (buttonview.getId() == R.id.buttonA) {
					Intent intent = new Intent(mContext,
							ChatActivity.class);
					if (li_search_content!=null&&li_search_content.size()>0) {
						intent.putExtra("userId", li_search_content.get(position).getOpenFireName());
					}else{
						intent.putExtra("userId", li_content.get(position).getOpenFireName());
					}
					Tool.startOtherActivity(mContext, intent);
				} else if (buttonview.getId() == R.id.buttonB) {
					Uri telUri = null;
					if (li_search_content!=null&&li_search_content.size()>0) {
						telUri = Uri.parse("tel:" + li_search_content.get(position).getPhoneNumber());
					}else{
						telUri = Uri.parse("tel:" + li_content.get(position).getPhoneNumber());
					}
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent returnIt = new Intent(Intent.ACTION_DIAL, telUri);
					Tool.startOtherActivity(mContext, returnIt);
				}
								
			}
			
		}, R.id.buttonA, R.id.buttonB);
		
	}

	public void initSelectClassView(View v) {
		sp_selectClass = (Spinner) v.findViewById(R.id.spinner);
		sp_selectClass.setPrompt("请选择班级");
		// Spinner entries are added in li_ship order, so a spinner position is also an index into
		// li_ship.
		li_ship = (List<TeamTeacherRelationships>) getActivity()
				.getIntent().getSerializableExtra("classInfo");
		li_classContent = new ArrayList<String>();
		if (li_ship != null) {
			for (TeamTeacherRelationships ship : li_ship) {
				li_classContent.add(ship.getTeamName());
			}
		}else{
			// Placeholder entry when no class list was passed; the selection listener does nothing
			// for it.
			li_classContent.add("选择班级");
		}

		myClassAdapter = new ArrayAdapter<String>(
				mContext,
				R.layout.item_sp_contact_class_name_small, R.id.tv_myClassName,
				li_classContent);

		sp_selectClass.setAdapter(myClassAdapter);
		sp_selectClass.setOnItemSelectedListener(selectListener);
		// Preselects the entry whose team name matches the team already stored in MyApp.
		if (MyApp.getInstance().currentTeam != null) {
			int index = li_classContent.indexOf(MyApp.getInstance().currentTeam
					.getTeamName());
			sp_selectClass.setSelection(index);
		}

	}

	/**
	 * Stores the chosen class as the app-wide current team and teacher position, tells the
	 * listener, then shows the dialog and reloads contacts for that class.
	 */
	AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the placeholder entry exists when no class list was passed in
			if (li_ship == null) {
				return;
			}
			TeamTeacherRelationships ship = li_ship.get(position);
			MyApp.getInstance().currentTeam = ship;
			MyApp.getInstance().currentPosition=MyTextUtils.getString(ship.getTeacherPosition());
			if (teacherSelectClassListener!=null) {
				teacherSelectClassListener.teacherSelectClass(position);
			}
			showMyProDialog();
			initData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	
	/*加载数据*/
	public void initData(){
		// Each call starts a new thread running the loader below.
		new Thread(run).start();
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing has no effect until a load has filled li_content.
			if (li_content == null || li_content.size() <= 0) {
				return;
			}
			li_search_content.clear();
			//过滤搜索数据
			String searchTxt = et_search.getText().toString().trim();
			for(MaillistContentInfo info : li_content){
				if (info.getName().contains(searchTxt)) {
					li_search_content.add(info);
				}
			}
			adapter.updateContent(li_search_content);
		}

	};
	
	/**
	 * Bound to the thread that built the fragment; the worker posts here so the views are only
	 * changed on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_NETWORK_DATA:
				final String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// Pulls the teacherList array into model objects, one per JSON row.
					li_content = ResolveJsonHelper.getModelArray(object.getString("teacherList"), MaillistContentInfo.class);
					if (li_content != null && li_content.size() > 0) {
						// Rows sharing a phone number are merged into one contact. For example,
						// rows (P1, type "2", "Math") then (P1, type "1", "Chinese") yield one P1
						// whose subject is the red head-teacher label, then "/Math"; the type "1"
						// row's own subject name is dropped.
						Map<String, MaillistContentInfo> teacherMap = new HashMap<String, MaillistContentInfo>();
						for (MaillistContentInfo minfo : li_content) {
							String phoneNumber = minfo.getPhoneNumber();
							MaillistContentInfo teacher = teacherMap.get(phoneNumber);
							String teacherSubjectName = minfo.getSubjectName();
							if (teacher == null) {
								teacher = minfo;
								// Stamps the first row per number with the current user id and
								// "teacher", the same values the loader filters the database by.
								teacher.setObjectid(MyApp.getInstance().currentUserId);
								teacher.setContactType("teacher");
								// Cleared so the subject text can be rebuilt by concatenation from
								// each row.
								teacher.setSubjectName("");
							}
							
							if (minfo.getType().equals("1")) {
								if (TextUtils.isEmpty(teacher.getSubjectName())) {
									teacher.setSubjectName("<font color = 'red'>班主任</font>");
								}else{
									teacher.setSubjectName("<font color = 'red'>班主任</font>"+"/"+teacher.getSubjectName());
								}
							}else{
								if (TextUtils.isEmpty(teacher.getSubjectName())) {
									teacher.setSubjectName(teacherSubjectName);
								}else{
									teacher.setSubjectName(teacher.getSubjectName()+"/"+teacherSubjectName);
								}
							}
							teacherMap.put(teacher.getPhoneNumber(), teacher);
						}
						
						// HashMap iteration order is arbitrary, so the rebuilt list is unordered
						// until FILLDATA sorts it.
						if (teacherMap != null && teacherMap.size() > 0) {
							li_content.clear();
							for (Map.Entry<String, MaillistContentInfo> entry : teacherMap.entrySet()) {
								MaillistContentInfo teacher = entry.getValue();
								li_content.add(teacher);
								Log.i("techerInfo", teacher.toString());
							}
							// The adapter set just below shows the merged list at once; this
							// queued FILLDATA then sorts it and installs a fresh adapter.
							handler.sendEmptyMessage(FILLDATA);
						}
					}else{
						// An empty teacherList hides the sidebar and shows the no-contacts text.
						sideBar.setVisibility(View.GONE);
						noContactTxt.setVisibility(View.VISIBLE);
					}
					li_search_content.clear();
					adapter = new SortAdapter(mContext, li_content,true);
					sortListView.setAdapter(adapter);
				} catch (JSONException e) {
					// Malformed JSON leaves the list without contacts and shows a load-failure
					// toast.
					System.out.println(e.toString());
					sideBar.setVisibility(View.GONE);
					noContactTxt.setVisibility(View.VISIBLE);
					showToast(R.string.loaddata_fail);
				}finally{
					// Runs on success and failure alike, so the dialog never stays up after a
					// network result.
					dismissMyProDialog();
				}
				
				
				break;
			case FILLDATA:
				try {
					if (li_content != null && li_content.size() > 0) {
						sideBar.setVisibility(View.VISIBLE);
						noContactTxt.setVisibility(View.GONE);
						// 根据a-z进行排序源数据
						Collections.sort(li_content, pinyinComparator);
					}else{
						sideBar.setVisibility(View.GONE);
						noContactTxt.setVisibility(View.VISIBLE);
					}
					li_search_content.clear();
					adapter = new SortAdapter(mContext, li_content,true);
					sortListView.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println(e.toString());
				}finally{
					dismissMyProDialog();
				}
				
				break;

			default:
				break;
			}

		};
	};
	
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			// Without a current team there is nothing to query, so the dialog is closed and
			// loading stops.
			if (MyApp.getInstance().currentTeam == null) {
				dismissMyProDialog();
				return;
			}
			String currentTeamId = MyApp.getInstance().currentTeam
					.getTeamId();
			// 首先从数据库填充数据
			li_content = dbTool.selectDataArray(
					"xxy_contacts",
					new String[] { "objectid",
							"teamId", "contactType" },
					new String[] { MyApp.getInstance().currentUserId,
							currentTeamId, "teacher" },
					MaillistContentInfo.class);

			// Any cached rows skip the network entirely, so a class is fetched from the server
			// only while its cache is empty.
			if (li_content != null && li_content.size() > 0) {
				handler.sendEmptyMessage(FILLDATA);
				Log.i(TAG, "result:数据库更新");
			}else{
				try {
					String result = NetWorkHelper.getInstance().Maillist(
							currentTeamId);
					Log.i(TAG, "result:" + result);
					// An empty response counts as a load failure.
					if (TextUtils.isEmpty(result)) {
						dismissMyProDialog();
						showToast(R.string.loaddata_fail);
					}else{
						// The raw JSON string travels in the message's obj field.
						handler.sendMessage(handler.obtainMessage(FILL_NETWORK_DATA, result));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					dismissMyProDialog();
				} catch (IOException e) {
					e.printStackTrace();
					dismissMyProDialog();
				}
			}
			
		}
	};

	/**
	 * Registers the callback that the spinner listener calls after each class change.
	 */
	public void setTeacherSelectClassListener(
			TeacherSelectClassListener teacherSelectClassListener) {
		this.teacherSelectClassListener = teacherSelectClassListener;
	}

}
