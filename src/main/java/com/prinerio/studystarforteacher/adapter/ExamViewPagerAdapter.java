/*
 * Pages the questions of an exam while the user answers. Each entry in viewList is a page; the
 * ones that have a matching TiKuContentEntity are filled in by bindPage, and any pages past
 * dataList only get the background colour. Plain questions are drawn by bindQuestion, which reads
 * and writes the user's answer in CurrentExamData.userAnswerMap: single-choice through
 * ExamRadioPaperAdapter, multi-choice through ExamCheckBoxPaperAdapter, and other types through a
 * text box. Complex questions get a nested ViewPager driven by ComplexChildAdapter, whose cached
 * sub-pages are bound through the same bindQuestion. The day or night flag sets the text and
 * background colours on every bind.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.TiKuContentEntity;
import com.prinerio.studystarforteacher.model.TikuUserAnswerEntity;
import com.prinerio.studystarforteacher.myview.AnswerListLinearlayout;
import com.prinerio.studystarforteacher.tool.MyTagHandler;
import com.prinerio.studystarforteacher.tool.TikuJsonHandlerUnit;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 作答界面的试题页：每题一页（最后一页为答题卡），选择题点选项、填空/问答题输入答案，
 * 作答写入 CurrentExamData.userAnswerMap；复合题页内再分小题翻页
 */
public class ExamViewPagerAdapter extends PagerAdapter {

	/**
	 * Option labels in index order, used to convert between a stored answer label and an option
	 * index.
	 */
	private static final List<String> OPTIONS = Arrays.asList(Constants.RADIO_OPTIONS);

	private Activity mActivity;
	private ArrayList<View> viewList;
	private ArrayList<TiKuContentEntity> dataList;
	private List<PaperTableInfo> li_paper;
	/**
	 * Starts in day mode until setDaytime is called.
	 */
	private boolean isDaytime = true;

	public ExamViewPagerAdapter(Activity mActivity, ArrayList<View> viewList,
			ArrayList<TiKuContentEntity> dataList, List<PaperTableInfo> li_paper) {
		this.mActivity = mActivity;
		this.viewList = viewList;
		this.dataList = dataList;
		this.li_paper = li_paper;
	}

	/**
	 * 白天/夜间模式，调用方随后 notifyDataSetChanged 重绘各页
	 */
	public void setDaytime(boolean isDaytime) {
		this.isDaytime = isDaytime;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
		// notifyDataSetChanged, so a day or night switch rebinds all pages with the new colours.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = viewList.get(position);
		// Only pages that have non-null question data are bound; other pages keep whatever their
		// view already holds.
		if (dataList != null && position < dataList.size() && dataList.get(position) != null) {
			bindPage(page, dataList.get(position), position + 1, viewList.size());
		}
		page.setBackgroundColor(mActivity.getResources().getColor(
				isDaytime ? R.color.exam_daytime_bg_color : R.color.exam_nighttime_bg_color));
		// A page view may still be attached from an earlier instantiation, and a View can have
		// only one parent, so it is detached before being added here.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	private void bindPage(View page, TiKuContentEntity entity, int number, int count) {
		String type = entity.getType() == null ? "" : entity.getType();
		// A complex question with note type 0 gets its header and stem on the outer page, and its
		// sub-questions go to the nested pager.
		if (entity.getNoteType() == 0 && type.equals("complex")) {
			setHeader(page, Tool.getQuesType(type), number, count);
			UbbView tv_question = (UbbView) page.findViewById(R.id.tv_question);
			if (tv_question != null) {
				setUbbText(tv_question, entity.getContent());
			}
			ViewPager childPager = (ViewPager) page.findViewById(R.id.myviewpager);
			ArrayList<TiKuContentEntity> children = TextUtils.isEmpty(entity.getQuestions()) ? null
					: TikuJsonHandlerUnit.handlerJson(entity.getQuestions());
			// If the nested pager already has a child adapter, its cached pages are rebound so the
			// colours and answers are refreshed. Otherwise a first adapter is set, but only when
			// the sub-question JSON parsed to a list.
			if (childPager != null && childPager.getAdapter() instanceof ComplexChildAdapter) {
				((ComplexChildAdapter) childPager.getAdapter()).rebindPages();
			} else if (childPager != null && childPager.getAdapter() == null && children != null) {
				childPager.setAdapter(new ComplexChildAdapter(children));
			}
			return;
		}
		// Note type 1 is bound like a "word" question. Any type not named here only gets its
		// header.
		boolean isKnownType = entity.getNoteType() == 1 || type.equals("radio") || type.equals("trueOrFalse")
				|| type.equals("checkbox") || type.equals("blank") || type.equals("word");
		if (!isKnownType) {
			setHeader(page, Tool.getQuesType(type), number, count);
			return;
		}
		View content = page.findViewById(R.id.line_examQuestion);
		// Pages without the question area get exam_question_content inflated and added at the end
		// of the page.
		if (content == null && page instanceof ViewGroup) {
			content = LayoutInflater.from(mActivity).inflate(R.layout.exam_question_content, (ViewGroup) page, false);
			((ViewGroup) page).addView(content);
		}
		if (content != null) {
			bindQuestion(content, entity, number, count);
		}
	}

