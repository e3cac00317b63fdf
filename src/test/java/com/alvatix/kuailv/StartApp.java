package com.alvatix.kuailv;

import android.Manifest;
import android.view.View;
import android.widget.PopupWindow;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric, its host here (README: the start command). The stub server starts
 * first; the phone is in Guangzhou with location and camera allowed; the app starts from the manifest's
 * launcher, and the user agrees to the privacy popup on a first run and swipes through the guide. Each
 * screen that opens is printed and saved as a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + AppRun.startServer());
        AppRun.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        AppRun run = new AppRun();
        run.screens = new File(System.getProperty("screens.dir", "target/screens"));
        run.launch();
        run.run(1500);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(AppRun.app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("the user agrees to the privacy terms");
            run.click(popup.getContentView().findViewById(R.id.popup_privacy_policy_yes));
            ViewPager pager = run.top().findViewById(R.id.activity_guidance_viewpager);
            for (int page = 1; page <= pager.getAdapter().getCount() - 1; page++) {
                pager.setCurrentItem(page);
                run.run(300);
            }
        }
        run.run(4000);
        AppRun.locate(23.143, 113.2687, "广东省", "越秀区"); // between two shops: both show at zoom 13
        run.run(3000);
        run.save(run.top().getWindow().getDecorView(), run.top().getClass().getSimpleName());
        System.out.println("on screen: " + run.top().getClass().getSimpleName());
    }
}
