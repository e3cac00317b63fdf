/*
 * Shows a short toast with the application context from ContextKeep. On the main thread it shows
 * at once. From any other thread it is posted to the main looper, because a toast must be created
 * on a looper thread.
 */
package com.alvatix.base.utils.text;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alvatix.base.utils.ContextKeep;

/**
 * Toasts from any thread.
 */
public class Tip {

    public static void showShort(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextKeep.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
