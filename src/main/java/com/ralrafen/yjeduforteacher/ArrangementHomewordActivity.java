/*
 * Lets a teacher compose and send a homework post made of text, up to eight images from the camera
 * or the album, and voice recordings, either to the whole current team or to selected receivers.
 * Picked images go to Tools.zoomImage or Tools.zoomTakePic, and the resulting zoomed paths come
 * back as Messages on handler, which fills li_imageUrl for the image grid. imageMap and urls track
 * which picked source maps to which zoomed file. Voice paths arrive from the recording activity
 * into li_voiceUrl, and tapping one plays it, downloading it first if it is an http URL. On a
 * status 0 reply the homework and a last-receiver-time row are stored locally, a broadcast goes
 * out and the activity finishes.
 */
package com.ralrafen.yjeduforteacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.adapter.ArrangementHomeWorkImageGridAdapter;
import com.prinerio.yjoa.ui.OACheckOrDeleteSelectImageActivity;
import com.prinerio.studystarforteacher.adapter.ShowMoreVoiceGridAdapter;
import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.Homework;
import com.prinerio.studystarforteacher.model.LastReceiverTime;
import com.prinerio.studystarforteacher.model.SendHomewordTableInfo;
import com.prinerio.studystarforteacher.model.TeamTeacherRelationships;
import com.prinerio.studystarforteacher.myview.ClearEditText;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.myview.SelectPhonePopuoWindow;
import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.BitmapUtils;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.prinerio.yjoa.tool.Tools;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 发送自定义作业
 */

public class ArrangementHomewordActivity extends BasePushMessageActivity {

	private ClearEditText et_content;
	private DateFormat dateDayFormat;
	private Date date;
	private Button btn_sendNotification;
	private LinearLayout line_image;
	private LinearLayout line_voice;
	private NoScrollGridView gv_moreImage;
	private NoScrollGridView gv_moreVoice;
	private ArrangementHomeWorkImageGridAdapter moreImageAdapter;
	private ShowMoreVoiceGridAdapter moreVoiceAdapter;
	private SelectPhonePopuoWindow mSelectPhonePopuoWindow;
	/**
	 * Set true just before a send starts and reset in both HTTP callbacks or when no team is
	 * selected; while it is true, a tap on send only shows the progress dialog and a toast again.
	 */
	private boolean isSending = false;
	/**
	 * SELECTIMAGE, CHECK_OR_DELETE_IMAGE, CAMERA_REQUEST_CODE and VOICE_REQUEST_CODE are activity
	 * request codes, while TAKE_IMGAGE_FINISH and SELECT_IMGAGE_FINISH are Message.what values for
	 * handler, so TAKE_IMGAGE_FINISH and VOICE_REQUEST_CODE sharing 3 do not clash.
	 */
	private static final int SELECTIMAGE = 1;
	private static final int CHECK_OR_DELETE_IMAGE = 2;
	private static final int TAKE_IMGAGE_FINISH = 3;
	private static final int CAMERA_REQUEST_CODE = 0;
	private static final int SELECT_IMGAGE_FINISH = 31;
	private static final int VOICE_REQUEST_CODE = 3;
	private String teamId = "";
	/**
	 * Homework passed in as the "info" extra; when present, its content and image list prefill the
	 * form.
	 */
	private SendHomewordTableInfo info;
	private String subjectName = "";
	/**
	 * Lets only the first subject-spinner callback apply the subjectName passed in the intent.
	 */
	private boolean isFirstJoin = true;
	
