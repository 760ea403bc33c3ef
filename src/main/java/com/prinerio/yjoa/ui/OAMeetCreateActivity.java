/*
 * Screen for composing a meeting notice and posting it to the server. init fills the default time
 * labels and caps the title length; onClick opens the start or end time picker, opens the receiver
 * selection screen, or validates the form and calls postData. onActivityResult stores the returned
 * ids and type in receiverList, receiverType and fanwei, then loads up to five avatars through
 * headImageView. Posting only passes validation after a selection has returned, because
 * receiverList and fanwei start empty. postData fills in any times not picked, turns department
 * ids into user ids from the local contacts table, and sends a signed request.
 */
package com.prinerio.yjoa.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.views.myview.SelectPopupWindow;
import com.views.myview.TimePopupWindow;
import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.entity.User;
import com.prinerio.yjoa.util.HttpURL;
import com.prinerio.yjoa.util.OATool;
import com.prinerio.yjoa.util.SignatureApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议模块
 */

public class OAMeetCreateActivity extends BaseActivity implements View.OnClickListener {

	private EditText oa_meet_create_title;
	private EditText oa_meet_address;
	private EditText oa_meet_create_ms;
	private ImageView oa_meet_peopel_a;
	private ImageView oa_meet_peopel_b;
	private ImageView oa_meet_peopel_c;
	private ImageView oa_meet_peopel_d;
	private ImageView oa_meet_peopel_e;
	private TextView oa_create_select_text;
	private TextView oa_meet_create_start_time;
	private TextView oa_meet_create_end_time;
	private SelectPopupWindow mSelectReceivePersonPopupWindow;
	private CheckBox allCheckbox;
	private CheckBox departmentCheckbox;
	private CheckBox selectCheckbox;
	private TimePopupWindow pwTime;
	/**
	 * Both stay null until a picker selection sets them; postData fills in whichever is still
	 * missing before it sends.
	 */
	private Date startTime, endTime;
	/**
	 * Set only for type "1" selections in onActivityResult, and sent by postData only when
	 * receiverType is "1".
	 */
	private String departmentId = "";
	private String fanwei = "";
	/**
	 * Holds "0", "1" or "2", set by onActivityResult or by the popup listener; the branches in
	 * postData and onActivityResult use it to decide how receiverList is read.
	 */
	private String receiverType = "";
	private String receiverList = "";
	/**
	 * onActivityResult acts only on results carrying this code, which the receiver selection
	 * screen is started with.
	 */
	private int REQUESTCODE = 987;

