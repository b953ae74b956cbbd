/*
 * Records microphone audio into one file on external storage through RehearsalAudioRecorder and
 * plays it back with MediaPlayer. startRecord creates and starts a recorder, stopRecord or
 * releaseRecord ends it, and playRecord plays the file made by the last startRecord. mediaState
 * tracks the never-recorded, recording and recorded states. The storage check runs in each
 * constructor, and its result goes into a static flag shared by all instances.
 */
package com.obtelin.learnarabic.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class RecordManage {

	private Context mediaContext;
	private MediaPlayer mediaPlayer;
	public static boolean isSDCardExit = false;
	/**
	 * Holds one of the MEDIASTATE values; it starts at 0, the never-recorded state, even when
	 * storage is missing.
	 */
	public int mediaState;

	private File mediaRecordFile;
	private File mediaRecordSDPath;
	private final String mediaFileName = "audio.acc";
	public final int MEDIASTATE_NEVERRECORD = 0;
	public final int MEDIASTATE_RECORDING = 1;
	public final int MEDIASTATE_RECORDED = 2;

	public RehearsalAudioRecorder recorder = null;

	public RecordManage(Context context) {
		super();
		mediaContext = context;
		init();
	}

	private void init() {
		isSDCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 是否有SD卡的坚持
		if (isSDCardExit) {
			mediaState = MEDIASTATE_NEVERRECORD;
			mediaRecordSDPath = Environment.getExternalStorageDirectory(); // 得到SDCARD的路径
		}
	}

	public void playRecord() {
		if (isSDCardExit && mediaRecordFile != null && mediaRecordFile.exists()) {
			// The previous playback is released before the recording plays again.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			mediaPlayer = MediaPlayer.create(mediaContext,
					Uri.parse(mediaRecordFile.getAbsolutePath()));
			try {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mediaContext, "NO SD CARD!!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void startRecord() {
		try {
			if (isSDCardExit) {
				if (mediaRecordFile != null) {
					// Every recording reuses the same file name, so the old file is deleted before
					// the new recorder writes to it.
					mediaRecordFile.delete(); // 先删除旧的录音文件
				}
				mediaRecordFile = new File(mediaRecordSDPath, mediaFileName);
				// Records from the microphone at 44100 Hz, in stereo, as 16-bit PCM.
				recorder = new RehearsalAudioRecorder(true,
						MediaRecorder.AudioSource.MIC,
						44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
						AudioFormat.ENCODING_PCM_16BIT);
				recorder.setOutputFile(mediaRecordFile.getAbsolutePath());
				recorder.prepare();
				recorder.start();
				// Set only after start succeeds, so a failed start leaves the state unchanged and
				// stopRecord then skips stop.
				mediaState = MEDIASTATE_RECORDING;
			} else {
				Toast.makeText(mediaContext, "NO SD CARD!!", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A recorder that failed to prepare or start is released.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	public void stopRecord() {
		try {
			if (mediaState == MEDIASTATE_RECORDING) {
				recorder.stop();
				mediaState = MEDIASTATE_RECORDED;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		finally {
			// Runs even if stop throws, so the recorder is always released and cleared; there is
			// none when nothing was recorded or it was already stopped.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	public void releaseRecord() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
			// Releases the recorder without calling stop and still marks the state as recorded;
			// with no recorder, the state is left as it is.
			mediaState = MEDIASTATE_RECORDED;
		}
	}

	/**
	 * Removes the recording from storage, but mediaRecordFile keeps its path, so playRecord then
	 * finds no file and shows the toast.
	 */
	public void deleteRecordFile() {
		if (mediaRecordFile != null && mediaRecordFile.exists()) {
			mediaRecordFile.delete();
		}
	}

}
