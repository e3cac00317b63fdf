/*
 * Drives the app's first launch under Robolectric through the AppRun helper's launch, run, top and
 * click calls. The shared setup launches the app, waits past StartActivity to AdvertisingActivity,
 * and keeps the privacy popup that is then showing; each first-run test presses one of its
 * buttons. Tests whose names start with "later" skip that setup. Before launching, they write
 * "start" = 0 into the "kuailv_user_data" preferences, and they then expect the ad screen with its
 * countdown instead of the popup.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.home.activity.start.AdvertisingActivity;
import com.alvatix.kuailv.home.activity.start.GuidanceActivity;
import com.alvatix.kuailv.home.activity.start.StartActivity;
import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first run of the app from its launcher: splash, privacy popup, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Gives firstRun the running test's method name, which decides whether the shared first-run
     * setup applies.
     */
    @Rule
    public final TestName name = new TestName();
    private final AppRun run = new AppRun();
    private PopupWindow popup;

    @Before
    public void firstRun() throws Exception {
        // The "later" tests must change preferences before launch, so the setup is skipped by
        // name; renaming a test changes which start state it gets.
        if (name.getMethodName().startsWith("later")) {
            return;
        }
        AppRun.startServer();
        run.launch();
        run.top(StartActivity.class);
        // After 1100 ms of app time the splash must have handed over to AdvertisingActivity.
        run.run(1100);
        run.top(AdvertisingActivity.class);
        // Taken from the application's shadow, since the popup is not an activity; the tests click
        // its buttons through its content view.
        popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
    }

    /**
     * Reads the title of the TitleView in ThemeWebViewActivity's decor view, so each link is told
     * apart by the page title it opens.
     */
    private String webTitle() {
        return AppRun.find(run.top(ThemeWebViewActivity.class).getWindow().getDecorView(), TitleView.class).getTvTitle().getText().toString();
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        run.click(popup.getContentView().findViewById(R.id.popup_privacy_policy_xieyi));
        assertEquals("用户协议", webTitle());
        // Going back returns to the same popup, so the stored popup object can be clicked again
        // for the second link.
        run.back();
        run.click(popup.getContentView().findViewById(R.id.popup_privacy_policy_zhengce));
        assertEquals("隐私政策", webTitle());
    }

    @Test
    public void disagreeClosesTheApp() {
        run.click(popup.getContentView().findViewById(R.id.popup_privacy_policy_no));
        // Declining leaves no activity on top, so the app has closed.
        assertNull(run.top());
    }

    @Test
    public void agreeLeadsThroughTheGuideToTheMainScreen() {
        run.click(popup.getContentView().findViewById(R.id.popup_privacy_policy_yes));
        ViewPager pager = run.top(GuidanceActivity.class).findViewById(R.id.activity_guidance_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // On page index 2 of 4 the guide is still on top; only reaching the last page, index 3,
        // leads on to MainActivity within 100 ms.
        run.run(100);
        run.top(GuidanceActivity.class);
        pager.setCurrentItem(3);
        run.run(100);
        MainActivity main = run.top(MainActivity.class);
        assertTrue(main.findViewById(R.id.activity_main_map) instanceof MapView);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.activity_main_recycler)).getAdapter().getItemCount());
        DrawerLayout drawer = main.findViewById(R.id.activity_main_draw);
        View panel = main.findViewById(R.id.activity_main_dr);
        // The "me" image toggles the drawer: the first click opens the panel and the second closes
        // it.
        run.click(R.id.activity_main_image_me);
        assertTrue(drawer.isDrawerOpen(panel));
        run.click(R.id.activity_main_image_me);
        assertFalse(drawer.isDrawerOpen(panel));
    }

    @Test
    public void laterRunShowsTheAdWithItsCountdownThenMain() throws Exception {
        AppRun.startServer();
        // With "start" at 0 before launch, the app takes the later-run path: the ad and its
        // countdown, with no privacy popup.
        AppRun.app().getSharedPreferences("kuailv_user_data", 0).edit().putInt("start", 0).commit();
        run.launch();
        run.run(1100);
        android.widget.TextView next = run.top(AdvertisingActivity.class).findViewById(R.id.tv_next);
        // Worked timing: at 1100 ms the label reads "2 跳过", one second later "1 跳过", and 2200 ms
        // more reach MainActivity.
        assertEquals("2 跳过", next.getText().toString());
        assertTrue(((android.widget.ImageView) run.top().findViewById(R.id.activity_advertising_image)).getDrawable() != null);
        run.run(1000);
        assertEquals("1 跳过", next.getText().toString());
        run.run(2200);
        run.top(MainActivity.class);
    }

    @Test
    public void laterRunSkipOpensMainOnce() throws Exception {
        AppRun.startServer();
        AppRun.app().getSharedPreferences("kuailv_user_data", 0).edit().putInt("start", 0).commit();
        run.launch();
        run.run(1100);
        run.click(R.id.tv_next);
        run.top(MainActivity.class);
        run.run(3500);
        // run.opened lists opened screens by name; waiting 3500 ms past the skip lets the
        // countdown run out too, and MainActivity must still appear only once.
        assertEquals(1, java.util.Collections.frequency(run.opened, "MainActivity"));
    }
}
