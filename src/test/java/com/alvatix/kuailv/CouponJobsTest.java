/*
 * Drives the coupon, message, credits, sign-in and share screens from the main screen and checks
 * what each one shows. Most tests first set up backend state through call(), which queries the API
 * with the logged-in user's token, or through buy(), which creates, pays and marks paid a mall
 * order. They then click through the app with run and read list rows straight from each ListView's
 * adapter. The row(), rows() and tab() helpers all work on run.top(), so each must come after the
 * step that brings the intended activity to the front.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.home.activity.coupons.CouponsActivity;
import com.alvatix.kuailv.home.activity.credits.CreditsActivity;
import com.alvatix.kuailv.home.activity.credits.SigeInActivity;
import com.alvatix.kuailv.home.activity.home.CommodityDetailsActivity;
import com.alvatix.kuailv.home.activity.home.MessageActivity;
import com.alvatix.kuailv.home.activity.home.ShareActivity;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Scanner;

/** My coupons, messages, credits, sign-in and sharing, from the main screen. */
public class CouponJobsTest extends AppTest {

    /** The backend called directly with the user's token: what another screen or client did before. */
    private JsonObject call(String pathAndQuery) throws Exception {
        // The pathAndQuery argument must already hold a '?', because the token is appended with
        // '&': "sign/confirm?day=" becomes "sign/confirm?day=&token=...". The "\A" delimiter makes
        // the Scanner return the whole response body as one token.
        try (Scanner s = new Scanner(new URL(api + pathAndQuery + "&token=" + UserMgrImpl.getToken()).openStream(), "UTF-8").useDelimiter("\\A")) {
            JsonObject rec = new JsonParser().parse(s.next()).getAsJsonObject();
            // Any nonzero code fails the test at once, and the full record becomes the failure
            // message, so a backend error stops setup before the UI is checked.
            assertEquals(rec.toString(), 0, rec.get("code").getAsInt());
            return rec.getAsJsonObject("data");
        }
    }

