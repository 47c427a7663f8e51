/*
 * Main-thread ticker: start records an uptime baseline and schedules a runnable that calls the
 * listener and reschedules itself every second until stop removes it.
 */
package com.jalnelia.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 计时器：start() 后每秒回调一次，getCurTimeLong() 为已走过的毫秒数
 */
public class MyTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private onTimeIsUpListener listener;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeIsUp();
            }
            // Rescheduling after the callback lets ticks drift slightly later than exact seconds;
            // the first tick fires one second after start.
            handler.postDelayed(this, 1000);
        }
    };

    public void setOnTimeIsUpListener(onTimeIsUpListener listener) {
        this.listener = listener;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public long getCurTimeLong() {
        // Uses uptime, which pauses in deep sleep, and keeps counting after stop.
        return SystemClock.uptimeMillis() - startTime;
    }

    public interface onTimeIsUpListener {
        void onTimeIsUp();
    }
}
