/*
 * Covers official documents pushed to an office clerk and the resource market with its payment
 * method screen. documents(count) logs in, waits until the local database holds count documents
 * for u8 and the new-document notification is posted, then builds OfficeDocumentActivity from that
 * notification's intent and waits for the list to show count rows. rows unwraps the list's
 * adapter, row builds a fresh view per position so it reflects current data, and dot reads which
 * drawable the read marker was loaded from. Document tests check unread and read markers,
 * downloading and opening, equal send times, and deletion reaching the server; the market test
 * walks its tabs and checks that choosing a payment method starts nothing.
 */
package com.ralrafen.yjeduforteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerio.studystarforteacher.db.DataBaseTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentActivity;

/** Official documents pushed to the teacher; the resource market and its payment method screen. */
public class DocumentAndMarketJobsTest extends JobTestCase {

	/** Logs in as the office clerk and opens the documents screen from the notification that the pushed documents raise. */
	private static Activity documents() {
		// Three documents are seeded for this user.
		return documents(3);
	}

	private static Activity documents(int count) {
		Activity main = PersonalCentreJobsTest.loggedIn("staff8");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		DataBaseTool db = new DataBaseTool(main);
		// Both the stored documents and the notification must be there before the notification is
		// used.
		waitUntil(() -> db.selectDataCount("xxy_document", new String[] { "objectid" }, new String[] { "u8" }) == count
				&& notice(nm).isPresent());
		// The activity is built from the notification's saved intent, since Robolectric does not
		// fire its PendingIntent.
		Intent open = shadowOf(notice(nm).get().contentIntent).getSavedIntent();
		Activity documents = Robolectric.buildActivity(OfficeDocumentActivity.class, open).setup().get();
		// Confirms the notification targets the documents screen.
		assertEquals(OfficeDocumentActivity.class.getName(), open.getComponent().getClassName());
		waitUntil(() -> rows(documents).getCount() == count);
		return documents;
	}

	private static Optional<Notification> notice(NotificationManager nm) {
		return shadowOf(nm).getAllNotifications().stream()
				.filter(n -> String.valueOf(shadowOf(n).getContentText()).equals("系统:有新公文!")).findFirst();
	}

	private static Adapter rows(Activity documents) {
		// The list wraps its adapter with header and footer views, so the wrapped adapter is read
		// to count documents only.
		return ((HeaderViewListAdapter) ((ListView) documents.findViewById(R.id.xlv_content)).getAdapter()).getWrappedAdapter();
	}

	/** The row of the list as it is drawn now. */
	private static View row(Activity documents, int i) {
		// A null convertView makes a new row each call, showing the data as it is now.
		return rows(documents).getView(i, null, (ListView) documents.findViewById(R.id.xlv_content));
	}

