/*
 * Runs a 3000 ms CountDownTimer with a 1000 ms interval on Robolectric's main looper and checks
 * the exact order of tick values and the final finish call.
 */
package com.alvatix.base.utils.time;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownTimerTest {

    @Test
    public void ticksEachIntervalThenFinishes() {
        final List<Object> calls = new ArrayList<>();
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calls.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        }.start();

        // Idling without moving the clock runs only what start() made due now: one tick reporting
        // the full 3000 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(3000L), calls);
        // At 2999 ms the ticks due at 1000 and 2000 ms have run, reporting 2000 and 1000 left,
        // while finish, due at 3000, has not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(Arrays.<Object>asList(3000L, 2000L, 1000L), calls);
        // One more millisecond reaches 3000 and finish fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.<Object>asList(3000L, 2000L, 1000L, "finish"), calls);
    }
}
