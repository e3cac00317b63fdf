/*
 * Robolectric tests that drive the app's main map screen through the shared `run` and `AppRun`
 * harness and check what a user would see. Small helpers feed a location fix (`at`), send a finger
 * tap to the map (`tap`), answer the top screen's permission prompt (`allow`) and confirm a choice
 * in the navigation picker (`navigateWith`). Each test then checks views, the static fields of
 * `MainActivity`, started intents and toasts. `CaptureActivity.codeInView` is static and holds the
 * text the scanner returns, so it is cleared after every test.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.kuailv.bean.json.BusinessJSON;
import com.alvatix.kuailv.home.activity.coupons.CouponsActivity;
import com.alvatix.kuailv.home.activity.credits.CreditsActivity;
import com.alvatix.kuailv.home.activity.credits.SigeInActivity;
import com.alvatix.kuailv.home.activity.home.RoadsideAssistanceActivity;
import com.alvatix.kuailv.home.activity.home.ShareActivity;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.OrderPaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.PersonalDetailsActivity;
import com.alvatix.kuailv.home.activity.settings.SettingsActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.ShoppingCartActivity;
import com.alvatix.kuailv.register.LoginActivity;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.google.gson.JsonObject;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The main screen (issue 6): location, merchants, navigation, grid, drawer, scan, coupon push, exit. */
public class MainJobsTest extends AppTest {

    /**
     * Statics outlive each test's activities, so a scanned text set by one test would otherwise be
     * returned by the scanner in the next.
     */
    @After
    public void nothingInView() {
        CaptureActivity.codeInView = null;
    }

    private MainActivity main() {
        // Tests also call this on its own after `run.back()`, where only the check that the main
        // screen is on top again matters.
        return run.top(MainActivity.class);
    }

    private MapView mapView() {
        return main().findViewById(R.id.activity_main_map);
    }

