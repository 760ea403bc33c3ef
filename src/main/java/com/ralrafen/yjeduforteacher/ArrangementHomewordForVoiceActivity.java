/*
 * Records a voice clip while the user holds a button, shows a five-level loudness icon during
 * recording, and then lets the user play, discard or confirm the clip. ACTION_DOWN on the button
 * creates mRecorder, sets isRecording and starts a background thread. That thread samples the
 * amplitude into voiceValue and posts to a handler that redraws img_voice on the main thread.
 * ACTION_UP or ACTION_CANCEL stops the recorder and clears isRecording, which ends the thread.
 * Clips under one second or with an empty file are deleted, a kept clip swaps line_isCanSpeak for
 * line_isSure, and confirming returns the file path under the "voicePath" extra.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerio.studystarforteacher.tool.AppManager;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.io.IOException;

/**
 * 布置作业——语音
 * 
 */
public class ArrangementHomewordForVoiceActivity extends BaseFragmentActivity {
	private MediaPlayer mPlayer = null;// 播放器
	private MediaRecorder mRecorder = null;// 录音器
	private long startTime;// 开始录音时间
	private long endTime;// 结束
	/**
	 * Empty until a recording starts and reset to empty on cancel; every file check below builds a
	 * File from it.
	 */
	private String voicePath = "";// 语音路径

