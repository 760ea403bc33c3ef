/*
 * Drives the smart-card screen of a logged-in teacher account with Robolectric and checks both the
 * widgets and the rows in server.store(). cardScreen finds the 智能消费卡 entry in the office menu
 * grid, clicks it, builds the PayCostControlActivity it opens and waits for its timestamp.
 * function then taps a position of that screen's grid to open one job: 0 is the application form,
 * 2 the limit, 3 the records and 5 the loss report. Results of finished screens are handed back to
 * the card screen with receiveResult so that it redraws its marks.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerio.studystarforteacher.model.ExpenseCalendarModel;
import com.prinerio.studystarforteacher.model.ExpenseModel;
import com.prinerio.studystarforteacher.model.MenuItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The smart card from the office menu's 智能消费卡: status, balance, limit, loss, records, application. */
public class StudentCardJobsTest extends JobTestCase {

	/** The office menu's 智能消费卡 entry of liling's main screen. */
	private static MenuItemInfo cardEntry(MainFragmentActivity main) {
		GridView menu = (GridView) main.findViewById(R.id.gv_menuItem);
		// The grid can still be empty when the main screen is built, and the loop below needs its
		// items.
		waitUntil(() -> menu.getCount() > 0);
		for (int i = 0; i < menu.getCount(); i++) {
			// Matches the exact name, and the first match wins.
			if ("智能消费卡".equals(((MenuItemInfo) menu.getItemAtPosition(i)).getName())) {
				return (MenuItemInfo) menu.getItemAtPosition(i);
			}
		}
		// A missing entry fails the test here rather than returning null.
		throw new AssertionError("no 智能消费卡 entry");
	}

	/** Opens the card screen from the office menu and runs until its balance has arrived. */
	private static Activity cardScreen(MainFragmentActivity main) {
		GridView menu = (GridView) main.findViewById(R.id.gv_menuItem);
		MenuItemInfo entry = cardEntry(main);
		for (int i = 0; i < menu.getCount(); i++) {
			// Identity comparison works because cardEntry returns the adapter's own item. If the
			// same item sat at several positions, each of them would be clicked.
			if (menu.getItemAtPosition(i) == entry) {
				menu.performItemClick(null, i, i);
			}
		}
		Activity card = PersonalCentreJobsTest.open(main, null);
		assertEquals(PayCostControlActivity.class, card.getClass());
		// tx_lastTime is filled only once the balance has loaded, so waiting on it keeps callers
		// from reading tx_money too early.
		waitUntil(() -> ((TextView) card.findViewById(R.id.tx_lastTime)).getText().length() > 0);
		return card;
	}

	/** Taps a function of the card screen's grid and builds the screen it opens. */
	private static Activity function(Activity card, int position) {
		GridView grid = (GridView) card.findViewById(R.id.gv_paycost);
		grid.performItemClick(null, position, position);
		return PersonalCentreJobsTest.open(card, null);
	}

	private static boolean lostMark(Activity card) {
		GridView grid = (GridView) card.findViewById(R.id.gv_paycost);
		// Position 5 is the loss function. A fresh row is built through the adapter with no
		// convertView, so the mark reflects the adapter's current state rather than a view drawn
		// earlier.
		return grid.getAdapter().getView(5, null, grid).findViewById(R.id.iv_mark).getVisibility() == View.VISIBLE;
	}

	@Test
	public void cardScreenShowsTheStatusAndBalanceOfTheSeed() {
		Activity card = cardScreen(AccountJobsTest.mainScreen("liling"));
		// Seed values of liling's card (user u2). The other tests build on the same 84.50 balance.
		assertEquals("84.50", ((TextView) card.findViewById(R.id.tx_money)).getText().toString());
		assertEquals("截止于2015-12-02 10:15:00", ((TextView) card.findViewById(R.id.tx_lastTime)).getText().toString());
		assertTrue(!lostMark(card));
		((GridView) card.findViewById(R.id.gv_paycost)).performItemClick(null, 4, 4); // 爱心支助: not opened
		// Position 4 is a function the card has not opened, so a dialog appears instead of a
		// screen, and no_dredge dismisses it.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.no_dredge));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** On the limit screen: switches the limit on, chooses the kind, types the amount key by key and submits. */
	private static Activity setLimit(Activity card, int kind, String keys) {
		Activity limit = function(card, 2);
		tap(limit.findViewById(R.id.switch_button));
		tap(limit.findViewById(R.id.astrict_laytou));
		// kind is the view id of a choice in the kind dialog, such as R.id.by_day_number or
		// R.id.by_number.
		tap(ShadowDialog.getLatestDialog().findViewById(kind));
		EditText amount = (EditText) limit.findViewById(R.id.astrict_money_edit);
		for (char c : keys.toCharArray()) {
			// Maps each character to a key code name, so "5" gives KEYCODE_5 and "a" gives
			// KEYCODE_A. Key events go through the field's key handling as typing does, unlike
			// setText.
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c));
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// The count is taken before submitting, so the wait ends on this submit's toast even when
		// earlier toasts exist. The latest toast is then its result.
		int toasts = ShadowToast.shownToastCount();
		tap(limit.findViewById(R.id.submit_date));
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		return limit;
	}

