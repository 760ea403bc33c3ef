/*
 * Lists the current user's collected papers, fetched page by page with signed POST requests and
 * merged into li_paper, switching between the list, a spinner, an error image that retries on tap,
 * and an empty-collection image. Each non-empty result is copied and written to the local paper
 * table on a worker thread. A tap opens the paper details for a result; a long press downloads the
 * paper's archive, unzips it on a worker thread and, through the handler, starts the exam offline
 * from the unpacked document.json. A "com.prinerio.updateFrameExam" broadcast, registered in
 * onAttach and unregistered in onDestroy, reloads every page loaded so far in one request.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.prinerio.studystarforteacher.method.CurrentExamData;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.Papers;
import com.prinerio.studystarforteacher.myview.XListView;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.ZipHelper;
import com.prinerio.studystarforteacher.utility.ViewAnimation;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.ExamActivity;
import com.ralrafen.yjeduforteacher.PaperInforActivity;
import com.ralrafen.yjeduforteacher.R;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperCollectionFragment extends BaseFragment implements XListView.IXListViewListener
{
    private Context mContext;
    
    private View view_line;
    private RelativeLayout waitView;
    private ImageView waitImageView;
    private ProgressBar waitProgressbar;
    private XListView xlv_content;
    private PaperContentAdapter adapter;
    
    private RadioButton rb_latest;
    private RadioButton rb_popularity;
    private RadioButton rb_recommend;
    private RadioButton rb_attention;
    
    private int rb_width = 0;
    /**
     * Left offset, in pixels, where the tab underline last came to rest; it is the start point of
     * the next slide animation.
     */
    private int mCurrentLineLeft = 0;// 线的偏移位置
    /**
     * Page number and page size are kept as strings and parsed when arithmetic is needed; pageNo
     * is 1-based, reset to "1" on refresh and in clickTitle, and incremented on load-more.
     */
    private String pageNo = "1";
    private String pageSize = "10";
    /**
     * Request URL for every load; set in onCreateView to the collection endpoint and reused by
     * refresh, load-more, the error retry and the broadcast reload.
     */
    private String currentType = "";
    /**
     * Papers shown so far across all loaded pages; onSuccess replaces this reference with a merged
     * list, so the adapter receives the new list through refreshData.
     */
    private List<Papers> li_paper = new ArrayList<Papers>();
    /**
     * Index within the tab RadioGroup of the highlighted tab, so its text can be reset to black
     * when another tab is checked.
     */
    private int lastSelectPosition = 0;
    private Papers examInfo; // 当前点击的考卷条目的信息
    /**
     * Downloaded papers waiting to be opened, keyed by the absolute path of their unpack
     * directory; the handler reads the entry for the path the unzip thread reports.
     */
    private Map<String, Papers> unpackingPapers = new HashMap<String, Papers>();
    private DataBaseTool dbTool;
    private MyReceiver myReceiver;// 广播接收者
    /**
     * Stays false in this fragment; it is passed to each adapter and to every loadData call.
     */
    private boolean isFavorites = false;// 标记是否为收藏页面
    
    public boolean isPullRefleshing = false;// 标记是否刷新
    public boolean isPullLoading = false;// 标记是否加载
    public boolean isLoading = false;// 标记是否请求服务器
    
    /**
     * States handed to showAndHideView to choose which of the list, spinner and status image are
     * visible.
     */
    private final static int NODATA = 0;
    private final static int SUCCESS = 1;
    private final static int ERROR = -1;
    /**
     * Message what posted by the unzip thread to the handler.
     */
    private final static int DECOMPRESSION_FILE_SUCCESS = 2;
    /**
     * Request code used when opening the paper details screen.
     */
    private final static int UPDATE_REQUEST_CODE = 8;
    
    /*
     * 初始化视图(加载布局)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = inflater.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_xlistview, null);
        initUi(view);
        // Every later load reuses currentType, so it must be set before this first request for
        // page 1.
        currentType = ConstantsUrl.GET_COLLECTION_PAPER;
        loadData(currentType, pageNo, pageSize, isFavorites);
        return view;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        // A new receiver is registered with the hosting activity on each attach; onDestroy
        // unregisters it through getActivity(), so both calls must reach the same activity.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinerio.updateFrameExam");
        activity.registerReceiver(myReceiver, filter);
        super.onAttach(activity);
    }
    
    // 初始化视图
    private void initUi(View view)
    {
        view_line = view.findViewById(R.id.view_line);
        
        waitView = (RelativeLayout) view.findViewById(R.id.fragment_bookstack_wait);
        waitImageView = (ImageView) view.findViewById(R.id.wait_warm_imageview);
        waitProgressbar = (ProgressBar) view.findViewById(R.id.wait_progressbar);
        
        xlv_content = (XListView) view.findViewById(R.id.xlv_content);
        // Load-more stays off until a page comes back full, as decided in onSuccess.
        xlv_content.setPullLoadEnable(false);
        xlv_content.setXListViewListener(this);
        xlv_content.setRefreshTimeText();
        xlv_content.setOnItemClickListener(itemListener);
        // 长按收藏的试卷：下载并开始做题 (downloadExam had no caller)
        xlv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // List positions are offset by one from li_paper, so position 1 is index 0; the
                // selected id is stored app-wide before the download starts.
                examInfo = li_paper.get(arg2 - 1);
                MyApp.getInstance().currentSelectPaperId = examInfo.getObjectId();
                downloadExam(examInfo);
                return true;
            }
        });
        
        // The adapter is built over the list object li_paper holds now; clickTitle rebuilds it the
        // same way over the emptied list.
        adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
                PaperContentAdapter.COLLECTIONPAPER);
        xlv_content.setAdapter(adapter);
    }
    
    @Override
    public void onDestroy()
    {
        // Unregisters the receiver created in onAttach; the check skips the call when none was
        // created.
        if (myReceiver != null)
        {
            getActivity().unregisterReceiver(myReceiver);// 取消广播注册
        }
        super.onDestroy();
    }
    
    RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The tab width is read once, from the first child, at the first check; if the group
            // has no children nothing changes. Every slide target below is a multiple of this
            // width.
            if (rb_width == 0)
            {
                View view = group.getChildAt(0);
                if (view == null)
                {
                    return;
                }
                
                rb_width = view.getWidth();
            }
            
            // 颜色变化
            RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
            // Resets the previously highlighted tab, found by lastSelectPosition, before the new
            // one is coloured.
            if (rb != null)
            {
                rb.setTextColor(getResources().getColor(R.color.black));
            }
            
            // Each branch colours one tab and slides the underline from its current offset to tab
            // index times rb_width, e.g. with 120-pixel tabs the third tab moves it to 240, then
            // records that offset and index for the next change.
            if (checkedId == R.id.rb_latest)
            {
                rb_latest.setTextColor(getResources().getColor(R.color.top_layout_color));
                ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0, 0);
                mCurrentLineLeft = 0;
                
                lastSelectPosition = 0;
            }
            else if (checkedId == R.id.rb_popularity)
            {
                rb_popularity.setTextColor(getResources().getColor(R.color.top_layout_color));
                ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width, 0, 0);
                mCurrentLineLeft = rb_width;
                
                lastSelectPosition = 1;
                
            }
            else if (checkedId == R.id.rb_recommend)
            {
                rb_recommend.setTextColor(getResources().getColor(R.color.top_layout_color));
                ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 2, 0, 0);
                mCurrentLineLeft = rb_width * 2;
                
                lastSelectPosition = 2;
            }
            else if (checkedId == R.id.rb_attention)
            {
                rb_attention.setTextColor(getResources().getColor(R.color.top_layout_color));
                ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, rb_width * 3, 0, 0);
                mCurrentLineLeft = rb_width * 3;
                
                lastSelectPosition = 3;
            }
        }
    };
    
    /**
     * Empties the list, resets pageNo to "1" and shows the spinner in place of the list, with a
     * fresh adapter, ready for a reload.
     */
    private void clickTitle()
    {
        xlv_content.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitProgressbar.setVisibility(View.VISIBLE);
        waitImageView.setVisibility(View.GONE);
        
        li_paper.clear();
        pageNo = "1";
        adapter = new PaperContentAdapter(mContext, li_paper, isFavorites,
                PaperContentAdapter.COLLECTIONPAPER);
        xlv_content.setAdapter(adapter);
        
    }
    
    /**
     * Fetches one page and merges it into li_paper. The pageSize parameter shadows the field, so
     * the full-page test in onSuccess compares against the size actually requested, which differs
     * from the field during a broadcast reload.
     */
    private void loadData(final String url, final String pageNo, final String pageSize,
            final boolean isFavorites)
    {
        AjaxParams params = new AjaxParams();
        params.put("posterId", MyApp.getInstance().currentUserId);
        params.put("paperTitle", "");
        params.put("subjectName", "");
        params.put("gradeName", "");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        
        WechatCallbackApi.getSignature(params);
        
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>()
        {
            
            @Override
            public void onLoading(long count, long current)
            {
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // Matches any socket timeout, with or without a message.
                if (t instanceof SocketTimeoutException)
                {
                    showToast("连接超时!");
                }
                // Any failure, timeout or not, ends in the error view, whose image repeats the
                // request on tap.
                showAndHideView(ERROR);
            }
            
            @Override
            public void onSuccess(String result)
            {
                List<Papers> li_myPaper = ResolveJsonHelper.getModelArray(result, Papers.class);
                // A null parse result is handled as a failed request; an empty list means the page
                // held no papers.
                if (li_myPaper == null)
                {
                    showAndHideView(ERROR);
                }
                else if (li_myPaper.size() != 0)
                {
                    // 集合li_date主要用于加载更多时li_paper和li_myPaper之间的数据合并
                    List<Papers> li_date = new ArrayList<Papers>();
                    
                    // Existing papers come first and the new page is appended, e.g. 10 loaded plus
                    // a page of 10 gives 20 in order; onRefresh clears li_paper first so a refresh
                    // does not repeat rows.
                    for (Papers pps : li_paper)
                    {
                        li_date.add(pps);
                    }
                    
                    for (Papers pps : li_myPaper)
                    {
                        li_date.add(pps);
                    }
                    
                    li_paper = li_date;
                    
                    if (li_paper != null && li_paper.size() > 0)
                    {
                        // A copy is passed so the saving thread iterates a list that later loads
                        // cannot change.
                        saveExamInfo(new ArrayList<Papers>(li_paper));// 保存考卷信息
                    }
                    
                    showAndHideView(SUCCESS);
                    // A page holding at least the requested size suggests more may follow, so
                    // load-more is enabled; a short page, e.g. 7 of 10, disables it.
                    if (li_myPaper.size() >= Integer.parseInt(pageSize))
                    {
                        xlv_content.setPullLoadEnable(true);
                    }
                    else
                    {
                        xlv_content.setPullLoadEnable(false);
                    }
                }
                else
                {
                    // An empty page after earlier pages only shows a toast and keeps the list;
                    // with nothing loaded the empty-collection image is shown.
                    if (li_paper.size() > 0)
                    {
                        showToast("获取失败");
                    }
                    else
                    {
                        showAndHideView(NODATA);
                    }
                }
                // Both pull flags are cleared only here, on success; setRefleahTime gets 0 after a
                // refresh and 1 after a load-more.
                if (isPullRefleshing)
                {
                    isPullRefleshing = false;
                    xlv_content.setRefleahTime(0);
                }
                if (isPullLoading)
                {
                    isPullLoading = false;
                    xlv_content.setRefleahTime(1);
                }
            }
            
        });
    }
    
    // 保存考卷信息
    private void saveExamInfo(final List<Papers> li_exam)
    {
        // Writes one row per paper to xxy_exam_info on a new thread.
        Runnable run = new Runnable()
        {
            
            @Override
            public void run()
            {
                // Locks on the fragment so two concurrent save threads create only one
                // DataBaseTool.
                synchronized (PaperCollectionFragment.this)
                {
                    if (dbTool == null)
                    {
                        dbTool = new DataBaseTool(mContext);
                    }
                }
                
                for (Papers exam : li_exam)
                {
                    String examUrl = exam.getFileUrl();// 去掉扩展名，获取文件名作为目录名
                    if (examUrl == null)
                    {
                        continue;
                    }
                    // The directory name is the URL's last path segment without its extension,
                    // e.g. "/files/math.zip" gives "math", the same name downloadExam unpacks
                    // into. fileName holds no slash, so the inner lastIndexOf gives -1 and the
                    // name starts at 0.
                    String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
                    PaperTableInfo paper = new PaperTableInfo();
                    paper.setPaperId(exam.getObjectId());
                    paper.setFileUrl(exam.getFileUrl());
                    paper.setPaperName(exam.getPaperTitle());
                    
                    if (fileName.lastIndexOf(".") != -1)
                    {
                        paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/") + 1,
                                fileName.lastIndexOf(".")));
                    }
                    else
                    {
                        paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
                    }
                    // insertOrUpdate gets paperId as the matching column and the paper's id as its
                    // value, so repeated loads of one paper target the same key.
                    dbTool.insertOrUpdate("xxy_exam_info", paper, new String[] { "paperId" },
                            new String[] { exam.getObjectId() });
                }
            }
        };
        new Thread(run).start();
    }
    
    /**
     * Switches between list, spinner and status image; a mark outside the three cases leaves the
     * views unchanged.
     */
    private void showAndHideView(int mark)
    {
        switch (mark)
        {
        // 请求失败
            case ERROR:
                xlv_content.setVisibility(View.GONE);
                waitView.setVisibility(View.VISIBLE);
                waitProgressbar.setVisibility(View.GONE);
                waitImageView.setVisibility(View.VISIBLE);
                resetBackground(waitImageView, R.drawable.netword_exception_logo);
                waitImageView.setClickable(true);
                // The retry uses the current pageNo, which onLoadMore has already advanced, so a
                // failed load-more asks again for the page that failed.
                waitImageView.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        xlv_content.setVisibility(View.GONE);
                        waitView.setVisibility(View.VISIBLE);
                        waitProgressbar.setVisibility(View.VISIBLE);
                        waitImageView.setVisibility(View.GONE);
                        loadData(currentType, pageNo, pageSize, isFavorites);
                    }
                });
                break;
            // 数据为空
            case NODATA:
                // Load-more is turned off since there is nothing to page through.
                xlv_content.setPullLoadEnable(false);
                xlv_content.setVisibility(View.GONE);
                waitView.setVisibility(View.VISIBLE);
                waitProgressbar.setVisibility(View.GONE);
                waitImageView.setVisibility(View.VISIBLE);
                resetBackground(waitImageView, R.drawable.collect_null);
                waitImageView.setClickable(false);
                break;
            // 请求成功
            case SUCCESS:
                xlv_content.setVisibility(View.VISIBLE);
                waitView.setVisibility(View.GONE);
                waitProgressbar.setVisibility(View.GONE);
                waitImageView.setVisibility(View.VISIBLE);
                // Hands the adapter the merged list, because li_paper may now be a different
                // object from the one the adapter was built with.
                adapter.refreshData(li_paper);
                break;
        }
    }
    
    private void resetBackground(View view, int src)
    {
        view.getBackground();
        view.setBackgroundResource(src);
    }
    
    @Override
    public void onRefresh()
    {
        isPullRefleshing = true;
        // Starts over at page 1 with an empty list, so the merge in onSuccess holds only fresh
        // results.
        pageNo = "1";
        li_paper.clear();
        loadData(currentType, pageNo, pageSize, isFavorites);
    }
    
    @Override
    public void onLoadMore()
    {
        isPullLoading = true;
        // Advances the page number before requesting it, e.g. "2" becomes "3"; onSuccess appends
        // the new page to what is shown.
        pageNo = (Integer.parseInt(pageNo) + 1) + "";
        loadData(currentType, pageNo, pageSize, isFavorites);
    }
    
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
    {
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // Opens the details screen for the tapped paper, using the same one-row position
            // offset as the long-press listener.
            examInfo = li_paper.get(arg2 - 1);
            Intent intent = new Intent();
            intent.putExtra("paper", examInfo);
            intent.setClass(getActivity(), PaperInforActivity.class);
            startActivityForResult(intent, UPDATE_REQUEST_CODE);
        }
    };
    
    /**
     * Downloads the paper's archive, then unpacks it into a directory named after the file. The
     * stored URL is relative: "/p/math.zip" becomes SERVER_IP + "/static/p/math.zip", saved as
     * FILEPATH_EXAM/math.zip and unpacked into FILEPATH_EXAM/math. An empty or null URL only shows
     * a toast.
     */
    public void downloadExam(final Papers info)
    {
        String examUrl = info.getFileUrl();// 将文件放到目录下，去掉扩展名，获取文件名
        if (TextUtils.isEmpty(examUrl))
        {
            showToast("暂无资源");
            return;
        }
        else
        {
            examUrl = ConstantsUrl.SERVER_IP + "/static" + examUrl;
        }
        final String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
        final String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
        FinalHttp http = new FinalHttp();
        http.download(examUrl, savePath, new AjaxCallBack<File>()
        {
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                dismissMyProDialog();
                // The partial download is removed so no incomplete archive is left at savePath.
                File file = new File(savePath);
                if (file.exists())
                {
                    file.delete();// 如果下载失败则删除
                }
            }
            
            @Override
            public void onStart()
            {
                super.onStart();
                // The progress dialog stays up through download and unzip; it is dismissed on
                // download failure or when the handler receives the unzip message.
                showMyProDialog("正在加载试卷");
            }
            
            @Override
            public void onSuccess(File t)
            {
                super.onSuccess(t);
                String toPath = "";
                if (fileName.lastIndexOf(".") != -1)
                {
                    toPath = Constants.FILEPATH_EXAM
                            + "/"
                            + fileName.substring(fileName.lastIndexOf("/") + 1,
                                    fileName.lastIndexOf("."));
                }
                else
                {
                    toPath = Constants.FILEPATH_EXAM + "/" + TimeRender.getDate("yyyyMMddHHmmss");
                }
                // The target directory is created if missing, and the paper is recorded under its
                // absolute path before unzipping, because the handler finds it by that path.
                File file = new File(toPath);
                if (!file.exists())
                {
                    file.mkdirs();
                }
                unpackingPapers.put(file.getAbsolutePath(), info);
                DecompressionFile(t.getAbsolutePath(), file.getAbsolutePath());
            }
            
            @Override
            public void onLoading(long count, long current)
            {
                super.onLoading(count, current);
                
            }
        });
    }
    
    // 解压文件
    private void DecompressionFile(final String fromPath, final String toPath)
    {
        // Unzips on a new thread and posts toPath to the handler after ZipHelper.DecompressionFile
        // returns.
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                ZipHelper.DecompressionFile(fromPath, toPath);
                handler.sendMessage(handler.obtainMessage(DECOMPRESSION_FILE_SUCCESS, toPath));
            }
        };
        new Thread(run).start();
    }
    
    /**
     * Built without a Looper argument, this Handler runs handleMessage on the thread that
     * constructs the fragment, so the dialog and the activity start happen there rather than on
     * the unzip thread.
     */
    Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DECOMPRESSION_FILE_SUCCESS:
                    String path = (String) msg.obj;
                    dismissMyProDialog();
                    // The paper is looked up by the unpacked path, so the id and title match the
                    // downloaded paper even if another row was clicked meanwhile. A null id is
                    // stored as "".
                    Papers paper = unpackingPapers.get(path);
                    MyApp.getInstance().currentSelectPaperId = paper.getObjectId();
                    CurrentExamData.currentPaperId = paper.getObjectId() == null ? "" : paper
                            .getObjectId();
                    CurrentExamData.currentPaperTitle = paper.getPaperTitle();
                    // ExamActivity gets the paper, an offline flag and the path of document.json
                    // inside the unpacked directory.
                    Intent intent = new Intent(mContext, ExamActivity.class);
                    intent.putExtra("info", paper);
                    intent.putExtra("isOffLine", true);
                    intent.putExtra("path", path + "/document.json");
                    startActivity(intent);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Reloads everything shown so far in one request when the update broadcast arrives.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.prinerio.updateFrameExam"))
            {
                // The row count is taken before clickTitle resets pageNo to "1": on page 3 of 10
                // it is 30, so page 1 is requested with size 30, and pageNo is then set back to 30
                // / 10 = 3, letting the next load-more fetch page 4.
                int size = Integer.parseInt(pageNo) * Integer.parseInt(pageSize);
                
                clickTitle();
                loadData(currentType, pageNo, String.valueOf(size), isFavorites);
                pageNo = String.valueOf(size / Integer.parseInt(pageSize));
            }
        }
        
    }
}
