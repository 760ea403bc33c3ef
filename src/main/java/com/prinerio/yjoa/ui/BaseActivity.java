/*
 * Serves as the shared base for the app's screens. onCreate builds an HTTP client with a 60-second
 * timeout, a database helper, a network-state helper and the notification manager, loads the
 * stored user row into userinfo, and inflates one non-cancelable loading dialog. The show and
 * dismiss dialog calls may come from any thread: off the main thread they post a message to
 * baseHandler, which repeats the same checks on the main thread. Toasts always go through that
 * handler. A receiver added with registerMyReceiver is unregistered in onDestroy, and
 * showComfirmDialog reports the user's choice to the caller's Handler as a Boolean.
 */
package com.prinerio.yjoa.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.prinerio.yjoa.MyApplication;
import com.prinerio.yjoa.R;
import com.prinerio.yjoa.db.DataBaseTool;
import com.prinerio.yjoa.entity.UserInfo;
import com.prinerio.yjoa.util.CommonUtils;
import com.prinerio.yjoa.util.NetWorkStateUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

public class BaseActivity extends FragmentActivity {
	public Context mContext;
	/**
	 * Created in onCreate, so it is null until super.onCreate has run in a subclass.
	 */
	public FinalHttp fh = null;
	public DataBaseTool dbTool =null;
	/**
	 * Holds only the receiver from the latest registerMyReceiver call, and onDestroy unregisters
	 * just this one.
	 */
	private BroadcastReceiver receiver;
	public NetWorkStateUtil netWorkStateUtil;
	public UserInfo userinfo =null;
	/**
	 * Built once per activity and reused by every show and dismiss, which start and clear the
	 * animation on proImage each time.
	 */
	public Dialog paperProgressDialog;
	public LayoutInflater baseLayoutInflater;
	public View dialogView;
	public TextView proText;
	public Animation hyperspaceJumpAnimation;
	public ImageView proImage;
	//通知ID
	private final static int notifiId = 11;
	//通知管理者
	protected NotificationManager notificationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because initMyProgressDialog and the helpers below all read mContext.
		mContext=this;
		initMyProgressDialog();
		MyApplication.instanceInit(mContext);
		netWorkStateUtil= NetWorkStateUtil.getInstance(mContext);
		fh = new FinalHttp();
		fh.configTimeout(60000);
		dbTool=new DataBaseTool(mContext);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Needs dbTool from the line above, and subclasses can read userinfo once super.onCreate
		// returns.
		userinfo=dbTool.selectDataReturnObject("xxy_userinfo", new String[]{}, new String[]{}, UserInfo.class);
	}
	
	/**
	 * 新加入一个可注销的广播
	 * @param receiver
	 * @param actions
	 */
	public void registerMyReceiver(BroadcastReceiver receiver,String ...actions){
		this.receiver=receiver;
		IntentFilter filter = new IntentFilter();
		for(int i=0;i<actions.length;i++){
			filter.addAction(actions[i]);
		}
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 通知栏消息提示
	 * @param message 消息内容
	 */
	protected void notifyNewMessage(EMMessage message){
		//判断应用程序是否运行在前台
		if(EasyUtils.isAppRunningForeground(this)){
			//消息Builder
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(getApplicationInfo().icon)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true);
            
            //获取消息展示内容
            String ticker = CommonUtils.getMessageDigest(message, this);
            // Only text messages get the bracket rewrite, and other types keep the digest as
            // returned.
            if (message.getType() == EMMessage.Type.TXT){
                // Replaces each bracketed run of two or three characters: for example, ok[ab]
                // becomes ok[表情], while ok[abcd] stays unchanged.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
            }
            //设置消息可展示信息
            mBuilder.setTicker(message.getFrom()+": "+ticker);
            //跳转到主界面
            Intent intent = new Intent(this, com.ralrafen.yjeduforteacher.MainFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses request code notifiId with FLAG_ONE_SHOT, so the PendingIntent can be sent
            // once, and a tap opens MainFragmentActivity in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
            
            //设置点击通知后的pending动作
            mBuilder.setContentIntent(pendingIntent);
            //获取可通知的notify  并启动
            Notification notification =mBuilder.build();
            notificationManager.notify(notifiId, notification);
            notificationManager.cancel(notifiId);
		}
	}
	
	/**
	 * Inflates the dialog layout once and keeps its image and text views in fields, so later show
	 * calls can change the text and start the animation without inflating again.
	 */
	private void initMyProgressDialog(){
		baseLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView=baseLayoutInflater.inflate(R.layout.oa_paper_progress_dialog_layout, null);
        proImage=(ImageView)dialogView.findViewById(R.id.progress_img);
        proText=(TextView)dialogView.findViewById(R.id.progress_text);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.oa_paper_loading_anim);
        buildMyProDialog(dialogView);
	}
	
	public void buildMyProDialog(View view){
		// Not cancelable by back or by an outside touch, so only dismissMyProDialog closes it.
		paperProgressDialog=new Dialog(mContext, R.style.oa_paper_loading_dialog);
		paperProgressDialog.setCancelable(false);
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public boolean isMyProDialogShowing(){
		if(paperProgressDialog!=null&&paperProgressDialog.isShowing()){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * 显示进度条对话框
	 */
	public void showMyProDialog(){
		// Off the main thread the request is posted to baseHandler, whose BASE_SHOW_MYDIALOG case
		// repeats this check on the main thread.
		if(Looper.myLooper()!=Looper.getMainLooper()){
			baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
		}
		else{
	    	// This guard makes repeated show calls harmless, and a second call while the dialog is
	    	// visible only logs.
	    	if(paperProgressDialog!=null&&!paperProgressDialog.isShowing()){
	    		proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			}
			else{
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}
	
	/**
	 * 显示进度条对话框
	 * @param mes
	 */
	public void showMyProDialog(String mes){
		if(Looper.myLooper()!=Looper.getMainLooper()){
			baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, mes));
		}
		else{
	    	if(paperProgressDialog!=null&&!paperProgressDialog.isShowing()){
	    		// A null or empty message leaves the text from the previous show in place.
	    		if(!TextUtils.isEmpty(mes)&&proText!=null){
	    			proText.setText(mes);
	    		}
	    		proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			}
			else{
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}
	
	/**
	 * 隐藏进度条对话框
	 */
	public void dismissMyProDialog(){
		if(Looper.myLooper()!=Looper.getMainLooper()){
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
		}
		else{
			// Clearing the animation stops proImage's loading animation along with the dialog, and
			// an already hidden dialog only logs.
			if(paperProgressDialog!=null&&paperProgressDialog.isShowing()){
				proImage.clearAnimation();
				paperProgressDialog.dismiss();
			}
			else{
				Log.v("对话框为null或者对话框已被隐藏", "yes");
			}
		}
	}
	
	public boolean isWorked() {
	    ActivityManager myManager=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30) ;
	    for (int i = 0; i<runningService.size();i++) {
	    }
	    return false;
	}
	
	public void showToast(String str){
		 // Always routed through baseHandler, even on the main thread, so it may be called from
		 // worker threads and the toast appears on a later loop pass.
		 baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, str));
	}
	
	public void showToast(int str){
		 baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getText(str)));
	}
	public String getResourcesString(int str){
		return getResources().getString(str);
	}
	private static final int BASE_SHOW_MESSAGE=0;
	private static final int BASE_SHOW_MYDIALOG=1;
	private static final int BASE_DISMISS_MYDIALOG=2;
	/**
	 * Created during field initialisation on the thread that builds the activity, which is the
	 * main thread, so handleMessage runs there and may touch views.
	 */
	private Handler baseHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASE_SHOW_MESSAGE:
				String message=(String)msg.obj;
				// Duration 0 equals Toast.LENGTH_SHORT, and prefixing an empty string turns a null
				// obj into the text null.
				Toast.makeText(mContext, ""+message, 0).show();
				break;
			case BASE_SHOW_MYDIALOG:
				//有一个小瑕疵：比如说短期内show-dis-show或者dis-show-dis只是简单的靠boolean型值控制
				message=(String)msg.obj;
		    	if(paperProgressDialog!=null&&!paperProgressDialog.isShowing()){
		    		if(!TextUtils.isEmpty(message)&&proText!=null){
		    			proText.setText(message);
		    		}
		    		proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				}
				else{
					Log.v("对话框为null或者对话框正在显示", "yes");
				}
				break;
			case BASE_DISMISS_MYDIALOG:
				if(paperProgressDialog!=null&&paperProgressDialog.isShowing()){
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				}
				else{
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Shows a confirm dialog and reports the choice through handler with what set to messageWhat.
	 * handler must not be null, since the button listeners call it directly.
	 */
	public void showComfirmDialog(String title,String message,final Handler handler,final int messageWhat,String showType){
		AlertDialog.Builder build=new AlertDialog.Builder(mContext);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton(R.string.oa_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// msg.obj is Boolean true for confirm, and the cancel branch below sends false.
				handler.sendMessage(handler.obtainMessage(messageWhat, true));
				
			}
		});
		// Only null is tested, so any non-null showType adds the cancel button, and its content is
		// never read.
		if(showType!=null){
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
	@Override
	protected void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		// Runs before super.onDestroy so the dialog is closed while the activity's window still
		// exists.
		dismissMyProDialog();
		super.onDestroy();
	}
	/**
	 * Empty default so that subclasses such as MeetingFramgentActivity can override it and still
	 * call super.onClick.
	 */
	public void onClick(View v){
		
	}

}
