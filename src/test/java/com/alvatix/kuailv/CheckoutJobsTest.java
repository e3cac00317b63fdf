/*
 * Drives checkout and payment through the real screens against the stub server: each test locates
 * the phone in Guangzhou, all but one log in by SMS, and orders come from the mall, the cart, the
 * door-repair form or a scanned merchant code. Server state no screen here makes (addresses,
 * coupons, cart rows, paid or served orders) is set through app endpoints as the user or through
 * admin paths. Payment outcomes come from static answers on AlipayAnswer, WXPayAnswer and
 * CaptureActivity.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayAnswer;
import com.alvatix.kuailv.home.activity.coupons.CouponsSelectActivity;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.MaintainPaymentActivity;
import com.alvatix.kuailv.home.activity.payment.OrderPaymentActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressManagementActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.SettleAccountsActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.ShoppingCartActivity;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.tencent.mm.opensdk.openapi.WXPayAnswer;
import com.yzq.zxinglibrary.android.CaptureActivity;


import org.junit.After;
import org.junit.Test;

import java.net.URL;
import java.net.URLEncoder;

/** Checkout, coupon choice and payment (issue 8), from the app's start against the stub server. */
public class CheckoutJobsTest extends AppTest {

    /**
     * The mobile used for every SMS login here and for the WeChat user's binding.
     */
    private static final String ME = "13800000080";

    /**
     * Tests share one JVM, so these static answers would otherwise carry into the next test.
     */
    @After
    public void unpaidAgain() {
        AlipayAnswer.paid(false);
        WXPayAnswer.paid(false);
        CaptureActivity.codeInView = null;
    }

    /** Calls an app endpoint of the stub as the logged-in user, for what other screens would have made. */
    private void call(String pathAndQuery) throws Exception {
        // The token is appended with &, so pathAndQuery must already hold a query; the reply body
        // is dropped, but openStream still throws on an HTTP error status and fails the test.
        new URL(api + pathAndQuery + "&token=" + UserMgrImpl.getToken()).openStream().close();
    }

