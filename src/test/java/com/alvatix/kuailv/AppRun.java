package com.alvatix.kuailv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alvatix.stub.StubServer;
import com.amap.api.location.AMapLocationClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of running the app under Robolectric, as a phone's system would: it starts the stub
 * server and points the app at it, starts the launcher activity, lets the clock and the app's timers and
 * network replies run, starts each activity the app asks for (one task; singleTask / singleTop as the
 * manifest says; results handed back), and can save a PNG of each screen.
 */
public class AppRun {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private PopupWindow lastPopup;
    /** Every screen the app asked for, in order (a screen brought back counts again). */
    public final List<String> opened = new ArrayList<>();
    /** Where screens are saved, or null. */
    public File screens;
    private int shot;

    public static String startServer() throws Exception {
        String api = StubServer.start(0);
        System.setProperty("api.baseUrl", api);
        return api;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's user allows these permissions. */
    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The phone is at this place, which the geocoder knows as this province and district. */
    public static void locate(double lat, double lng, String province, String district) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setSubLocality(district);
        address.setLatitude(lat);
        address.setLongitude(lng);
        List<Address> list = new ArrayList<>();
        list.add(address);
        shadowOf(AMapLocationClient.getGeocoder(app())).setFromLocation(list);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location loc = new Location(provider);
            loc.setLatitude(lat);
            loc.setLongitude(lng);
            loc.setAccuracy(10);
            loc.setTime(System.currentTimeMillis());
            loc.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos()); // the fix's age, as run() moves the clock
            shadowOf(lm).simulateLocation(loc);
        }
    }

    /**
     * A test runs in the JVM of the last one, but a launch is a new process: the app's static state
     * (kept screens, the user loaded from the last test's preferences) starts over, then the
     * Application's own loading runs again on this test's preferences.
     */
    private static void newProcess() {
        MainActivity.activity = null;
        MainActivity.province = null;
        MainActivity.userlat = 0;
        MainActivity.userlng = 0;
        MainActivity.getBackJSON = null;
        MainActivity.businessJSONS = null;
        com.alvatix.kuailv.register.LoginActivity.activity = null;
        com.alvatix.kuailv.home.activity.personalDetails.PersonalDetailsActivity.activity = null;
        com.alvatix.kuailv.home.activity.settings.SettingsActivity.activity = null;
        com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity.code = true;
        com.alvatix.kuailv.bean.json.ProvinceJSON.setProvince(null);
        try {
            java.lang.reflect.Field f = com.alvatix.kuailv.utils.UserDataUtils.class.getDeclaredField("spUtils");
            f.setAccessible(true);
            f.set(null, null);
            f = com.alvatix.kuailv.utils.mar.UserMgrImpl.class.getDeclaredField("bindingMessageJSON");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        com.alvatix.kuailv.utils.UserDataUtils.init();
        new com.alvatix.kuailv.utils.mar.UserMgrImpl();
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        newProcess();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        open(main, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("on top: " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + cls.getSimpleName());
        }
        return (T) a;
    }

    /** Lets the clock run for ms milliseconds, in steps, handling what the app asks for on the way. */
    public AppRun run(long ms) {
        for (long t = 0; t <= ms; t += 50) {
            idle(50);
            settle();
        }
        return this;
    }

    /** Clicks a view of the top screen (or any view) and lets things settle. */
    public AppRun click(View v) {
        if (!v.performClick()) {
            throw new AssertionError("view not clickable: " + v);
        }
        return run(300);
    }

    public AppRun click(int id) {
        return click(top().findViewById(id));
    }

    /** Presses back on the top screen. */
    public AppRun back() {
        top().onBackPressed();
        return run(300);
    }

    private void idle(long ms) {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Activity top = top();
        if (top != null && !top.isFinishing()) {
            // a frame, as the phone's display draws one: animations (a drawer sliding) move on
            top.getWindow().getDecorView().draw(frame);
        }
    }

    private final android.graphics.Canvas frame = new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    private void settle() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            // what a screen started is opened before the screen that started it and finished goes,
            // as on a phone (a singleTop screen under a finishing one is not on top)
            ShadowApplication sa = shadowOf(app());
            ShadowActivity.IntentForResult forResult = sa.peekNextStartedActivityForResult();
            Intent next;
            while ((next = sa.getNextStartedActivity()) != null) {
                int code = -1;
                if (forResult != null && forResult.intent == next) {
                    sa.getNextStartedActivityForResult();
                    code = forResult.requestCode;
                }
                open(next, code);
                changed = true;
                forResult = sa.peekNextStartedActivityForResult();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    finish(i);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup != lastPopup && popup.isShowing()) {
            lastPopup = popup;
            System.out.println("popup on " + top().getClass().getSimpleName());
            save(popup.getContentView(), "popup");
        }
    }

    private void open(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("outside the app: " + intent);
                return;
            }
            cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        ActivityInfo info;
        Class<? extends Activity> cls;
        try {
            info = app().getPackageManager().getActivityInfo(cn, 0);
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            throw new AssertionError("not an activity of the app: " + cn, e);
        }
        opened.add(cls.getSimpleName());
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            boolean reuse = c.get().getClass() == cls && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1));
            if (reuse) {
                boolean stopped = i < stack.size() - 1;
                while (stack.size() - 1 > i) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    requests.remove(requests.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                    above.get().finish();
                    above.pause().stop().destroy();
                }
                System.out.println("screen again: " + cls.getSimpleName());
                if (stopped) {
                    c.restart(); // a stopped screen comes back to the front: onRestart, onStart, then the new intent
                } else if (c.get().hasWindowFocus() || i < stack.size()) {
                    c.pause();
                }
                c.newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        requests.add(intent);
        requestCodes.add(requestCode);
        System.out.println("screen: " + cls.getSimpleName());
        idle(0);
        if (!c.get().isFinishing()) {
            save(c.get().getWindow().getDecorView(), cls.getSimpleName());
        }
    }

    private void finish(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        Intent request = requests.remove(i);
        int code = requestCodes.remove(i);
        Activity a = c.get();
        if (!a.isDestroyed()) {
            c.pause().stop().destroy();
        }
        System.out.println("closed: " + a.getClass().getSimpleName());
        if (i == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(i - 1);
            if (code >= 0) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(below.get()).receiveResult(request, sa.getResultCode(), sa.getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** The first view of this class in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves a PNG of the view into the screens folder, if one is set. */
    public void save(View v, String name) {
        if (screens == null || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        screens.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bitmap));
        File f = new File(screens, String.format(Locale.ROOT, "%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("  saved " + f);
    }
}
