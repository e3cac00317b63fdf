/*
 * Builds a minimal TitleActivity under Robolectric and checks that tapping the title bar's back
 * icon finishes the activity.
 */
package com.alvatix.base.view;

import android.app.Application;

import com.alvatix.base.base.TitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleViewTest {

    public static class Screen extends TitleActivity {
        @Override
        protected int getLayoutId() {
            // Layout id 0 is used as is; the test only touches the title view the base class
            // holds, exposed through title().
            return 0;
        }

        @Override
        protected void init(TitleView title) {
            title.setTitle("screen");
        }

        TitleView title() {
            return mTitle;
        }
    }

    @Test
    public void backIconClosesTheScreen() {
        // setup() takes the screen through create, start and resume, so the title bar exists and
        // can take a click before the assertions.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(screen.isFinishing());
        screen.title().getIvBack().performClick();
        assertTrue(screen.isFinishing());
    }
}