	/**
	 * Title length limit used by the watcher; the post check repeats the same limit as the literal
	 * 25.
	 */
	int num = 25;
	/**
	 * Parses the strings returned by the OATool helpers at minute precision, so seconds are
	 * dropped.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.oa_activity_create_meet);
		init();
	}
	/**
	 * Filled by onActivityResult for the chosen receiver type and read by headImageView.
	 */
	List<User> users;
	private void init() {
		oa_meet_create_title = (EditText) findViewById(R.id.oa_meet_create_title);
		oa_meet_address = (EditText) findViewById(R.id.oa_meet_address);
		oa_meet_create_ms = (EditText) findViewById(R.id.oa_meet_create_ms);
		oa_meet_peopel_a = (ImageView) findViewById(R.id.oa_meet_peopel_a);
		oa_meet_peopel_b = (ImageView) findViewById(R.id.oa_meet_peopel_b);
		oa_meet_peopel_c = (ImageView) findViewById(R.id.oa_meet_peopel_c);
		oa_meet_peopel_d = (ImageView) findViewById(R.id.oa_meet_peopel_d);
		oa_meet_peopel_e = (ImageView) findViewById(R.id.oa_meet_peopel_e);
		oa_create_select_text = (TextView) findViewById(R.id.oa_create_select_text);
		oa_meet_create_start_time = (TextView) findViewById(R.id.oa_meet_create_start_time);
		oa_meet_create_end_time = (TextView) findViewById(R.id.oa_meet_create_end_time);
		// Only the labels get defaults here; startTime and endTime stay null, so postData computes
		// its own values when nothing is picked.
		oa_meet_create_start_time.setText(OATool.getTime());
		oa_meet_create_end_time.setText(OATool.getOneHoursTimStr());
		// A single picker serves both time fields; the listener set in onClick decides which field
		// a selection fills.
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		pwTime.setCyclic(true);
		oa_meet_create_title.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest full text so afterTextChanged can compare its length with num.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = (num - s.length());
				selectionStart = oa_meet_create_title.getSelectionStart();
				selectionEnd = oa_meet_create_title.getSelectionEnd();
				// Caps the title at num characters by removing the character just before the
				// cursor. The delete and setText calls re-enter this watcher, but the text is then
				// at most num long, so nothing more is deleted; the delete's pass leaves
				// selectionEnd at the cursor after the deletion.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					oa_meet_create_title.setText(s);
					oa_meet_create_title.setSelection(tempSelection);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the click as well before the ids here are matched.
		super.onClick(v);
		if (v.getId() == R.id.oa_meet_create_start_time) {// 开始时间
			// The start picker shows the month and day wheels, which the end picker hides so only
			// the time of day can change.
			pwTime.setMonthVisibilityVisible();
			pwTime.setDayVisibilityVisible();
			pwTime.showAtLocation(oa_meet_create_start_time, Gravity.BOTTOM, 0, 0);
			// The listener is replaced on every open; after a start is picked, endTime is derived
			// from it through OATool.getOneHoursDateStr and parsed back with df.
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					startTime = date;
					oa_meet_create_start_time.setText(OATool.getTime(date));
					try {
						endTime = df.parse(OATool.getOneHoursDateStr(startTime));
						oa_meet_create_end_time.setText(OATool.getHour(endTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v.getId() == R.id.oa_meet_create_end_time) { // 截止时间
			// Hiding month and day keeps the end on the picker's preset day; only hours and
			// minutes are chosen.
			pwTime.setMonthVisibilityGone();
			pwTime.setDayVisibilityGone();
			try {
				// The extra Date is the picker's initial value; if parsing fails the popup is not
				// shown, but the listener below is still registered.
				pwTime.showAtLocation(oa_meet_create_end_time, Gravity.BOTTOM, 0, 0, df.parse(OATool.getOneHoursDateStr()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					// endTime is kept even when the toast rejects it; postData checks the order
					// again before sending.
					endTime = date;
					// With no start picked, the current moment is used and stays in startTime, so
					// postData later keeps it rather than making its own default.
					if (startTime == null) {
						startTime = new Date();
					}
					if (startTime.before(endTime)) {
						oa_meet_create_end_time.setText(OATool.getHour(date));
					} else {
						showToast(R.string.oa_meet_create_meet_time_error);
					}
				}
			});
		} else if (v.getId() == R.id.oa_line_meet_info_people) { // 选择人员
			Intent intent = new Intent();
			intent.setClass(this, OASelectPersonFragmentActivity.class);
			startActivityForResult(intent, REQUESTCODE);
		} else if (v.getId() == R.id.oa_meet_create_meet_post) { // 发布
			// Checks run in order and only the first failure shows a toast; an empty title and one
			// over 25 characters after trimming share one message.
			if (oa_meet_create_title.getText().toString().trim().length() <= 0) {
				showToast(R.string.oa_meet_create_meet_title_nullerror);
			} else if (oa_meet_create_title.getText().toString().trim().length() > 25) {
				showToast(R.string.oa_meet_create_meet_title_nullerror);
			} else if (oa_meet_address.getText().toString().trim().length() <= 0) {
				showToast(R.string.oa_meet_create_meet_address_nullerror);
			} else if (TextUtils.isEmpty(receiverList)) {
				showToast(R.string.oa_meet_create_meet_receiver_nullerror);
			} else if (fanwei.length() <= 0) {
				showToast(R.string.oa_meet_create_meet_null_departmen_error);
			} else {
				postData();
			}
		} else if (v.getId() == R.id.oa_line_select_select) { // 选择范围
		} else if (v.getId() == R.id.oa_line_back) {
			finish();
		}
	}

	/**
	 * Shows the progress dialog first; it is dismissed on the order check's failure or in either
	 * network callback.
	 */
	public void postData() {
		showMyProDialog();
		// No start picked: start is now and end comes from OATool.getOneHoursDateStr(); start
		// picked but no end: end is derived from the start.
		if (startTime == null) {
			startTime = new Date();
			try {
				endTime = df.parse(OATool.getOneHoursDateStr());
			} catch (ParseException e) {
				dismissMyProDialog();
				e.printStackTrace();
			}
		} else {
			if (endTime == null) {
				try {
					endTime = df.parse(OATool.getOneHoursDateStr(startTime));
				} catch (ParseException e) {
					dismissMyProDialog();
					e.printStackTrace();
				}
			}
		}
		// Only a start strictly later than the end is rejected; equal times are sent.
		if (startTime.after(endTime)) {
			showToast(R.string.oa_meet_create_meet_start_time_error);
			dismissMyProDialog();
		} else {
			String receivers = receiverList;
			// Type "1" means receiverList holds department ids; the contacts query is given them
			// as dep_id values for the current web user's "people_type" rows, and the returned
			// user ids are joined.
			if (receiverType.equals("1")) {// 按部门传递参数
				List<User> users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "user_id" }, new String[] { "objectid", "type" },
						new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "dep_id" }, new String[] { receiverList }, User.class);
				receivers = "";
				if (!users.isEmpty()) {
					for (User user : users) {
						receivers += (user.getUser_id() + ",");
					}
				}
				// Removes the trailing comma: users 7 and 9 give "7,9," and then "7,9"; no users
				// gives "".
				receivers = TextUtils.isEmpty(receivers) ? "" : receivers.substring(0, receivers.lastIndexOf(","));
			} else if (receiverType.equals("2")) {// 按人员传递参数
				// A person list containing "-1" gets the same dep_id lookup, but the result
				// overwrites the receiverList field itself instead of a local copy.
				if (receiverList.contains("-1")) {
					List<User> users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "user_id" }, new String[] { "objectid", "type" },
							new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "dep_id" }, new String[] { receiverList }, User.class);
					receiverList = "";
					if (!users.isEmpty()) {
						for (User user : users) {
							receiverList += (user.getUser_id() + ",");
						}
					}
					receiverList = TextUtils.isEmpty(receiverList) ? "" : receiverList.substring(0, receiverList.lastIndexOf(","));
				}
			}
			// The department id is sent only for type "1", and the receiver ids come from the
			// local copy for type "1" or the field otherwise.
			AjaxParams params = HttpURL.getCreateMeeting(userinfo.getWebUserId(), userinfo.getName(), receiverType.equals("1") ? departmentId : "",
					userinfo.getOwnerId(), userinfo.getOwnerType(), oa_meet_create_title.getText().toString(), OATool.getTime(startTime, "yyyy-MM-dd HH:mm"),
					OATool.getTime(endTime, "yyyy-MM-dd HH:mm"), oa_meet_address.getText().toString(), oa_meet_create_ms.getText().toString(), fanwei, receiverType,
					receiverType.equals("1") ? receivers : receiverList);
			// The signature is computed over params, so params must be complete before this call;
			// the URL also carries the token and OATool.getTimeLong().
			fh.post(String.format(HttpURL.OA_CREATE_MEET, userinfo.getTokenId(), OATool.getTimeLong(), SignatureApi.getSignature(params)), params,	new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Appends the error number to the failure message so it is visible to
							// the user.
							OAMeetCreateActivity.this.showToast(getResources().getString(R.string.oa_meet_create_meet_error) + errorNo);
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							dismissMyProDialog();
							try {
								JSONObject obj = new JSONObject(t);
								// Success needs common_return to equal "success"; a missing key or
								// bad JSON throws JSONException and shows the same error toast.
								if (obj.getString("common_return").equals("success")) {
									showToast(R.string.oa_meet_create_meet_success);
									finish();
								} else {
									showToast(R.string.oa_meet_create_meet_error);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(R.string.oa_meet_create_meet_error);
							}
						}
					});
		}

	}

	/**
	 * Restores full window brightness however the receiver popup closes, including taps outside
	 * it.
	 */
	class dismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			dismissPopupWindows();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results and other request codes; extras "ids" and "type" are read from
		// the returned intent.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
			receiverList = data.getStringExtra("ids");
			receiverType = data.getStringExtra("type");
			// A department selection containing "-1" is handled as type "2", whose branch below
			// still looks those ids up as departments.
			if (receiverType.equals("1") && receiverList.contains("-1")) {
				receiverType = "2";
			}
			// fanwei copies the type, which is what lets the post check on fanwei pass.
			fanwei = receiverType;
			if ("0".equals(receiverType)) {// 全部
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_all));
				// Each branch loads name, picture and user_id so headImageView can show avatars;
				// type "0" looks up the returned ids as user ids.
				users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "name", "picture", "user_id" }, new String[] { "objectid", "type" },
						new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "user_id" }, new String[] { receiverList }, User.class);

			}
			if ("1".equals(receiverType)) {// 按部门
				users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "name", "picture", "user_id" }, new String[] { "objectid", "type" },
						new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "dep_id" }, new String[] { receiverList }, User.class);
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_department));
				// Kept so postData can send the department ids when the type is "1".
				departmentId = receiverList;
			}
			if ("2".equals(receiverType)) {// 按人员
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_select));
				if (receiverList.contains("-1")) {
					users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "name", "picture", "user_id" }, new String[] { "objectid", "type" },
							new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "dep_id" }, new String[] { receiverList }, User.class);
				} else {
					users = dbTool.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] { "name", "picture", "user_id" }, new String[] { "objectid", "type" },
							new String[] { userinfo.getWebUserId(), "people_type" }, new String[] { "user_id" }, new String[] { receiverList }, User.class);
				}
			}
			headImageView();
		}
	}
	
	/**
	 * Hides all five avatar slots, then fills one per user in list order; users past the fifth are
	 * not shown, and an empty list leaves every slot hidden.
	 */
	private void headImageView(){
		oa_meet_peopel_a.setVisibility(View.INVISIBLE);
		oa_meet_peopel_b.setVisibility(View.INVISIBLE);
		oa_meet_peopel_c.setVisibility(View.INVISIBLE);
		oa_meet_peopel_d.setVisibility(View.INVISIBLE);
		oa_meet_peopel_e.setVisibility(View.INVISIBLE);
		for(int i=0;i<users.size();i++){
			if(i==0){
				 // Loads the picture into the slot at size 90, with oa_lable_head as the
				 // placeholder.
				 MyApplication.getInstance(mContext).ImageLoader(users.get(i).getPicture(),oa_meet_peopel_a,90,R.drawable.oa_lable_head);
				oa_meet_peopel_a.setVisibility(View.VISIBLE);
			}else if(i==1){
				 MyApplication.getInstance(mContext).ImageLoader(users.get(i).getPicture(),oa_meet_peopel_b,90,R.drawable.oa_lable_head);
				oa_meet_peopel_b.setVisibility(View.VISIBLE);
			}else if(i==2){
				 MyApplication.getInstance(mContext).ImageLoader(users.get(i).getPicture(),oa_meet_peopel_c,90,R.drawable.oa_lable_head);
				oa_meet_peopel_c.setVisibility(View.VISIBLE);
			}else if(i==3){
				 MyApplication.getInstance(mContext).ImageLoader(users.get(i).getPicture(),oa_meet_peopel_d,90,R.drawable.oa_lable_head);
				oa_meet_peopel_d.setVisibility(View.VISIBLE);
			}else if(i==4){
				 MyApplication.getInstance(mContext).ImageLoader(users.get(i).getPicture(),oa_meet_peopel_e,90,R.drawable.oa_lable_head);
				oa_meet_peopel_e.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	
	/**
	 * Options in the receiver popup set fanwei and receiverType to "0", "1" or "2", tick the
	 * matching checkbox, and close the popup; receiverList is left unchanged.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.oa_send_notification_receiver_all_layout) {
				allCheckbox.setChecked(true);
				departmentCheckbox.setChecked(false);
				selectCheckbox.setChecked(false);
				fanwei = "0";
				receiverType = "0";
				dismissPopupWindows();
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_all));

			} else if (v.getId() == R.id.oa_send_notification_receiver_department_layout) {
				allCheckbox.setChecked(false);
				departmentCheckbox.setChecked(true);
				selectCheckbox.setChecked(false);
				fanwei = "1";
				receiverType = "1";
				dismissPopupWindows();
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_department));

			} else if (v.getId() == R.id.oa_send_notification_receiver_select_layout) {
				allCheckbox.setChecked(false);
				departmentCheckbox.setChecked(false);
				selectCheckbox.setChecked(true);
				fanwei = "2";
				receiverType = "2";
				dismissPopupWindows();
				oa_create_select_text.setText(getResources().getString(R.string.oa_send_notification_receiver_select));

			}
		}
	};

	// 选择Receiver类型
	private void showSelectReceivePersonPopupWindow() {
		if (mSelectReceivePersonPopupWindow == null) {
			mSelectReceivePersonPopupWindow = new SelectPopupWindow(mContext, R.layout.oa_view_notification_select_receiver_popuowindow);
			mSelectReceivePersonPopupWindow.setAnimationStyle(R.style.OAPopupStyle);
			// An empty background drawable is set so that outside touches can close the popup.
			mSelectReceivePersonPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mSelectReceivePersonPopupWindow.setOutsideTouchable(true);
			mSelectReceivePersonPopupWindow.setTouchable(true);
			mSelectReceivePersonPopupWindow.setOnDismissListener(new dismissListener());
			View popView = mSelectReceivePersonPopupWindow.getPopView();
			View all_layout = popView.findViewById(R.id.oa_send_notification_receiver_all_layout);
			View department_layout = popView.findViewById(R.id.oa_send_notification_receiver_department_layout);
			View select_layout = popView.findViewById(R.id.oa_send_notification_receiver_select_layout);
			allCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_all);
			departmentCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_department);
			selectCheckbox = (CheckBox) popView.findViewById(R.id.oa_send_notification_receiver_select);
			all_layout.setOnClickListener(listener);
			department_layout.setOnClickListener(listener);
			select_layout.setOnClickListener(listener);
		}
		if (!mSelectReceivePersonPopupWindow.isShowing()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectReceivePersonPopupWindow.showAtLocation((View) findViewById(R.id.oa_line_meet_info_people), Gravity.CENTER_VERTICAL, 0, 0);
		} else {
			dismissPopupWindows();
		}
	}

	/**
	 * Does nothing to the popup when it is null or already hidden, but always resets the window
	 * alpha to 1.0.
	 */
	public void dismissPopupWindows() {
		if (mSelectReceivePersonPopupWindow != null && mSelectReceivePersonPopupWindow.isShowing()) {
			mSelectReceivePersonPopupWindow.dismiss();
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

}
