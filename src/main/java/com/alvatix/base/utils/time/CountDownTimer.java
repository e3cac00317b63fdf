package com.alvatix.base.utils.time;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down like android.os.CountDownTimer: onTick at the start and every interval with the
 * time left, then onFinish; callbacks run on the main thread.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean cancelled;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            long tickStart = SystemClock.elapsedRealtime();
            onTick(left);
            long spent = SystemClock.elapsedRealtime() - tickStart;
            long delay;
            if (left < interval) {
                // Less than one interval left: no more ticks, just the finish.
                delay = Math.max(0, left - spent);
            } else {
                // A slow onTick skips the ticks it overran.
                delay = interval - spent;
                while (delay < 0) {
                    delay += interval;
                }
            }
            if (!cancelled) {
                handler.postDelayed(this, delay);
            }
        }
    };

    public CountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public synchronized CountDownTimer start() {
        cancelled = false;
        handler.removeCallbacks(step);
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(step);
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(step);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
