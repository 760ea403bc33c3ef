/*
 * Robolectric tests for the paper library opened from the home menu's 试卷: its pager tabs, the
 * filtered search, a paper's info screen and the sharing, collecting and deleting done there. tab
 * finds a tab's list through the pager fragment's tag, titles reads the papers that list shows,
 * and row switches to a tab, touches one paper's row and returns the info screen that opens.
 * library waits for the first three tabs to load before any test starts. Each test then acts on an
 * info or search screen and checks toasts, server's store and how the tab lists refresh.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.WeikeJobsTest.await;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.back;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.home;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.menu;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.open;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.model.Papers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

/** The paper library from the home menu's 试卷: its four tabs, search, a paper's info, sharing, collecting, deleting. */
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class PaperLibraryJobsTest extends JobTestCase {

	/**
	 * MINE is liling's own paper pp1, CHEN is pp2 by another teacher and ZHAO is the paper liling
	 * has already collected.
	 */
	static final String MINE = "一年级语文上册第一单元测试", CHEN = "二年级数学上册期中测试", ZHAO = "一年级数学上册看图计算";

	/** The list of the library's tab (0 mine, 1 school, 2 public, 3 collected). */
	static ListView tab(Activity library, int index) {
		// Same FragmentPagerAdapter tag scheme as the share page, with position 0 to 3.
		return (ListView) ((FragmentActivity) library).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView().findViewById(R.id.xlv_content);
	}

	/** The titles the tab's list shows, in order. */
	static List<String> titles(Activity library, int index) {
		ListView list = tab(library, index);
		List<String> out = new ArrayList<String>();
		// A hidden list gives an empty result; a shown list must already have an adapter.
		for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Papers) {
				out.add(((Papers) list.getAdapter().getItem(i)).getPaperTitle());
			}
		}
		return out;
	}

	/** Turns to the tab, touches its row of that title and returns the screen it opens. */
	static Activity row(Activity library, int index, String title) {
		((ViewPager) library.findViewById(R.id.pager)).setCurrentItem(index, false);
		ListView list = tab(library, index);
		// getChildAt counts only visible children, so the first visible position is subtracted,
		// e.g. index 4 with one header and the list scrolled to position 2 gives child 3.
		touch(library, list.getChildAt(titles(library, index).indexOf(title) + list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
		await(() -> shadowOf(library).peekNextStartedActivity() != null);
		return open(library);
	}

	static Activity library(String login) {
		Activity library = menu(home(login), "试卷");
		// The collected tab (3) is not waited for here, so tests that read it wait again for their
		// own.
		await(() -> !titles(library, 0).isEmpty() && !titles(library, 1).isEmpty() && !titles(library, 2).isEmpty());
		return library;
	}

	@Test
	public void eachTabListsItsPapersAPageAtATime() {
		Activity library = library("liling");
		await(() -> !titles(library, 3).isEmpty());
		assertEquals(Arrays.asList(MINE), titles(library, 0));
		assertEquals(Arrays.asList(ZHAO, CHEN, MINE), titles(library, 1).subList(0, 3));
		// Tab 1 lists the school's papers ten at a time, newest first.
		assertEquals(10, titles(library, 1).size());
		assertEquals(Arrays.asList(ZHAO), titles(library, 3));
		List<String> shared = titles(library, 2);
		assertEquals(10, shared.size());
		// CHEN is not shared, so the public tab leaves it out.
		assertFalse(shared.contains(CHEN));

		ListView list = tab(library, 2);
		// Building the view at the last adapter position yields the load-more footer; clicking it
		// adds the next page, taking the list from 10 to 11.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer: 加载更多
		await(() -> titles(library, 2).size() == 11);
		assertEquals("三年级英语单词练习1", titles(library, 2).get(10));
	}

	@Test
	public void searchByGradeAndSubjectNarrowsTheList() {
		Activity library = library("liling");
		library.findViewById(R.id.radio_school_button).performClick();
		library.findViewById(R.id.searh_comment_layout).performClick();
		Activity search = open(library);
		ListView list = (ListView) search.findViewById(R.id.paper_lv_content);
		// The full school list must be laid out with all 12 entries before filtering.
		await(() -> list.isShown() && list.getHeight() > 0 && list.getAdapter().getCount() == 12);

		pick(search, "二年级", "数学");
		// Second grade plus math leaves three entries, with CHEN at item 1.
		await(() -> list.isShown() && list.getAdapter().getCount() == 3);
		assertEquals(CHEN, ((Papers) list.getAdapter().getItem(1)).getPaperTitle());
		assertEquals("数学>二年级", ((TextView) search.findViewById(R.id.paper_lesson_setting_text)).getText().toString());

		pick(search, "六年级", "数学");
		// A filter with no matches hides the list and shows the waiting image instead.
		await(() -> !list.isShown() && search.findViewById(R.id.wait_warm_imageview).isShown());
	}

	/** Chooses a grade and a subject in the search's filter and submits it. */
	private static void pick(Activity search, String grade, String subject) {
		tap(search.findViewById(R.id.paper_stack_screening_button));
		// The filter opens as a popup window, so its options are searched in the latest popup's
		// content view.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		await(() -> !texts(filter, grade).isEmpty() && !texts(filter, subject).isEmpty());
		// When a label appears more than once, the first matching view is the one clicked.
		texts(filter, grade).get(0).performClick();
		texts(filter, subject).get(0).performClick();
		filter.findViewById(R.id.screening_view_submit_button).performClick();
	}

	@Test
	public void aPapersInfoOpens() {
		Activity info = row(library("liling"), 1, CHEN);
		assertEquals(CHEN, text(info, R.id.tetle_info));
		assertEquals("人教版>数学>上册", text(info, R.id.attribute_info));
		assertEquals("陈华", text(info, R.id.people_info));
		assertEquals("二年级", text(info, R.id.grade_info));
		assertEquals("0人已做", text(info, R.id.download_info));
		// On another teacher's paper only collecting is offered; the share and delete controls
		// stay hidden.
		assertTrue(info.findViewById(R.id.collection_text).isShown());
		assertFalse(info.findViewById(R.id.public_text).isShown());
		assertFalse(info.findViewById(R.id.delete_comment_layout).isShown());
	}

	@Test
	public void sharingOnesOwnPaperPutsItUnderPublic() {
		Activity library = library("liling");
		Activity info = row(library, 0, MINE);
		// Only one's own paper shows delete; the private control sets isShare to 0 and drops the
		// paper from the public tab.
		assertTrue(info.findViewById(R.id.delete_comment_layout).isShown());
		info.findViewById(R.id.private_text).performClick();
		await(() -> "取消共享成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", Store.str(server.store().find("papers", "objectId", "pp1"), "isShare"));
		await(() -> !titles(library, 2).isEmpty() && !titles(library, 2).contains(MINE));

		info.findViewById(R.id.public_text).performClick();
		await(() -> "共享成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", Store.str(server.store().find("papers", "objectId", "pp1"), "isShare"));
		await(() -> titles(library, 2).contains(MINE));
	}

	@Test
	public void collectAndUncollectAPaper() {
		Activity library = library("liling");
		await(() -> titles(library, 3).equals(Arrays.asList(ZHAO)));
		Activity info = row(library, 1, CHEN);
		info.findViewById(R.id.collection_text).performClick();
		await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> titles(library, 3).equals(Arrays.asList(ZHAO, CHEN)));
		// Collecting adds a favorites row for u2, and the collected tab lists ZHAO then CHEN.
		assertEquals(2, server.store().where("favorites", "userId", "u2").size());

		Activity collected = row(library, 3, ZHAO);
		collected.findViewById(R.id.uncollection_text).performClick();
		await(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> titles(library, 3).equals(Arrays.asList(CHEN)));
		// After ZHAO is uncollected, pp2 is the only favorite left.
		assertEquals("pp2", Store.str(server.store().where("favorites", "userId", "u2").get(0), "paperId"));
	}

	@Test
	public void deleteOnesOwnPaper() {
		Activity library = library("liling");
		Activity info = row(library, 0, MINE);
		info.findViewById(R.id.delete_comment_layout).performClick();
		// Deleting asks first; the confirm dialog's positive button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		await(info::isFinishing);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("papers", "objectId", "pp1"));
		back(info);
		// MINE was tab 0's only paper, so once it is deleted that tab's list is hidden.
		await(() -> !tab(library, 0).isShown());
	}
}
