/*
 * Runs the two service flows from the main grid, door repair at position 0 and roadside assistance
 * at 1, through their checks, address, time, coupon and payment. Each ends by comparing what the
 * backend stored with what My orders shows. `call` queries the backend with the current user's
 * token, fails unless the reply's code is 0, and returns its data object; `newest` uses it to
 * fetch the latest order's detail. `tip` clears toasts before a click so the toast it returns
 * comes from that click. `myOrders` backs out to the main screen first, then reads the all tab's
 * first row.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvatix.kuailv.home.activity.coupons.CouponsSelectActivity;
import com.alvatix.kuailv.home.activity.home.RoadsideAssistanceActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.MaintainPaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressManagementActivity;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.openapi.WXPayAnswer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Door-to-door repair and roadside assistance, from the main screen's grid to My orders. */
public class ServiceJobsTest extends AppTest {

    /** The backend called with the user's token: what another screen or phone of theirs did, or what it now holds. */
    private JsonObject call(String pathAndQuery) throws Exception {
        // The token is joined with &, so pathAndQuery must already hold a query; the \A delimiter
        // makes next() return the whole body.
        try (Scanner s = new Scanner(new URL(api + pathAndQuery + "&token=" + UserMgrImpl.getToken()).openStream(), "UTF-8").useDelimiter("\\A")) {
            JsonObject rec = new JsonParser().parse(s.next()).getAsJsonObject();
            // On failure the message is the whole reply.
            assertEquals(rec.toString(), 0, rec.get("code").getAsInt());
            return rec.getAsJsonObject("data");
        }
    }