	/**
	 * 填充一道题：题型、题号、题干和作答区
	 */
	private void bindQuestion(View content, TiKuContentEntity entity, int number, int count) {
		// Note type 1 forces the text-box path and uses the explain string as its header instead
		// of a type name.
		String type = entity.getNoteType() == 1 ? "word" : (entity.getType() == null ? "" : entity.getType());
		setHeader(content, entity.getNoteType() == 1 ? mActivity.getString(R.string.explain)
				: Tool.getQuesType(type), number, count);
		setUbbText((UbbView) content.findViewById(R.id.tv_question), entity.getContent());

		// Without a question id or a stored record, answerEntity is null: the question shows an
		// empty answer, and choices or typing are not saved.
		final TikuUserAnswerEntity answerEntity = entity.getQuestionId() == null ? null
				: CurrentExamData.userAnswerMap.get(entity.getQuestionId());
		String userAnswer = answerEntity == null || answerEntity.getUserAnswer() == null ? ""
				: answerEntity.getUserAnswer();
		AnswerListLinearlayout lv_options = (AnswerListLinearlayout) content.findViewById(R.id.lv_options);
		EditText et_answer = (EditText) content.findViewById(R.id.et_answer);
		if (type.equals("radio") || type.equals("trueOrFalse")) {
			// The correct index is -1 because nothing is marked as correct while answering.
			// indexOf gives -1 when the stored answer is not one of the labels, so no option
			// starts checked.
			ExamRadioPaperAdapter adapter = new ExamRadioPaperAdapter(mActivity, entity.getAnswerList(), -1,
					OPTIONS.indexOf(userAnswer), false, li_paper);
			adapter.setOnOptionSelectListener(new ExamRadioPaperAdapter.OnOptionSelectListener() {
				@Override
				public void onSelect(int position) {
					// The tapped index is saved as its label, for example index 0 as
					// OPTIONS.get(0); an index past the labels is not saved.
					if (answerEntity != null && position < OPTIONS.size()) {
						answerEntity.setUserAnswer(OPTIONS.get(position));
					}
				}
			});
			lv_options.setAdapter(adapter);
			lv_options.setVisibility(View.VISIBLE);
			et_answer.setVisibility(View.GONE);
		} else if (type.equals("checkbox")) {
			// Multi-choice options are bound by ExamCheckBoxPaperAdapter, which gets the question
			// id.
			lv_options.setAdapter(new ExamCheckBoxPaperAdapter(mActivity, entity.getAnswerList(), null,
					entity.getQuestionId(), false, li_paper));
			lv_options.setVisibility(View.VISIBLE);
			et_answer.setVisibility(View.GONE);
		} else {
			lv_options.setAdapter(null);
			lv_options.setVisibility(View.GONE);
			et_answer.setVisibility(View.VISIBLE);
			// The EditText may be reused for another question, so the watcher from the last bind
			// is removed first. Otherwise setText would fire it and write this question's answer
			// into the previous question's record, and watchers would pile up.
			Object oldWatcher = et_answer.getTag();
			if (oldWatcher instanceof TextWatcher) {
				et_answer.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			et_answer.setText(userAnswer);
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (answerEntity != null) {
						answerEntity.setUserAnswer(s.toString());
					}
				}
			};
			// The watcher is added after setText, so loading the saved answer doesn't write it
			// back, and it is kept in the tag so the next bind can remove it.
			et_answer.addTextChangedListener(watcher);
			et_answer.setTag(watcher);
		}
	}

	private void setHeader(View view, String typeName, int number, int count) {
		TextView tv_examName = (TextView) view.findViewById(R.id.tv_examName);
		TextView tv_currentNumber = (TextView) view.findViewById(R.id.tv_currentNumber);
		TextView tv_currentCount = (TextView) view.findViewById(R.id.tv_currentCount);
		if (tv_examName != null) {
			tv_examName.setText(typeName == null ? "" : typeName);
			tv_examName.setTextColor(isDaytime ? Color.BLACK : Color.LTGRAY);
		}
		if (tv_currentNumber != null) {
			tv_currentNumber.setText(String.valueOf(number));
		}
		if (tv_currentCount != null) {
			tv_currentCount.setText("/" + count);
		}
	}

	private void setUbbText(UbbView view, String content) {
		String text = content == null ? "" : content;
		// Images inside the question text are resolved from the first paper's "/images/" folder,
		// or from the exam root folder when there is no paper list.
		String imageFolder = li_paper == null || li_paper.isEmpty() ? Constants.FILEPATH_EXAM + "/"
				: Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/";
		view.setFontColor(isDaytime ? Color.BLACK : Color.LTGRAY);
		view.setText(UbbHtml.fromHtml(text, new UbbImageGetter(mActivity, text, view, imageFolder),
				new MyTagHandler(mActivity)));
	}

	/**
	 * 复合题的小题，每小题一页
	 */
	private class ComplexChildAdapter extends PagerAdapter {

		private ArrayList<TiKuContentEntity> children;
		/**
		 * Sub-question views are created lazily and cached by position; destroyItem only detaches
		 * them, so the same view is reused when the user pages back.
		 */
		private View[] pages;

		ComplexChildAdapter(ArrayList<TiKuContentEntity> children) {
			this.children = children;
			this.pages = new View[children.size()];
		}

		/**
		 * Rebinds only the pages created so far; pages not yet created are bound when first
		 * instantiated.
		 */
		private void rebindPages() {
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] != null && children.get(i) != null) {
					bindQuestion(pages[i], children.get(i), i + 1, children.size());
				}
			}
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page is inflated and bound once; after that the cached view is added back as it
			// is.
			if (pages[position] == null) {
				pages[position] = LayoutInflater.from(mActivity).inflate(R.layout.exam_question_content, container, false);
				if (children.get(position) != null) {
					bindQuestion(pages[position], children.get(position), position + 1, children.size());
				}
			}
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
