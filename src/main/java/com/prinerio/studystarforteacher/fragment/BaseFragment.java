/*
 * A base fragment that gives subclasses a shared loading dialog and toasts that can be called from
 * any thread, a check for whether MyService is running, and a jump back to the login screen.
 * onCreate takes the host activity as mContext and builds the dialog once from a layout, with a
 * looping animation on its image. The show and dismiss methods act at once on the main thread and
 * otherwise post a message to baseHandler, which repeats the same null and visibility checks.
 * Toasts always go through the handler.
 */
package com.prinerio.studystarforteacher.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.ralrafen.yjeduforteacher.LoginActivity;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.SetAddressBySelfActivity;

import java.util.ArrayList;

public class BaseFragment extends Fragment{
    /**
     * The host activity, set in onCreate. The dialog, toast and service lookups all use it, so it
     * stays null until onCreate has run.
     */
    public Context mContext;
    public Dialog paperProgressDialog;
    public LayoutInflater baseLayoutInflater;
    public View dialogView;
    public Animation hyperspaceJumpAnimation;
    public ImageView proImage;
    public TextView proText;
    /**
     * The "what" codes that baseHandler switches on: toast, show the dialog, dismiss the dialog.
     */
    private static final int BASE_SHOW_MESSAGE = 0;
    private static final int BASE_SHOW_MYDIALOG = 1;
    private static final int BASE_DISMISS_MYDIALOG = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initMyProgressDialog, which reads mContext for the inflater, the
        // animation and the Dialog.
        mContext = getActivity();
        initMyProgressDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * constructs the fragment. The dialog and toast methods post here when they are called off the
     * main thread.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mm;
            switch (msg.what) {
                case BASE_SHOW_MESSAGE: {
                    // String.valueOf turns a null obj into the text "null", and turns the
                    // CharSequence posted by showToast(int) into a String.
                    mm = String.valueOf(msg.obj);
                    Toast.makeText(mContext, "" + mm, Toast.LENGTH_SHORT).show();
                    break;
                }
                case BASE_SHOW_MYDIALOG: {
                    // obj is null when the message comes from showMyProDialog() with no argument.
                    // TextUtils.isEmpty then leaves the earlier text in place.
                    String message = (String) msg.obj;
                    // A dialog that is already visible is left alone, so two overlapping show
                    // requests put up the dialog only once.
                    if ((paperProgressDialog == null) || (paperProgressDialog.isShowing())) {
                        Log.v("对话框为null或者对话框正在显示", "yes");
                        break;
                    }
                    if (!TextUtils.isEmpty(message) && proText != null) {
                        proText.setText(message);
                    }
                    proImage.startAnimation(hyperspaceJumpAnimation);
                    paperProgressDialog.show();
                    break;
                }
                case BASE_DISMISS_MYDIALOG: {
                    // Only a visible dialog is dismissed and has its animation cleared, mirroring
                    // the check in the show path.
                    if ((paperProgressDialog == null) || (!paperProgressDialog.isShowing())) {
                        Log.v("对话框为null或者对话框已被隐藏", "yes");
                        break;
                    }
                    proImage.clearAnimation();
                    paperProgressDialog.dismiss();
                }
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 初始化对话框
     */
    private void initMyProgressDialog() {

        // The view is inflated with no parent because it becomes the content of the Dialog instead
        // of joining a view tree.
        baseLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
        proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
        proText = (TextView) dialogView.findViewById(R.id.progress_text);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.paper_loading_anim);
        buildMyProDialog(dialogView);
    }

    public void buildMyProDialog(View contentView) {
        // The back key can cancel the dialog, but a touch outside it cannot.
        paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);
        paperProgressDialog.setCancelable(true);
        paperProgressDialog.setCanceledOnTouchOutside(false);
        paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 判断cancel Dialog是否正在显示
     * */
    public boolean isMyProDialogShowing() {
        // Returns false both before the dialog is built and while it is hidden.
        if(paperProgressDialog==null||!paperProgressDialog.isShowing()) return false;
        return true;
    }

    /**
     * 显示cancel Dialog
     */
    public void showMyProDialog() {
        // Off the main thread the request goes to baseHandler as an empty message, so the dialog
        // text stays unchanged. On the main thread the dialog is shown directly.
        if(Looper.myLooper()!= Looper.getMainLooper()){
            baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
        }else{
            if ((paperProgressDialog == null) || (paperProgressDialog.isShowing())) {
                Log.v("对话框为null或者对话框正在显示","yes");
                return ;
            }
            proImage.startAnimation(hyperspaceJumpAnimation);
            paperProgressDialog.show();
        }

    }
    /**
     * This is the same as the no-argument form, but it first sets the text. A null or empty
     * message leaves the previous text in place.
     */
    public void showMyProDialog(String message) {
        if(Looper.myLooper()!= Looper.getMainLooper()){
            baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, message));
        }else{
            if ((paperProgressDialog == null) || (paperProgressDialog.isShowing())) {
                Log.v("对话框为null或者对话框正在显示", "yes");
                return;
            }
            if (!TextUtils.isEmpty(message) && proText != null) {
                proText.setText(message);
            }
            proImage.startAnimation(hyperspaceJumpAnimation);
            paperProgressDialog.show();
        }
    }
    public void dismissMyProDialog() {
        if(Looper.myLooper()!= Looper.getMainLooper()){
            baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
        }else{
            if ((paperProgressDialog == null) || (!paperProgressDialog.isShowing())) {
                Log.v("对话框为null或者对话框已被隐藏", "yes");
                return;
            }
            proImage.clearAnimation();
            paperProgressDialog.dismiss();
        }
    }
    /**
     * 封装Toast的显示，可在子线程中调用
     */
    public void showToast(String message) {
        // This posts even when called on the main thread, so the toast only appears after the
        // current message has finished.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, message));
    }
    public void showToast(int message) {
        // The resource text is looked up on the calling thread before posting, and the handler
        // shows it through String.valueOf.
        baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(message)));
    }


    // 判断这个service是否在工作

    public boolean isWorked() {
        // Scans at most 30 running services, the limit passed to getRunningServices, and compares
        // each class name with MyService.
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(MyService.class.getName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Does nothing when the activity stack is empty or the top activity is LoginActivity or
     * SetAddressBySelfActivity. Otherwise it starts LoginActivity if it is not already on the
     * stack, calls exitOtherActivity, resets app data, stops MyService and logs out. Any exception
     * ends the sequence quietly, so the steps after the failing one do not run.
     */
    public void jumpToLoginActivity(){
        try{
            if(!AppManager.getAppManager().isEmpty()){
                if(!AppManager.getAppManager().currentActivity().getClass().getName().equals(LoginActivity.class.getName())&&
                        !AppManager.getAppManager().currentActivity().getClass().getName().equals(SetAddressBySelfActivity.class.getName())){

                    if (!AppManager.getAppManager().isHaveActivity(LoginActivity.class)) {// 判断栈内是否有登录Activity
                        Tool.startOtherActivity(AppManager.getAppManager().currentActivity(), LoginActivity.class);
                    }
                    AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
                    MyApp.getInstance().reSetData();
                    // currentActivity is read again here, after exitOtherActivity has changed the
                    // stack.
                    Intent iiService = new Intent(AppManager.getAppManager().currentActivity(), MyService.class);
                    AppManager.getAppManager().currentActivity().stopService(iiService);
                    MyApp.getInstance().logout(null);

                }
            }
        }catch(Exception ee){

        }

    }

}
