/*
 * Renders each sent micro-lesson post as a list row with its receiver, post time, title and a
 * nested list of its lessons, and handles taps on those lessons by opening a local copy or
 * downloading it first. A tap builds a save path under the receive-file folder and refuses any
 * path that resolves outside that folder. It then either starts ShowViewActivity with the path or
 * calls downloadFile. map_downloadingFile maps each download URL to its save path and is shared by
 * the tap handler, the download callbacks and deleteNotFinishFile. The progress dialog is built
 * once in the constructor; show, text and dismiss calls made off the main thread are routed
 * through baseHandler.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.model.SendWeiKeInfo;
import com.prinerio.studystarforteacher.model.WeiKeBean;
import com.prinerio.studystarforteacher.model.WeiKeModel;
import com.prinerio.studystarforteacher.myview.NoScrollListView;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.ralrafen.yjeduforteacher.R;
import com.ralrafen.yjeduforteacher.ShowViewActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 微课列表的适配器
 * @category InteractionWeiKeAdapter
 *
 */
public class InteractionWeiKeAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<SendWeiKeInfo> li_content;
	/**
	 * Formatted as yyyy-MM-dd once at construction, so the green/grey dot compares every row
	 * against the day the adapter was created, not the day the row is drawn.
	 */
	private String today;
	
	/**
	 * An entry is added just before a download starts and removed on success or failure, so any
	 * entry still present marks a file on disk that is not yet complete.
	 */
	public Map<String, String> map_downloadingFile=new HashMap<>();
	
	public InteractionWeiKeAdapter(Context context,List<SendWeiKeInfo> li_content) {
		this.mContext=context;
		this.li_content=li_content;
		this.today=TimeRender.getDate("yyyy-MM-dd");
		// Builds the progress dialog here so it exists before any download callback tries to show
		// or update it.
		initMyProgressDialog();
	}
	
	@Override
	public int getCount() {
		return this.li_content.size();
	}

	@Override
	public Object getItem(int position) {
		return this.li_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and cached only for a new row; a recycled row reuses its
		// ViewHolder from the tag, so every field below must be set again for each position.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_lv_interaction_weike, null);
			holder=new ViewHolder();
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_receiver=(TextView) convertView.findViewById(R.id.tv_receiver);
			holder.img_circle=(ImageView) convertView.findViewById(R.id.img_circle);
			holder.line_image=(LinearLayout) convertView.findViewById(R.id.line_image);
			holder.lv_moreweike=(NoScrollListView) convertView.findViewById(R.id.lv_moreweike);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_receiver.setText(getResourcesString(R.string.push_receive)+" "+MyTextUtils.getString(this.li_content.get(position).getReceiverName()));
		holder.tv_time.setText(MyTextUtils.getString(this.li_content.get(position).getPostTime()));
		
		//如果时间为今天就把圆点设为绿色，否则为灰色
		if(this.li_content.get(position).getPostTime()!=null){
			// Post time is matched by substring, so any time string containing today's yyyy-MM-dd
			// text, for example with a time of day after it, gets the green dot; a null time or
			// another day gets grey.
			if(this.li_content.get(position).getPostTime().contains(today)){
				holder.img_circle.setImageResource(R.drawable.notification_green);
			}else{
				holder.img_circle.setImageResource(R.drawable.notification_grey);
			}
		}else{
			holder.img_circle.setImageResource(R.drawable.notification_grey);
		}
		holder.tv_title.setText(MyTextUtils.getString(this.li_content.get(position).getTitle()));
		
		//如果有微课，就加载adapter
		final WeiKeSendReceiveListAdapter  adapter;
		// A new child adapter is built on each bind; rows without lessons clear the adapter and
		// hide line_image so a recycled row does not keep showing the previous post's lessons.
		if(this.li_content.get(position).getWeikeList()!=null && this.li_content.get(position).getWeikeList().size()>0){
			adapter=new WeiKeSendReceiveListAdapter(mContext,this.li_content.get(position).getWeikeList());
			holder.lv_moreweike.setAdapter(adapter);
			holder.line_image.setVisibility(View.VISIBLE);
			
			//对微课列表添加点击事件
			holder.lv_moreweike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					//获取微课文件名
					String fileName=li_content.get(position).getWeikeList().get(arg2).getFileList().get(1).getSourceFilename();
					
					//设置文件保存地址
					final String savePath=Constants.FILEPATH_RECEIVERFILE+"/"+fileName;
					final File file=new File(savePath);
					// Canonical-path check: a file name such as "../x.mp4" resolves outside the
					// receive folder, and the toast is shown before anything is downloaded or
					// opened.
					if(!isInsideFolder(new File(Constants.FILEPATH_RECEIVERFILE+"/"), file)){
						Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
						return;
					}
					
					//文件在本地不存在
					if(!file.exists()){
						//判断文件是否在下载队列中
						if(map_downloadingFile.get(ConstantsUrl.SERVER_IP+"/static"+li_content.get(position).getWeikeList().get(arg2).getFileList().get(1).getServerUrl())==null){
							// The save path is recorded before the download starts so
							// deleteNotFinishFile can find the partial file.
							map_downloadingFile.put(ConstantsUrl.SERVER_IP+"/static"+li_content.get(position).getWeikeList().get(arg2).getFileList().get(1).getServerUrl(), savePath);
							downloadFile(ConstantsUrl.SERVER_IP+"/static"+li_content.get(position).getWeikeList().get(arg2).getFileList().get(1).getServerUrl(),savePath, adapter);
						}
					}else{
						//文件在本地存在
						Intent intent=new Intent(mContext,ShowViewActivity.class);
						intent.putExtra("file", savePath);
						mContext.startActivity(intent);
					}
				}
			});
		}else{
			holder.lv_moreweike.setAdapter(null);
			holder.line_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private String getResourcesString(int id){
		return mContext.getResources().getString(id);
	}
	
	/**
	 * Returns true only when the file's canonical path starts with the folder's canonical path
	 * plus a separator. For example, folder /a/recv and file /a/recv/../x resolve to /a/x, which
	 * is refused. Adding the separator stops /a/recv2/x from matching /a/recv. An IOException
	 * while resolving either path counts as outside.
	 */
	private boolean isInsideFolder(File folder, File file){
		try {
			String folderPath=folder.getCanonicalPath();
			String prefix=folderPath.endsWith(File.separator)?folderPath:folderPath+File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	class ViewHolder{
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_receiver;
		public ImageView img_circle;
		public LinearLayout line_image;
		public NoScrollListView lv_moreweike;
	}
	
	/**
	 * Holds the handler of the most recent download only; each call to downloadFile overwrites it.
	 */
	HttpHandler<File> httpHandler;
	
	/**
	 * Downloads fileUrl to savePath with FinalHttp; callers put fileUrl into map_downloadingFile
	 * first, because both final callbacks remove it by that key.
	 */
	public void downloadFile(final String fileUrl,final String savePath, final WeiKeSendReceiveListAdapter adapter){
		FinalHttp fh = new FinalHttp();
		httpHandler=fh.download(fileUrl,savePath, new AjaxCallBack<File>()   {  
			DecimalFormat myDecimalForma = new DecimalFormat("##.##");
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
				map_downloadingFile.remove(fileUrl);
				dismissMyProDialog();
				File file=new File(savePath);
				file.delete();
			}   
	       @Override  
	       public void onStart() {  
	            super.onStart();    
	            
	            showMyProDialog("正在下载");
	        }   
	       @Override  
	       public void onSuccess(File t) {  
	            super.onSuccess(t);   
	            map_downloadingFile.remove(fileUrl);
	            dismissMyProDialog();
	            // Redraws both this list and the nested list passed in from the tapped row.
	            InteractionWeiKeAdapter.this.notifyDataSetChanged();
	            adapter.notifyDataSetChanged();
	        }   
	       
	       @Override
	    	public void onLoading(long count, long current) {
	    		super.onLoading(count, current);
	    		// Percent is current/count×100 with at most two decimals: 512 of 2048 bytes shows
	    		// "下载中:25%", and 1 of 3 shows "33.33%". A count of 0 gives a non-finite double
	    		// rather than an exception.
	    		setMyProDialogText("下载中:"+myDecimalForma.format(((double)current/(double)count)*100)+"%");
	    	}
	    });         
	}
	
	/**
	 * Deletes the file for every URL still in map_downloadingFile, meaning downloads that have
	 * neither succeeded nor failed; the map entries themselves stay.
	 */
	public void deleteNotFinishFile(){
		if(this.map_downloadingFile!=null && this.map_downloadingFile.size()>0){
			Set<String> key=this.map_downloadingFile.keySet();
			for(Iterator<String> keyValue=key.iterator();keyValue.hasNext();){
				File file=new File(map_downloadingFile.get(keyValue.next()));
				file.delete();
			}
		}
	}
	
	/************ 对话框 *************/
	private static final int BASE_SHOW_MESSAGE = 0;
	private static final int BASE_SHOW_MYDIALOG = 1;
	private static final int BASE_DISMISS_MYDIALOG = 2;
	private static final int BASE_SET_MYDIALOG_TEXT = 3;
	public  LayoutInflater baseLayoutInflater;
	public Dialog paperProgressDialog;
	public  ImageView proImage;
	public  TextView proText;
	public  View dialogView;
	public  Animation hyperspaceJumpAnimation;
	// 在主线程中处理提示和对话框
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String messageContent;
			switch (msg.what) {
			case BASE_SHOW_MESSAGE:
				// 弹出提示
				String content = (String) msg.obj;
				Toast.makeText(mContext, "" + content, Toast.LENGTH_SHORT).show();
				break;
			case BASE_SHOW_MYDIALOG:
				String message = (String) msg.obj;
				// Showing is skipped while the dialog is already visible, so a repeated start does
				// not show it or start the animation twice.
				if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
					if (!TextUtils.isEmpty(message) && proText != null) {
						proText.setText(message);
					}
					proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				} else {
					Log.v("对话框为null或者对话框正在显示", "yes");
				}
				break;
			case BASE_DISMISS_MYDIALOG:
				if (paperProgressDialog == null
						|| !paperProgressDialog.isShowing()) {
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				} else {
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				}
				break;
			case BASE_SET_MYDIALOG_TEXT:
				messageContent = (String) msg.obj;
				if (paperProgressDialog != null
						&& paperProgressDialog.isShowing()
						&& !TextUtils.isEmpty(messageContent)
						&& proText != null) {
					proText.setText(messageContent);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Inflates the dialog layout once, caches its image view, text view and loading animation,
	 * then wraps the view in a Dialog that later calls reuse.
	 */
	private void initMyProgressDialog() {
		baseLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = baseLayoutInflater.inflate(
				R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		// 设置动画效果
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.paper_loading_anim);
		buildMyProDialog(dialogView);
	}

	/***
	 * 初始化需要显示的对话框
	 * 
	 * @param view
	 */
	public void buildMyProDialog(View view) {
		paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);
		paperProgressDialog.setCancelable(true);
		// The back key may close the dialog, but touches outside it do not.
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	public void showMyProDialog(String message) {
		// The looper check lets callbacks on any thread call this method; off the main thread the
		// text travels in the message's obj.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 子线程中交给Handler处理
			baseHandler.sendMessage(baseHandler.obtainMessage(
					BASE_SHOW_MYDIALOG, message));
		} else {
			if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
				if (!TextUtils.isEmpty(message) && proText != null) {
					proText.setText(message);
				}
				proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			} else {
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}
	/***
	 * 只设置对话框显示的文字
	 * 
	 * @param message
	 */
	public void setMyProDialogText(String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendMessage(baseHandler.obtainMessage(
					BASE_SET_MYDIALOG_TEXT, message));
		} else {
			// Text changes only while the dialog is showing and the message is not empty, so
			// progress updates that arrive after dismissal are dropped.
			if (paperProgressDialog != null && paperProgressDialog.isShowing()
					&& !TextUtils.isEmpty(message) && proText != null) {
				proText.setText(message);
			}
		}
	}
	/**
	 * The animation is cleared before dismissing so the image stops moving; dismissing a null or
	 * hidden dialog only logs.
	 */
	public void dismissMyProDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
		} else {
			if (paperProgressDialog == null || !paperProgressDialog.isShowing()) {
				Log.v("对话框为null或者对话框已被隐藏", "yes");
			} else {
				proImage.clearAnimation();
				paperProgressDialog.dismiss();
			}
		}
	}
	/************ 对话框 *************/
}