    /** Buys one of product model 101 (paid) with these extra order parameters. */
    private void buy(String extra) throws Exception {
        // The items list is a JSON array, URL-encoded so its brackets and quotes survive the query
        // string. The extra string is appended unchanged, so it must start with '&' or be empty.
        long order = call("consumer/order/mallcreate?mallItems=" + URLEncoder.encode("[{\"id\":101,\"num\":1}]", "UTF-8") + extra).get("orderId").getAsLong();
        // The order is paid and then marked paid through admin(), in that sequence, so the coupon
        // used and the sale count are final before any screen reads them.
        call("pay?payType=1&orderId=" + order);
        admin("paid?orderId=" + order);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the result reflects the
     * adapter's data even for rows the ListView has not laid out. Any listeners the adapter sets
     * in getView are attached to it.
     */
    private View row(int list, int position) {
        ListView l = run.top().findViewById(list);
        return l.getAdapter().getView(position, null, l);
    }

    private int rows(int list) {
        // Counts the adapter's items, not the laid-out children, so rows off screen are included.
        return ((ListView) run.top().findViewById(list)).getAdapter().getCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * getTabAt returns null for a position past the last tab, which would throw here.
     */
    private void tab(int tabs, int position) {
        ((TabLayout) run.top().findViewById(tabs)).getTabAt(position).select();
        // Advances the run by 500 ms so the list has time to reload for the new tab before the
        // next assertion.
        run.run(500);
    }

    @Test
    public void myCouponsListByTabAndOpenWhereTheyAreUsed() throws Exception {
        login("13800001201");
        locate();
        // Coupon 901 is kept by id because it is the one spent on the purchase below; 902 to 904
        // are only claimed.
        long shopCoupon = call("consumer/getCoupon?id=901").get("id").getAsLong();
        for (int id = 902; id <= 904; id++) {
            call("consumer/getCoupon?id=" + id);
        }
        buy("&deductCoupon=" + shopCoupon);
        run.click(R.id.activity_main_dr_text_discount).run(500);
        run.top(CouponsActivity.class);
        int list = R.id.activity_coupons_list;
        // All four claimed coupons appear in the first tab, and the one used on the order sorts
        // first.
        assertEquals(4, rows(list));
        View used = row(list, 0);
        assertEquals("¥20.0 商城抵扣券 全合成机油商城抵扣券 已使用", text(used, R.id.item_coupons_list_deduct) + " " + text(used, R.id.item_coupons_list_type)
                + " " + text(used, R.id.item_coupons_list_minimum) + " " + text(used, R.id.item_coupons_list_time));
        // A used coupon has its use button hidden.
        assertEquals(View.GONE, used.findViewById(R.id.item_coupons_list_use).getVisibility());
        View spend = row(list, 1);
        // 15 * 86400000L is 15 days in milliseconds, so the expected text is today's date plus 15
        // days in yyyy-MM-dd form. The long suffix keeps the product from overflowing int.
        assertEquals("¥30.0 商城满减券 满200.0元立减 有效期至:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 15 * 86400000L)),
                text(spend, R.id.item_coupons_list_deduct) + " " + text(spend, R.id.item_coupons_list_type)
                + " " + text(spend, R.id.item_coupons_list_minimum) + " " + text(spend, R.id.item_coupons_list_time));
        // Tab 2 holds only the coupon spent on the order.
        tab(R.id.activity_coupons_tl_sort, 2);
        assertEquals(1, rows(list));
        tab(R.id.activity_coupons_tl_sort, 3);
        assertEquals("商城上门券", text(row(list, 0), R.id.item_coupons_list_type));
        assertEquals(1, rows(list));
        // Tab 1 holds the three unused coupons, and its rows are what the following two clicks
        // use.
        tab(R.id.activity_coupons_tl_sort, 1);
        assertEquals(3, rows(list));
        run.click(row(list, 1).findViewById(R.id.item_coupons_list_use));
        run.top(TheDoorRepairActivity.class);
        run.back();
        // Row 0's use button opens the mall screen, which receives the province as an intent
        // extra.
        run.click(row(list, 0).findViewById(R.id.item_coupons_list_use));
        assertEquals("广东省", run.top(ShoppingMallActivity.class).getIntent().getStringExtra("province"));
    }

    @Test
    public void messagesClaimCouponsOpenGoodsAndNews() throws Exception {
        login("13800001202");
        locate();
        // A purchase with no coupon makes the goods tab list the bought item with a sale count of
        // 1.
        buy("");
        run.click(R.id.activity_main_image_message).run(500);
        run.top(MessageActivity.class);
        int list = R.id.activity_message_list;
        // The message screen opens on its coupon tab, which lists three claimable coupons.
        assertEquals(3, rows(list));
        View spend = row(list, 1);
        assertEquals("30.0元商城满减券 满200.0元立减 领取", text(spend, R.id.item_message_coupon_list_type) + " "
                + text(spend, R.id.item_message_coupon_list_meet) + " " + text(spend, R.id.item_message_coupon_list_going));
        run.click(spend.findViewById(R.id.item_message_coupon_list_going));
        // Claiming here is what later puts this coupon first on the coupons screen.
        assertEquals("领取成功", toast());

        tab(R.id.activity_message_tab, 1);
        assertEquals(2, rows(list));
        run.click(row(list, 0).findViewById(R.id.item_message_mall_list_going));
        // The detail screen receives the goods as a Serializable FindByKindJSON extra, and its
        // sale count of 1 comes from the buy above.
        FindByKindJSON goods = (FindByKindJSON) run.top(CommodityDetailsActivity.class).getIntent().getSerializableExtra("commodity");
        assertEquals("全合成机油 1 0", goods.getName() + " " + goods.getSale_num() + " " + goods.getStar_num());
        run.back();

        tab(R.id.activity_message_tab, 2);
        assertEquals(3, rows(list));
        ListView l = run.top().findViewById(list);
        // The click goes through the ListView's item listener, with position and id both 1,
        // because news rows open on an item click rather than a button.
        l.performItemClick(row(list, 1), 1, 1);
        run.run(300);
        assertEquals(api + "news/2.html", run.top(ThemeWebViewActivity.class).getIntent().getStringExtra("url"));
        assertEquals("详情", AppRun.find(run.top().getWindow().getDecorView(), TitleView.class).getTvTitle().getText().toString());
        run.back();

        tab(R.id.activity_message_tab, 0);
        // An item click on a coupon row opens nothing, so the message screen stays on top.
        l.performItemClick(row(list, 0), 0, 0);
        run.run(300);
        run.top(MessageActivity.class);
        run.back();
        run.click(R.id.activity_main_dr_text_discount).run(500);
        run.top(CouponsActivity.class);
        assertEquals("商城满减券", text(row(R.id.activity_coupons_list, 0), R.id.item_coupons_list_type));
        tab(R.id.activity_coupons_tl_sort, 2); // none used: no rows left from the tab before
        assertEquals(0, ((ListView) run.top().findViewById(R.id.activity_coupons_list)).getChildCount());
    }

    @Test
    public void anEmptyMessageTabShowsItsLabel() throws Exception {
        login("13800001203");
        locate();
        for (int id = 901; id <= 903; id++) {
            call("consumer/getCoupon?id=" + id);
        }
        run.click(R.id.activity_main_image_message).run(500);
        // The empty label is checked after claiming coupons 901 to 903.
        View zero = run.top(MessageActivity.class).findViewById(R.id.activity_message_zero);
        assertEquals(View.VISIBLE, zero.getVisibility());
        tab(R.id.activity_message_tab, 1);
        assertEquals(View.GONE, zero.getVisibility());
        tab(R.id.activity_message_tab, 0);
        assertEquals(View.VISIBLE, zero.getVisibility());
        assertEquals(0, ((ListView) run.top().findViewById(R.id.activity_message_list)).getCount()); // not the goods
    }

    @Test
    public void creditsShowThePoints() throws Exception {
        login("13800001204");
        // Signing in through the backend before the credits screen opens means the 5 points come
        // from the server, not from the app's own sign-in screen.
        call("sign/confirm?day=");
        run.click(R.id.activity_main_dr_text_credits).run(500);
        assertEquals("5", ((TextView) run.top(CreditsActivity.class).findViewById(R.id.activity_credits_content)).getText().toString());
    }

    private int background(int id) {
        // Gives the resource id the view's background was loaded from, so tests can tell whether a
        // day circle uses the selected drawable.
        return shadowOf(run.top().findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void signInOncePerDayGrowsTheStreakAndPoints() throws Exception {
        login("13800001205");
        run.click(R.id.activity_main_dr_text_sige_in).run(500);
        TextView points = run.top(SigeInActivity.class).findViewById(R.id.activity_sige_in_content);
        TextView streak = run.top().findViewById(R.id.activity_sige_in_date);
        assertEquals("0 未签到", points.getText() + " " + streak.getText());
        // Before signing in, the first day's circle does not show the selected drawable.
        assertNotEquals(R.drawable.ic_blue_roundness_select_50dp, background(R.id.activity_sige_in_1));
        run.click(R.id.activity_sige_in_sige_in);
        assertEquals("签到成功", toast());
        run.run(500);
        // One sign-in gives 5 points and a streak of one day.
        assertEquals("5 本轮已连续签到1天", points.getText() + " " + streak.getText());
        // Only the day-1 circle switches to the selected drawable; day 2 stays unselected.
        assertEquals(R.drawable.ic_blue_roundness_select_50dp, background(R.id.activity_sige_in_1));
        assertNotEquals(R.drawable.ic_blue_roundness_select_50dp, background(R.id.activity_sige_in_2));
        run.click(R.id.activity_sige_in_sige_in);
        assertEquals("今日已签到", toast());
        // A second sign-in on the same day shows another toast and leaves the points at 5.
        assertEquals("5", points.getText().toString());
        run.back();
        // Going back shows the new total in the main screen's drawer.
        assertEquals("积分:5", ((TextView) run.top(MainActivity.class).findViewById(R.id.activity_main_dr_text_credits)).getText().toString());
    }

    @Test
    public void shareShowsTheQrCodeAndSendsThroughWeChatAndQq() throws Exception {
        run.click(R.id.activity_main_dr_text_credits_share).run(500);
        Bitmap qr = ((BitmapDrawable) ((ImageView) run.top(ShareActivity.class).findViewById(R.id.activity_share_image_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Copies the QR bitmap into packed ARGB ints, row by row with a stride of its width, which
        // is the form RGBLuminanceSource takes.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // QRCodeReader.decode throws if no code is found, so this both proves a readable QR code
        // is shown and checks the URL it holds.
        assertEquals(api + "share.html", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        run.click(R.id.activity_share_image_wb);
        assertEquals("分享到微博暂不可用", toast());
        run.click(R.id.activity_share_image_qq);
        assertEquals("分享成功", toast());
        // The QQ share must carry the same link that the QR code holds as its target URL.
        assertEquals(api + "share.html", com.tencent.tauth.Tencent.lastShare.getString("targetUrl"));
        run.click(R.id.activity_share_image_wxpyq);
        run.click(R.id.activity_share_image_wx);
        // Each of the two WeChat buttons, moments and chat, opens WXEntryActivity once.
        assertEquals(2, Collections.frequency(run.opened, "WXEntryActivity"));
        // Four toasts in all: the Weibo one, the QQ one, and one for each WeChat share, the last
        // of which is the success text.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("分享成功", toast());
        // After every share the share screen is still the top activity.
        run.top(ShareActivity.class);
    }

    @Test
    public void withoutItsLinkAShareSendsNothing() throws Exception {
        // Stopping the stub server before the share screen opens makes its link request fail.
        com.alvatix.stub.StubServer.stop();
        run.click(R.id.activity_main_dr_text_credits_share).run(500);
        run.click(R.id.activity_share_image_wx);
        assertEquals("分享链接获取失败", toast());
        // Without a link, neither WeChat button opens WXEntryActivity.
        assertEquals(0, Collections.frequency(run.opened, "WXEntryActivity"));
        run.top(ShareActivity.class);
    }
}
