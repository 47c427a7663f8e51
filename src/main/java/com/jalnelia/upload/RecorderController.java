/*
 * Records microphone audio as AMR narrowband into one file path, reports amplitude while running
 * and notifies a listener when the duration cap stops recording. A failed start leaves recorder
 * null, which stop and getAmplitude treat as idle.
 */
package com.jalnelia.upload;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * 录音：AMR 格式写入给定路径，录满 61 秒时通知 CloseListener
 */
public class RecorderController {

    private final String savePath;
    private MediaRecorder recorder;
    private CloseListener listener;

    public RecorderController(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public void start() {
        new File(savePath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        // MediaRecorder setters must run in this order, source, format, encoder, output, then
        // prepare and start; reordering them throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(savePath);
        // The cap is 61000 ms; on reaching it the recorder stops itself and reports
        // MAX_DURATION_REACHED, which is forwarded to closeTime.
        recorder.setMaxDuration(61 * 1000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && listener != null) {
                    listener.closeTime();
                }
            }
        });
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("RecorderController", "record failed", e);
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when no valid audio was captured, for example right after start; the
            // exception is logged and release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("RecorderController", "stop failed", e);
        }
        recorder.release();
        recorder = null;
    }

    public double getAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public interface CloseListener {
        void closeTime();
    }
}