    private static String enc(String s) throws Exception {
        // Province and district names go into query strings as UTF-8 percent-encoding.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Main grid → 购物商城 → the first product of kind tab `kind` → buy now. */
    private SettleAccountsActivity buyNow(int kind) {
        // Child views are the tiles the grid has laid out, so index 2 is the third drawn cell.
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        run.click(grid.getChildAt(2));
        ShoppingMallActivity mall = run.top(ShoppingMallActivity.class);
        ((TabLayout) mall.findViewById(R.id.activity_shopping_mall_tab)).getTabAt(kind).select();
        // Selecting a tab loads its product list; the 300 ms run lets that reply and the list
        // update land before the item click.
        run.run(300);
        ((ListView) mall.findViewById(R.id.activity_shopping_mall_list)).performItemClick(null, 1, 0);
        run.run(300);
        // Buy now from the product details; top(...) fails if the checkout screen did not open.
        run.click(R.id.activity_commodity_details_settle_accounts);
        return run.top(SettleAccountsActivity.class);
    }

    /** Taps a view of the top screen (a radio button too, which has no click listener). */
    private void tap(int id) {
        // performClick's result is ignored here, unlike AppRun.click, which throws when it is
        // false, as it is for a view with no click listener.
        run.top().findViewById(id).performClick();
        run.run(300);
    }

    private String text(int id) {
        return ((TextView) run.top().findViewById(id)).getText().toString();
    }

    /** Taps row n of the coupon choice. */
    private void pick(int n) {
        // top(...) asserts the coupon choice is showing; getChildAt counts laid-out rows only, so
        // n must be a row on screen.
        ListView list = run.top(CouponsSelectActivity.class).findViewById(R.id.activity_coupons_select_list);
        // Clicks the row's inner layout through run.click, which throws if that view takes no
        // click.
        run.click(list.getChildAt(n).findViewById(R.id.item_coupons_select_list_layout));
    }

    private void openOrder(int row) {
        // Opens the order list from the drawer, so the main screen must be on top.
        run.click(R.id.activity_main_dr_text_my_order);
        ListView orders = run.top(MyOrderActivity.class).findViewById(R.id.fragment_all_orders_list);
        // Rows follow the list's order: in orderDetailPaysAgainCancelsAndConfirms the later order
        // is row 0 and the earlier, cancelled one row 1.
        orders.performItemClick(null, row, 0);
        run.run(300);
        run.top(PaymentActivity.class);
    }

    @Test
    public void confirmAnOrderForPickupOrDoorService() throws Exception {
        // Locating first gives the app the Guangzhou position and province before any shopping.
        locate();
        login(ME);
        // Two addresses made through the API: A, in 越秀区, is the default, and B is the one picked
        // later.
        call("address/add?name=A&mobile=13900000001&address=" + enc("越秀区") + "&detailAddress=1&isDefault=1");
        call("address/add?name=B&mobile=13900000002&address=" + enc("天河区") + "&detailAddress=2");
        SettleAccountsActivity settle = buyNow(4); // 空调滤清器 49.9, below the 199 of free installation
        assertEquals(1, ((RecyclerView) settle.findViewById(R.id.activity_settle_accounts_product_exhibition)).getAdapter().getItemCount());
        assertEquals("共1件商品", text(R.id.activity_settle_accounts_sum));
        assertEquals(" ¥ 49.9", text(R.id.activity_settle_accounts_price));
        assertEquals(" ¥ 49.9", text(R.id.activity_settle_accounts_practical_price));
        tap(R.id.activity_settle_accounts_radio_shangmen);
        // Door service adds 15 to the 49.9 item, 64.90 in all; this sum is printed with two
        // decimals while the plain price is not.
        assertEquals(" ¥ 64.90", text(R.id.activity_settle_accounts_practical_price));
        // With door service the list below shows one row; with store pickup it shows none, as the
        // end of the test checks.
        assertEquals(1, ((ListView) settle.findViewById(R.id.activity_settle_accounts_list)).getCount());
        // Default address A is shown as name followed by mobile.
        assertEquals("A13900000001", text(R.id.activity_settle_accounts_name));
        run.click(R.id.activity_settle_accounts_layout_shangmen);
        ((ListView) run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list)).performItemClick(null, 1, 0);
        run.run(300);
        // Row 1 of the address list is B, so the door-service address becomes its area and detail.
        assertEquals("天河区 2", text(R.id.activity_settle_accounts_shangmen));
        tap(R.id.activity_settle_accounts_radio_daodian);
        assertEquals(" ¥ 49.9", text(R.id.activity_settle_accounts_practical_price));
        assertEquals(0, ((ListView) settle.findViewById(R.id.activity_settle_accounts_list)).getCount());
    }

    @Test
    public void chooseCouponsAndDropThemWithTheDeliveryMode() throws Exception {
        locate();
        login(ME);
        for (int coupon : new int[]{901, 902, 903}) { // 20 off 全合成机油, 30 off from 200, free door service
            // Each claim runs as the logged-in user, so the coupons are that user's.
            call("consumer/getCoupon?id=" + coupon);
        }
        buyNow(0); // 全合成机油 298
        run.click(R.id.activity_settle_accounts_coupons);
        ListView list = run.top(CouponsSelectActivity.class).findViewById(R.id.activity_coupons_select_list);
        assertEquals(3, list.getCount());
        // The third row's check view is built hidden; the row is read straight from the adapter,
        // not from the laid-out list.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_coupons_select_list_check).getVisibility());
        pick(0);
        assertEquals("已选择1张抵扣券,可抵扣20.0元", text(R.id.activity_coupons_select_message));
        pick(1);
        pick(1); // the spend-X-save-Y coupon took the place of the other one, and is let go again: nothing chosen
        run.click(R.id.activity_coupons_select_affirm);
        assertEquals(" ¥ 298.0", text(R.id.activity_settle_accounts_practical_price));
        run.click(R.id.activity_settle_accounts_coupons);
        pick(1);
        // Row 1 alone gives the 30-off-from-200 coupon, which the 298 price reaches.
        assertEquals("已选择商场满减券,可抵扣30.0元", text(R.id.activity_coupons_select_message));
        run.click(R.id.activity_coupons_select_affirm);
        assertEquals("已使用满减券", text(R.id.activity_settle_accounts_coupons));
        // 298 less 30 is 268, printed with two decimals once the coupon applies.
        assertEquals("268.00", text(R.id.activity_settle_accounts_practical_price));
        tap(R.id.activity_settle_accounts_radio_shangmen);
        assertEquals("无优惠", text(R.id.activity_settle_accounts_coupons));
        tap(R.id.activity_settle_accounts_radio_daodian);
        // Back to pickup does not bring the coupon back, so the order is placed at the full 298.
        run.click(R.id.activity_settle_accounts_going);
        assertEquals("298.0", text(R.id.activity_payment_order_price)); // no coupon was sent
    }

