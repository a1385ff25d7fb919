// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.util;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to a new AAC file (FileUtil.getTempFile) each time it starts.
 */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        if (recorder != null) {
            stopRecording();
        }
        filePath = FileUtil.getTempFile(FileUtil.FileType.AUDIO).getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.w("RecorderUtil", "cannot record", e);
            mediaRecorder.release();
        }
    }

    /** Ends the recording. Nothing recorded (not started, or too short to keep) gives a length of 0. */
    public void stopRecording() {
        if (recorder == null) {
            timeInterval = 0;
            return;
        }
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w("RecorderUtil", "nothing recorded", e);
            timeInterval = 0;
            new File(filePath).delete();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /** Length of the last recording in seconds. */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
