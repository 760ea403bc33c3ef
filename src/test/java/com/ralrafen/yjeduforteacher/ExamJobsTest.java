/*
 * Tests taking a collected paper from the paper library, its answer card and report, and the
 * answers and explanations screen. Questions are found by their typeset text: ubb searches the
 * view tree for UbbViews, question climbs from one to the view holding its options, and choose
 * taps an option's checkbox. takeCollectedPaper long-presses the collected paper and waits for the
 * exam's five pages; answerCard opens the card popup, whose buttons jump to a question or submit.
 * Reports are checked by their counts of right, wrong and unanswered objective questions. The tall
 * qualifier lets whole pages lay out.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.PaperLibraryJobsTest.ZHAO;
import static com.ralrafen.yjeduforteacher.PaperLibraryJobsTest.library;
import static com.ralrafen.yjeduforteacher.PaperLibraryJobsTest.tab;
import static com.ralrafen.yjeduforteacher.PaperLibraryJobsTest.titles;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.await;
import static com.ralrafen.yjeduforteacher.WeikeJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.UbbTool.View.UbbView;
import com.prinerio.studystarforteacher.myview.MyMovementMethodCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Taking a collected paper, its report, and its answers and explanations. */
@Config(qualifiers = "w360dp-h2000dp-mdpi")
public class ExamJobsTest extends JobTestCase {

