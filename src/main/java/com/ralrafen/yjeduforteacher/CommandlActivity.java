/*
 * Lets the user switch a spending limit on or off for the current user, pick the limit type and
 * enter an amount, then sends the setting to the server. State lives in shared preferences under
 * keys that start with the user id read in onCreate. initUi restores the switch and any saved
 * values. The submit button checks the input before calling consController, and turning the switch
 * off after a saved submission also calls it. A server reply of "1" saves or clears the
 * preferences through savaDate and closes the screen.
 */
package com.ralrafen.yjeduforteacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.myview.UISwitchButton;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommandlActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout line_back;
	private TextView astrict_textview, astrict_money, astrict_tv;
	private EditText astrict_money_edit;
	private LinearLayout astrict_laytou, astrict_money_laytou;
	public final static int ID_DIALOG = 1;
	private AlertDialog dialog;
	private UISwitchButton switch_button;
	/**
	 * Limit type code: "1", "2" or "4" from the dialog, or the saved type restored by setDate. It
	 * stays null until one of these sets it, and the submit check blocks on null.
	 */
	private String controllerTypes = null;
	private TextView submit_date;
	private String money = "";
	private boolean ischeck;
	private String Id;
	
	/**
	 * True once the server has accepted a limit and it was saved. It decides whether turning the
	 * switch off must also tell the server.
	 */
	private boolean isSubmit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_command);
		Id = MyApp.getInstance().currentUserId;
		initUi();
		initListener();
	}

	private void initUi() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		astrict_laytou = (LinearLayout) findViewById(R.id.astrict_laytou);
		astrict_money_laytou = (LinearLayout) findViewById(R.id.astrict_money_laytou);
		switch_button = (UISwitchButton) findViewById(R.id.switch_button);
		astrict_money_edit = (EditText) findViewById(R.id.astrict_money_edit);
		submit_date = (TextView) findViewById(R.id.submit_date);
		astrict_tv = (TextView) findViewById(R.id.astrict_tv);
		astrict_money = (TextView) findViewById(R.id.astrict_money);
		astrict_textview = (TextView) findViewById(R.id.astrict_textview);
		// Keys are the user id plus a suffix, so id "42" reads "42CONSUMPTION_CONTROL". The
		// default false leaves the controls off for a user with nothing stored.
		ischeck = Tool.getbooleanFromSharedPreferences(mContext, Id
				+ "CONSUMPTION_CONTROL", false);
		switchView(ischeck);
		switch_button.setChecked(ischeck);
		setDate();
	}

	private void setDate() {
		isSubmit = Tool.getbooleanFromSharedPreferences(mContext, Id
				+ "CONSUMPTION_CONTROL_SUBMIT", false);
		// Only a submitted setting restores the amount and type label. A stored type other than 1,
		// 2 or 4 leaves the label as it is.
		if (isSubmit) {
			money = Tool.getStringFromSharedPreferences(mContext, Id
					+ "CONSUMPTION_CONTROL_MONEY", "");
			controllerTypes = Tool.getStringFromSharedPreferences(mContext, Id
					+ "CONSUMPTION_CONTROL_TYPE", "");
			astrict_money_edit.setText(money);
			if (controllerTypes.equals("1")) {
				astrict_textview.setText("按次限制");
			} else if (controllerTypes.equals("2")) {
				astrict_textview.setText("按日限制");
			} else if (controllerTypes.equals("4")) {
				astrict_textview.setText("按月限制");
			}

		} else {
			astrict_textview.setText("");
			astrict_money_edit.setText("");
		}
	}

	private void initListener() {
		line_back.setOnClickListener(this);
		astrict_laytou.setOnClickListener(this);
		submit_date.setOnClickListener(this);
		switch_button
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the switch on stores the flag at once, before any limit is
						// submitted.
						if (isChecked) {
							Tool.boolenToSharedPreferences(mContext, Id
									+ "CONSUMPTION_CONTROL", true);
							switchView(true);
						} else {

							// After a saved submission, switching off sends amount "0" with type
							// "5" (no limit), and the stored flag is cleared only when that
							// request succeeds. Without one, only the local flag is cleared.
							if (isSubmit) {
								consController("0", "5");
							} else {
								Tool.boolenToSharedPreferences(mContext, Id
										+ "CONSUMPTION_CONTROL", false);
							}
							astrict_money_edit.setText("");
							switchView(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.submit_date:// 提交
			money = astrict_money_edit.getText().toString().trim();
			if (controllerTypes == null) {
				showToast("请选择限制消费类型");
				return;
			}
			if (money == null || money.equals("")) {
				showToast("请输入限制金额");
				return;
			}
			// The amount must parse as a positive int. "12.5" or "abc" gets the format message,
			// "0" or "-3" gets the greater-than-zero message, and values past the int range also
			// fail parsing.
			try {
				if (Integer.parseInt(money) <= 0) {
					showToast("金额必须大于0");
					return;
				}
			} catch (NumberFormatException e) {
				showToast("请输入正确的金额");
				return;
			}
			consController(money, controllerTypes);
			break;
		case R.id.astrict_laytou:
			// Managed dialogs call onCreateDialog only the first time for ID_DIALOG, and later
			// calls show the same dialog again.
			showDialog(ID_DIALOG);
			break;

		default:
			break;
		}
	}

	private void switchView(boolean ischeck) {
		if (!ischeck) {
			submit_date.setVisibility(View.GONE);
			astrict_money_edit.setVisibility(View.GONE);
			astrict_tv.setAlpha(0.5f);
			astrict_money.setAlpha(0.5f);
			// A disabled view does not fire its click listener, so the type dialog cannot open
			// while the limit is off.
			astrict_money_laytou.setEnabled(false);
			astrict_laytou.setEnabled(false);
			astrict_textview.setVisibility(View.GONE);
			
			astrict_money_edit.setFocusable(false);
			
		} else {
			submit_date.setVisibility(View.VISIBLE);
			astrict_money_edit.setVisibility(View.VISIBLE);
			astrict_tv.setAlpha(1f);
			astrict_money.setAlpha(1f);
			astrict_money_laytou.setEnabled(true);
			astrict_laytou.setEnabled(true);
			astrict_textview.setVisibility(View.VISIBLE);
			
			astrict_money_edit.requestFocus();
			astrict_money_edit.setFocusableInTouchMode(true);
			
			astrict_money_edit.requestFocus();
			astrict_money_edit.findFocus();
			
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case ID_DIALOG:
			// Each option sets both the visible label and controllerTypes to the matching code,
			// then dismisses. The dialog is shown before its size and content are set.
			dialog = new AlertDialog.Builder(mContext).create();
			dialog.show();
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.report_loss_commandl_layout, null);
			layout.findViewById(R.id.by_number).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							astrict_textview.setText("按次限制");
							controllerTypes = "1";
							dialog.dismiss();
						}
					});

			layout.findViewById(R.id.by_day_number).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							astrict_textview.setText("按日限制");
							controllerTypes = "2";
							dialog.dismiss();
						}
					});

			layout.findViewById(R.id.by_month_number).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							astrict_textview.setText("按月限制");
							controllerTypes = "4";
							dialog.dismiss();
						}
					});
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// On a 1080×1920 display this gives a 756-wide, 1152-high dialog. The cast truncates
			// any fraction.
			p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
			p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
			dialog.getWindow().setAttributes(p);
			dialog.setContentView(layout);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * 1按次 2按日 4按月 5不限制
	 */
	private void consController(String maxMoney, final String controllerTypes) {
		showMyProDialog("提交数据中");
		AjaxParams params = new AjaxParams();
		params.put("maxMoney", maxMoney);
		params.put("controllerType", controllerTypes);
		// The student id is read from MyApp when the request is made, not from the Id field
		// captured in onCreate.
		params.put("studentUserId", MyApp.getInstance().currentUserId);

		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.CONSCONTROLLER, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast("网络异常，请稍后重试!");
						dismissMyProDialog();
					}

					@Override
					public void onSuccess(String result) {
						System.out.println("result--消费管控>>>>>" + result);
						dismissMyProDialog();
						// Only the exact reply "1" counts as success. A null or empty reply just
						// closes the progress dialog without a message.
						if (result != null && !result.equals("")) {
							if (result.equals("1")) {
								// Type "5" means no limit, so the saved amount, type and submitted
								// flag are cleared, along with the switch flag.
								if (controllerTypes.equals("5")) {
									savaDate("", "", false);
									Tool.boolenToSharedPreferences(mContext, Id
											+ "CONSUMPTION_CONTROL", false);
									astrict_textview.setText("");
									astrict_money_edit.setText("");
								} else {
									// This saves the money field, which the submit path set to the
									// checked amount.
									savaDate(money, controllerTypes, true);
								}
								showToast("设置成功");
								finish();
							} else {
								showToast("设置失败，请稍后重试");
							}

						}
					}
				});

	}

	/**
	 * Writes the amount, type and submitted flag under the user id prefix, for setDate to read on
	 * the next visit.
	 */
	private void savaDate(String money, String controllerTypes, boolean submit) {
		Tool.InsertStringToSharedPreferences(mContext, Id
				+ "CONSUMPTION_CONTROL_MONEY", money);
		Tool.InsertStringToSharedPreferences(mContext, Id
				+ "CONSUMPTION_CONTROL_TYPE", controllerTypes);
		Tool.boolenToSharedPreferences(mContext, Id
				+ "CONSUMPTION_CONTROL_SUBMIT", submit);
	}

}