    @Test
    public void deductionCouponsCountOncePerProductOfTheCart() throws Exception {
        locate();
        login(ME);
        call("consumer/getCoupon?id=901");
        call("consumer/getCoupon?id=902"); // 30 off from 200, chosen first and then replaced
        for (int model : new int[]{101, 102, 103}) { // two models of 全合成机油, then 半合成机油
            // Cart rows are made through the API with the province named.
            call("cart/add?num=1&province=" + enc("广东省") + "&mallItemModelId=" + model);
        }
        run.click(R.id.activity_main_dr_text_shopping_trolley);
        run.top(ShoppingCartActivity.class);
        run.click(R.id.activity_shopping_check_all);
        run.click(R.id.activity_shopping_cart_settle_accounts);
        assertEquals("共3件商品", text(R.id.activity_settle_accounts_sum));
        run.click(R.id.activity_settle_accounts_coupons);
        pick(1);
        run.click(R.id.activity_coupons_select_affirm);
        // Row 1 is the spend-X-save-Y coupon, as in the previous test.
        assertEquals("已使用满减券", text(R.id.activity_settle_accounts_coupons));
        run.click(R.id.activity_settle_accounts_coupons);
        pick(0);
        pick(0); // taken and let go again: nothing chosen, the spend-X-save-Y coupon stays
        run.click(R.id.activity_coupons_select_affirm);
        assertEquals("已使用满减券", text(R.id.activity_settle_accounts_coupons));
        run.click(R.id.activity_settle_accounts_coupons);
        pick(0);
        // Taking row 0 now replaces the spend-X-save-Y coupon with the 20 off.
        assertEquals("已选择1张抵扣券,可抵扣20.0元", text(R.id.activity_coupons_select_message));
        run.click(R.id.activity_coupons_select_affirm);
        // The 20 comes off once, though two of the carted models are 全合成机油.
        run.click(R.id.activity_settle_accounts_going);
        assertEquals("804.0", text(R.id.activity_payment_order_price)); // 298 + 358 + 168 - 20
    }

