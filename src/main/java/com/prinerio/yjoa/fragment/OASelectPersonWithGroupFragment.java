/*
 * Shows departments as expandable groups whose members can be selected. A cached full list backs a
 * possibly filtered list that the adapter shows. The host activity supplies data through initData
 * and gets refresh requests and select-all events through SelectPersonListener. Opening a
 * department with no members fetches them, writes them into the cache, saves the whole cache to
 * the local database and hands them to the adapter. Searches filter the cache by department name
 * on a single-thread executor and are applied through the handler. That executor also runs the
 * database writes, so these tasks run one at a time in order.
 */
package com.prinerio.yjoa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.views.myview.OAXExpendListView;
import com.prinerio.yjoa.adapter.OANewExpendableAdapter;
import com.prinerio.yjoa.entity.OAContactsMode;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.interfaces.SelectPersonListener;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.SignatureApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OASelectPersonWithGroupFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, OAXExpendListView.IXExpendListViewListener {
	private Context mContext;

	private OAXExpendListView mListView = null;
	private OANewExpendableAdapter adapter = null;
	/**
	 * Departments currently shown. After a search this is a filtered subset of list_content_cache,
	 * or null when nothing matched.
	 */
	private ArrayList<OAContactsMode> li_content = new ArrayList<OAContactsMode>();
	/**
	 * Full department list used for searching and saving. initData makes it the same list object
	 * as li_content.
	 */
	private ArrayList<OAContactsMode> list_content_cache = new ArrayList<OAContactsMode>();
	private ArrayList<User> listUser = new ArrayList<User>();
	/**
	 * Open state per dep_id, which group clicks use to decide whether to fetch members.
	 */
	private HashMap<String, Boolean> isOpen = new HashMap<String, Boolean>();

	/**
	 * One worker thread, so searches and database writes never overlap and run in the order they
	 * were submitted.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	private boolean isPullRefresh = false;

	private SelectPersonListener selectPersonListener;
	/**
	 * Message codes for handler. UPDATE_VIEW and IS_SELECT_ALL are not sent within this class, but
	 * the handler is passed to the adapter in onCreateView.
	 */
	private static final int UPDATE_VIEW = 1;
	private static final int FILLDATA = 0;
	private static final int NO_DATA = 17;
	private static final int IS_SELECT_ALL = 2;
	private static final int UPDATE_FINISHED = 3;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement SelectPersonListener, or this cast throws
		// ClassCastException.
		selectPersonListener = (SelectPersonListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new OAXExpendListView(getActivity());

		mContext = getActivity();

		mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mListView.setBackgroundColor(getResources().getColor(R.color.oa_light_gray));
		mListView.setGroupIndicator(getResources().getDrawable(R.drawable.oa_expander_floders));
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);
		mListView.setDivider(null);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXExpendListViewListener(this);
		mListView.setRefreshTimeText();
		adapter = new OANewExpendableAdapter(mContext, selectPersonListener, handler, li_content, userinfo);
		mListView.setAdapter(adapter);

		// On a fresh fragment the list is still empty, so this sends NO_DATA and hides the view
		// until the host supplies data.
		initData(li_content);
		return mListView;
	}

	// 设置联系人数据
	public void initData(ArrayList<OAContactsMode> li_content) {
		// Sent first so that a pull refresh which asked the host for data stops once that data
		// arrives.
		handler.sendEmptyMessage(UPDATE_FINISHED);
		if (li_content != null) {
			this.li_content = li_content;
			// Both fields now refer to the host's list, so member changes made to the cache are
			// also seen through li_content.
			this.list_content_cache = li_content;
			if (this.li_content.size() > 0) {
				handler.sendEmptyMessage(FILLDATA);
			} else {
				handler.sendEmptyMessage(NO_DATA);
			}
		} else {
			handler.sendEmptyMessage(NO_DATA);
		}

	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case FILLDATA:
				adapter.refreshData(li_content);
				mListView.setVisibility(View.VISIBLE);
				break;
			case UPDATE_VIEW:
				adapter.updateView();
				break;
			case UPDATE_FINISHED:
				if (isPullRefresh) {
					mListView.setRefleahTime(0);
				}
				break;
			case IS_SELECT_ALL:
				boolean isSelect = (Boolean) msg.obj;
				if (isSelect) {
					selectPersonListener.onPersonSelectAll();// 全部选中
				} else {
					selectPersonListener.onPersonUnSelectAll(); // 取消全选
				}
				break;
			case NO_DATA:
				mListView.setVisibility(View.GONE);
				break;
			}

			return true;
		}
	});

	// 子item的单击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Passes the clicked user's id to the adapter, and returning true consumes the click.
		adapter.onChildItemClicked(groupPosition, li_content.get(groupPosition).getUsers().get(childPosition).getUser_id());
		return true;
	}

	// 父item单击事件
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		String dep_id = li_content.get(groupPosition).getDep_id();
		// The first open always fetches, a reopen fetches only when the department still has no
		// users, and a close never fetches. Returning false lets the list expand or collapse the
		// group itself.
		if (isOpen.containsKey(dep_id)) {
			if (isOpen.get(dep_id)) {
				isOpen.put(dep_id, false);
			} else {
				isOpen.put(dep_id, true);
				if (li_content.get(groupPosition).getUsers().size() <= 0) {
					getCnildDate(dep_id, groupPosition);
				}
			}
		} else {
			isOpen.put(dep_id, true);
			getCnildDate(dep_id, groupPosition);
		}
		return false;
	}

	public Map<String, Map<String, Boolean>> getSelected(boolean isFinshSelect) {
		return adapter.getSelectItems(isFinshSelect);
	}

	public void searchGroup(final String keyword) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// With no cached departments the search does nothing and the view stays as it was.
				if (list_content_cache != null && list_content_cache.size() > 0) {
					Log.i("search", "搜索词:" + keyword);
					ArrayList<OAContactsMode> found;
					if (!TextUtils.isEmpty(keyword)) {
						List<OAContactsMode> matchGroup = null;
						for (int i = 0; i < list_content_cache.size(); i++) {
							// Case-sensitive substring match on the department name only.
							// matchGroup stays null when nothing matches, which leads to NO_DATA.
							if (list_content_cache.get(i).getDep_name().contains(keyword)) {
								if (matchGroup == null) {
									matchGroup = new ArrayList<OAContactsMode>();
								}
								matchGroup.add(list_content_cache.get(i));
							}
						}
						found = (ArrayList<OAContactsMode>) matchGroup;
					} else {
						// An empty keyword restores the full cache.
						found = list_content_cache;
					}
					final ArrayList<OAContactsMode> result = found;
					// The result is applied through the handler, so li_content is replaced only on
					// that thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							li_content = result;
							if (li_content != null && li_content.size() > 0) {
								handler.sendEmptyMessage(FILLDATA);
							} else {
								handler.sendEmptyMessage(NO_DATA);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Linear search by dep_id, where TextUtils.equals treats two nulls as equal. Returns -1 when
	 * the list is null or holds no match.
	 */
	private int indexOfDep(List<OAContactsMode> list, String dep_id) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.equals(dep_id, list.get(i).getDep_id())) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setItemSelected(String lastId) {
		adapter.setItemSelected(lastId);
	}

	public void setGroupSelected(String depId) {
		adapter.setGroupSelected(depId);
	}

	public void setItemUnSelected(String lastId) {
		adapter.setItemUnSelected(lastId);
	}

	@Override
	protected void lazyLoad() {
		
	}

	public void selectAllPersonAngroup() {
		adapter.selectAllPersonAngroup();
	}

	public void unSelectAllPersonAngroup() {
		adapter.unSelectAllPersonAngroup();
	}

	@Override
	public void onRefresh() {
		// Asks the host to reload from the server. The refresh header stops when the host calls
		// initData and UPDATE_FINISHED is handled.
		isPullRefresh = true;
		selectPersonListener.updateServerPersonData();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Fetches the members of dep_id and replaces the users of the department dep_id. It then
	 * saves the whole list and hands the members to the adapter.
	 */
	public void getCnildDate(final String dep_id, final int groupPosition) {
		// A new client is created for each call. onStart shows the progress dialog, and the
		// failure and success paths dismiss it.
		FinalHttp fh = new FinalHttp();

		AjaxParams ajaxParams = HttpURL.getDepartmentPersonChilAjaxParams(userinfo.getOwnerId(), userinfo.getOwnerType(), dep_id);
		fh.post(String.format(HttpURL.OA_GET_TEACHERBY_DEPARTMENT_URL, new Date().getTime() + "", SignatureApi.getSignature(ajaxParams), userinfo.getTokenId()), ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog();
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
			};

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("common_return").equals("success")) {
						listUser.clear();
						listUser = ResolveJsonHelper.getModelArrayList(json.getString("return_info"), User.class);
						// The cache and the shown list can differ after a search, so each is
						// looked up by dep_id rather than by groupPosition.
						int cachePos = indexOfDep(list_content_cache, dep_id);
						if (cachePos >= 0) {
							// Members are replaced, not merged, so fetching again does not
							// duplicate users.
							list_content_cache.get(cachePos).getUsers().clear();
							for (User user : listUser) {
								list_content_cache.get(cachePos).getUsers().add(user);
							}
						}
						saveOAContacts(list_content_cache);
						int pos = indexOfDep(li_content, dep_id);
						if (pos >= 0) {
							adapter.onGroupItemClicked(pos, listUser);
						}
					} else {
						showToast("获取联系人失败!");
						super.onSuccess(result);
					}
				} catch (JSONException e) {
					dismissMyProDialog();
					showToast("通讯录数据解析异常");
					showMyProDialog("正在加载本地通讯录数据");
				}
				dismissMyProDialog();
			}
		});
	}

	private void saveOAContacts(final ArrayList<OAContactsMode> contacts) {
		// Flattens departments into rows, one department_type row per department followed by a
		// people_type row per user, all tagged with the current web user id. For example,
		// departments with 3 and 0 users give 5 rows. The contact and user objects are changed in
		// place.
		final List<User> users = new ArrayList<User>();
		for (int i = 0; i < contacts.size(); i++) {
			contacts.get(i).setObjectid(userinfo.getWebUserId());
			User user_der = new User();
			user_der.setObjectid(userinfo.getWebUserId());
			user_der.setDep_id(contacts.get(i).getDep_id());
			user_der.setDep_name(contacts.get(i).getDep_name());
			user_der.setType("department_type");
			users.add(user_der);
			for (User user : contacts.get(i).getUsers()) {
				user.setObjectid(userinfo.getWebUserId());
				user.setDep_id(contacts.get(i).getDep_id());
				user.setDep_name(contacts.get(i).getDep_name());
				user.setType("people_type");
				users.add(user);
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Deletes this user's old rows before inserting the new ones, on the executor, so
				// the table holds only the latest snapshot for this user.
				dbTool.deleteData("xxy_oa_contacts", new String[] { "objectid" }, new String[] { userinfo.getWebUserId() });
				dbTool.insertArrayWithStatement("xxy_oa_contacts", users);
			}
		});
	}

}