    private void address(String name, String detail) throws Exception {
        call("address/add?mobile=13900000000&address=" + URLEncoder.encode("广东省 广州市 天河区", "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&detailAddress=" + URLEncoder.encode(detail, "UTF-8"));
    }

    /** The newest order as the backend stored it (its detail: mallOrder, business). */
    private JsonObject newest() throws Exception {
        // Takes the first entry of the list that the status=5 query returns and loads its detail.
        long id = call("consumer/order/all?status=5").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsLong();
        return call("consumer/order/detail?orderId=" + id);
    }

    private void grid(int position) {
        RecyclerView grid = run.top(MainActivity.class).findViewById(R.id.activity_main_recycler);
        // The grid's child index is its on-screen position while the grid is unscrolled.
        run.click(grid.getChildAt(position));
    }

    private void fault(int list, int position) {
        ((ListView) run.top().findViewById(list)).getChildAt(position).findViewById(R.id.item_repair_options_check).performClick();
    }

    private String text(int id) {
        return ((TextView) run.top().findViewById(id)).getText().toString();
    }

    /** Clicks and returns the tip it shows (null for none). */
    private String tip(int id) {
        // Cleared first, so a click that shows no toast gives null rather than an earlier toast.
        ShadowToast.reset();
        run.click(id);
        return toast();
    }

    /** My orders from the drawer: the newest order's kind and state. */
    private String myOrders() {
        // Backs out until the main screen, since the drawer entry lives there.
        while (!(run.top() instanceof MainActivity)) {
            run.back();
        }
        run.click(R.id.activity_main_dr_text_my_order);
        // The first visible row of the all tab, which is the newest order.
        View row = ((ListView) run.top(MyOrderActivity.class).findViewById(R.id.fragment_all_orders_list)).getChildAt(0);
        return ((TextView) row.findViewById(R.id.item_all_orders_list_name)).getText() + " " + ((TextView) row.findViewById(R.id.item_all_orders_list_state)).getText();
    }

    @Test
    public void doorRepairAsksForEachInputThenAFreeCouponSkipsPayment() throws Exception {
        grid(0);
        // Logged out, opening the repair screen shows the login toast, yet the screen opens and
        // shows its price.
        assertEquals("请登录", toast());
        assertEquals("服务费:30.0元", text(R.id.fragment_the_door_repair_price));
        assertEquals("请登录", tip(R.id.fragment_the_door_repair_confirm));
        run.back();
        login("13800000101");
        grid(0);
        // With nothing ticked, confirm asks for a fault.
        assertEquals("请选择产生的故障", tip(R.id.fragment_the_door_repair_confirm));
        fault(R.id.fragment_the_door_repair_list, 0);
        // Faults 0 and 2 are ticked; the stored content lists both, comma-joined.
        fault(R.id.fragment_the_door_repair_list, 2);
        // The addresses are added after the screen opened, so none is filled in and confirm asks
        // for one.
        assertEquals("请选择维修地址", tip(R.id.fragment_the_door_repair_confirm));
        address("张三", "天河路1号");
        address("李四", "中山路2号");
        run.click(R.id.fragment_the_door_repair_address);
        ListView addresses = run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
        // Picks row 1, the second address added.
        addresses.performItemClick(addresses.getChildAt(1), 1, 0);
        run.run(300);
        assertEquals("广东省 广州市 天河区 中山路2号", text(R.id.fragment_the_door_repair_address));
        run.click(R.id.fragment_the_door_repair_data);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's wheels share one parent.
        ViewGroup wheels = (ViewGroup) AppRun.find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
        ((NumberPicker) wheels.getChildAt(2)).setValue(9); // month, day, hour, minute
        ((NumberPicker) wheels.getChildAt(3)).setValue(30);
        run.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // The chosen time shows as a date followed by 09:30.
        assertTrue(text(R.id.fragment_the_door_repair_data), text(R.id.fragment_the_door_repair_data).matches("\\d{4}-\\d\\d-\\d\\d 09:30"));
        // The push returns a notifyId, which claiming the coupon needs along with its id.
        long notify = admin("push?mobile=13800000101&coupon=903").get("notifyId").getAsLong();
        call("consumer/getCoupon?id=903&notifyId=" + notify); // a free door-service coupon claimed
        run.click(R.id.fragment_the_door_repair_coupons);
        ListView coupons = run.top(CouponsSelectActivity.class).findViewById(R.id.activity_coupons_select_list);
        run.click(coupons.getChildAt(0).findViewById(R.id.item_coupons_select_list_layout));
        run.click(R.id.activity_coupons_select_affirm);
        // With the coupon applied, the price text is replaced.
        assertEquals("已使用优惠券", text(R.id.fragment_the_door_repair_price));
        String time = text(R.id.fragment_the_door_repair_data);
        run.click(R.id.fragment_the_door_repair_confirm);
        run.top(MaintainPaymentActivity.class);
        // Confirm opens MaintainPaymentActivity with the submitted toast and no payment step.
        assertEquals("提交成功", toast());
        JsonObject o = newest().getAsJsonObject("mallOrder");
        // The stored order's type, faults, contact name, detail, appointment as shown, a pay price
        // of 0.0 and its status.
        assertEquals("2 爆胎换胎,没油送油 李四 中山路2号 " + time + " 0.0 1", o.get("type") + " " + o.get("content").getAsString() + " " + o.get("name").getAsString()
                + " " + o.get("detailAddress").getAsString() + " " + o.get("appointment").getAsString() + " " + o.get("payPrice") + " " + o.get("status"));
        assertEquals("上门维修订单 待服务 >", myOrders());
    }

    @Test
    public void aWechatUserBindsAMobileThenLeavesTheRepairUnpaidInAlipay() throws Exception {
        // The drawer name opens the login screen.
        run.click(R.id.activity_main_dr_text_name);
        run.click(R.id.activity_login_thirdparty_wx); // the WeChat stand-in answers as the provider
        run.top(MainActivity.class);
        // This login leaves the mobile empty; confirming the repair then opens the binding screen.
        assertEquals("", UserMgrImpl.getMobile());
        address("王五", "北京路3号");
        grid(0);
        // The only address is filled in.
        assertEquals("广东省 广州市 天河区 北京路3号", text(R.id.fragment_the_door_repair_address));
        fault(R.id.fragment_the_door_repair_list, 1);
        run.click(R.id.fragment_the_door_repair_confirm);
        BindingRegistrationActivity binding = run.top(BindingRegistrationActivity.class);
        ((EditText) binding.findViewById(R.id.activity_binding_registration_phone)).setText("13800000103");
        run.click(R.id.activity_binding_registration_yanzhengma);
        ((EditText) binding.findViewById(R.id.activity_binding_registration_code)).setText(admin("code?mobile=13800000103&type=0").get("code").getAsString());
        run.click(R.id.activity_binding_registration_confirm);
        // After binding, the app returns to the repair screen.
        run.top(TheDoorRepairActivity.class);
        assertEquals("绑定成功", toast());
        assertEquals("用户取消", tip(R.id.fragment_the_door_repair_confirm)); // Alipay's stand-in answers unpaid
        run.top(TheDoorRepairActivity.class);
        // The payment screen never opened.
        assertFalse(run.opened.contains("MaintainPaymentActivity"));
        JsonObject o = newest().getAsJsonObject("mallOrder");
        // The stored order keeps the full 30.0 price and its payService value.
        assertEquals("电瓶亏电搭电 30.0 1", o.get("content").getAsString() + " " + o.get("payPrice") + " " + o.get("payService"));
        assertEquals("上门维修订单 待支付 >", myOrders());
    }

    @Test
    public void roadsideAssistanceAsksForLoginAndAFaultThenIsPaidInWechat() throws Exception {
        grid(1);
        assertEquals("请登录", tip(R.id.fragment_roadside_assistance_confirm));
        run.back();
        // A location is set before logging in.
        locate();
        login("13800000102");
        grid(1);
        assertEquals("服务费:50.0元", text(R.id.fragment_roadside_assistance_price));
        assertEquals("请选择产生的故障", tip(R.id.fragment_roadside_assistance_confirm));
        fault(R.id.fragment_roadside_assistance_list, 0);
        ListView faults = run.top().findViewById(R.id.fragment_roadside_assistance_list);
        for (int p = 1; p < 6; p++) { // scrolled down, the ticked row's view is reused for others
            faults.setSelection(p);
            run.run(300);
            for (int i = 0; i < faults.getChildCount(); i++) {
                // No visible row other than the first is ticked while the list is scrolled.
                assertFalse(((CheckBox) faults.getChildAt(i).findViewById(R.id.item_repair_options_check)).isChecked());
            }
        }
        faults.setSelection(0);
        run.run(300);
        // Back at the top, the first row is still ticked.
        assertTrue(((CheckBox) faults.getChildAt(0).findViewById(R.id.item_repair_options_check)).isChecked());
        run.click(R.id.fragment_roadside_assistance_wx);
        // paid(true) makes the WeChat answer a success; the finally block resets it so later tests
        // are not affected.
        WXPayAnswer.paid(true);
        try {
            run.click(R.id.fragment_roadside_assistance_confirm);
        } finally {
            WXPayAnswer.paid(false);
        }
        run.top(MaintainPaymentActivity.class);
        assertEquals("支付成功", toast());
        JsonObject order = newest(), o = order.getAsJsonObject("mallOrder");
        // the merchant nearest to the user's position takes it
        assertEquals("1 爆胎换胎 0 越秀汽车服务中心", o.get("type") + " " + o.get("content").getAsString() + " " + o.get("payService") + " "
                + order.getAsJsonObject("business").get("nickName").getAsString());
        admin("paid?orderId=" + o.get("id")); // the provider confirms
        assertEquals("救援订单 待服务 >", myOrders());
    }
}