    private String text(int id) {
        // Searches from the window's decor view, so views outside the activity's content view,
        // such as drawer items, are found as well.
        return text(main().getWindow().getDecorView(), id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void at(double lat, double lng) {
        // Province and district are fixed, so tests can compare the district label and
        // `MainActivity.province` against them; the 2500 ms run lets the fix be handled and any
        // merchant reload finish.
        AppRun.locate(lat, lng, "广东省", "越秀区");
        run.run(2500);
    }

    /** A finger taps the map at (x, y). */
    private void tap(float x, float y) {
        // Both events share the same down time `t`, so they form one gesture: DOWN, then UP 50 ms
        // later, a short tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the map time to handle the gesture, for example opening or closing a marker's info
        // window, before the caller asserts.
        run.run(300);
    }

    /** The user allows what the top screen's permission dialog asks for. */
    private void allow() {
        // Takes the most recent request, so `allow` must follow the action that raised the prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(run.top()).getLastRequestedPermission();
        AppRun.grant(asked.requestedPermissions);
        // A fresh `int[]` is all zeros, and zero is `PackageManager.PERMISSION_GRANTED`, so every
        // asked permission is reported as granted.
        run.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        run.run(300);
    }

    /** Opens the navigation picker of the shown info window and confirms the option at this index. */
    private void navigateWith(int option) {
        // The navigate button lives inside the marker's info window, so a marker must already be
        // tapped open.
        run.click(mapView().findViewById(R.id.item_map_marker_navigate));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请选择导航方式", shadowOf(picker).getTitle().toString());
        // The option index picks the row in the picker; the tests use 0, 1 and 2, each leading to
        // a different navigation path.
        AppRun.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the positive button's callback now, so the started
        // navigation, intent or toast can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstFixShowsTheDistrictAndCentresTheMap() {
        // The assertions below rely on `locate()` giving the fix 23.1291, 113.2644 in 越秀区.
        locate();
        assertEquals("越秀区", text(R.id.activity_main_text_location));
        AMap map = mapView().getMap();
        assertEquals(13f, map.getCameraPosition().zoom, 0);
        assertEquals(23.1291, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("广东省", MainActivity.province);
        assertEquals(23.1291, MainActivity.userlat, 1e-9);
        assertEquals(113.2644, MainActivity.userlng, 1e-9);
    }

    /** D.1, issue 20's 1: a user who allows only approximate location is located, then and on a later run. */
    @Test
    public void approximateLocationAloneIsEnough() {
        // Denying both location permissions, then backing out twice and relaunching, makes the app
        // start again without location access and ask for it.
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        run.back();
        run.back();
        run.launch();
        run.run(5000);
        ShadowActivity.PermissionsRequest asked = shadowOf(run.top()).getLastRequestedPermission();
        AppRun.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The results are built from `checkSelfPermission`, so coarse comes back granted (0) and
        // fine denied, unlike `allow`, which grants everything asked.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = AppRun.app().checkSelfPermission(asked.requestedPermissions[i]);
        }
        run.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        locate();
        assertEquals("越秀区", text(R.id.activity_main_text_location));
        run.back();
        run.back();
        run.launch();
        run.run(5000);
        // On this second launch no prompt is answered, so the district label can only update
        // through the coarse grant kept from the first run.
        AppRun.locate(23.1579, 113.273, "广东省", "白云区");
        run.run(2500);
        assertEquals("白云区", text(R.id.activity_main_text_location));
    }

    @Test
    public void nearbyMerchantsBecomeMarkersAndReloadWhenTheUserMoves() throws Exception {
        locate();
        // The five markers are the nearby merchants loaded for the first fix; the first marker
        // carries its `BusinessJSON` as its object.
        List<Marker> markers = mapView().getMap().getMapScreenMarkers();
        assertEquals(5, markers.size());
        assertEquals("越秀汽车服务中心", ((BusinessJSON) markers.get(0).getObject()).getMarker());
        List<BusinessJSON> loaded = MainActivity.businessJSONS;
        // A move of 0.0008° latitude, about 0.09 km, must leave the loaded list as the very same
        // instance, meaning no reload.
        at(23.1299, 113.2644);
        assertSame(loaded, MainActivity.businessJSONS);
        // A move of 0.002°, about 0.222 km, does trigger a reload: the shop at the first fix is
        // now 0.22 km away.
        at(23.1311, 113.2644);
        assertEquals(0.22, MainActivity.businessJSONS.get(0).getDistance(), 1e-9);
        // A fix far from every merchant gives an empty result, shown as a toast.
        at(39.9042, 116.4074);
        assertEquals("附近无商家", toast());
        loaded = MainActivity.businessJSONS;
        // A login reloads the merchants as well: a new list instance, still empty because the user
        // is still far from every shop.
        login("13800000061");
        run.run(1500);
        assertNotSame(loaded, MainActivity.businessJSONS);
        assertEquals(0, MainActivity.businessJSONS.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the info window's text measured as drawn
    public void aMarkerShowsItsShopAndNavigatesThere() {
        locate();
        // The shop sits at the fix, so its marker is at the map's centre and the distance reads
        // 0.0 km.
        tap(mapView().getWidth() / 2f, mapView().getHeight() / 2f);
        assertEquals("越秀汽车服务中心", text(mapView(), R.id.item_map_marker_text));
        assertEquals("  0.0KM  ", text(mapView(), R.id.item_map_marker_distance));
        assertEquals(1, ((TextView) mapView().findViewById(R.id.item_map_marker_distance)).getLineCount());
        // The star row holds four child views for this shop.
        assertEquals(4, ((LinearLayout) mapView().findViewById(R.id.item_map_marker_star)).getChildCount());
        // Option 0 starts in-app navigation; the route's end must be the shop's coordinates.
        navigateWith(0);
        LatLng end = AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate();
        assertEquals(23.1291, end.latitude, 1e-9);
        assertEquals(113.2644, end.longitude, 1e-9);
        // Option 1 needs the external map app; with it not installed, only a toast appears.
        navigateWith(1);
        assertEquals("请先安装高德地图客户端", toast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(AppRun.app().getPackageManager()).installPackage(baidu);
        // Once the package is installed, option 2 sends a direction intent whose URI carries the
        // shop's coordinates and name.
        navigateWith(2);
        Intent sent = shadowOf(AppRun.app()).getNextStartedActivity();
        assertTrue(sent.getDataString(), sent.getDataString().startsWith("baidumap://map/direction?destination=latlng:23.1291,113.2644|name:越秀汽车服务中心"));
        run.run(300);
        // A tap near the bottom-left corner hits no marker and closes the info window.
        tap(5, mapView().getHeight() - 5);
        assertNull(mapView().findViewById(R.id.item_map_marker_text));
        run.click(((RecyclerView) main().findViewById(R.id.activity_main_recycler)).getChildAt(2)); // in the mall, the user
        AppRun.locate(23.1559, 113.273, "广东省", "白云区"); // goes 0.22 km south of 白云道路救援站 (a shorter name:
        run.back(); // a narrower window), and the first fix after coming back centres the map there
        run.run(2500);
        tap(mapView().getWidth() / 2f, mapView().getHeight() / 2f);
        assertEquals("白云道路救援站", text(mapView(), R.id.item_map_marker_text));
        assertEquals(1, ((TextView) mapView().findViewById(R.id.item_map_marker_distance)).getLineCount());
    }

    @Test
    public void theGridOpensItsServices() {
        RecyclerView grid = main().findViewById(R.id.activity_main_recycler);
        // Before any fix, the mall cell refuses to open and shows a toast.
        run.click(grid.getChildAt(2));
        assertEquals("未能获取到位置信息,请在定位成功后重试", toast());
        locate();
        // The first four grid cells open these screens, in order.
        Class<?>[] screens = {TheDoorRepairActivity.class, RoadsideAssistanceActivity.class, ShoppingMallActivity.class, ShareActivity.class};
        for (int i = 0; i < screens.length; i++) {
            run.click(grid.getChildAt(i));
            assertEquals(screens[i], run.top().getClass());
            if (i == 2) {
                // Only the mall (index 2) is checked for the province taken from the fix.
                assertEquals("广东省", run.top().getIntent().getStringExtra("province"));
            }
            run.back();
            main();
        }
    }

    @Test
    public void theDrawerSendsAGuestToLoginAndAUserToTheirScreens() throws Exception {
        run.click(R.id.activity_main_image_me);
        // These drawer items send a guest to the login screen; after login the same ids open the
        // user's screens.
        int[] needLogin = {R.id.activity_main_dr_image_me, R.id.activity_main_dr_text_name, R.id.activity_main_dr_text_sige_in,
                R.id.activity_main_dr_text_my_order, R.id.activity_main_dr_text_discount, R.id.activity_main_dr_text_shopping_trolley,
                R.id.activity_main_dr_text_credits, R.id.activity_main_dr_text_call_center};
        for (int id : needLogin) {
            run.click(id);
            run.top(LoginActivity.class);
            run.back();
        }
        // Settings, share and the two cells that are not yet built work for a guest as well.
        run.click(R.id.activity_main_dr_text_setting);
        run.top(SettingsActivity.class);
        run.back();
        run.click(R.id.activity_main_dr_text_credits_share);
        run.top(ShareActivity.class);
        run.back();
        run.click(R.id.activity_main_dr_text_vip);
        assertEquals("功能开发中", toast());
        run.click(R.id.activity_main_dr_text_credits_shopping);
        assertEquals("功能开发中", toast());
        login("13800000062");
        Class<?>[] screens = {PersonalDetailsActivity.class, SigeInActivity.class, MyOrderActivity.class, CouponsActivity.class,
                ShoppingCartActivity.class, CreditsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Index 1 of `needLogin`, the name label, is skipped after login, so screen i maps to
            // id i+1 for i ≥ 1; for example, `CreditsActivity` (i=5) is opened by `needLogin[6]`.
            run.click(needLogin[i == 0 ? 0 : i + 1]);
            assertEquals(screens[i], run.top().getClass());
            run.back();
            main();
        }
        // The call centre starts an ACTION_DIAL intent rather than a screen, so the test reads the
        // started intent instead of the top activity.
        main().findViewById(R.id.activity_main_dr_text_call_center).performClick();
        Intent dial = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81234567", dial.getDataString());
    }

    /** Also D.2: the scan asks for the camera, and opens the scanner once it is allowed. */
    @Test
    public void aScannedPaymentCodeOpensThePaymentAndOtherTextATip() throws Exception {
        login("13800000063");
        // A payment code whose JSON has code 0 must reach the payment screen as code extra 1, with
        // the whole code passed along as `QrCodeDisplayJSON`.
        CaptureActivity.codeInView = "{\"code\":0,\"feeContent\":\"补胎\",\"payPrice\":\"30\",\"businessId\":2}";
        run.click(R.id.activity_main_image_scan);
        // The first scan asks for the camera; the scanner opens only after the grant.
        allow();
        OrderPaymentActivity pay = run.top(OrderPaymentActivity.class);
        assertEquals(1, pay.getIntent().getIntExtra("code", 0));
        assertTrue(pay.getIntent().hasExtra("QrCodeDisplayJSON"));
        run.back();
        // Text that is not a payment code only shows a toast with the scanned value; the camera is
        // already granted, so no prompt is answered here.
        CaptureActivity.codeInView = "hello";
        run.click(R.id.activity_main_image_scan);
        assertEquals("扫描到的值:hello", toast());
        main();
    }

    private PopupWindow push(String mobile, String what) throws Exception {
        // The backend's admin endpoint builds the push for this mobile; its message and extra
        // fields become the JPush broadcast's extras.
        JsonObject push = admin("push?mobile=" + mobile + "&" + what);
        // The category must be the app's package name for the app's receiver to match the
        // broadcast.
        AppRun.app().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(AppRun.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, push.get("message").getAsString())
                .putExtra(JPushInterface.EXTRA_EXTRA, push.get("extra").getAsString()));
        run.run(1000);
        // The popup the push opened, if any; otherwise this returns an earlier popup, or null if
        // none was ever shown.
        return shadowOf(AppRun.app()).getLatestPopupWindow();
    }

    @Test
    public void aPushedCouponCanBeClaimedOrDismissed() throws Exception {
        login("13800000064");
        PopupWindow popup = push("13800000064", "coupon=901");
        assertTrue(popup.isShowing());
        assertEquals("20元商城抵扣券", text(popup.getContentView(), R.id.popup_main_coupon_content));
        run.click(popup.getContentView().findViewById(R.id.popup_main_coupon_ok));
        assertEquals("领取成功", toast());
        assertFalse(popup.isShowing());
        // A second coupon push reuses the flow, and cancel must close the popup without claiming
        // the coupon.
        popup = push("13800000064", "coupon=903");
        assertEquals("免费上门券", text(popup.getContentView(), R.id.popup_main_coupon_content));
        run.click(popup.getContentView().findViewById(R.id.popup_main_coupon_cancel));
        assertFalse(popup.isShowing());
        // A goods push must leave no popup showing.
        assertFalse(push("13800000064", "goods=2").isShowing());
        run.click(R.id.activity_main_dr_text_discount);
        // The coupons list holds only the claimed coupon (901), not the dismissed one (903).
        assertEquals(1, run.top(CouponsActivity.class).<ListView>findViewById(R.id.activity_coupons_list).getAdapter().getCount());
    }

    @Test
    public void backTwiceLeavesAndTheDrawerFollowsLogoutAndLogin() throws Exception {
        login("13800000065");
        TextView name = main().findViewById(R.id.activity_main_dr_text_name);
        // The name shown is built from the last four digits of the mobile used to log in.
        assertEquals("用户0065", name.getText().toString());
        run.click(R.id.activity_main_dr_text_setting);
        run.click(R.id.activity_settings_log_out);
        // Logging out in settings resets the drawer's name and credits labels on the main screen
        // right away.
        assertEquals("登录/注册", name.getText().toString());
        assertEquals("积分:请登录", text(R.id.activity_main_dr_text_credits));
        run.back();
        // The first back only warns with a toast and keeps the main screen; a second back then
        // leaves the app, so no activity is on top.
        assertEquals("再按一次退出程序", toast());
        main();
        run.back();
        assertNull(run.top());
    }
}