	/** Every typeset text (UbbView) under root whose text contains that. */
	static List<UbbView> ubb(View root, String text) {
		// Depth first, the root included; a UbbView with null text is skipped.
		List<UbbView> found = new ArrayList<UbbView>();
		if (root instanceof UbbView && ((UbbView) root).getText() != null && ((UbbView) root).getText().contains(text)) {
			found.add((UbbView) root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(ubb(((ViewGroup) root).getChildAt(i), text));
		}
		return found;
	}

	/** The question view (exam_question_content) showing that question. */
	static View question(Activity exam, String content) {
		// Waits until the question is typeset somewhere in the window.
		await(() -> !ubb(exam.getWindow().getDecorView(), content).isEmpty());
		View v = ubb(exam.getWindow().getDecorView(), content).get(0);
		// findViewById also searches a view's own subtree, so the loop stops at the first ancestor
		// that holds the option list.
		while (v.findViewById(R.id.lv_options) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the option (0 = A) of the question. */
	static void choose(View question, int option) {
		// Option views are children of lv_options in option order, so 1 is B.
		tap(((ViewGroup) question.findViewById(R.id.lv_options)).getChildAt(option).findViewById(R.id.cb_option));
	}

	/** Long-presses the collected paper in the library and returns the exam it opens. */
	static Activity takeCollectedPaper() {
		Activity library = library("liling");
		// Tab 3 holds collected papers, just ZHAO here.
		await(() -> titles(library, 3).equals(Arrays.asList(ZHAO)));
		ListView list = tab(library, 3);
		// The listener is called directly with position 1, the paper's child in the list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		await(() -> shadowOf(library).peekNextStartedActivity() != null);
		Activity exam = open(library);
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
		// The exam has five pages, where the explanation screen has four.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		return exam;
	}

	/** The exam's answer card, shown. */
	static View answerCard(Activity exam) {
		tap(exam.findViewById(R.id.report_button));
		PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		// Idling lets the popup's grid lay out its cells.
		shadowOf(Looper.getMainLooper()).idle();
		return card.getContentView();
	}

	@Test
	public void takeACollectedPaperAndSeeTheReport() {
		Activity exam = takeCollectedPaper();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
		View q1 = question(exam, "1 + 1 = ?");
		assertEquals(4, ((ViewGroup) q1.findViewById(R.id.lv_options)).getChildCount());
		choose(q1, 1);

		GridView card = (GridView) answerCard(exam).findViewById(R.id.gv_showNum);
		// Cell 0 shows right after option B on question 1.
		assertEquals(R.drawable.answer_btn_right, shadowOf(card.getAdapter().getView(0, null, card).findViewById(R.id.btn_num)
				.getBackground()).getCreatedFromResId());
		// Tapping a card cell moves the pager to that question.
		tap(card.getChildAt(1).findViewById(R.id.btn_num));
		await(() -> pager.getCurrentItem() == 1);
		View q2 = question(exam, "下面哪些数是双数？");
		choose(q2, 0);
		// A and D on a question whose answer is A, C, so it counts as wrong.
		choose(q2, 3);
		pager.setCurrentItem(2);
		((EditText) question(exam, "3 + 4 = ____").findViewById(R.id.et_answer)).setText("7");
		pager.setCurrentItem(3);
		UbbView material = ubb(exam.getWindow().getDecorView(), "看图回答问题").get(0);
		// Exact width 360 and unbounded height make the measured height reflect the typeset
		// picture.
		material.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertTrue("the picture (120 x 80) is typeset", material.getMeasuredHeight() >= 80);
		choose(question(exam, "图中有几个苹果？"), 1);

		// Waits until the timer shows at least one second before submitting.
		await(() -> text(exam, R.id.time_textview).matches("00:0[1-9]"));
		tap(answerCard(exam).findViewById(R.id.btn_uploadResult));
		await(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Activity report = open(exam);
		// Two right, one wrong and one unanswered of the four objective questions.
		assertEquals("客观题共4题，答对2题，答错1题，未答1题", text(report, R.id.tv_score));
		assertEquals(ZHAO, text(report, R.id.tv_paperName));
	}

	@Test
	public void openTheAnswersAndExplanationsOfAPaper() {
		Activity library = library("liling");
		await(() -> titles(library, 3).equals(Arrays.asList(ZHAO)));
		ListView list = tab(library, 3);
		// The open button, unlike a long press, opens the answers and explanations.
		list.getChildAt(1).findViewById(R.id.open_paper_button).performClick();
		await(() -> shadowOf(library).peekNextStartedActivity() != null);
		Activity explanation = open(library);
		ViewPager pager = (ViewPager) explanation.findViewById(R.id.viewpager);
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		View q1 = ubb(explanation.getWindow().getDecorView(), "1 + 1 = ?").get(0);
		// The page is the question's direct parent.
		View page = (View) q1.getParent();
		assertTrue("the question shows", page.isShown() && page.getHeight() > 0);
		assertEquals("1加1等于2。", ((UbbView) page.findViewById(R.id.tv_explanation)).getText());
		assertEquals("单选题", ((TextView) page.findViewById(R.id.tv_examName)).getText().toString());
		ViewGroup options = (ViewGroup) page.findViewById(R.id.lv_explanation_singleChecked);
		// B, the right answer of question 1, is checked.
		assertTrue("B, the right answer, is marked", ((MyMovementMethodCheckBox) options.getChildAt(1).findViewById(R.id.cb_option)).isChecked());
		assertFalse(((MyMovementMethodCheckBox) options.getChildAt(0).findViewById(R.id.cb_option)).isChecked());

		pager.setCurrentItem(3);
		await(() -> !ubb(explanation.getWindow().getDecorView(), "看图回答问题").isEmpty());
		UbbView material = ubb(explanation.getWindow().getDecorView(), "看图回答问题").get(0);
		material.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertTrue("the complex question's picture (120 x 80) is typeset", material.getMeasuredHeight() >= 80);
	}

	@Test
	public void anUnansweredQuestionIsReportedAsUnanswered() {
		Activity exam = takeCollectedPaper();
		choose(question(exam, "1 + 1 = ?"), 1);
		tap(answerCard(exam).findViewById(R.id.btn_uploadResult));
		await(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Activity report = open(exam);
		// Only question 1 answered: three unanswered, none wrong.
		assertEquals("客观题共4题，答对1题，答错0题，未答3题", text(report, R.id.tv_score));
		GridView grid = (GridView) report.findViewById(R.id.gv_report);
		assertEquals(R.drawable.answer_btn_right, shadowOf(grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_num).getBackground()).getCreatedFromResId());
		// An unanswered question gets its own background, not the wrong one.
		assertEquals(R.drawable.answer_btn_not_answered, shadowOf(grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_num).getBackground()).getCreatedFromResId());

		report.findViewById(R.id.btn_explanation).performClick();
		await(() -> shadowOf(report).peekNextStartedActivity() != null);
		Activity explanation = open(report);
		ViewPager pager = (ViewPager) explanation.findViewById(R.id.viewpager);
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		View q2 = (View) ubb(explanation.getWindow().getDecorView(), "下面哪些数是双数？").get(0).getParent();
		// An unanswered multiple choice is shown as no answer chosen and counted wrong.
		assertEquals("正确答案是:A,C,你的答案是:没有选择答案,回答错误",
				((UbbView) q2.findViewById(R.id.tv_explanation_correctAnswer)).getText());
	}

	@Test
	public void aPaperWithoutAFileSaysSoInsteadOfOpening() {
		// Removing fileUrl from the stored paper pp3 before login leaves the paper with no file to
		// open.
		server.store().find("papers", "objectId", "pp3").remove("fileUrl");
		Activity library = library("liling");
		await(() -> titles(library, 3).equals(Arrays.asList(ZHAO)));
		ListView list = tab(library, 3);
		list.getChildAt(1).findViewById(R.id.open_paper_button).performClick();
		// A toast replaces opening, and nothing is started.
		assertEquals("暂无资源", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(library).peekNextStartedActivity());
	}

	@Test
	public void aMultipleChoiceAnswerMissingACorrectOptionIsWrong() {
		Activity exam = takeCollectedPaper();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.viewpager);
		choose(question(exam, "1 + 1 = ?"), 1);
		pager.setCurrentItem(1);
		choose(question(exam, "下面哪些数是双数？"), 0);
		// Only A of the correct A, C is chosen for question 2, so it is reported wrong, not right.
		tap(answerCard(exam).findViewById(R.id.btn_uploadResult));
		await(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Activity report = open(exam);
		assertEquals("客观题共4题，答对1题，答错1题，未答2题", text(report, R.id.tv_score));
	}
}
