/*
 * Wraps a MediaRecorder that records microphone audio as AMR into a file, and a MediaPlayer that
 * plays one file back with pause and resume. Recording runs startRecord, then endRecord or
 * releaseRecorder. Playback runs playSound, optionally pauseSound followed by one of the
 * resumeSound overloads, and releasePlayer when done. The recorder and the player are separate
 * fields, and the file to play is fixed by the two-argument constructor.
 */
package com.prinerio.studystarforteacher.method;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音播放封装类
 */
public class MySoundMannager {

    private Context mContext;

    private MediaRecorder mRecorder;
    private File recordSoundFile;

    private MediaPlayer mSoundPlayer;
    private File playSoundFile;

    /**
     * Playback offset in milliseconds saved by pauseSound; a value above zero is what lets either
     * resumeSound run, and both overloads reset it to 0 after seeking.
     */
    private int position;
    /**
     * Total length in milliseconds that resumeSound(int) uses to turn a percentage into an offset;
     * it stays 0 until setDuration is called.
     */
    private long soundDuration;

    public MySoundMannager(String path, Context mContext) {
        super();
        this.mContext = mContext;
        this.playSoundFile = new File(path);
    }

    public MySoundMannager(Context mContext){
        this.mContext = mContext;
    }

    public void setDuration(long duration){
        this.soundDuration = duration;
    }


    /**
     * 开始录音
     */
    public void startRecord(String path) {
        try {
            // An existing file at the path is reused and written over by the recorder.
            recordSoundFile = new File(path);
            if (!recordSoundFile.exists()) {
                recordSoundFile.createNewFile();
            }
            mRecorder = new MediaRecorder();
            mRecorder.reset();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频文件结尾必须是.amr
            mRecorder.setOutputFile(recordSoundFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On any setup failure the half-built recorder is released and nulled, so a later
            // endRecord finds nothing to stop.
            e.printStackTrace();
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * 结束录音
     */
    public void endRecord() {
        try {
            releaseRecorder();
        } catch (Exception e) {

        }
    }

    public void releaseRecorder(){
        // Nothing happens unless a recording was started and its file still exists.
        if (recordSoundFile != null && recordSoundFile.exists() && mRecorder != null) {
            try {
                // stop() can throw when no audio was captured; the finally block still releases
                // the recorder, and endRecord swallows that exception.
                mRecorder.stop();
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void releasePlayer(){
        if(mSoundPlayer != null){
            mSoundPlayer.release();
        }
        mSoundPlayer = null;
    }

    /**
     * 播放声音文件
     */
    public void playSound() {
        if (mSoundPlayer == null) {
            mSoundPlayer = new MediaPlayer();
        }
        try {
            // reset() lets the same player be prepared again after a stop or an earlier play;
            // errors while loading the file are swallowed and leave playback silent.
            mSoundPlayer.reset();
            mSoundPlayer.setDataSource(playSoundFile.getAbsolutePath());
            mSoundPlayer.prepare();
            mSoundPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * 暂停播放声音，记录暂停的位置
     */
    public void pauseSound() {
        if (mSoundPlayer != null && mSoundPlayer.isPlaying()) {
            position = mSoundPlayer.getCurrentPosition();
            // stop() rather than pause() means the player must be prepared again, which is why
            // both resume methods go back through playSound.
            mSoundPlayer.stop();
        }
    }

    /**
     * 继续播放声音文件
     */
    public void resumeSound() {
        if (position > 0 && playSoundFile != null && mSoundPlayer != null) {
            try {
                // Starts the file from the beginning, then jumps to the saved offset.
                playSound();
                mSoundPlayer.seekTo(position);
                position = 0;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 继续播放声音文件
     */
    public void resumeSound(int progress) {
        if (position > 0 && playSoundFile != null && mSoundPlayer != null) {
            try {
                playSound();
                // progress is a percentage of soundDuration: with progress 25 and a duration of
                // 80000 ms the seek goes to 20000 ms; the offset saved by pauseSound only serves
                // as the gate above.
                position = (int)((float)progress/100*soundDuration);
                mSoundPlayer.seekTo(position);
                position = 0;
            } catch (Exception e) {
            }
        }
    }
}