	/**
	 * Written by the polling thread from getMaxAmplitude and read by setDialogImage on the main
	 * thread.
	 */
	private double voiceValue;// 音量大小
	private Button btn_pressSpeak;// 按住说话按钮
	private LinearLayout line_isSure;// 布局——是否确认录音
	private LinearLayout line_isCanSpeak;// 布局——是否可录音（是否按住说话）
	private ImageView img_voice;// 录音时显示音量图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_homework_send_voice);
		initUi();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so the polling thread's loop ends even when the activity is destroyed
		// mid-recording.
		isRecording = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		super.onDestroy();
	}

	private void initUi() {
		line_isSure = (LinearLayout) findViewById(R.id.line_isSure);
		line_isCanSpeak = (LinearLayout) findViewById(R.id.line_isCanSpeak);
		img_voice = (ImageView) findViewById(R.id.img_voice);
		btn_pressSpeak = (Button) findViewById(R.id.btn_pressSpeak);
		btn_pressSpeak.setOnTouchListener(pressSpeakListener);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_voice:// 播放语音
			File file = new File(voicePath);
			if (file.exists()) {
				// Plays only a non-empty file, so a tap before any recording or after cancel does
				// nothing.
				if (file.length() > 0) {
					playVoice();
				}
			}
			break;
		case R.id.btn_voiceCancel:// 取消
			File voiceFile = new File(voicePath);
			if (voiceFile.exists()) {
				voiceFile.delete();
			}
			// With the path reset, a later tap on img_voice or confirm finds no file.
			voicePath = "";
			line_isSure.setVisibility(View.GONE);
			line_isCanSpeak.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_voiceSure:// 确认
			File myFile = new File(voicePath);
			// Without an existing non-empty file no result is set, so the caller receives the
			// default RESULT_CANCELED when the activity finishes.
			if (myFile.exists()) {
				if (myFile.length() > 0) {
					Intent data = new Intent();
					data.putExtra("voicePath", voicePath);
					setResult(RESULT_OK, data);
				}
			}
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	/**
	 * 播放语音
	 */
	private void playVoice() {
		// Both branches release any previous player and build a new one, so a tap while audio
		// plays restarts the clip from its beginning.
		if (mPlayer != null && mPlayer.isPlaying()) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				Thread.sleep(100);
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(voicePath);
				mPlayer.prepareAsync();
				// start() waits for onPrepared because prepareAsync returns before the player is
				// ready.
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Nulling the field after release keeps onDestroy and the next playVoice
						// from touching the released player.
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (Exception e) {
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
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

	// 按住说话
	View.OnTouchListener pressSpeakListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The listener returns false, so the button's own touch handling still runs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (Tool.isHaveSDCard()) {
					mRecorder = new MediaRecorder();
					isRecording = true;
					// Each press writes a new timestamp-named .amr file in the cache folder.
					voicePath = Constants.FILEPATH_CACHE + "/"
							+ Tool.getDateFormat("HHmmsssss") + ".amr";
					// MediaRecorder requires this order: source, output format, encoder, output
					// file, then prepare and start.
					mRecorder
							.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音源
					mRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
					mRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码格式
					mRecorder.setOutputFile(voicePath);
					try {
						mRecorder.prepare();
						mRecorder.start();
						startTime = System.currentTimeMillis();// 记录开始录音时间
						mythread();// 开始线程绘制音量
					} catch (Exception e) {
						System.out.println("prepare() failed");
					}
				} else {
					showToast("请先插入sd卡");
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				try {
					img_voice.setImageResource(R.drawable.voice_01);
					mRecorder.stop();
					mRecorder.release();
					endTime = System.currentTimeMillis();// 记录结束录音时间
					mRecorder = null;
					isRecording = false;
					// 时间太短删除
					File file = new File(voicePath);
					// A press held for 800 ms gives 800 < 1000, so the file is deleted and the
					// "too short" toast is shown. A press held for 1500 ms goes on to the size
					// check.
					if (endTime - startTime < 1000) {
						if (file.exists()) {
							file.delete();
						}
						showToast("录音时间太短");
					} else {
						if (file.exists()) {
							if (file.length() > 0) {
								line_isSure.setVisibility(View.VISIBLE);
								line_isCanSpeak.setVisibility(View.GONE);
							} else {
								// An existing but empty file is removed without a message, and the
								// layout stays on "press to speak".
								file.delete();
							}
						}
					}
				} catch (Exception e) {
					// Any failure while stopping discards the recorder and the partial file, so
					// the next press starts clean.
					isRecording = false;
					if (mRecorder != null) {
						mRecorder.release();
						mRecorder = null;
					}
					File file = new File(voicePath);
					if (file.exists()) {
						file.delete();
					}
				}
				break;
			}
			return false;
		}
	};
	private float recodeTime = 0.0f;
	/**
	 * volatile because the polling thread reads it while the main thread sets and clears it.
	 */
	private volatile boolean isRecording = false;
	private Runnable ImgThread = new Runnable() {

		// Created when the activity is built on the main thread, so handleMessage runs there and
		// may update img_voice.
		Handler imgHandle = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:
					setDialogImage();
					break;

				}
			}

		};

		public void run() {
			recodeTime = 0.0f;
			while (isRecording) {
				try {
					// Samples about every 100 ms; getMaxAmplitude reports the peak since the
					// previous call.
					Thread.sleep(100);
					recodeTime += 0.2;
					if (mRecorder != null) {
						try {
							voiceValue = mRecorder.getMaxAmplitude();
						} catch (Exception e) {
							System.out.println(e.toString());
						}
					}
					imgHandle.sendEmptyMessage(1);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 启动线程，绘制音量大小
	private void mythread() {
		Thread recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	// 录制时根据音量大小切换图标，分五个阶段
	private void setDialogImage() {
		// The thresholds double at each step, so an amplitude of 2000 falls between 1600 and 3200
		// and shows voice_03. A value exactly on a boundary, such as 800, matches no branch and
		// leaves the icon as it was.
		if (voiceValue < 800.0) {
			img_voice.setImageResource(R.drawable.voice_01);
		} else if (voiceValue > 800.0 && voiceValue < 1600.0) {
			img_voice.setImageResource(R.drawable.voice_02);
		} else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
			img_voice.setImageResource(R.drawable.voice_03);
		} else if (voiceValue > 3200.0 && voiceValue < 6400.0) {
			img_voice.setImageResource(R.drawable.voice_04);
		} else if (voiceValue > 6400.0) {
			img_voice.setImageResource(R.drawable.voice_05);
		}
	}
}