    @Test
    public void placeAndPayAfterBindingAMobile() throws Exception {
        locate();
        run.click(R.id.activity_main_dr_text_name);
        // After this login the main screen is expected on top again, where buyNow starts.
        run.click(R.id.activity_login_thirdparty_wx); // a WeChat user has no mobile yet
        buyNow(0);
        run.click(R.id.activity_settle_accounts_going);
        // Placing an order without a mobile opens the binding screen instead.
        BindingRegistrationActivity bind = run.top(BindingRegistrationActivity.class);
        ((EditText) bind.findViewById(R.id.activity_binding_registration_phone)).setText(ME);
        run.click(R.id.activity_binding_registration_yanzhengma);
        ((EditText) bind.findViewById(R.id.activity_binding_registration_code)).setText(admin("code?type=0&mobile=" + ME).get("code").getAsString());
        run.click(R.id.activity_binding_registration_confirm);
        // Binding returns to the checkout, not to the main screen.
        run.top(SettleAccountsActivity.class);
        // With this admin switch on, placing fails with the toast below and the checkout stays on
        // top.
        admin("alipayDown?on=1");
        run.click(R.id.activity_settle_accounts_going);
        assertEquals("参数不足,无法调起支付宝", toast());
        run.top(SettleAccountsActivity.class);
        admin("alipayDown?on=0");
        run.click(R.id.activity_settle_accounts_going);
        // With the switch off again, the order is placed and its detail shows it unpaid.
        run.top(PaymentActivity.class);
        assertEquals("待支付 >", text(R.id.activity_payment_order_state));
        assertEquals("支付宝预支付", text(R.id.activity_payment_order_price_type));
        run.back();
        run.click(R.id.activity_settle_accounts_check_wx);
        run.click(R.id.activity_settle_accounts_going);
        // The WeChat answer is not set to paid here, so the app toasts and stays on the checkout.
        assertEquals("取消支付", toast());
        run.top(SettleAccountsActivity.class);
    }

    @Test
    public void orderDetailPaysAgainCancelsAndConfirms() throws Exception {
        locate();
        login(ME);
        buyNow(0);
        run.click(R.id.activity_settle_accounts_going);
        PaymentActivity detail = run.top(PaymentActivity.class);
        assertEquals("待支付 >", text(R.id.activity_payment_order_state));
        assertTrue(text(R.id.activity_payment_order_no).startsWith("M"));
        assertTrue(text(R.id.activity_payment_order_time).startsWith("20"));
        assertEquals("298.0", text(R.id.activity_payment_order_price));
        // Merchant name and the single product row come from the stub's data for this order.
        assertEquals("越秀汽车服务中心", text(R.id.activity_payment_name));
        assertEquals(1, ((ListView) detail.findViewById(R.id.activity_payment_list)).getCount());
        assertNotNull(((ImageView) detail.findViewById(R.id.activity_payment_image)).getDrawable());
        detail.findViewById(R.id.activity_payment_phone).performClick();
        // The dial intent is only peeked, so it stays queued and the next run's settle step still
        // takes it.
        assertEquals("tel:020-85550002", shadowOf(AppRun.app()).peekNextStartedActivity().getDataString());
        run.click(R.id.activity_payment_price);
        assertEquals("商城订单", text(R.id.activity_order_payment_title));
        // Alipay answers unpaid, so paying from this screen ends in the cancel toast.
        run.click(R.id.activity_order_payment_commit);
        assertEquals("用户取消", toast());
        run.back();
        run.click(R.id.activity_payment_cancel);
        assertEquals("取消订单成功", toast());
        // The checkout is on top again here, so placing once more makes a second, unpaid order
        // whose number is kept.
        run.click(R.id.activity_settle_accounts_going);
        String no = text(R.id.activity_payment_order_no);
        run.click(R.id.activity_payment_nearby);
        run.top(MainActivity.class);
        // The cancelled first order is now row 1.
        openOrder(1);
        assertEquals("已取消 > - 未退款 >", text(R.id.activity_payment_order_state));
        run.back();
        admin("paid?orderNo=" + no);
        // Marks the second order paid and then served on the stub's admin side.
        admin("served?orderNo=" + no);
        // Leaves the order list so openOrder opens it again from the main screen.
        run.back();
        openOrder(0);
        assertEquals("待确认 >", text(R.id.activity_payment_order_state));
        run.click(R.id.activity_payment_confirm);
        assertEquals("已完成 >", text(R.id.activity_payment_order_state));
    }

