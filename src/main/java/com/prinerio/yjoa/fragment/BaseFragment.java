/*
 * Abstract base fragment that prepares the tools its subclasses share. During onCreate it builds
 * the HTTP client, network helper and database helper, loads the stored user record and builds a
 * custom loading dialog. Dialog show and dismiss calls and toasts are run on the looper of
 * baseHandler, so they can be started from any thread. It can hold one broadcast receiver, which
 * is unregistered in onDestroyView. Visibility changes reported through setUserVisibleHint call
 * onVisible or onInvisible, and onVisible calls the subclass's lazyLoad.
 */
package com.prinerio.yjoa.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.yjoa.db.DataBaseTool;
import com.prinerio.yjoa.entity.UserInfo;
import com.prinerio.yjoa.ui.R;
import com.prinerio.yjoa.util.NetWorkStateUtil;

import net.tsz.afinal.FinalHttp;

/**
 * 说明:基类
 */
public abstract class BaseFragment extends Fragment {

    public FinalHttp fh = null;
    /**
     * NODATA and FILLDATA are both 0, so a switch on these marks can use only one of them as a
     * case label, and that case handles both.
     */
    public final static int NODATA=0;
    public final static int FILLDATA=0;

    public final static int SUCCESS=1;
    public final static int ERROR=-1;

    public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading=false;
    public UserInfo userinfo=null;

    public Context mContext;
    public NetWorkStateUtil netWorkStateUtil;
    public DataBaseTool dbTool;

    public LayoutInflater baseLayoutInflater;

    //自定义加载框
    public Dialog paperProgressDialog;
    public View dialogView;
    public ImageView proImage;
    public TextView	proText;
    public Animation hyperspaceJumpAnimation;

    private static final int BASE_SHOW_MESSAGE=0;
    private static final int BASE_SHOW_MYDIALOG=1;
    private static final int BASE_DISMISS_MYDIALOG=2;

