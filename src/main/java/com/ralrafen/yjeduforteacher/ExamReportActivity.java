/*
 * Builds the post-submission report: gradeAnswers scores the objective answers in
 * CurrentExamData.userAnswerMap and refills its wrong-answer map and unanswered list, then the
 * header and the answer-card grid read those same shared collections. Grading must run before the
 * score text and adapter are built, since both read what it fills. Any grid item or the
 * explanation button opens ExamExplanationActivity on the paper's offline document.json.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.studystarforteacher.adapter.ExamAnswerReportAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.tool.TikuJsonHandlerUnit;
import com.prinerio.studystarforteacher.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交卷后的成绩报告：客观题对错统计和答题卡，可查看解析
 */
public class ExamReportActivity extends BaseFragmentActivity {

	/**
	 * Kept in a field because openExplanation refuses to open when it is empty.
	 */
	private String tikuDataString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_report_layout);
		tikuDataString = getIntent().getStringExtra("tikuDataString");
		String uploadTime = getIntent().getStringExtra("uploadTime");

		// Each counted question lands in one of three places: the right count, the wrong-answer
		// map or the unanswered list.
		int[] counts = gradeAnswers();
		((TextView) findViewById(R.id.tv_paperName)).setText(
				CurrentExamData.currentPaperTitle == null ? "" : CurrentExamData.currentPaperTitle);
		((TextView) findViewById(R.id.tv_uploadTime)).setText("交卷时间：" + (uploadTime == null ? "" : uploadTime));
		((TextView) findViewById(R.id.tv_score)).setText("客观题共" + counts[0] + "题，答对" + counts[1]
				+ "题，答错" + CurrentExamData.errorUserAnswerMap.size() + "题，未答"
				+ CurrentExamData.emptyAnswerList.size() + "题");

		// Empty or missing data gives the adapter a null list rather than a parse attempt.
		ArrayList<TiKuContentEntity> tikuDataList = TextUtils.isEmpty(tikuDataString) ? null
				: TikuJsonHandlerUnit.handlerJson(tikuDataString);
		ExamAnswerReportAdapter adapter = new ExamAnswerReportAdapter(mContext, tikuDataString, tikuDataList,
				CurrentExamData.userAnswerMap, CurrentExamData.errorUserAnswerMap, CurrentExamData.emptyAnswerList);
		adapter.setmItemClickListener(new ExamAnswerReportAdapter.ItemClickListener() {
			@Override
			public void onClick(boolean isReport, String tikuDataString, String parentType, int parentIndex,
					int currentIndex, boolean isNumber) {
				// Every item opens the same explanation, whatever question was tapped.
				openExplanation();
			}
		});
		((GridView) findViewById(R.id.gv_report)).setAdapter(adapter);
	}

	/**
	 * 按交卷时的规则判客观题：所选选项都在正确答案中且选全了正确答案为对；结果写入 CurrentExamData 供解析界面使用
	 * 
	 * @return {客观题数, 答对数}
	 */
	private int[] gradeAnswers() {
		// Cleared first so earlier results in these shared collections are not counted twice.
		CurrentExamData.errorUserAnswerMap.clear();
		CurrentExamData.emptyAnswerList.clear();
		int total = 0, right = 0;
		Gson gson = new Gson();
		for (TikuUserAnswerEntity entity : CurrentExamData.userAnswerMap.values()) {
			String type = entity == null ? null : entity.getQuestionType();
			if (!"radio".equals(type) && !"checkbox".equals(type) && !"trueOrFalse".equals(type)) {
				continue;
			}
			total++;
			String answer = entity.getUserAnswer() == null ? "" : entity.getUserAnswer();
			// An answer of only commas, such as ",,", counts as unanswered.
			if (TextUtils.isEmpty(answer.replaceAll(",", "").trim())) {
				CurrentExamData.emptyAnswerList.add(entity.getQuestionId());
				continue;
			}
			List<?> correctList = null;
			try {
				// A correct answer that fails to parse, or is null, leaves correctList null, which
				// grades the question wrong.
				correctList = gson.fromJson(entity.getCorrectAnswer(), List.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean isRight = correctList != null && !correctList.isEmpty();
			// With correct ["A","C"]: "C,A" is right, "A" fails the containsAll check below and
			// "A,B,C" fails here on B; empty pieces between commas are ignored.
			for (String option : answer.split(",")) {
				if (isRight && !TextUtils.isEmpty(option) && !correctList.contains(option)) {
					isRight = false;
				}
			}
			if (isRight && !Arrays.asList(answer.split(",")).containsAll(correctList)) {
				isRight = false;
			}
			if (isRight) {
				right++;
			} else {
				CurrentExamData.errorUserAnswerMap.put(entity.getQuestionId(), entity);
			}
		}
		return new int[] { total, right };
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_explanation) {
			openExplanation();
		}
	}

	/**
	 * 解析界面按离线试卷读取 document.json ({"questions": ...})：打开本试卷解压目录里的那一份
	 */
	private void openExplanation() {
		List<PaperTableInfo> li_paper = new DataBaseTool(mContext).selectData("xxy_exam_info",
				new String[] { "paperId" }, new String[] { MyApp.getInstance().currentSelectPaperId },
				PaperTableInfo.class);
		// Needs both the exam data and a stored paper row; otherwise only a toast is shown.
		if (TextUtils.isEmpty(tikuDataString) || li_paper == null || li_paper.isEmpty()) {
			showToast("暂无解析");
			return;
		}
		Intent intent = new Intent(mContext, ExamExplanationActivity.class);
		// Only the first row found for the paper id is used to build the path inside the unpacked
		// folder.
		intent.putExtra("path", Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/document.json");
		intent.putExtra("isOffLine", true);
		startActivity(intent);
	}
}
