/*
 * Base activity that registers each screen with AppManager, builds a shared loading dialog, runs
 * toasts and dialog show/dismiss on the main thread, hides the soft keyboard on every touch, and
 * sends the user to login when no user id is set. onCreate calls initMyProgressDialog. That method
 * inflates dialogView, captures proImage and proText, loads the spin animation and calls the
 * overridable buildMyProDialog. The show and dismiss methods act directly on the main thread; from
 * other threads they post a message to baseHandler, whose cases repeat the same logic. showToast
 * always goes through the handler.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.chatui.activity.BaseActivity;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.service.MyService;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.yjoa.commom.OANetworkExternalFunction;

import java.util.ArrayList;

public class BaseFragmentActivity extends BaseActivity {
	
	//对外属性
	public LayoutInflater baseLayoutInflater;//OA界面LayoutInflater
	public View dialogView;	
	public Dialog paperProgressDialog; //公用的等待对话框
	public ImageView proImage; //ProgressDialog的旋转ImageView
	public TextView proText; //ProgressDialog的旋转ImageView旁边的文字
	public Animation hyperspaceJumpAnimation; //补间动画
	//基类上下文
	public Context mContext;
	//属性
	private static final int BASE_SHOW_MESSAGE = 0;
    private static final int BASE_SHOW_MYDIALOG = 1;
    private static final int BASE_DISMISS_MYDIALOG = 2;
    
    
    /**
     * Created with no looper argument while the activity is constructed on the main thread, so
     * every message is handled there.
     */
    private Handler baseHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
				case BASE_SHOW_MESSAGE:
					String string11 = (String)msg.obj;
					// Concatenating with the empty string turns a null obj into the text "null"
					// instead of failing.
					Toast.makeText(mContext, ""+string11, 0).show();
					break;
				case BASE_SHOW_MYDIALOG:
					String proText1 = (String)msg.obj;
					// Only a hidden dialog is shown, so a second show request does not restart the
					// animation.
					if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
						
						if (!TextUtils.isEmpty(proText1)) {
							if (proText != null) {
								proText.setText(proText1);
							}							
						}
						// proImage lives inside the current dialog; its animation runs only while
						// the dialog shows and is cleared on dismiss.
						proImage.startAnimation(hyperspaceJumpAnimation);
						paperProgressDialog.show();
					}
					else {
						Log.v("对话框为null或者对话框正在显示", "yes");
					}
					break;
				case BASE_DISMISS_MYDIALOG:
					if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
						proImage.clearAnimation();
						paperProgressDialog.dismiss();
					}
					else {
						Log.v("对话框为null或者对话框已被隐藏", "yes");
					}	
					break;
			}
    		super.handleMessage(msg);
    	}
    };

    /**
    * 初始化OA网络连接
    */
   public void iniOAHttp() {
	   OANetworkExternalFunction.updateOANetworkUrl(ConstantsUrl.SERVER_IP);
   }
   
   /**
    * onCreate 
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   //初始化activity堆栈管理
	   AppManager.getAppManager().addActivity(this);
	   //初始化上下文
	   this.mContext = this;
	   //初始化
	   initMyProgressDialog();
   }
   
   
	/***
	 * 布局dialogView初始化
	 */
	private void initMyProgressDialog() {
		baseLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
	    proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
	    proText = (TextView) dialogView.findViewById(R.id.progress_text);
	    hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.paper_loading_anim);
	    
	    // A subclass that overrides buildMyProDialog, such as BaseExamActivity, decides the
	    // dialog's behaviour through this call.
	    buildMyProDialog(dialogView);
	}
	   
	   
    /**
     * @Description:(构造ProgressDialog)
     */
    public void buildMyProDialog(View contentView) {
	    paperProgressDialog = new Dialog(this, R.style.paper_loading_dialog);
		// Not cancelable, so Back and outside taps leave it open until dismissMyProDialog runs.
		paperProgressDialog.setCancelable(false);
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * @Description:(判断ProgressDialog是否显示)
     */
    public boolean isMyProDialogShowing() {
        if (paperProgressDialog != null) {
            return paperProgressDialog.isShowing();
        }
        return false;
    }

    /**
     * @Description:(显示ProgressDialog)
     */
    public void showMyProDialog() {
    	// Off the main thread the request is posted to baseHandler, which repeats this check once
    	// the message is handled on the main thread.
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
    	}
    	else {
    		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
    			proImage.startAnimation(hyperspaceJumpAnimation);
    			paperProgressDialog.show();
    		}
    		else {
    			Log.v("对话框为null或者对话框正在显示", "yes");
    		}
    	}  
    }
    public void showMyProDialog(String s) {
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		// The text travels as the message obj. The no-argument variant posts a null obj, which
    		// leaves the current text unchanged.
    		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG,s));
    	}
    	else {
    		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
    			
    			// Empty or null text keeps the label from the previous call.
    			if (!TextUtils.isEmpty(s)) {
    				if (proText != null) {
    					proText.setText(s);
    				}							
    			}
    			proImage.startAnimation(hyperspaceJumpAnimation);
    			paperProgressDialog.show();
    		}
    		else {
    			Log.v("对话框为null或者对话框正在显示", "yes");
    		}
    	}  
    }

    /**
     * @Description:(隐藏ProgressDialog)
     */
    public void dismissMyProDialog() {
    	if (Looper.myLooper() != Looper.getMainLooper()) {
    		baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
    	}
    	else {
    		if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
    			proImage.clearAnimation();
    			paperProgressDialog.dismiss();
    		}
    		else {
    			Log.v("对话框为null或者对话框已被隐藏", "yes");
    		}
    	}  
    }
	
	/**
	 * 判断后台服务是否开启
	 * @return
	 */
	public boolean isWorked() {
		boolean ret = false;
		ActivityManager c = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		// Only the first 30 running services are examined; the method returns true when one of
		// them has MyService's class name.
		ArrayList<ActivityManager.RunningServiceInfo> downServices = (ArrayList<ActivityManager.RunningServiceInfo>) c.getRunningServices(30);  
        for (int i = 0; i < downServices.size(); i++) {  
        	ComponentName cn = downServices.get(i).service;
        	if (cn.getClassName().toString().equals(MyService.class.getName())) {
        		ret = true;
        		break;
        	}
        }  
        return ret;  
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.line_back:// 返回
				AppManager.getAppManager().finishActivity(this);
				break;
		}
	}
	
	/**
	 * 弹出Toast
	 */
	public void showToast(String s) {
		// Always posted, so the toast appears on a later main-loop pass even when called on the
		// main thread.
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE,s));
	}
	/**
	 * 弹出Toast
	 */
	public void showToast(int id) {
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(id)));
	}
	/**
	 * 资源文件 获取字符串资源
	 */
	public String getResourcesString(int id) {
		String string="";
		string = this.getResources().getString(id);
		return string;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default Back handling, the activity is also passed to
		// AppManager.finishActivity.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// LoginActivity and SetAddressBySelfActivity are exempt, so returning to those screens
		// does not trigger another jump to login.
		if (!getClass().getName().equals(LoginActivity.class.getName())
				&& !getClass().getName().equals(SetAddressBySelfActivity.class.getName())) {
			// An empty currentUserId on return to the screen means no signed-in user, so the app
			// is sent to login.
			if (TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {//账号为空
				jumpToLoginActivity();
			}
		}
	}
	
    /**
     * 结束自己activity
     */
    public void finishMyself() {
    	AppManager.getAppManager().finishActivity(this);
    }
    /**
     * 跳转到登陆界面
     */
    public void jumpToLoginActivity() {
    	try {
    		// Nothing happens when the current top activity is already the login or address
    		// screen. Otherwise login is opened only if it is not in the stack. Then
    		// exitOtherActivity is called with LoginActivity, app data is reset, MyService is
    		// stopped and logout runs. Any exception is swallowed.
    		if (!AppManager.getAppManager().isEmpty()) {
    			if (!(AppManager.getAppManager().currentActivity().getClass().getName().equals(LoginActivity.class.getName())
    					|| AppManager.getAppManager().currentActivity().getClass().getName().equals(SetAddressBySelfActivity.class.getName()))) {
    				if (!AppManager.getAppManager().isHaveActivity(LoginActivity.class)) {
    	    			Tool.startOtherActivity(AppManager.getAppManager().currentActivity(), LoginActivity.class);
    				}
    				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
    				MyApp.getInstance().reSetData();//重置一些数据
    				//停止后台服务
    				final Intent intent = new Intent(AppManager.getAppManager().currentActivity(), MyService.class);
    				AppManager.getAppManager().currentActivity().stopService(intent);
    				MyApp.getInstance().logout(null);//清空推送数据
    				
    			}
    		}     		    		    		
    	}catch(Exception e) {
    		
    	}
    }
	
	/***
	 * 关闭输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Runs on every touch before normal dispatch, so any tap anywhere hides an open keyboard.
		 dissJP();
		 return super.dispatchTouchEvent(ev);
	}
	
	public void dissJP()
	{
		InputMethodManager imm = (InputMethodManager)((Activity) mContext).getSystemService(((Activity) mContext).INPUT_METHOD_SERVICE);
		// isActive alone does not guarantee a focused view. The focus and window-token checks keep
		// hideSoftInputFromWindow from being called on a screen with none.
		boolean isOpen=imm.isActive();
		if(isOpen){		
			if((Activity) mContext != null && ((Activity) mContext).getCurrentFocus()!=null &&
			 ((Activity) mContext).getCurrentFocus().getWindowToken()!=null) 
				 {
				imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
				 }

			//isOpen若返回true，则表示输入法打开
		}
	}
	
}