    private BroadcastReceiver receiver;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; the dialog methods forward work here when called off the main looper.
     */
    private Handler baseHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case BASE_SHOW_MESSAGE:
                    String content=(String)msg.obj;
                    // Concatenating with an empty string turns a null message into the text "null"
                    // instead of passing null to the toast.
                    Toast.makeText(mContext,""+content,Toast.LENGTH_SHORT).show();
                    break;
                case BASE_SHOW_MYDIALOG:
                    String text=(String)msg.obj;
                    // Shows the dialog only if it is not already showing, so repeated requests do
                    // not restart the animation or stack dialogs.
                    if (paperProgressDialog!=null&&!paperProgressDialog.isShowing()) {
                        if (!TextUtils.isEmpty(text)&&proText!=null) {
                            proText.setText(text);
                        }
                        // proImage and the animation are set by initMyProgressDialog in onCreate,
                        // so this case works only after onCreate has run.
                        proImage.startAnimation(hyperspaceJumpAnimation);
                        paperProgressDialog.show();
                    } else {
                        Log.v("对话框为null或者对话框正在显示", "yes");
                    }
                    break;
                case BASE_DISMISS_MYDIALOG:
                    if (paperProgressDialog!=null&&paperProgressDialog.isShowing()) {
                        proImage.clearAnimation();
                        paperProgressDialog.dismiss();
                    } else {
                        Log.v("对话框为null或者对话框已被隐藏", "yes");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fh=new FinalHttp();
        mContext=getActivity();
        netWorkStateUtil=NetWorkStateUtil.getInstance(mContext);
        dbTool = new DataBaseTool(mContext);
        userinfo=dbTool.selectDataReturnObject("xxy_userinfo",new String[]{},new String[]{},UserInfo.class);
        initMyProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Registers the receiver for every given action with the host context. Only the latest
     * receiver is kept in the field, so if this is called twice, onDestroyView unregisters only
     * the second one.
     */
    public void registerMyReceiver(final BroadcastReceiver receiver, String... action) {
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter();
        for (int i = 0; i < action.length; i++){
            filter.addAction(action[i]);
        }
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Inflates the dialog layout with no parent, takes its image and text views, loads the
     * rotation animation, then wraps the view in a dialog.
     */
    private void initMyProgressDialog() {
        baseLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView=baseLayoutInflater.inflate(R.layout.oa_paper_progress_dialog_layout, null);
        proImage=(ImageView) dialogView.findViewById(R.id.progress_img);
        proText=(TextView) dialogView.findViewById(R.id.progress_text);
        hyperspaceJumpAnimation= AnimationUtils.loadAnimation(mContext, R.anim.oa_paper_loading_anim);
        buildMyProDialog(dialogView);
    }

    /**
     * Public so a subclass can supply its own content view. The back key cancels the dialog, but
     * touches outside it do not.
     */
    public void buildMyProDialog(View contentView) {
        paperProgressDialog=new Dialog(mContext,R.style.oa_paper_loading_dialog);
        paperProgressDialog.setCancelable(true);
        paperProgressDialog.setCanceledOnTouchOutside(false);
        paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));	// 设置布局
    }
    /**
     * 判断对话框是否显示
     */
    public boolean isMyProDialogShowing() {
        if (paperProgressDialog!=null&&paperProgressDialog.isShowing()) {
            return true;
        }
        return false;
    }
    /**
     * 显示对话框
     */
    public void showMyProDialog() {
        // 在主线程中显示dialog
        if (Looper.myLooper()!=Looper.getMainLooper()) {
            // Sends no text from a background thread, so the handler sees a null obj,
            // TextUtils.isEmpty is true, and the current label stays unchanged.
            baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
        } else {
            if (paperProgressDialog!=null&&!paperProgressDialog.isShowing()) {
                proImage.startAnimation(hyperspaceJumpAnimation);
                paperProgressDialog.show();
            } else {
                Log.v("对话框为null或者对话框正在显示", "yes");
            }
        }
    }
    /**
     * 显示带字的对话框
     * @param text
     */
    public void showMyProDialog(String text) {
        // 在主线程中显示dialog
        if (Looper.myLooper()!=Looper.getMainLooper()) {
            baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, text));
        } else {
            if (paperProgressDialog!=null&&!paperProgressDialog.isShowing()) {
                if (!TextUtils.isEmpty(text)&&proText!=null) {
                    proText.setText(text);
                }
                proImage.startAnimation(hyperspaceJumpAnimation);
                paperProgressDialog.show();
            } else {
                Log.v("对话框为null或者对话框正在显示", "yes");
            }
        }
    }
    /**
     * 隐藏对话框
     */
    public void dismissMyProDialog() {
        // 在主线程中dismiss dialog
        if (Looper.myLooper()!=Looper.getMainLooper()) {
            baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
        } else {
            if (paperProgressDialog!=null&&paperProgressDialog.isShowing()) {
                proImage.clearAnimation();
                paperProgressDialog.dismiss();
            } else {
                Log.v("对话框为null或者对话框已被隐藏", "yes");
            }
        }
    }

    /**
     * The positive button always posts messageWhat with Boolean true to the caller's handler. The
     * negative button is added only when showType is non-null (its content is ignored) and posts
     * false. Cancelling the dialog another way posts nothing.
     */
    public void showComfirmDialog(String title, String message, final Handler handler, final int messageWhat, String showType){
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle(title);
        build.setMessage(message);

        build.setPositiveButton(R.string.oa_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.sendMessage(handler.obtainMessage(messageWhat, true));
            }
        });

        if (showType != null){
            build.setNegativeButton(R.string.oa_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage(messageWhat, false));
                }
            });
        }
        build.show();
    }

    /**
     * Always goes through baseHandler, even on the main thread, so the toast appears only after
     * the current message has finished.
     */
    public void showToast(String msg){
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, msg));
    }

    public void showToast(int acId){
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(acId)));
    }

    @Override
    public void onDestroyView() {
        // Only the receiver stored by registerMyReceiver is unregistered, and this happens before
        // the view is torn down.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    //--------Fragment懒加载---------//

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onInvisible(){

    }

    /**
     * Called on each change to visible, and by subclasses themselves, so it must guard against
     * repeat loads.
     */
    protected abstract void lazyLoad();
}
