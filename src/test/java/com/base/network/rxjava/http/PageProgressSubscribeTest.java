/*
 * Checks the order in which PageProgressSubscribe calls its hooks, using a Recorder subclass that
 * logs onResponse, onError and onFinish. One test shows a progress dialog, feeds a one-item
 * Observable, and expects the response, then finish, then a dismissed dialog. The other uses a
 * null activity and a failing Observable.
 */
package com.base.network.rxjava.http;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageProgressSubscribeTest {

    static class Recorder extends PageProgressSubscribe<String> {
        final List<String> calls = new ArrayList<>();

        Recorder(FragmentActivity activity) {
            super(activity);
        }

        @Override
        protected void onResponse(String s) {
            calls.add("response " + s);
        }

        /**
         * Logs first, then calls super so the base class's own error handling still runs; the
         * tests expect "finish" to follow.
         */
        @Override
        public void onError(Throwable e) {
            calls.add("error");
            super.onError(e);
        }

        @Override
        protected void onFinish() {
            calls.add("finish");
        }
    }

    @Test
    public void responseThenFinishClosesTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Recorder recorder = new Recorder(activity);
        recorder.showProgress("wait");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // just emits one item and then completes, giving "response x" and then "finish".
        Observable.just("x").subscribe(recorder);

        assertEquals(Arrays.asList("response x", "finish"), recorder.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorThenFinishWithoutActivity() {
        // A null activity means no dialog can be shown; the test still expects the full hook order
        // without a crash.
        Recorder recorder = new Recorder(null);
        Observable.<String>error(new IOException()).subscribe(recorder);
        // An onNext after the error still reaches onResponse, as the expected list shows.
        recorder.onNext(null);

        assertEquals(Arrays.asList("error", "finish", "response null"), recorder.calls);
        assertNull(recorder.b.get());
    }
}
