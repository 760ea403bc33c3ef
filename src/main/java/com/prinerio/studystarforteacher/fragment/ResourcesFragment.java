/*
 * Shows the resource tab with five radio tabs, a sliding underline under the checked tab, and a
 * filter button that toggles a lesson-setting popup below the top bar. Checking a tab turns the
 * previous tab black, turns the new one red, and animates the underline from its current offset to
 * the new tab's offset. The fields rb_width, mCurrentLineLeft and lastSelectPosition carry that
 * state between checks. pageListener maps pager pages 0–4 to the five tabs, and the popup's submit
 * callback rewrites the grade and subject label.
 */
package com.prinerio.studystarforteacher.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.adapter.ResourceContentAdapter;
import com.prinerio.studystarforteacher.myview.LessonSettingPopupWindow;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.ralrafen.yjeduforteacher.R;

/**
 * 资源模块
 */
public class ResourcesFragment extends BaseXlistFragment implements LessonSettingPopupWindow.SubmitListener {

	private RadioGroup radioGroup;
	private RadioButton rb_webFile, rb_all, rb_collection, rb_4, rb_5;
	private View view_line;
	/**
	 * rb_width is the width of one tab, measured lazily. mCurrentLineLeft is the underline's
	 * current x offset, and lastSelectPosition is the index of the tab last shown in red.
	 */
	private int rb_width = 0;
	private int mCurrentLineLeft = 0;
	private int lastSelectPosition = 0;

	private RelativeLayout topTitle;
	private Button screeningButton;
	private TextView lessonSettingTextView;
	private LessonSettingPopupWindow screeningPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resource, null);
		initUi(view);
		return view;
	}

	private void initUi(View view) {
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_webFile = (RadioButton) view.findViewById(R.id.rb_webFile);
		rb_all = (RadioButton) view.findViewById(R.id.rb_all);
		rb_collection = (RadioButton) view.findViewById(R.id.rb_collection);
		rb_4 = (RadioButton) view.findViewById(R.id.rb_4);
		rb_5 = (RadioButton) view.findViewById(R.id.rb_5);
		view_line = view.findViewById(R.id.view_line);
		topTitle = (RelativeLayout) view.findViewById(R.id.fragment_bookstack_top_bar);
		screeningButton = (Button) view.findViewById(R.id.stack_screening_button);
		screeningButton.setOnClickListener(clickListener);
		
		lessonSettingTextView = (TextView) view.findViewById(R.id.lesson_setting_text);
		// Default label until the popup submits a choice.
		lessonSettingTextView.setText("全部年级>全部科目");
		
		initXListView(view);
		ResourceContentAdapter mAdapter = new ResourceContentAdapter(mContext);
		xlv_content.setAdapter(mAdapter);
	}

	private void showWindow() {
		// The popup is built once and reused. Setting a background drawable together with
		// outside-touchable lets touches outside the popup dismiss it.
		if (null == screeningPopupWindow) {
			screeningPopupWindow = new LessonSettingPopupWindow(mContext, this, getActivity());
			screeningPopupWindow.setOutsideTouchable(true);
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Each press toggles the popup: the first shows it under topTitle, and the next dismisses
		// it.
		if (!screeningPopupWindow.isShowing()) {
			screeningPopupWindow.showAsDropDown(topTitle, 0, 0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}

	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The width is read on the first check change, since views have zero width before
			// layout. If the group has no children, the method returns without changing anything.
			if (0 == rb_width) {
				View view = group.getChildAt(0);
				if (null == view)
					return;
				rb_width = view.getWidth();
			}
			// The previously highlighted tab is reset to black before the new one is coloured red.
			RadioButton last = (RadioButton) group.getChildAt(lastSelectPosition);
			if (null != last) {
				last.setTextColor(getResources().getColor(R.color.black));
			}
			if (checkedId == R.id.rb_webFile) {
				rb_webFile.setTextColor(getResources().getColor(R.color.red));
				// Tab i targets offset rb_width * i. For example, with width 120, going from tab 1
				// to tab 3 slides from 120 to 360, and that target becomes the new
				// mCurrentLineLeft.
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;

			} else if (checkedId == R.id.rb_all) {
				rb_all.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_collection) {
				rb_collection.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 2, 0, 0);
				mCurrentLineLeft = rb_width * 2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_4) {
				rb_4.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 3, 0, 0);
				mCurrentLineLeft = rb_width * 3;
				lastSelectPosition = 3;
			} else if (checkedId == R.id.rb_5) {
				rb_5.setTextColor(getResources().getColor(R.color.red));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 4, 0, 0);
				mCurrentLineLeft = rb_width * 4;
				lastSelectPosition = 4;
			}

		}
	};
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {

			// Page index equals tab index. Checking the button fires myCheckedChangeListener,
			// which moves the underline.
			switch (position) {
			case 0:

				rb_webFile.setChecked(true);
				break;
			case 1:
				rb_all.setChecked(true);

				break;
			case 2:
				rb_collection.setChecked(true);

				break;
			case 3:

				rb_4.setChecked(true);
				break;
			case 4:
				rb_5.setChecked(true);
				break;
			default:
				break;

			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the screening button is handled; other ids fall through.
			switch (v.getId()) {
			case R.id.stack_screening_button:
				showWindow();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void submit(String gradeName, String gradeId, String termName, String termId, String subjectName,
			String subjectId, String versionName, String versionId) {
		// Only the grade and subject names are shown, joined as "grade>subject"; the ids, term and
		// version are not used here.
		lessonSettingTextView.setText(gradeName+">"+subjectName);
	}

}
