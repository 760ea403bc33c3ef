/*
 * Robolectric tests that drive the paper library's share page and the screens it opens, then check
 * the UI, the latest toast and the records in server's store. sharePage logs in as liling, opens
 * 试卷 from the home menu and switches to the share page. feed finds that page's list inside the
 * pager, titles reads the paper titles it shows, and detail taps one row and returns the detail
 * screen that opens. withPaper skips the feed and starts a comment or recommendation screen
 * straight from a Papers extra. Several tests change the store directly or through the UI and
 * assert on it afterwards.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.WeikeJobsTest.await;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.back;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.home;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.menu;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.model.TSqComments;
import com.prinerio.studystarforteacher.model.TSqRecommends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

/** The paper community, the library's 分享 page: feeds, likes, follows, comments, recommendations, preview. */
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class PaperCommunityJobsTest extends JobTestCase {

	/**
	 * Titles of papers pp1 and pp3; withPaper maps "pp1" to PP1 and any other id to PP3.
	 */
	static final String PP1 = "一年级语文上册第一单元测试", PP3 = "一年级数学上册看图计算";

	/** The 分享 page of the paper library, opened by liling. */
	static Activity sharePage() {
		Activity library = menu(home("liling"), "试卷");
		// The feed loads asynchronously after this click, so the next line polls until at least
		// one title is shown.
		library.findViewById(R.id.radio_share_button).performClick();
		await(() -> !titles(library).isEmpty());
		return library;
	}

	/**
	 * "android:switcher:<pager id>:4" is the tag FragmentPagerAdapter gives the fragment at
	 * position 4, so this reaches the share page's list inside the pager; the fragment's view must
	 * already exist.
	 */
	static ListView feed(Activity library) {
		return (ListView) ((FragmentActivity) library).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView().findViewById(R.id.xlv_content);
	}

	static List<String> titles(Activity library) {
		ListView list = feed(library);
		List<String> out = new ArrayList<String>();
		// The guard is checked on every pass, so a hidden list or one without an adapter yields an
		// empty list instead of throwing, which lets await keep polling; rows that are not Papers,
		// such as header or footer rows, are skipped.
		for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Papers) {
				out.add(((Papers) list.getAdapter().getItem(i)).getPaperTitle());
			}
		}
		return out;
	}

	static void tab(Activity library, int id) {
		// Lookup starts from the list's root view, so the id is found anywhere in the same window,
		// including the sort radio buttons above the feed.
		feed(library).getRootView().findViewById(id).performClick();
	}

	/** Taps the feed's row of that title: the paper's detail. */
	static Activity detail(Activity library, String title) {
		ListView list = feed(library);
		// The title's index among the papers plus the header count gives the adapter position,
		// e.g. index 1 with one header is position 2; the same number is used as the child index,
		// which matches only while the list is scrolled to the top.
		int position = titles(library).indexOf(title) + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, position);
		Activity detail = open(library);
		// Waits for more than two items so callers can read row 1 as a loaded entry.
		await(() -> feedOf(detail).getAdapter() != null && feedOf(detail).getAdapter().getCount() > 2);
		return detail;
	}

	static ListView feedOf(Activity a) {
		return (ListView) a.findViewById(R.id.xlv_content);
	}

	/** A screen opened with the paper, as the detail opens its comment and recommendation screens. */
	static Activity withPaper(Class<? extends Activity> screen, String paperId) {
		// Logs liling in first; the screen is then started on its own with the paper under the
		// "examInfo" extra, the way the detail would pass it.
		home("liling");
		Papers paper = new Papers();
		paper.setObjectId(paperId);
		paper.setPaperTitle(paperId.equals("pp1") ? PP1 : PP3);
		return Robolectric.buildActivity(screen, new Intent().putExtra("examInfo", paper)).setup().get();
	}

	@Test
	public void browseLatestPopularRecommendedAndFollowed() {
		Activity library = sharePage();
		// Opening the share page leaves the static search type set to publicPaper.
		assertEquals(PaperActivityNew.publicPaper, PaperActivityNew.SEACH_TYPE); // the page's tab is the one shown as chosen
		assertEquals(library.getColor(R.color.top_layout_color), ((TextView) library.findViewById(R.id.radio_share_button)).getCurrentTextColor());
		assertEquals(library.getColor(R.color.black), ((TextView) library.findViewById(R.id.radio_my_paper_buttont)).getCurrentTextColor());
		// The latest feed's first page holds ten papers, with PP3 ahead of PP1.
		assertEquals(10, titles(library).size());
		assertEquals(Arrays.asList(PP3, PP1, "三年级英语单词练习9"), titles(library).subList(0, 3));
		tab(library, R.id.rb_recommend);
		await(() -> titles(library).equals(Arrays.asList(PP1)));
		tab(library, R.id.rb_attention);
		await(() -> titles(library).equals(Arrays.asList(PP3)));
		// Raising pp4's likes in the store before choosing the popularity tab should move it to
		// the top, ahead of PP3 and PP1.
		server.store().find("papers", "objectId", "pp4").addProperty("likes", 9);
		tab(library, R.id.rb_popularity);
		await(() -> titles(library).size() == 10 && titles(library).get(0).equals("三年级英语单词练习1"));
		assertEquals(Arrays.asList(PP3, PP1), titles(library).subList(1, 3));
	}

	@Test
	public void likeAndFollowAPaper() {
		Activity detail = detail(sharePage(), PP1);
		assertEquals(PP1, text(detail, R.id.tv_name));
		assertEquals("语文>上册", text(detail, R.id.tv_belong));
		detail.findViewById(R.id.btn_agress).performClick();
		// The label goes from the stored count to 4, and the store must agree.
		await(() -> text(detail, R.id.btn_agress).equals("赞(4)"));
		assertEquals("4", Store.str(server.store().find("papers", "objectId", "pp1"), "likes"));
		detail.findViewById(R.id.btn_agress).performClick();
		// A second like is refused with a toast and leaves the stored count at 4.
		await(() -> "请勿多次点赞!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", Store.str(server.store().find("papers", "objectId", "pp1"), "likes"));

		detail.findViewById(R.id.btn_favorites).performClick();
		await(() -> text(detail, R.id.btn_favorites).equals("取消收藏"));
		// Following adds a favorites row for u2, taking it from one to two, and following again
		// removes it.
		assertEquals(2, server.store().where("favorites", "userId", "u2").size());
		detail.findViewById(R.id.btn_favorites).performClick();
		await(() -> text(detail, R.id.btn_favorites).equals("收藏"));
		assertEquals(1, server.store().where("favorites", "userId", "u2").size());
	}

	@Test
	public void commentOnAPaperAndSeeTheCountRise() {
		Activity comments = withPaper(PaperCommentActivity.class, "pp1");
		// pp1 starts with one stored comment.
		await(() -> text(comments, R.id.tv_commentCount).equals("1条评论"));
		comments.findViewById(R.id.btn_addComment).performClick();
		Activity write = open(comments);
		((EditText) write.findViewById(R.id.et_content)).setText("题量合适");
		write.findViewById(R.id.btn_publish).performClick();
		// The writing screen finishes once publishing succeeds.
		await(write::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Going back makes the comment screen reload, so the count reads 2 and the new comment
		// appears as item 1.
		back(write);
		await(() -> text(comments, R.id.tv_commentCount).equals("2条评论"));
		await(() -> feedOf(comments).getAdapter().getCount() > 3
				&& ((TSqComments) feedOf(comments).getAdapter().getItem(1)).getContent().equals("题量合适"));
		JsonObject stored = server.store().where("paperComments", "paperId", "pp1").get(1);
		// The new comment is stored as pp1's second comment with the logged-in teacher's name as
		// poster.
		assertEquals("李玲", Store.str(stored, "posterName"));
	}

	@Test
	public void agreeWithACommentThenSeeTheRecommendations() {
		Activity detail = detail(sharePage(), PP1);
		// Child 1 of the detail's list is the first comment row, stored as pc1.
		TextView agree = (TextView) feedOf(detail).getChildAt(1).findViewById(R.id.rb_agress);
		agree.performClick();
		await(() -> agree.getText().toString().equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.str(server.store().find("paperComments", "objectId", "pc1"), "agreeCount"));
		agree.performClick();
		// A second agree on the same comment fails and the shown count stays at 1.
		await(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", agree.getText().toString());

		detail.findViewById(R.id.btn_recommend).performClick(); // the detail's other list: recommendations
		await(() -> feedOf(detail).getAdapter() != null && feedOf(detail).getAdapter().getCount() > 2
				&& ((TSqRecommends) feedOf(detail).getAdapter().getItem(1)).getContent().equals("适合单元复习"));
		assertEquals("我要推荐", text(detail, R.id.btn_addCommentOrAddRecommend));
	}

	@Test
	public void writeARecommendationWithStarsThenEditIt() {
		Activity page = withPaper(PaperRecommendActivity.class, "pp3");
		// The recommend button only shows once the page knows there is no recommendation yet.
		await(() -> page.findViewById(R.id.btn_recommendExam).isShown());
		page.findViewById(R.id.btn_recommendExam).performClick();
		Activity editor = open(page);
		((RatingBar) editor.findViewById(R.id.rating_level)).setRating(4);
		((EditText) editor.findViewById(R.id.et_content)).setText("图文并茂");
		await(() -> { // until the editor knows there is none yet, a tap asks again ("推荐失败")
			// Tapping is skipped while the latest dialog is still showing, so a new tap comes only
			// after the previous attempt has ended.
			if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
				editor.findViewById(R.id.btn_uploadInfo).performClick();
			}
			return editor.isFinishing();
		});
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		back(editor);
		await(() -> page.findViewById(R.id.line_myRecommend).isShown() && text(page, R.id.tv_content).equals("图文并茂"));
		// With a recommendation saved, the page shows it and hides the button to add another.
		assertFalse(page.findViewById(R.id.btn_recommendExam).isShown());

		page.findViewById(R.id.btn_updateRecommend).performClick();
		Activity edit = open(page);
		// The edit screen opens filled with the saved content and four stars.
		assertEquals("图文并茂", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
		assertEquals(4f, ((RatingBar) edit.findViewById(R.id.rating_level)).getRating(), 0f);
		((RatingBar) edit.findViewById(R.id.rating_level)).setRating(2);
		((EditText) edit.findViewById(R.id.et_content)).setText("偏难");
		edit.findViewById(R.id.btn_uploadInfo).performClick();
		await(edit::isFinishing);
		assertEquals("修改推荐成功", ShadowToast.getTextOfLatestToast());
		back(edit);
		await(() -> text(page, R.id.tv_content).equals("偏难"));
		List<JsonObject> stored = server.store().where("paperRecommends", "paperId", "pp3");
		// Editing updates the one stored recommendation rather than adding a second, and the new
		// rank of 2 is also written onto paper pp3.
		assertEquals(1, stored.size());
		assertEquals("2", Store.str(stored.get(0), "rank"));
		assertEquals("2", Store.str(server.store().find("papers", "objectId", "pp3"), "rank"));
	}

	@Test
	public void previewOpensTheExamScreen() {
		Activity detail = detail(sharePage(), PP1);
		detail.findViewById(R.id.btn_preview).performClick();
		// Preview starts the exam screen, so the test waits for the intent and checks its path and
		// offline flag before opening it.
		await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent exam = shadowOf(detail).peekNextStartedActivity();
		assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
		assertTrue(exam.getStringExtra("path").endsWith("pp1/document.json"));
		assertTrue(exam.getBooleanExtra("isOffLine", false));
		Activity paper = open(detail);
		ViewPager pages = (ViewPager) paper.findViewById(R.id.viewpager);
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3); // its two questions and the end page
		assertFalse(paper.isFinishing());
	}

	@Test
	public void anEmptyCommentIsRefused() {
		Activity write = withPaper(PaperAddCommentActivity.class, "pp1");
		((EditText) write.findViewById(R.id.et_content)).setText("   ");
		write.findViewById(R.id.btn_publish).performClick();
		await(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());
		// The refusal stores nothing: pp1 keeps its single comment, the screen stays open and no
		// screen is started.
		assertEquals(1, server.store().where("paperComments", "paperId", "pp1").size());
		assertNull(shadowOf(write).getNextStartedActivity());
	}
}
