/*
 * Shows the current user's papers in a pull-to-refresh list, fetched page by page with a POST to
 * ConstantsUrl.GET_MY_PAPER. onCreateView builds the list through initUi and requests page 1.
 * onRefresh restarts at page 1, and onLoadMore asks for the next page. Each non-empty reply is
 * merged into li_paper, shown through showAndHideView and written to the local database by
 * saveExamInfo on a worker thread. A broadcast with action com.prinerio.updateFrameExam, or
 * RESULT_OK from PaperInforActivity, clears the list and refetches every page loaded so far in one
 * request.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.prinerio.studystarforteacher.adapter.PaperContentAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.db.DataBaseTool;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.PaperInforActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的试卷列表Fragment
 */
public class PaperMyFragment extends BaseFragment implements XListView.IXListViewListener{
	private int TYPE_PAGE = 0;
	private XListView xlv_content;
	private View view_line;
	private RadioButton rb_latest, rb_popularity, rb_recommend,
			rb_attention;
	private Context mContext;
    private final static int UPDATE_REQUEST_CODE = 8;
	private int rb_width = 0;
	private int mCurrentLineLeft = 0;
	/**
	 * Current page number kept as a string, starting at "1". onLoadMore advances it before
	 * requesting, and the reload paths parse it with Integer.parseInt to derive a page size.
	 */
	private String pageNo = "1";
	private RelativeLayout waitView;// 加载问题，包括测试数据为空，网络异常，加载等。。。，
	private ImageView waitImageView;// 测试数据为空，网络异常，加载等。。。,
	private ProgressBar waitProgressbar;
	/**
	 * Every paper loaded so far across pages. onSuccess replaces it with a new merged list rather
	 * than appending in place, which is why showAndHideView hands the current list to the adapter.
	 */
	private List<Papers> li_paper = new ArrayList<Papers>();
    /**
     * Default rows per page. The reload paths in MyReceiver and onActivityResult multiply it by
     * pageNo to refetch everything in one request.
     */
    private String pageSize = "10";
    private static final int ERROR = -1;
    private static final int NODATA = 0;
    private static final int SUCCESS = 1;
    private static final int DECOMPRESSION_FILE_SUCCESS = 2;
    private static final int PAGE_GRADE_TYPE = 11;
    private PaperContentAdapter adapter;
    private Papers examInfo;
    private DataBaseTool dbTool;
    private String currentType="";
	private int lastSelectPosition = 0;
	private boolean isFavorites = false;
	/**
	 * Set by onRefresh and onLoadMore and cleared in onSuccess, which passes 0 or 1 to
	 * setRefleahTime depending on which flag was set.
	 */
	public boolean isPullRefleshing = false;
	public boolean isPullLoading = false;
	public boolean isLoading = false;
	private MyReceiver myReceiver;