	@Test
	public void aDailyLimitIsKeptByTheServer() {
		MainFragmentActivity main = AccountJobsTest.mainScreen("liling");
		Activity limit = setLimit(cardScreen(main), R.id.by_day_number, "50");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(limit.isFinishing());
		JsonObject stored = server.store().find("cards", "userId", "u2");
		// A daily limit is stored as controllerType "2", and the amount is kept as typed.
		assertEquals("2", stored.get("controllerType").getAsString());
		assertEquals("50", stored.get("controllerAmount").getAsString());

		android.content.SharedPreferences.Editor local = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String key : new String[] { "", "_SUBMIT", "_TYPE", "_MONEY" }) {
			// Clears the four local keys u2CONSUMPTION_CONTROL, ..._SUBMIT, ..._TYPE and
			// ..._MONEY.
			local.remove("u2CONSUMPTION_CONTROL" + key); // as on another phone: only the server knows the limit
		}
		// commit writes synchronously, so the card screen built next sees the cleared preferences.
		local.commit();
		Activity card = cardScreen(main);
		// The limit screen reads the kind from local preferences, so it is opened only after the
		// card screen has copied the server's type "2" back.
		waitUntil(() -> "2".equals(PreferenceManager.getDefaultSharedPreferences(card).getString("u2CONSUMPTION_CONTROL_TYPE", "")));
		Activity again = function(card, 2);
		assertEquals("按日限制", ((TextView) again.findViewById(R.id.astrict_textview)).getText().toString());
		assertEquals("50", ((TextView) again.findViewById(R.id.astrict_money_edit)).getText().toString());
	}

	@Test
	public void aLimitThatIsNotANumberIsRefused() {
		// "ab" is sent as KEYCODE_A and KEYCODE_B and leaves no usable amount.
		Activity limit = setLimit(cardScreen(AccountJobsTest.mainScreen("liling")), R.id.by_number, "ab");
		assertEquals("请输入限制金额", ShadowToast.getTextOfLatestToast());
		assertTrue(!limit.isFinishing());
		// controllerType is still the seed's "", which shows that no request changed the row.
		assertEquals("", server.store().find("cards", "userId", "u2").get("controllerType").getAsString());
	}

	/** Reports the card lost (or found) through the loss screen's confirmation and hands its result back. */
	private static void reportLoss(Activity card, String button) {
		Activity loss = function(card, 5);
		// The label tells the starting state: 确认挂失 for a normal card, 解除挂失 for a lost one.
		assertEquals(button, ((TextView) loss.findViewById(R.id.btn_ensure_report_loss)).getText().toString());
		loss.findViewById(R.id.btn_ensure_report_loss).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
		// The loss screen finishes only after confirming, so this also waits for the server's
		// reply.
		waitUntil(loss::isFinishing);
		// Without this hand-back the card screen would not learn the new state, and lostMark would
		// not change.
		shadowOf(card).receiveResult(loss.getIntent(), shadowOf(loss).getResultCode(), shadowOf(loss).getResultIntent());
	}

	@Test
	public void theCardIsReportedLostThenFound() {
		Activity card = cardScreen(AccountJobsTest.mainScreen("liling"));
		reportLoss(card, "确认挂失");
		// cardStuats is "2" for a lost card and "1" for a normal one.
		assertEquals("2", server.store().find("cards", "userId", "u2").get("cardStuats").getAsString());
		assertTrue(lostMark(card));
		reportLoss(card, "解除挂失");
		assertEquals("1", server.store().find("cards", "userId", "u2").get("cardStuats").getAsString());
		assertTrue(!lostMark(card));
	}

	/** The days and totals the spending tab lists, and the entries of the recharge tab. */
	private static List<String> records(Activity cardRecords) {
		ExpandableListView days = (ExpandableListView) cardRecords.findViewById(R.id.list);
		waitUntil(() -> days.getExpandableListAdapter() != null);
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter spending = days.getExpandableListAdapter();
		for (int i = 0; i < spending.getGroupCount(); i++) {
			ExpenseModel day = (ExpenseModel) spending.getGroup(i);
			// Each group is one day. The first 10 characters of Cons_Time give its date, and
			// X_Money the day's total, e.g. "2015-12-02 -3.00" for the seed.
			out.add(day.getCons_Time().substring(0, 10) + " " + day.getX_Money());
		}
		cardRecords.findViewById(R.id.tv_tab_recharge).performClick();
		// Runs the tab switch's queued work before the recharge list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView recharges = (ListView) cardRecords.findViewById(R.id.xlv_content);
		waitUntil(() -> recharges.getAdapter() != null);
		// The list has header or footer views, so the adapter is a HeaderViewListAdapter and the
		// model items sit in the wrapped adapter.
		android.widget.Adapter list = ((HeaderViewListAdapter) recharges.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			ExpenseCalendarModel r = (ExpenseCalendarModel) list.getItem(i);
			out.add("充值 " + r.getCons_Time() + " " + r.getCons_Fare());
		}
		return out;
	}

	/**
	 * Adds a card record for u2 straight into the server's cardRecords table. The tests use type
	 * "13" with a negative fare and "12" with a recharge.
	 */
	private static void addRecord(int seq, String type, String fare, String balance, String time) {
		JsonObject record = new JsonObject();
		record.addProperty("seq", seq);
		record.addProperty("student_user_id", "u2");
		record.addProperty("message_type", type);
		record.addProperty("Cons_Fare", fare);
		record.addProperty("X_Money", balance);
		record.addProperty("Cons_Time", time);
		record.addProperty("U_name", "李玲");
		record.addProperty("adr", "一食堂");
		server.store().table("cardRecords").add(record);
	}

	@Test
	public void recordsListTheSeedByDateAndANewRecordArrivesWithTheNextSync() {
		Activity card = cardScreen(PersonalCentreJobsTest.loggedIn("liling"));
		Activity cardRecords = function(card, 3);
		waitUntil(() -> ((TextView) cardRecords.findViewById(R.id.tv_balance)).getText().toString().equals("余额：84.50元"));
		assertEquals(java.util.Arrays.asList("2015-12-02 -3.00", "2015-12-01 -12.50", "充值 2015-12-01 07:40:00 100.00"),
				records(cardRecords));

		// -6.00 makes the 2015-12-02 total -3.00 - 6.00 = -9.00 and the balance 84.50 - 6.00 =
		// 78.50.
		addRecord(4, "13", "-6.00", "78.50", "2015-12-02 12:05:00"); // the card is used at the canteen
		MainFragmentActivity main = PersonalCentreJobsTest.loggedIn("liling");
		// A fresh login syncs, and the entry's push count of 1 shows that the new record has
		// arrived before the card is reopened.
		waitUntil(() -> cardEntry(main).getPushCount() == 1);
		Activity later = function(cardScreen(main), 3);
		waitUntil(() -> ((TextView) later.findViewById(R.id.tv_balance)).getText().toString().equals("余额：78.50元"));
		assertEquals(java.util.Arrays.asList("2015-12-02 -9.00", "2015-12-01 -12.50", "充值 2015-12-01 07:40:00 100.00"),
				records(later));
	}

	@Test
	public void twoRecordsOfTheSameSecondAreBothListedAndCounted() {
		// Uses the same seconds as the seed records: the 10:15:00 spend of 2015-12-02 (-3.00 -
		// 2.00 = -5.00) and the 07:40:00 recharge.
		addRecord(4, "13", "-2.00", "82.50", "2015-12-02 10:15:00");
		addRecord(5, "12", "50.00", "132.50", "2015-12-01 07:40:00");
		Activity cardRecords = function(cardScreen(PersonalCentreJobsTest.loggedIn("liling")), 3);
		waitUntil(() -> ((TextView) cardRecords.findViewById(R.id.tv_balance)).getText().length() > 0);
		List<String> shown = records(cardRecords);
		assertEquals(java.util.Arrays.asList("2015-12-02 -5.00", "2015-12-01 -12.50"), shown.subList(0, 2));
		List<String> recharges = new ArrayList<String>(shown.subList(2, shown.size()));
		// The order of the two same-second recharges is not asserted, so they are sorted before
		// comparing.
		java.util.Collections.sort(recharges);
		assertEquals(java.util.Arrays.asList("充值 2015-12-01 07:40:00 100.00", "充值 2015-12-01 07:40:00 50.00"), recharges);
	}

	@Test
	public void applyingForACardGoesThroughItsStepsToTheConfirmation() {
		Activity card = cardScreen(AccountJobsTest.mainScreen("liling"));
		Activity form = function(card, 0);
		assertEquals("李玲", ((TextView) form.findViewById(R.id.tx_stuname)).getText().toString());
		form.findViewById(R.id.btn_nexts).performClick();
		// The form checks the sex first and the photo second. Each failed check leaves a toast and
		// keeps the form open.
		assertEquals("请选择性别！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.sex_women).performClick();
		form.findViewById(R.id.btn_nexts).performClick();
		assertEquals("请留下照片！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.tx_select).performClick();
		// Picking a photo starts the gallery. Its result starts a crop screen, whose result
		// carries a 220x300 bitmap in the "data" extra.
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/2")));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(220, 300, Bitmap.Config.ARGB_8888)));
		Activity last = open(form, R.id.btn_nexts);
		assertEquals(FilingForMakeCardActivityLast.class, last.getClass());
		assertEquals("李玲", ((TextView) last.findViewById(R.id.tx_name)).getText().toString());
		last.findViewById(R.id.btn_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
		// After the confirmation dialog, the flow ends back on a card screen.
		assertEquals(PayCostControlActivity.class, PersonalCentreJobsTest.open(last, null).getClass());
	}

	/**
	 * Opens the screen started by tapping the view with that id, unlike function, which taps a
	 * grid position.
	 */
	private static Activity open(Activity from, int id) {
		return PersonalCentreJobsTest.open(from, id);
	}
}
