/*
 * Hosts a five-page ViewPager: the paper lists (mine, school, public, collected) and a share feed.
 * It keeps a row of RadioButtons, a row of Buttons and the public static SEACH_TYPE in step with
 * the page on screen. onClick maps control ids to page indexes and only moves the pager. The
 * page-change listener then does all the highlighting and sets SEACH_TYPE, so a tap and a swipe
 * end in the same state. onCreate sets the page-0 state by hand, because no page-selected event
 * fires for the starting page.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinerio.studystarforteacher.fragment.PaperCollectionFragment;
import com.prinerio.studystarforteacher.fragment.PaperMyFragment;
import com.prinerio.studystarforteacher.fragment.PaperPublicFragment;
import com.prinerio.studystarforteacher.fragment.PaperSchoolFragment;
import com.prinerio.studystarforteacher.fragment.ShareFragment;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;

/**
 * 试卷列表
 * 
 */
public class PaperActivityNew extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Values that SEACH_TYPE can take, one for each searchable list; the share page reuses
	 * publicPaper.
	 */
	public static String MyPaper = "MyPaper";
	public static String SchoolPaper = "SchoolPaper";
	public static String publicPaper = "publicPaper";
	public static String collectionPaper = "collectionPaper";

	/**
	 * Static, so it outlives this activity and can be read without an instance. It holds "" until
	 * onCreate sets MyPaper, and after that it follows the last selected page.
	 */
	public static String SEACH_TYPE = "";
	/**
	 * Page count, used both as the adapter's size and as the off-screen limit. Changing it means
	 * adding a matching case to getItem and to onPageSelected.
	 */
	private int coum = 5;

	/**
	 * Builds a new fragment each time the pager asks for a position, mapping 0–4 in tab order. Any
	 * other position would return null, which a getCount of 5 keeps from being asked for.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return coum;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			switch (position) {
			// 我的试卷
			case 0:
				result = new PaperMyFragment();
				break;
			// 校内试卷
			case 1:
				result = new PaperSchoolFragment();
				break;
			// 公开试卷
			case 2:
				result = new PaperPublicFragment();
				break;
			// 收藏试卷
			case 3:
				result = new PaperCollectionFragment();
				break;
			// 试卷分享
			case 4:
				result = new ShareFragment();
				break;
			default:
				break;
			}
			return result;
		}

	};

	private ViewPager mPager;// 页卡内容
	private RadioButton radio_my_paper;// 我的试卷
	private RadioButton radio_school;// 校内试卷
	private RadioButton radio_public;// 开放试卷
	private RadioButton radio_collection;// 收藏试卷
	private Button radio_my_paper_buttont;// 我的试卷
	private Button radio_school_button;// 校内试卷
	private Button radio_public_button;// 开放试卷
	private Button radio_collection_button;// 收藏试卷
	private Button radio_share_button;// 试卷分享

	/**
	 * Runs on every page change, whether from a swipe or from setCurrentItem in onClick. It sets
	 * SEACH_TYPE, checks the matching radio, colours the matching button with top_layout_color and
	 * paints the other four black.
	 */
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			// 我的试卷
			case 0:
				SEACH_TYPE = MyPaper;
				radio_my_paper.setChecked(true);
				radio_my_paper_buttont.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				radio_school_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_public_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_collection_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_share_button.setTextColor(getResources().getColor(
						R.color.black));
				break;
			// 校内试卷
			case 1:
				SEACH_TYPE = SchoolPaper;
				radio_school.setChecked(true);
				radio_my_paper_buttont.setTextColor(getResources().getColor(
						R.color.black));
				radio_school_button.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				radio_public_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_collection_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_share_button.setTextColor(getResources().getColor(
						R.color.black));
				break;
			// 开放试卷
			case 2:
				SEACH_TYPE = publicPaper;
				radio_public.setChecked(true);
				radio_my_paper_buttont.setTextColor(getResources().getColor(
						R.color.black));
				radio_school_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_public_button.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				radio_collection_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_share_button.setTextColor(getResources().getColor(
						R.color.black));
				break;
			// 收藏试卷
			case 3:
				SEACH_TYPE = collectionPaper;
				radio_collection.setChecked(true);
				radio_my_paper_buttont.setTextColor(getResources().getColor(
						R.color.black));
				radio_school_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_public_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_collection_button.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				radio_share_button.setTextColor(getResources().getColor(
						R.color.black));
				break;
			// 试卷分享: its feed has no search of its own, so 搜索 searches the shared papers
			case 4:
				// The share page has no radio of its own, so the next statement clears the whole
				// group instead. Its cast needs radio_my_paper's parent to be the RadioGroup from
				// the layout, or it throws ClassCastException.
				SEACH_TYPE = publicPaper;
				((RadioGroup) radio_my_paper.getParent()).clearCheck();
				radio_my_paper_buttont.setTextColor(getResources().getColor(
						R.color.black));
				radio_school_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_public_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_collection_button.setTextColor(getResources().getColor(
						R.color.black));
				radio_share_button.setTextColor(getResources().getColor(
						R.color.top_layout_color));
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_new);
		// The buttons are looked up first because the next statement colours the first one. No
		// page-selected event fires for the starting page, so this colouring and SEACH_TYPE =
		// MyPaper at the end set page 0's state by hand.
		radio_my_paper_buttont = (Button) findViewById(R.id.radio_my_paper_buttont);
		radio_school_button = (Button) findViewById(R.id.radio_school_button);
		radio_public_button = (Button) findViewById(R.id.radio_public_button);
		radio_collection_button = (Button) findViewById(R.id.radio_collection_button);
		radio_share_button = (Button) findViewById(R.id.radio_share_button);
		//初始化
		radio_my_paper_buttont.setTextColor(getResources().getColor(
				R.color.top_layout_color));
		
		mPager = (ViewPager) findViewById(R.id.pager);
		radio_my_paper = (RadioButton) findViewById(R.id.radio_my_paper);
		radio_school = (RadioButton) findViewById(R.id.radio_school);
		radio_public = (RadioButton) findViewById(R.id.radio_public);
		radio_collection = (RadioButton) findViewById(R.id.radio_collection);
		
		// Only the four radios get this activity as their click listener here.
		radio_my_paper.setOnClickListener(this);
		radio_school.setOnClickListener(this);
		radio_public.setOnClickListener(this);
		radio_collection.setOnClickListener(this);

		mPager.setOnPageChangeListener(mPagerListener);
		// With 5 pages and a limit of 5 on each side, the pager keeps every page's view alive
		// while the user moves between tabs.
		mPager.setOffscreenPageLimit(coum);
		mPager.setAdapter(mAdapter);
		SEACH_TYPE = MyPaper;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only moves the pager; the listener above then updates the tabs and SEACH_TYPE. Each radio
	 * and its button share a case, so both lead to the same index. Back closes the activity
	 * through AppManager, and the search area opens PaperSearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.line_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		// 查询条件
		case R.id.searh_comment_layout:
			Tool.startOtherActivity(PaperActivityNew.this,
					PaperSearchActivity.class);
			break;
		// 我的试卷
		case R.id.radio_my_paper_buttont:
		case R.id.radio_my_paper:
			mPager.setCurrentItem(0);
			break;
		// 校内试卷
		case R.id.radio_school_button:
		case R.id.radio_school:
			mPager.setCurrentItem(1);
			break;
		// 开放试卷
		case R.id.radio_public_button:
		case R.id.radio_public:
			mPager.setCurrentItem(2);
			break;
		// 收藏试卷
		case R.id.radio_collection_button:
		case R.id.radio_collection:
			mPager.setCurrentItem(3);
			break;
		// The share page has only a button, with no radio id to pair with it.
		case R.id.radio_share_button:
			mPager.setCurrentItem(4);
			break;

		default:
			break;
		}
	}
}