    @Test
    public void payAMerchantFaceToFace() throws Exception {
        locate();
        login(ME);
        AppRun.grant(Manifest.permission.CAMERA);
        // The code CaptureActivity reports as scanned: a fee of 35.5 for merchant 2.
        CaptureActivity.codeInView = "{\"code\":0,\"feeContent\":\"补胎\",\"payPrice\":\"35.5\",\"businessId\":2}";
        run.click(R.id.activity_main_image_scan);
        run.top(OrderPaymentActivity.class);
        assertEquals("补胎", text(R.id.activity_order_payment_content));
        assertEquals("35.5元", text(R.id.activity_order_payment_price));
        assertTrue(((CheckBox) run.top().findViewById(R.id.activity_order_payment_check_zfb)).isChecked());
        assertFalse(((CheckBox) run.top().findViewById(R.id.activity_order_payment_check_wx)).isChecked());
        run.click(R.id.activity_order_payment_commit);
        assertEquals("用户取消", toast());
        AlipayAnswer.paid(true);
        run.click(R.id.activity_order_payment_commit);
        // A paid Alipay answer lands on MaintainPaymentActivity.
        run.top(MaintainPaymentActivity.class);
        run.back();
        WXPayAnswer.paid(true);
        run.click(R.id.activity_order_payment_check_wx);
        run.click(R.id.activity_order_payment_commit);
        // A paid WeChat answer for a face-to-face payment opens an order detail instead.
        run.top(PaymentActivity.class);
        assertEquals("面对面订单", text(R.id.activity_payment_order_name));
        assertEquals("35.5", text(R.id.activity_payment_order_price));
        assertEquals("越秀汽车服务中心", text(R.id.activity_payment_name));
    }

    @Test
    public void weChatAnswersGoToThePageOfTheirFlow() throws Exception {
        locate();
        login(ME);
        // A default address is set up before the door-repair form is opened.
        call("address/add?name=A&mobile=13900000001&address=" + enc("越秀区") + "&detailAddress=1&isDefault=1");
        WXPayAnswer.paid(true);
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        run.click(grid.getChildAt(0));
        TheDoorRepairActivity repair = run.top(TheDoorRepairActivity.class);
        run.click(R.id.fragment_the_door_repair_coupons);
        run.click(R.id.activity_coupons_select_affirm); // nothing chosen
        assertEquals("服务费:30.0元", ((TextView) repair.findViewById(R.id.fragment_the_door_repair_price)).getText().toString());
        ListView faults = repair.findViewById(R.id.fragment_the_door_repair_list);
        // Ticks the first fault option directly, without running the clock.
        faults.getChildAt(0).findViewById(R.id.item_repair_options_check).performClick();
        run.click(R.id.fragment_the_door_repair_check_wx);
        run.click(R.id.fragment_the_door_repair_confirm);
        run.top(MaintainPaymentActivity.class); // code 1
        run.back();
        run.back();
        buyNow(0);
        run.click(R.id.activity_settle_accounts_check_wx);
        run.click(R.id.activity_settle_accounts_going);
        String no = text(R.id.activity_payment_order_no); // code 0
        run.click(R.id.activity_payment_price);
        run.click(R.id.activity_order_payment_check_wx);
        // Repaying an existing order by WeChat comes back to that same order's detail.
        run.click(R.id.activity_order_payment_commit);
        assertEquals(no, text(R.id.activity_payment_order_no)); // code 3
    }

    @Test
    public void aPaidOrderShowsPaid() throws Exception {
        locate();
        login(ME);
        buyNow(0);
        run.click(R.id.activity_settle_accounts_going);
        String no = text(R.id.activity_payment_order_no);
        run.click(R.id.activity_payment_price);
        AlipayAnswer.paid(true);
        run.click(R.id.activity_order_payment_commit);
        assertEquals("支付成功", toast());
        run.top(MaintainPaymentActivity.class);
        admin("paid?orderNo=" + no); // the provider tells the server
        run.back();
        // Two backs return to the order's detail, which now shows the paid state set through the
        // admin path.
        run.back();
        assertEquals("待服务 >", text(R.id.activity_payment_order_state));
        assertEquals("支付宝支付", text(R.id.activity_payment_order_price_type));
    }
}