	/**
	 * Zoomed image paths shown in the grid and uploaded; a grid click at a position equal to its
	 * size is treated as the add button.
	 */
	private List<String> li_imageUrl = new ArrayList<String>();
	/**
	 * Holds local recording paths or http URLs; created in initUi before its adapter.
	 */
	private List<String> li_voiceUrl;
	/**
	 * Camera output target; it is kept in the saved state so that onActivityResult and handler
	 * still have it if the activity is recreated while the camera is open.
	 */
	private File imageFile;
	/**
	 * Maps each picked source path to the zoomed file it is written to; its size caps album picks
	 * at eight and its keys detect duplicate picks.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	/**
	 * Source paths handed to Tools.zoomImage; entries build up across album picks and are removed
	 * only when their zoomed image is deleted.
	 */
	List<String> urls = new ArrayList<String>();
	List<String> li_zoomImage;
	/**
	 * Single player for voice playback; it is released on completion, on replacement and in
	 * onDestroy.
	 */
	private MediaPlayer mPlayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera target path is restored first, so a camera result arriving after recreation
		// can still find the file.
		if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
			imageFile = new File(savedInstanceState.getString("imageFile"));
		}
		setContentView(R.layout.activity_interaction_arrangement_homework);
		initSelectClassView();
		initUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageFile != null) {
			outState.putString("imageFile", imageFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		// Releases any player left running so no audio continues after the screen is gone.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	private void initUi() {
		subjectName = getIntent().getStringExtra("subjectName");
		info = (SendHomewordTableInfo) getIntent().getSerializableExtra("info");
		// Empty string when no team is current; used as the team key in the subject lookups.
		teamId = MyApp.getInstance().currentTeam==null?"":MyApp.getInstance().currentTeam.getTeamId();
		
		initBaseUi(true, true);
		
		et_content = (ClearEditText) findViewById(R.id.et_content);
		et_content.setHint("请输入内容");
		et_content.addTextChangedListener(textListener);
		// Stops the parent from intercepting touches while the finger is down on the content box
		// and allows interception again on ACTION_UP, so the text box can scroll inside a
		// scrolling parent; returning false keeps the normal text handling.
		et_content.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(view.getId()==R.id.et_content){
					view.getParent().requestDisallowInterceptTouchEvent(true);
						switch (event.getAction()&MotionEvent.ACTION_MASK)
						{
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						}
				}
				return false;
			}});
		btn_sendNotification = (Button) findViewById(R.id.btn_sendNotification);
		line_image = (LinearLayout) findViewById(R.id.line_image);
		line_voice = (LinearLayout) findViewById(R.id.line_voice);
		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		gv_moreVoice = (NoScrollGridView) findViewById(R.id.gv_moreVoice);
		gv_moreVoice.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_moreImage.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is built on the current li_imageUrl list, so each later reassignment of that
		// field is pushed to it with updateData.
		moreImageAdapter = new ArrangementHomeWorkImageGridAdapter(li_imageUrl,mContext);
		gv_moreImage.setAdapter(moreImageAdapter);
		gv_moreImage.setOnItemClickListener(gridImageItemClick);
		
		li_voiceUrl = new ArrayList<String>();
		moreVoiceAdapter = new ShowMoreVoiceGridAdapter(mContext,li_voiceUrl);
		gv_moreVoice.setAdapter(moreVoiceAdapter);
		gv_moreVoice.setOnItemClickListener(gridVoiceItemClick);
		gv_moreVoice.setOnItemLongClickListener(girdVoiceItemLongClick);
		
		// Today's date as a day-only string, used as the postTime value in the subject lookups.
		dateDayFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = new Date();
		initSubjectSpinner(true);
		
		spinner.setOnItemSelectedListener(selectListener);
		
		//修改加载
		if(info != null){
			et_content.setText(info.getContent());
			li_imageUrl = info.getImageList();
			if(li_imageUrl.size()>0){
				line_image.setVisibility(View.VISIBLE);
			}
			moreImageAdapter.updateData(li_imageUrl);
		}
		sp_selectClass.setOnItemSelectedListener(selectListenerClass);
	}
	
	OnItemSelectedListener selectListenerClass = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Choosing a class replaces the app-wide current team and position, which both send
			// paths read when they build the Homework.
			TeamTeacherRelationships st = li_ship.get(position);
			MyApp.getInstance().currentTeam = st;
			MyApp.getInstance().currentPosition = MyTextUtils.getString(st.getTeacherPosition());	
			tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentTeam.getTeamName()));
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	
	/**
	 * Downloads to savePath and plays the file only on success; a failed download just returns
	 * through the base callback, so nothing plays.
	 */
	public void downloadVoice(String url,final String savePath){
		FinalHttp http = new FinalHttp();
		http.download(url, savePath, new AjaxCallBack<File>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				playVoice(t.getAbsolutePath());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			
		});
	}
	
	//长按录音响应事件
	OnItemLongClickListener girdVoiceItemLongClick = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true consumes the long press, so the item click that would play the
			// recording does not also fire.
			isDeleteVoiceDialog(position);
			return true;
		}
	};
	//确认删除录音
	public void isDeleteVoiceDialog(final int position){
		// The message shows a 1-based index, so a long press on position 0 asks about recording 1;
		// the dialog cannot be dismissed without choosing a button.
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle("温馨提示：").setCancelable(false).setMessage("是否删除第"+(position+1)+"个录音")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Removes by index and pushes the list to the adapter; once the last recording is
				// gone the voice row is hidden.
				li_voiceUrl.remove(position);
				
				if(moreVoiceAdapter!=null){
					moreVoiceAdapter.updateData(li_voiceUrl);
				}
				if(li_voiceUrl.size()==0){
					line_voice.setVisibility(View.GONE);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).show();
	}
	
	//录音播放，正在播放时先停止再播放新的录音
	private void playVoice(String voicePath) {
		// When a clip is playing it is stopped and released, the thread waits 100 ms, and a new
		// player is built; otherwise any idle player is released first. In both cases prepareAsync
		// runs and onPrepared starts playback, and on completion the player is released and the
		// field set to null.
		if (mPlayer != null && mPlayer.isPlaying()) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				Thread.sleep(100);
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(voicePath);
				mPlayer.prepareAsync();
				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (Exception e) {
				// Errors from the replace branch are only printed; IOException in the other branch
				// is ignored, so a bad path simply plays nothing.
				System.out.println(e.toString());
			}
		} else {
			try {
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(voicePath);
				mPlayer.prepareAsync();
				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (IOException e) {
			}
		}
	}
	
	//图片监听事件
		OnItemClickListener gridImageItemClick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the list size is the add cell and opens the camera/album
				// popup; any other cell opens the viewer with path and position, and its result
				// comes back under CHECK_OR_DELETE_IMAGE.
				if(position==li_imageUrl.size()){
					showSelectPhonePopuoWindow();
				}else{
					Intent intent = new Intent(mContext,OACheckOrDeleteSelectImageActivity.class);
					intent.putExtra("path", li_imageUrl.get(position));
					intent.putExtra("position", position);
					Tool.startOtherActivityForResult(ArrangementHomewordActivity.this, intent, CHECK_OR_DELETE_IMAGE);
				}
			}
		};
		
		//录音监听事件
		OnItemClickListener gridVoiceItemClick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// http URLs are cached under FILEPATH_CACHE by their last path segment, so a URL
				// ending in "/b.amr" maps to the cache path plus "/b.amr" and is downloaded only
				// when that file is absent. Local paths play only if the file exists and is not
				// empty.
				if(li_voiceUrl!=null){
					//判断是否是网络url
					if(li_voiceUrl.get(position).contains("http://")){
						String savePath = Constants.FILEPATH_CACHE+"/"+li_voiceUrl.get(position).substring(li_voiceUrl.get(position).lastIndexOf("/")+1);
						File f = new File(savePath);
						if(!f.exists()){
							downloadVoice(li_voiceUrl.get(position), savePath);
						}else{
							playVoice(savePath);
						}
					}else{
						File fVoice = new File(li_voiceUrl.get(position));
						if(fVoice.exists() && fVoice.length()>0){
							playVoice(fVoice.getAbsolutePath());
						}
					}
				}
			}
		};
		
	TextWatcher textListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Counts the trimmed text against a 260-character limit: 200 characters show 60
			// remaining in gray, and 261 show the over-limit string with 261 in red.
			String textContent = et_content.getText().toString().trim();

			if (textContent.length() > 260) {
				title_content.setText(String.format(
						getResources().getString(R.string.surplus_text_l),
						textContent.length()));
				title_content.setTextColor(getResources().getColor(R.color.red));
			} else {
				if (title_content != null) {
					title_content.setTextColor(getResources().getColor(R.color.text_gray));
					title_content.setText(String.format(getResources()
							.getString(R.string.surplus_text), 260 - textContent.length()));
				}
			}
		}
	};

	OnItemSelectedListener selectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// On the first callback a passed subjectName moves the spinner to that subject; each
			// branch looks up xxy_send_homeword by user, team and subject with postTime matched
			// against today's date.
			if(isFirstJoin){//第一次加载用传进来的主题覆盖
				if(TextUtils.isEmpty(subjectName)){
					SendHomewordTableInfo todayInfo =  dbTool.selectLikeDataReturnObject("xxy_send_homeword", new String[]{"objectid","teamId","subjectName"}, new String[]{MyApp.getInstance().currentUserId,teamId,li_subjectName.get(position)}, new String[]{"postTime"}, new String[]{dateDayFormat.format(date)}, SendHomewordTableInfo.class);
				}else{
					spinner.setSelection(li_subjectName.indexOf(subjectName));
					SendHomewordTableInfo todayInfo =  dbTool.selectLikeDataReturnObject("xxy_send_homeword", new String[]{"objectid","teamId","subjectName"}, new String[]{MyApp.getInstance().currentUserId,teamId,subjectName}, new String[]{"postTime"}, new String[]{dateDayFormat.format(date)}, SendHomewordTableInfo.class);
				}
				isFirstJoin = false;
			}else{
				SendHomewordTableInfo todayInfo =  dbTool.selectLikeDataReturnObject("xxy_send_homeword", new String[]{"objectid","teamId","subjectName"}, new String[]{MyApp.getInstance().currentUserId,teamId,li_subjectName.get(position)}, new String[]{"postTime"}, new String[]{dateDayFormat.format(date)}, SendHomewordTableInfo.class);
			}
			// The send button label is reset on every subject change.
			btn_sendNotification.setText("发送");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	public void onClick(View v) {
		// The base class handles its own views first; the cases here cover only send and voice
		// recording.
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.btn_sendNotification:
			if (!isSending) {

				// The selected subject becomes the homework title and subject name.
				String title = (String) spinner.getSelectedItem();
				String content = et_content.getText().toString().trim();
				// Empty trimmed content shows a toast, more than 260 characters shows the length,
				// and otherwise the send starts; isAll chooses a team send or a send to the
				// selected receivers.
				if (!TextUtils.isEmpty(content)) {

					if (content.length() > 260) {
						showToast(String.format(
								getResources().getString(
										R.string.surplus_text_l),
								content.length()));
					} else {
						
						isSending = true;
						showMyProDialog("发送中");
						if (isAll) {
							sendMessageByTeam(title, content, li_imageUrl);
						} else {
							sendMessageToSomeOne(title, content);
						}

					}
				} else {
					showToast("内容不能为空!");
				}

			} else {
				showMyProDialog("发送中");
				showToast("正在发送中,请耐心等候!");
			}
			break;
		case R.id.btn_homeworkVoice://录音
			// The recording activity returns its file under "voicePath" with VOICE_REQUEST_CODE.
			Tool.startOtherActivityForResult(this, ArrangementHomewordForVoiceActivity.class, VOICE_REQUEST_CODE);
			break;
		}
	}
	
	/**
	 * 发送作业给选定的接收人
	 */
	public void sendMessageToSomeOne(final String title,final String content){
		// Without a current team the send is abandoned and the busy flag and dialog are reset, so
		// the user can try again.
		if(MyApp.getInstance().currentTeam==null){
			showToast("未选择班级");
			isSending = false;
			dismissMyProDialog();
			return;
		}
		// Receivers come from selectIds and selectNames, receiverType is "6", and the spinner
		// title is used as both title and subject name.
		Homework myHomework = new Homework();
		myHomework.setTitle(title);
		myHomework.setReceiverId(selectIds);
		myHomework.setReceiverName(selectNames);							
		myHomework.setPosterId(MyApp.getInstance().currentUserId);
		myHomework.setPosterName(MyApp.getInstance().currentUserName);
		myHomework.setSubjectName(title);
		myHomework.setReceiverType("6");
		myHomework.setContent(content);
		myHomework.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
		myHomework.setSchoolId(MyApp.getInstance().currentSchoolId);
		AjaxParams params = new AjaxParams();	
		params.put("homework", ResolveJsonHelper.ObjectToJson(myHomework));
		
		// The signature helper gets params once the homework JSON is in it and before any file
		// parts are added.
		WechatCallbackApi.getSignature(params);
		
		try {
			// Each image is shrunk to fit 320 by 320 and saved as a PNG at quality 100, named from
			// MMddHHmmss plus its index, so the third image becomes that stamp plus "2.png"; a
			// file already at that path is reused. Each becomes part "file" plus its index. Any
			// exception stops the loop, but the post still goes out. Voice files and fileType are
			// not added on this path.
			if (li_imageUrl.size()>0) {
				for (int i = 0; i < li_imageUrl.size(); i++) {
						String newPath = Constants.FILEPATH_CACHE+"/"+TimeRender.getDate("MMddHHmmss")+i+".png";
						File file = new File(newPath);
						if(!file.exists()){
							FormatTools.getInstance().saveMyBitmap(newPath, 
									BitmapUtils.zoomImage(BitmapUtils.getBitmap(li_imageUrl.get(i)),320d,320d), 100);
						}
						params.put("file"+i, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		// Thirty-second timeout for the upload.
		fh.configTimeout(30000);
		fh.post(ConstantsUrl.POSTCIRCLEMESSAGE, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}
			
			@Override 
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isSending = false;
				// A timeout and any other failure give different toasts; the dialog is dismissed
				// again if this activity is still on top.
				if(t instanceof SocketTimeoutException){
					showToast("连接超时!");
					dismissMyProDialog();
				}else{
					showToast("发送失败!");
					dismissMyProDialog();
					System.out.println("失败原因-->"+t.toString());
				}
				if(AppManager.getAppManager().currentActivity().getClass().getName().equals(ArrangementHomewordActivity.class.getName())){
					dismissMyProDialog();
				}
			}
			@Override
			public void onSuccess(String t) {
				// Status 0 stores the homework with the selected receivers and the server's
				// postTime, messageId and imageList JSON, then broadcasts and finishes; any other
				// status, or a reply that fails to parse, shows a failure toast. The dialog is
				// dismissed in every case.
				isSending = false;
				try {
					JSONObject object = new JSONObject(t);
					int status = object.getInt("status");

					if (status == 0) {
						String postTime = object
								.getString("postTime");
						
						saveSendHomeword(title,content,selectIds,
								selectNames,postTime,object.getString("messageId"),object.getString("imageList"));
						showToast("发送成功!");
						Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateHomeworkFrame");
						AppManager.getAppManager().finishActivity(ArrangementHomewordActivity.this);
					} else {
						showToast("发送失败!");
						dismissMyProDialog();
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					showToast("发送失败!");
					dismissMyProDialog();
				}
				dismissMyProDialog();
			}
		
		});
		
	}
	
	/**
	 * 发送作业给整个班级
	 */
	public void sendMessageByTeam(final String title,final String content,List<String> li_zoomImage){
		// With no current team the send is abandoned and state is reset; otherwise the team itself
		// is the receiver, with receiverType "5".
		if(MyApp.getInstance().currentTeam==null){
			showToast("未选择班级");
			isSending = false;
			dismissMyProDialog();
		}else{
			//1--图片 2--录音
			final List<Integer> li_fileType = new ArrayList<Integer>();
			final Homework myHomework = new Homework();
			myHomework.setTitle(title);
			myHomework.setReceiverId(MyApp.getInstance().currentTeam.getTeamId());
			myHomework.setReceiverName(MyApp.getInstance().currentTeam.getTeamName());							
			myHomework.setPosterId(MyApp.getInstance().currentUserId);
			myHomework.setPosterName(MyApp.getInstance().currentUserName);
			myHomework.setSubjectName(title);
			myHomework.setReceiverType("5");
			myHomework.setContent(content);
			myHomework.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
			myHomework.setSchoolId(MyApp.getInstance().currentSchoolId);
			final AjaxParams params = new AjaxParams();	
			params.put("homework", ResolveJsonHelper.ObjectToJson(myHomework));
			
			WechatCallbackApi.getSignature(params);
			try {
				// Only existing files are attached, under "file" plus their list index, so three
				// images with the second missing give parts file0 and file2 and types [1,1].
				if(li_zoomImage!=null && li_zoomImage.size()>0){
					for (int i = 0; i < li_zoomImage.size(); i++) {
						final File file = new File(li_zoomImage.get(i));
						if(file.exists()){
							params.put("file"+i, file);
							li_fileType.add(1);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if(li_voiceUrl!=null && li_voiceUrl.size()>0){
					for (int i = 0; i < li_voiceUrl.size(); i++) {
						final File file = new File(li_voiceUrl.get(i));
						if(file.exists()){
							// Recording parts are numbered after the image list size, so two
							// images and one recording give file0, file1 and file2.
							params.put("file"+(li_zoomImage.size()+i), file);
							li_fileType.add(2);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("fileType", ResolveJsonHelper.ObjectToJson(li_fileType));
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(30000);
			// Posts to SEND_HOMEWORD with the same timeout and callback pattern as the receiver
			// send.
			fh.post(ConstantsUrl.SEND_HOMEWORD, params, new AjaxCallBack<String>() {

				@Override
				public void onLoading(long count, long current) {
					
				}
				
				@Override 
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					isSending = false;
					if(t instanceof SocketTimeoutException){
						showToast("连接超时!");
						dismissMyProDialog();
					}else{
						showToast("发送失败!");
						System.out.println(t.toString());
						dismissMyProDialog();
					}
					if(AppManager.getAppManager().currentActivity().getClass().getName().equals(ArrangementHomewordActivity.class.getName())){
						dismissMyProDialog();
					}
				}

				@Override
				public void onSuccess(String t) {
					isSending = false;
					try {
						JSONObject object = new JSONObject(t);
						int status = object.getInt("status");

						if (status == 0) {
							String postTime = object
									.getString("postTime");
							// The receiver saved locally is the team that is current when the
							// reply arrives.
							saveSendHomeword(title,content,MyApp.getInstance().currentTeam.getTeamId(),
									MyApp.getInstance().currentTeam.getTeamName(),postTime,object.getString("messageId"),object.getString("imageList"));
							showToast("发送成功!");
							Tool.sendBroadcast(mContext, "com.prinerio.studyStarForTeacher.updateHomeworkFrame");
							AppManager.getAppManager().finishActivity(ArrangementHomewordActivity.this);
						} else {
							showToast("发送失败!");
							dismissMyProDialog();
						}
					} catch (Exception e) {
						System.out.println(e.toString());
						showToast("发送失败!");
						dismissMyProDialog();
					}
					dismissMyProDialog();
				}
			
			});
		}
	}
	
	
	
	/**
	 * 发送成功之后保存信息到本地
	 * @param title 消息标题
	 * @param content 消息内容
	 * @param receiverId 消息发送对象id
	 * @param receiverName 消息发送对象 name
	 * @param postTime 信息发送时间
	 * @param messageId 信息id
	 * @param listImageStr 图片列表json
	 */
	private void saveSendHomeword(String title,String content,String receiverId,
			String receiverName,String postTime,String messageId,String listImageStr){
		// The server's imageList JSON string is parsed into the saved list of image strings.
		SendHomewordTableInfo info = new SendHomewordTableInfo();
		info.setObjectid(MyApp.getInstance().currentUserId);
		info.setPostName(MyApp.getInstance().currentUserName);
		info.setPostTime(postTime);
		info.setTitle(title);
		info.setSubjectName(title);
		info.setContent(content);
		info.setReceiverId(receiverId);
		info.setReceiverName(receiverName);
		info.setMessageId(messageId);
		//保存发送数据
		info.setImageList(ResolveJsonHelper.getModelArray(listImageStr, String.class));
		// Nothing is stored without a current team; otherwise the homework row is inserted and the
		// user's last-receiver-time row for messageType "4" is deleted and written again with the
		// new postTime.
		if(MyApp.getInstance().currentTeam!=null){
			info.setTeamId(MyApp.getInstance().currentTeam.getTeamId());
			dbTool.InsertObject("xxy_send_homeword", info);
			//更新时间
			dbTool.deleteData("xxy_last_receiver_time", 
					new String[]{"objectid","messageType"}, 
					new String[]{MyApp.getInstance().currentUserId,"4"});
			LastReceiverTime homeWorkTime = new LastReceiverTime();
			homeWorkTime.setObjectid(MyApp.getInstance().currentUserId);
			homeWorkTime.setMessageType("4");
			homeWorkTime.setReceiverTime(postTime);
			dbTool.InsertObject("xxy_last_receiver_time", homeWorkTime);
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker, camera or recorder leaves the
		// state as it was.
		if(resultCode==Activity.RESULT_OK){
			//相册选择图片集
			if(requestCode==SELECTIMAGE){
				// Picks are taken in order until imageMap already holds eight or a picked source
				// is already mapped, and either case stops the loop with a toast. With seven
				// mapped and three picked, only the first is added. Each new source maps to a zoom
				// path made from yyyyMMddHHmmssss plus its index, and the whole urls list is then
				// zoomed.
				List<String> li_myImageUrl = data.getStringArrayListExtra("fileUrls");
				if (li_myImageUrl != null && li_myImageUrl.size() > 0) {
					for (int i = 0; i < li_myImageUrl.size(); i++) {
						if(imageMap.size()>=8){
							showToast("最多支持添加8张附图,您所选的部分图片将去除!");
							break;
						}else{
							if (imageMap.containsKey(li_myImageUrl.get(i))) {
								showToast("您选择了相同的图片！");
								break;
							} else {
								urls.add(li_myImageUrl.get(i));
								imageMap.put(li_myImageUrl.get(i),
										Constants.FILEPATH_ZOOM_IMAGE
												+ "/"
												+ TimeRender.getDate("yyyyMMddHHmmssss")
												+ (i) + ".png");
							}
						}

					}
					if (urls.isEmpty() || urls.size() == 0) {
					} else {
						showMyProDialog("处理图片中");
						Tools.zoomImage(urls, imageMap,
								handler,
								SELECT_IMGAGE_FINISH);
					}
				}
			}else if(requestCode==CHECK_OR_DELETE_IMAGE){//查看或删除图片
				int position = data.getIntExtra("position", -1);
				if(position!=-1){
					try {
						// The index is removed from the shown list, and the source mapped to that
						// zoomed file is dropped from the picked sources. An index out of range is
						// caught, and the grid is refreshed anyway.
						String removed = li_imageUrl.remove(position);
						// The loop stops after the first match because imageMap is changed inside
						// it, and going on iterating after that change would fail.
						for (Map.Entry<String, String> entry : imageMap.entrySet()) {
							if (entry.getValue().equals(removed)) {
								urls.remove(entry.getKey());
								imageMap.remove(entry.getKey());
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					if(moreImageAdapter!=null){
						moreImageAdapter.updateData(li_imageUrl);
					}
				}
			}else if(requestCode==CAMERA_REQUEST_CODE){//拍照
				// imageFile must be set here; the camera's output file is mapped to a new zoom
				// path and zoomTakePic, given the current list, reports through
				// TAKE_IMGAGE_FINISH.
				showMyProDialog("处理图片中");
				imageMap.put(imageFile.getAbsolutePath(),
						Constants.FILEPATH_ZOOM_IMAGE
						+ "/"
						+ TimeRender.getDate("yyyyMMddHHmmssss")
						+ ".png");
				Tools.zoomTakePic(imageFile,li_imageUrl,  imageMap, handler,TAKE_IMGAGE_FINISH);
			}	else if(requestCode==VOICE_REQUEST_CODE){//录音
				String path = data.getStringExtra("voicePath");
				// A non-empty path is appended, the voice row is shown and the adapter is
				// refreshed.
				if(!TextUtils.isEmpty(path)){
					line_voice.setVisibility(View.VISIBLE);
					li_voiceUrl.add(path);
					if(moreVoiceAdapter!=null){
						moreVoiceAdapter.updateData(li_voiceUrl);
					}
				}
			}
		}
	}
	
	
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty result only closes the dialog; otherwise the zoomed paths are appended to
			// the shown list and the image row is shown.
			case SELECT_IMGAGE_FINISH:
				dismissMyProDialog();
				if (((List) msg.obj).size() == 0) {

					dismissMyProDialog();
					return;
				}
				li_zoomImage = (List) msg.obj;
				li_imageUrl.addAll(li_zoomImage);
				line_image.setVisibility(View.VISIBLE);
				if(moreImageAdapter!=null){
					moreImageAdapter.updateData(li_imageUrl);
				}
				
				break;
			case TAKE_IMGAGE_FINISH:
				dismissMyProDialog();
				// The result is used only while the camera file exists and is not empty; an empty
				// result list gives an error toast. Otherwise the returned list becomes
				// li_imageUrl and imageFile is cleared, so a repeated message is ignored.
				if (imageFile == null || !imageFile.exists()
						|| imageFile.length() == 0) {

				} else {
					if (((List) msg.obj).size() == 0) {
						showToast("很抱歉,图片处理出错,请重试.");
						dismissMyProDialog();
						return;
					}
					li_imageUrl = (List) msg.obj;
					li_zoomImage = li_imageUrl;
					line_image.setVisibility(View.VISIBLE);
					if(moreImageAdapter!=null){
						moreImageAdapter.updateData(li_zoomImage);
					}
					imageFile = null;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 自定义弹出框监听事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dismissPopupWindows();
				break;
			case R.id.btn_camera:
				// Camera and album both refuse once eight images are shown.
				if(li_imageUrl.size()>=8){
					showToast("只能添加八张图片");
					return;
				}
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// An empty file named from the current milliseconds is created in the cache, and
				// its Uri is passed as EXTRA_OUTPUT so the camera writes the photo there.
				imageFile = new File(Constants.FILEPATH_CACHE+"/"+System.currentTimeMillis()+".png");
				if(!imageFile.exists()){
					try {
						imageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Uri tmpuri = Uri.fromFile(imageFile);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				
				if(mSelectPhonePopuoWindow!=null){
					dismissPopupWindows();
				}
				
				break;
			case R.id.btn_album:
				if(li_imageUrl.size()>=8){
					showToast("只能添加八张图片");
					return;
				}
				// The album result returns as a "fileUrls" list under SELECTIMAGE.
				Tool.startOtherActivityForResult(ArrangementHomewordActivity.this, SelectMoreImageActivity.class,SELECTIMAGE);
				if(mSelectPhonePopuoWindow!=null){
					dismissPopupWindows();
				}
				break;
			}
		}
	};
	
	public void showSelectPhonePopuoWindow() {
		// The popup is built and wired only once; a touch on its own view also closes it.
		if (mSelectPhonePopuoWindow == null) {
			mSelectPhonePopuoWindow = new SelectPhonePopuoWindow(this);
			// 设置动画效果
			mSelectPhonePopuoWindow.setAnimationStyle(R.style.popuStyle);
			mSelectPhonePopuoWindow.setOutsideTouchable(true);
			mSelectPhonePopuoWindow.setTouchable(true);
			View popView = mSelectPhonePopuoWindow.getPopView();
			Button btn_camera = (Button) popView.findViewById(R.id.btn_camera);
			Button btn_album = (Button) popView.findViewById(R.id.btn_album);
			Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

			btn_camera.setOnClickListener(listener);
			btn_album.setOnClickListener(listener);
			btn_cancel.setOnClickListener(listener);
			popView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismissPopupWindows();
					return false;
				}
			});
		}
		// Acts as a toggle: showing the popup at the bottom, anchored to the send button, dims the
		// window to 0.4 alpha, and calling it while shown closes it.
		if (!mSelectPhonePopuoWindow.isShowing()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mSelectPhonePopuoWindow.showAtLocation((View) findViewById(R.id.btn_sendNotification), Gravity.BOTTOM, 0, 0);
			
		} else {
			dismissPopupWindows();
		}
	}
	

	/**
	 * 关闭弹出窗口
	 */
	public void dismissPopupWindows() {
		if (mSelectPhonePopuoWindow != null) {
			mSelectPhonePopuoWindow.dismiss();
		}
		// The window alpha is restored to 1.0 even when no popup exists, undoing the dim set on
		// show.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

}