	private static int dot(View row) {
		// getCreatedFromResId gives the drawable's resource id, so unread red and read grey
		// compare as resource ids.
		return shadowOf(((ImageView) row.findViewById(R.id.img_circle)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aPushedDocumentShowsUnreadAndDownloadingOpensItAndMarksItRead() throws Exception {
		Activity documents = documents();
		View newest = row(documents, 0);
		assertTrue(((TextView) newest.findViewById(R.id.tv_title)).getText().toString().startsWith("期末考试工作安排"));
		assertEquals("2015-12-10 14:00:00  发送人:区教育局", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
		// The newest document starts unread.
		assertEquals(R.drawable.notification_red, dot(newest));
		assertEquals("下载", ((TextView) newest.findViewById(R.id.btn_downLoadOrOpen)).getText().toString());

		newest.findViewById(R.id.btn_downLoadOrOpen).performClick();
		// While the file is still being written the row already says "打开" but hides the button.
		waitUntil(() -> {
			View button = row(documents, 0).findViewById(R.id.btn_downLoadOrOpen);
			return "打开".equals(((TextView) button).getText().toString()) && button.getVisibility() == View.VISIBLE;
		});
		// Downloading alone leaves the document unread.
		assertEquals(R.drawable.notification_red, dot(row(documents, 0)));
		row(documents, 0).findViewById(R.id.btn_downLoadOrOpen).performClick();
		// Opening the downloaded file starts a VIEW intent for it.
		Intent view = shadowOf(documents).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Reads the file the intent points to as UTF-8 text.
		String text = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8");
		assertTrue(text.startsWith("期末考试工作安排") && text.contains("期末考试定于1月18日至19日进行"));
		// Opening marks the document read; the next row stays unread.
		waitUntil(() -> dot(row(documents, 0)) == R.drawable.notification_grey);
		assertEquals(R.drawable.notification_red, dot(row(documents, 1)));
	}

	@Test
	public void twoDocumentsIssuedInTheSameSecondBothShow() {
		// Copies doc3 with a new id and title but its send time, so the two share the same second.
		JsonObject second = server.store().find("officeDocuments", "messageId", "doc3").deepCopy();
		second.addProperty("messageId", "doc4");
		second.addProperty("title", "期末考试监考安排");
		server.store().table("officeDocuments").add(second);
		// Four documents are then expected.
		Activity documents = documents(4);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			titles.add(((TextView) row(documents, i).findViewById(R.id.tv_title)).getText().toString());
		}
		// Either order is accepted, since the same send time fixes no order between them.
		assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.startsWith("期末考试工作安排")));
		assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.startsWith("期末考试监考安排")));
	}

	@Test
	public void deletingTwoDocumentsRemovesThemHereAndOnTheServer() {
		Activity documents = documents();
		// Edit mode shows the row checkboxes.
		documents.findViewById(R.id.line_edit).performClick();
		row(documents, 0).findViewById(R.id.checkbox_office).performClick();
		row(documents, 1).findViewById(R.id.checkbox_office).performClick();
		documents.findViewById(R.id.btm_delect_info).performClick();
		// The confirm dialog is a custom layout, so its positiveButton is found by id.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Only the oldest document is left.
		waitUntil(() -> rows(documents).getCount() == 1);
		assertEquals(documents.getString(R.string.delect_success), ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) row(documents, 0).findViewById(R.id.tv_title)).getText().toString().startsWith("2015学年第一学期教学计划"));
		for (String id : new String[] { "doc3", "doc2" }) {
			// The server marks each deleted document with deletedByReceiver as the string true.
			assertEquals("true", server.store().find("officeDocuments", "messageId", id).get("deletedByReceiver").getAsString());
		}
		// The kept document has no deletedByReceiver property at all.
		assertFalse(server.store().find("officeDocuments", "messageId", "doc1").has("deletedByReceiver"));
	}

	@Test
	public void marketTabsShowAndCheckingOutOffersPaymentMethodsThatPayNothing() {
		// The market screen is built on its own, without a login.
		FragmentActivity market = Robolectric.buildActivity(ResourceMarketActivity.class).setup().get();
		TabWidget tabs = (TabWidget) market.findViewById(android.R.id.tabs);
		String[] tags = { "resources", "myRecommend", "myResource", "shopping", "myInfo" };
		assertEquals(tags.length, tabs.getTabCount());
		// Tabs are clicked from last to first so each is chosen while another is showing.
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			tabs.getChildTabViewAt(i).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// Each tab shows the fragment with the tag at its index.
			assertTrue(tags[i], market.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
		}
		tabs.getChildTabViewAt(3).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View cart = market.getSupportFragmentManager().findFragmentByTag("shopping").getView();
		tap(cart.findViewById(R.id.goodsOne));
		tap(cart.findViewById(R.id.goodsTwo));
		// Choosing two goods sets the checkout count to 2.
		assertEquals("结算(2)", ((TextView) cart.findViewById(R.id.jiesuan)).getText().toString());
		tap(cart.findViewById(R.id.jiesuan));
		Intent next = shadowOf(market).getNextStartedActivity();
		// The payment screen is built from the intent checkout started.
		Activity pay = Robolectric.buildActivity(PaymentMethodActivity.class, next).setup().get();
		tap(pay.findViewById(R.id.zfb));
		// Only the chosen method's check image is shown.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.zfbimg).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.xbimg).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.ylimg).getVisibility());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
		// Choosing a method starts no activity or service and keeps the screen open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