	/**
	 * 顶部标题点击事件
	 */
	RadioGroup.OnCheckedChangeListener  myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (rb_width == 0) {
				View v = group.getChildAt(0);
				if (v == null)
					return;
				rb_width = v.getWidth();
			}
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if(rb!=null)
			rb.setTextColor(getResources().getColor(R.color.black));
			if (checkedId == R.id.rb_latest) {
				rb_latest.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_popularity) {
				rb_popularity.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_recommend) {
				rb_recommend.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width*2, 0, 0);
				mCurrentLineLeft = rb_width*2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_attention) {
				rb_attention.setTextColor(getResources().getColor(R.color.top_layout_color));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width*3, 0, 0);
				mCurrentLineLeft = rb_width*3;
				lastSelectPosition = 3;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = inflater.getContext();
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_xlistview, null);
		initUi(view);
		// currentType must be set before the first loadData, because the retry and reload paths
		// pass it again.
		currentType =ConstantsUrl.GET_MY_PAPER;
		loadData(currentType,pageNo,pageSize,isFavorites,PAGE_GRADE_TYPE);
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		// The receiver is registered against the host activity here and stays registered until
		// onDestroy unregisters it through getActivity().
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateFrameExam");
		activity.registerReceiver(myReceiver, filter);
		super.onAttach(activity);
	}
	private void initUi(View view) {
		view_line = view.findViewById(R.id.view_line);
		waitView = (RelativeLayout) view.findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) view.findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar)view.findViewById(R.id.wait_progressbar);
		xlv_content = (XListView)view.findViewById(R.id.xlv_content);
		// Load-more starts off; onSuccess turns it on only when a reply fills a whole page.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(itemListener);
	 // The adapter starts on the same li_paper instance that onRefresh and clickTitle clear in
	 // place.
	 adapter =	new PaperContentAdapter(mContext, li_paper, isFavorites,PaperContentAdapter.MYPAPER);
		xlv_content.setAdapter(adapter);
	}
	@Override
	public void onDestroy() {
		if(myReceiver!=null){
			getActivity().unregisterReceiver(myReceiver);
		} 
		super.onDestroy();
	}

	/**
	 * 试题点击监听事件
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// List positions are one ahead of li_paper indices, so tapping position 1 opens
			// li_paper.get(0).
			examInfo = li_paper.get(arg2-1);
			Intent intent = new Intent();
			intent.putExtra("paper", examInfo);
			intent.setClass(getActivity(), PaperInforActivity.class);
			// The request code lets onActivityResult recognise a return from this screen and
			// reload.
			startActivityForResult(intent,UPDATE_REQUEST_CODE);
		}
	};

	/**
	 * 清空列表并显示加载状态
	 */
	private void clickTitle() {
		// Shows the spinner in place of the list, empties the data and resets pageNo to "1".
		// Callers that want to keep the page count must read pageNo first.
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_paper.clear();
		pageNo="1";
		// A fresh adapter is bound so the list drops any rows the old one still held.
		adapter =new PaperContentAdapter(mContext, li_paper,isFavorites,PaperContentAdapter.MYPAPER);
		xlv_content.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 * 
	 * @param pageNo
	 *            第几页
	 * @param pageSize
	 *            每页的数目
	 */
	private void loadData(String id, String pageNo, String pageSize,
             boolean isFavorites, final int pageType) {
		// Only pageNo and pageSize vary the request. The URL is always ConstantsUrl.GET_MY_PAPER,
		// and subject and grade are sent empty. The params go through
		// WechatCallbackApi.getSignature before posting.
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("subjectName", "");
		params.put("gradeName", "");
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
	    WechatCallbackApi.getSignature(params);
        FinalHttp fh  = new FinalHttp();
        fh.post(ConstantsUrl.GET_MY_PAPER, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a socket timeout gives the toast; the error view shows either way.
                if(t instanceof java.net.SocketTimeoutException){
                    showToast("连接超时!");
                }
                showAndHideView(ERROR);
            }

            @Override
            public void onSuccess(String result) {
                // A null parse result is treated as an error, while an empty list is treated as no
                // more data.
                List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(result, Papers.class);
                if(li_myPaper == null){
                    showAndHideView(ERROR);
                    return;
                }
                if (li_myPaper.size() != 0 ) {

                    // Existing rows come first, then the new page, so a load-more returning 10
                    // rows turns a list of 10 into 20 in server order.
                    List<Papers> li_date = new ArrayList<Papers>();
                    for (Papers pps : li_paper) {
                        li_date.add(pps);
                    }
                    for (Papers pps : li_myPaper) {
                        li_date.add(pps);
                    }
                    li_paper = li_date;

                    // The whole merged list is saved, not only the new page.
                    if(li_paper!=null && li_paper.size()>0){
                        //更新本地数据库
                        saveExamInfo(li_paper);
                    }

                    showAndHideView(SUCCESS);
                    // pageSize here is the loadData parameter, not the field. On a reload of 3
                    // pages it is "30", so load-more stays on only if all 30 rows came back.
                    if(li_myPaper.size()>= Integer.parseInt(pageSize)){
                        xlv_content.setPullLoadEnable(true);
                    }else {
                        xlv_content.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page with rows already shown, such as a load-more past the last
                    // page, only shows a toast and leaves load-more as it was. With no rows at
                    // all, the empty view is shown instead.
                    if (li_paper.size() > 0) {
                        showToast("获取失败");
                    } else {
                        showAndHideView(NODATA);
                    }
                }
                if (isPullRefleshing) {
                    isPullRefleshing = false;
                    xlv_content.setRefleahTime(0);
                }
                if (isPullLoading) {
                    isPullLoading = false;
                    xlv_content.setRefleahTime(1);
                }
            }
        });
	}
    /**
     * 讲所有数据更新到本地数据库
     * @param li_exam
     */
    private void saveExamInfo(final List<Papers> li_exam){
        final List<Papers> li_copy = new ArrayList<Papers>(li_exam);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if(dbTool==null){
                    dbTool = new DataBaseTool(mContext);
                }
                for(Papers exam : li_copy){
                    String examUrl = exam.getFileUrl();
                    if (examUrl == null) {
                        continue;
                    }
                    // For a URL ending in /files/exam01.zip, fileName is exam01.zip and the folder
                    // name becomes exam01. Without a dot, a yyyyMMddHHmmss timestamp is used
                    // instead.
                    String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1,
                            examUrl.length());
                    PaperTableInfo paper = new PaperTableInfo();
                    paper.setPaperId(exam.getObjectId());
                    paper.setFileUrl(exam.getFileUrl());
                    paper.setPaperName(exam.getPaperTitle());
                    if(fileName.lastIndexOf(".")!=-1){
                        // fileName holds no slash, so the inner lastIndexOf("/") is -1 and the
                        // substring starts at 0.
                        paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/") + 1, fileName
                                .lastIndexOf(".")));
                    }else{
                        paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
                    }
                    // paperId is the match column for insertOrUpdate, with the paper's objectId as
                    // its value.
                    dbTool.insertOrUpdate("xxy_exam_info", paper, new String[]{"paperId"}, new String[]{exam.getObjectId()});
                }
            }
        };
        // Database writes run on a new thread, off the UI thread. The thread iterates a copy of
        // li_exam taken on the calling thread.
        new Thread(run).start();
    }
	/**
	 * Switches the screen between the list, the spinner and the status image for ERROR, NODATA and
	 * SUCCESS; any other value changes nothing.
	 */
	private void showAndHideView(int mark) {
		switch (mark) {
		case ERROR:
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			// In the error state the image acts as a retry button that repeats the request with
			// the current pageNo and the field pageSize of "10".
			waitImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);
					loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
				}
			});
			break;

		case NODATA:
			// With no data there is nothing further to page, so load-more is turned off and the
			// image is not clickable.
			xlv_content.setPullLoadEnable(false);
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.collect_null);
			waitImageView.setClickable(false);
			break;
		case SUCCESS:
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			// Hands the adapter the merged list, because onSuccess replaced li_paper with a new
			// instance.
			adapter.refreshData(li_paper);
			break;
		default:
			break;
		}
	}
	// 重新读取一遍背景图片
	private void resetBackground(View view, int background) {
		view.getBackground();
		view.setBackgroundResource(background);
	}

	@Override
	public void onRefresh() {
		// Clearing li_paper before the request makes onSuccess merge into an empty list, so the
		// first page replaces what was shown.
		isPullRefleshing = true;
		pageNo="1";
		li_paper.clear();
		loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
		
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// For pageNo "2" this requests page "3". pageNo stays advanced if the request fails, and
		// the error view's retry reuses it.
		pageNo=String.valueOf((Integer.parseInt(pageNo) + 1));
		loadData(currentType, pageNo, pageSize, isFavorites, TYPE_PAGE);
	} 
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.prinerio.updateFrameExam")){
				// Example: after loading 3 pages, size is 3*10 = 30. clickTitle then resets pageNo
				// to "1", the request asks for page 1 with 30 rows, and pageNo is set back to
				// 30/10 = 3, so the next load-more asks for page 4. size must be read before
				// clickTitle resets pageNo.
				int size = Integer.parseInt(pageNo)*Integer.parseInt(pageSize);
				clickTitle();
				loadData(currentType, pageNo,String.valueOf(size),isFavorites,TYPE_PAGE);
				pageNo = String.valueOf(size / Integer.parseInt(pageSize));
			}

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == UPDATE_REQUEST_CODE){
			// Same reload as MyReceiver, run when PaperInforActivity returns RESULT_OK for this
			// request code.
			int size = Integer.parseInt(pageNo)*Integer.parseInt(pageSize);
			clickTitle();
			loadData(currentType, pageNo,String.valueOf(size),isFavorites,TYPE_PAGE);
			pageNo = String.valueOf(size / Integer.parseInt(pageSize));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
