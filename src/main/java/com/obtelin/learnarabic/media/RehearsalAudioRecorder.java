/*
 * Records raw PCM from AudioRecord into a WAV file. Calls must come in the order setOutputFile,
 * prepare, start, stop and then release. prepare writes a 44-byte header and start launches a
 * thread that appends each buffer read to the same RandomAccessFile. The volatile recording flag
 * tells that thread when to end, and stop joins it before seeking back to patch the two size
 * fields from dataSize.
 */
package com.obtelin.learnarabic.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records uncompressed PCM audio with AudioRecord into a WAV file. A background thread appends
 * the PCM while recording; stop() writes the final RIFF and data sizes into the header.
 */
public class RehearsalAudioRecorder {

	private static final String TAG = "RehearsalAudioRecorder";

	private final int audioSource;
	private final int sampleRate;
	private final int channelConfig;
	private final int audioFormat;
	private final int channels;
	private final int bitsPerSample;
	private final int bufferSize;

	private String filePath;
	private AudioRecord audioRecord;
	private RandomAccessFile out;
	private Thread readThread;
	private volatile boolean recording;
	// Bytes of PCM written; only touched by the reading thread until it is joined.
	private long dataSize;

	public RehearsalAudioRecorder(boolean uncompressed, int audioSource, int sampleRate,
			int channelConfig, int audioFormat) {
		this.audioSource = audioSource;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		// Two channels for either stereo constant, otherwise mono.
		channels = (channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO
				|| channelConfig == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
		// Any encoding other than 8-bit PCM is taken as 16-bit.
		bitsPerSample = (audioFormat == AudioFormat.ENCODING_PCM_8BIT) ? 8 : 16;
		int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// AudioRecord rejects a buffer that is not a whole number of frames, so round it up.
		int frameSize = channels * bitsPerSample / 8;
		// Example: minSize 3529 with stereo 16-bit frames (frameSize 4) gives (3529 + 3) / 4 * 4 =
		// 3532.
		bufferSize = (minSize + frameSize - 1) / frameSize * frameSize;
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	/**
	 * Opens the output file with a WAV header (sizes still zero) and creates the AudioRecord.
	 */
	public void prepare() throws IOException {
		// "rw" creates the file if it is absent, and setLength(0) cuts off any longer earlier
		// recording so no old bytes trail the new data.
		out = new RandomAccessFile(filePath, "rw");
		out.setLength(0);
		// The header puts the PCM at offset 44, which the offsets patched in stop() depend on.
		out.write(buildHeader());
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat,
				bufferSize);
	}

	public void start() {
		audioRecord.startRecording();
		// The flag is set before the thread starts so the loop does not see false and end at once.
		recording = true;
		readThread = new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, TAG);
		readThread.start();
	}

	private void readLoop() {
		byte[] buffer = new byte[bufferSize];
		while (recording) {
			// The read blocks until a buffer is filled or recording stops; a negative result is an
			// error code and ends the thread, and the header is still patched by stop() with what
			// was written.
			int read = audioRecord.read(buffer, 0, buffer.length);
			if (read < 0) {
				Log.e(TAG, "AudioRecord read failed: " + read);
				return;
			}
			try {
				out.write(buffer, 0, read);
				// Only bytes actually written are counted, so the header matches the file.
				dataSize += read;
			} catch (IOException e) {
				Log.e(TAG, "Writing audio failed", e);
				return;
			}
		}
	}

	/**
	 * Stops recording, waits for the reading thread and fixes the header sizes.
	 */
	public void stop() {
		// The flag is cleared before stopping the recorder, so the loop ends after the read that
		// the stop releases.
		recording = false;
		audioRecord.stop();
		try {
			// Joining first means dataSize is final and no write from the thread races with the
			// seeks below.
			readThread.join();
			out.seek(4);
			// RandomAccessFile writes big-endian while WAV fields are little-endian, hence
			// reverseBytes. The RIFF size is the file length minus 8, that is 36 + data; one
			// second of 8000 Hz mono 16-bit is 16000 bytes, giving 16036.
			out.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
			// Offset 40 is the data chunk's size field, just after the "data" tag.
			out.seek(40);
			out.writeInt(Integer.reverseBytes((int) dataSize));
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "Finishing the WAV file failed", e);
		}
	}

	/**
	 * Frees the AudioRecord, stopping first if still recording.
	 */
	public void release() {
		// Stopping first lets the thread and file finish before the recorder is freed.
		if (recording) {
			stop();
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * RIFF/WAVE header for PCM; the RIFF and data sizes are filled in by stop().
	 */
	private byte[] buildHeader() {
		// blockAlign is bytes per frame; 44100 Hz stereo 16-bit gives 4, so the byte rate below is
		// 176400.
		int blockAlign = channels * bitsPerSample / 8;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// 36 is the RIFF size for a file with no data yet.
		header.put(new byte[] { 'R', 'I', 'F', 'F' }).putInt(36);
		header.put(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
		// 16 is the size of the fmt chunk and 1 is the PCM format code.
		header.putInt(16).putShort((short) 1).putShort((short) channels);
		header.putInt(sampleRate).putInt(sampleRate * blockAlign);
		header.putShort((short) blockAlign).putShort((short) bitsPerSample);
		header.put(new byte[] { 'd', 'a', 't', 'a' }).putInt(0);
		return header.array();
	}
}
