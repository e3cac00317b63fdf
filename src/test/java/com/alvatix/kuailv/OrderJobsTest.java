/*
 * Drives the My orders screen through `run`, on orders made in the app: roadside and mall flows
 * whose payments are cancelled, then moved between states by `admin` calls. `orders` logs in,
 * creates the orders, opens My orders and returns the all-tab ids. Tests then switch tabs with
 * `tab`, read ids and visible row texts with `ids` and `rows`, and assert which tab holds which
 * order. Tab index i is tied to LISTS[i], so the array must follow the tab order. Edit mode,
 * deletion, evaluation, after-sale and the payment detail are checked through toasts, intent
 * extras and view visibility.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.kuailv.bean.json.AllOrderJSON;
import com.alvatix.kuailv.home.activity.home.RoadsideAssistanceActivity;
import com.alvatix.kuailv.home.activity.myOrder.AfterSaleActivity;
import com.alvatix.kuailv.home.activity.myOrder.EvaluateActivity;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.OrderPaymentActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** My orders: the tabs, delete, evaluate and after-sale, on orders made through the app. */
public class OrderJobsTest extends AppTest {

    /**
     * List ids by tab position, as theTabsListOrdersByStatus checks them: 0 all, 1 awaiting
     * payment, 2 awaiting service, 3 awaiting confirmation, 4 completed, 5 after-sale.
     */
    private static final int[] LISTS = {R.id.fragment_all_orders_list, R.id.fragment_unpaid_list, R.id.fragment_stay_installed_list,
            R.id.fragment_awaiting_evaluation_list, R.id.fragment_off_the_stocks_list, R.id.fragment_after_sale_list};

    /** Roadside assistance from the main grid: one fault, confirm; the payment is cancelled, the order stays unpaid. */
    private void roadside() {
        // The grid's child index is the on-screen position, so this relies on the main grid being
        // unscrolled; position 1 opens roadside assistance.
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        run.click(grid.getChildAt(1));
        ListView faults = run.top(RoadsideAssistanceActivity.class).findViewById(R.id.fragment_roadside_assistance_list);
        // A fault must be ticked before confirm is accepted; the checkbox is clicked directly
        // rather than through the row.
        faults.getChildAt(0).findViewById(R.id.item_repair_options_check).performClick();
        // Confirm creates the order and starts a payment; back leaves it, so the order stays
        // unpaid.
        run.click(R.id.fragment_roadside_assistance_confirm).back();
    }

    /** The mall's first product, bought now for pickup; the payment is cancelled, the order stays unpaid. */
    private void mall() {
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        // Grid position 2 opens the mall.
        run.click(grid.getChildAt(2));
        ListView goods = run.top().findViewById(R.id.activity_shopping_mall_list);
        // performItemClick fires the list's item listener for position 1 without a touch event.
        goods.performItemClick(goods.getChildAt(1), 1, 0);
        // The 300 ms run lets the product detail open before its settle button is clicked; going
        // on from settle creates the order.
        run.run(300).click(R.id.activity_commodity_details_settle_accounts).click(R.id.activity_settle_accounts_going);
        while (!(run.top() instanceof MainActivity)) run.back();
    }

    private void myOrders() {
        // The drawer entry is only reachable from the main screen, so that screen must be on top
        // first.
        run.top(MainActivity.class);
        run.click(R.id.activity_main_dr_text_my_order).top(MyOrderActivity.class);
    }

    private ListView tab(int i) {
        ((TabLayout) run.top(MyOrderActivity.class).findViewById(R.id.activity_my_order_tab)).getTabAt(i).select();
        run.run(300);
        // The list is looked up on the whole screen, so each tab's list id must be distinct; an
        // index past LISTS fails here.
        return run.top().findViewById(LISTS[i]);
    }

    /** The ids of a list's orders, top down. */
    private static long[] ids(ListView list) {
        // Sized by the adapter's item count, not by visible children, so orders scrolled off
        // screen are included; each item must be an AllOrderJSON.
        long[] ids = new long[list.getCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((AllOrderJSON) list.getItemAtPosition(i)).getId();
        return ids;
    }

    /** The texts a row shows, joined by "|". */
    private static String text(View v) {
        // Visible text views give their text plus a trailing bar, and hidden ones give nothing, so
        // a row reads like "kind|state|number|time|".
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder s = new StringBuilder();
        // Children are visited depth-first in order; for a view that is neither a TextView nor a
        // ViewGroup the loop ends at once and the result is empty.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A fresh view is built for every position, with no view to reuse, so rows that are not on
        // screen are rendered too.
        for (int i = 0; i < list.getCount(); i++) rows.add(text(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** Orders made through the app, left unpaid: roadside ones, then a mall one; their ids newest first (全部 tab). */
    private long[] orders(int roadsides, boolean mall) throws Exception {
        locate();
        login("13800000091");
        // Roadside orders are made before the mall one, so in the newest-first all tab the mall
        // order lands at index 0 and the roadside ones follow, newest to oldest.
        for (int i = 0; i < roadsides; i++) roadside();
        if (mall) mall();
        myOrders();
        return ids(tab(0));
    }

    @Test
    public void theTabsListOrdersByStatus() throws Exception {
        // Three roadside orders and one mall order: id[0] is the mall order, id[3] the first
        // roadside one.
        long[] id = orders(3, true);
        List<String> all = rows(tab(0));
        assertEquals(4, all.size());
        // The pattern fixes the shown order of the row's texts: kind, state, an order number
        // prefixed M for mall or S for rescue, then the time.
        assertTrue(all.get(0), all.get(0).matches("商城订单\\|待支付 >\\|订单号:M\\d+\\|订单时间:20\\d\\d-.*"));
        assertTrue(all.get(3), all.get(3).matches("救援订单\\|待支付 >\\|订单号:S\\d+\\|订单时间:20\\d\\d-.*"));
        // Each order ends in a different state: id[0] paid and served, id[1] paid and done, id[2]
        // only paid, id[3] untouched.
        admin("paid?orderId=" + id[0]);
        admin("served?orderId=" + id[0]);
        admin("paid?orderId=" + id[1]);
        admin("done?orderId=" + id[1]);
        admin("paid?orderId=" + id[2]);
        String[] states = {"待支付 >", "待服务 >", "待确认 >", "已完成 >"};
        // Tabs 1 to 4 each hold one order: id[3] unpaid, id[2] paid, id[0] served, id[1] done.
        long[] expected = {id[3], id[2], id[0], id[1]};
        for (int t = 1; t <= 4; t++) {
            ListView list = tab(t);
            assertArrayEquals(new long[]{expected[t - 1]}, ids(list));
            assertTrue(rows(list).get(0).contains(states[t - 1]));
        }
        // No order went to after-sale, so the last tab is empty.
        assertEquals(0, tab(5).getCount());
    }

    @Test
    public void aRowOpensItsDetail() throws Exception {
        long id = orders(1, false)[0];
        ListView all = tab(0);
        String no = ((AllOrderJSON) all.getItemAtPosition(0)).getOrderNo();
        // The row click opens the payment detail, passing the order's id and number as the extras
        // orderID and orderNo.
        all.performItemClick(all.getChildAt(0), 0, 0);
        PaymentActivity detail = run.run(300).top(PaymentActivity.class);
        assertEquals(id, detail.getIntent().getLongExtra("orderID", 0));
        assertEquals(no, detail.getIntent().getStringExtra("orderNo"));
        // The detail shows the same order number the list item carried.
        assertEquals(no, ((TextView) detail.findViewById(R.id.activity_payment_order_no)).getText().toString());
    }

    @Test
    public void editModeDeletesTheTickedOrders() throws Exception {
        long[] id = orders(2, false);
        // The title's right text toggles edit mode for all tabs at once.
        TextView edit = run.top().findViewById(R.id.iv_title_right_text);
        run.click(edit);
        assertEquals("取消编辑", edit.getText().toString());
        // Delete buttons indexed like LISTS; the completed tab has none, so its slot holds 0 and
        // the loop below never visits it.
        int[] deletes = {R.id.fragment_all_orders_delete, R.id.fragment_unpaid_delete, R.id.fragment_stay_installed_delete,
                R.id.fragment_awaiting_evaluation_delete, 0, R.id.fragment_after_sale_delete};
        for (int t : new int[]{2, 3, 5, 0}) {
            tab(t);
            // Tabs first opened after edit mode was turned on must show their delete button as
            // well.
            assertEquals(View.VISIBLE, run.top().findViewById(deletes[t]).getVisibility());
        }
        ListView unpaid = tab(1);
        assertEquals(View.VISIBLE, unpaid.getChildAt(0).findViewById(R.id.item_all_orders_list_check).getVisibility());
        // Deleting with nothing ticked only shows a toast.
        run.click(R.id.fragment_unpaid_delete);
        assertEquals("您未选择任何订单", toast());
        // Row 1 is the older order, id[1], so only id[0] remains after the delete.
        run.click(unpaid.getChildAt(1).findViewById(R.id.item_all_orders_list_check)).click(R.id.fragment_unpaid_delete);
        assertEquals("删除成功", toast());
        assertArrayEquals(new long[]{id[0]}, ids(unpaid));
        // the reloaded list starts with nothing ticked: only the order ticked now goes
        run.click(unpaid.getChildAt(0).findViewById(R.id.item_all_orders_list_check)).click(R.id.fragment_unpaid_delete);
        assertEquals(0, unpaid.getCount());
        run.click(edit);
        assertEquals("编辑", edit.getText().toString());
        // Leaving edit mode hides the delete button again.
        assertEquals(View.GONE, run.top().findViewById(R.id.fragment_unpaid_delete).getVisibility());
        // left in edit mode, the screen opens again out of it, and 编辑 enters it
        run.run(500).click(edit);
        assertEquals("取消编辑", edit.getText().toString());
        run.back();
        myOrders();
        tab(1);
        assertEquals(View.GONE, run.top().findViewById(R.id.fragment_unpaid_delete).getVisibility());
        // The title view is looked up again, since the reopened screen has its own; the old
        // reference belongs to the closed screen.
        edit = run.top().findViewById(R.id.iv_title_right_text);
        run.click(edit);
        assertEquals("取消编辑", edit.getText().toString());
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.fragment_unpaid_delete).getVisibility());
    }

    @Test
    public void evaluateRatesItemsAndMerchant() throws Exception {
        // One roadside and one mall order: id[0] is the mall order, id[1] the roadside one.
        long[] id = orders(1, true);
        for (long o : id) {
            admin("paid?orderId=" + o);
            admin("done?orderId=" + o);
        }
        ListView done = tab(4);
        // Both are paid and done, so the completed tab lists them in the same newest-first order.
        assertArrayEquals(id, ids(done));
        run.click(done.getChildAt(0).findViewById(R.id.item_all_orders_list_complete_evaluate));
        EvaluateActivity evaluate = run.top(EvaluateActivity.class);
        // Row 0 is the mall order, whose evaluate screen lists items to rate.
        RatingBar item = ((ListView) evaluate.findViewById(R.id.activity_evaluate_list)).getChildAt(0).findViewById(R.id.item_evaluate_list_rb);
        item.setRating(2);
        item.setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.activity_evaluate_rb)).setRating(4);
        // Submitted with the item at 5 and the merchant at 4.
        run.click(R.id.activity_evaluate_affirm);
        assertEquals("订单评价成功", toast());
        run.top(MyOrderActivity.class);
        run.click(done.getChildAt(1).findViewById(R.id.item_all_orders_list_complete_evaluate));
        evaluate = run.top(EvaluateActivity.class);
        // The roadside order has no item list shown, so only the merchant rating is asked for.
        assertEquals(View.GONE, evaluate.findViewById(R.id.activity_evaluate_list).getVisibility());
        run.click(R.id.activity_evaluate_affirm);
        assertEquals("请对商家进行评分", toast());
        ((RatingBar) evaluate.findViewById(R.id.activity_evaluate_rb)).setRating(3);
        run.click(R.id.activity_evaluate_affirm);
        assertEquals("订单评价成功", toast());
        // a rated order is no longer up for rating
        run.top(MyOrderActivity.class);
        // The mall order again: with every rating filled in, the second submit is still refused as
        // already evaluated.
        run.click(done.getChildAt(0).findViewById(R.id.item_all_orders_list_complete_evaluate));
        evaluate = run.top(EvaluateActivity.class);
        ((RatingBar) ((ListView) evaluate.findViewById(R.id.activity_evaluate_list)).getChildAt(0).findViewById(R.id.item_evaluate_list_rb)).setRating(1);
        ((RatingBar) evaluate.findViewById(R.id.activity_evaluate_rb)).setRating(1);
        run.click(R.id.activity_evaluate_affirm);
        assertEquals("订单已评价", toast());
    }

    @Test
    public void afterSaleMovesTheOrderToItsTab() throws Exception {
        long id = orders(1, false)[0];
        admin("paid?orderId=" + id);
        admin("done?orderId=" + id);
        run.click(tab(4).getChildAt(0).findViewById(R.id.item_all_orders_list_complete_after_sale));
        run.top(AfterSaleActivity.class);
        // An empty reason is refused before anything is sent.
        run.click(R.id.activity_after_sale_text);
        assertEquals("售后理由不能为空", toast());
        ((EditText) run.top().findViewById(R.id.activity_after_sale_edit)).setText("漏油");
        run.click(R.id.activity_after_sale_text);
        assertEquals("售后申请成功", toast());
        run.back();
        ListView sale = tab(5);
        assertArrayEquals(new long[]{id}, ids(sale));
        // After back, the after-sale tab holds the order with the after-sale state text.
        assertTrue(rows(sale).get(0).contains("待售后"));
    }

    @Test
    public void aModeSwitchUnticksTheRowsOfEachTab() throws Exception {
        // Four roadside orders; id[0] is the newest.
        long[] id = orders(4, false);
        // One order per state: id[0] unpaid, id[1] paid, id[2] served, id[3] done and then sent to
        // after-sale below, which leaves tabs 0, 1, 2, 3 and 5 each with a row.
        admin("paid?orderId=" + id[1]);
        admin("paid?orderId=" + id[2]);
        admin("served?orderId=" + id[2]);
        admin("paid?orderId=" + id[3]);
        admin("done?orderId=" + id[3]);
        run.click(tab(4).getChildAt(0).findViewById(R.id.item_all_orders_list_complete_after_sale));
        ((EditText) run.top(AfterSaleActivity.class).findViewById(R.id.activity_after_sale_edit)).setText("漏油");
        run.click(R.id.activity_after_sale_text).back();
        TextView edit = run.top().findViewById(R.id.iv_title_right_text);
        for (int t : new int[]{0, 1, 2, 3, 5}) {
            ListView list = tab(t);
            // Enters edit mode on this tab, then ticks its first row.
            run.run(500).click(edit);
            run.click(list.getChildAt(0).findViewById(R.id.item_all_orders_list_check));
            // off and on again: the selection is dropped, and so is the tick
            run.run(500).click(edit).run(500).click(edit);
            assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.item_all_orders_list_check)).isChecked());
            // Leaves edit mode so the next tab starts outside it.
            run.run(500).click(edit);
        }
    }

    @Test
    public void editModeOpensOnListsThatDidNotLoad() throws Exception {
        // A fresh account with no orders made.
        locate();
        login("13800000093");
        com.alvatix.stub.StubServer.stop(); // the phone is offline
        myOrders();
        // These tabs are first opened while offline, so their lists never load.
        for (int t : new int[]{1, 2, 5}) tab(t);
        run.click(R.id.iv_title_right_text);
        // The delete buttons of the all tab and of each opened tab still show after the failed
        // loads.
        for (int d : new int[]{R.id.fragment_all_orders_delete, R.id.fragment_unpaid_delete, R.id.fragment_stay_installed_delete, R.id.fragment_after_sale_delete}) {
            assertEquals(View.VISIBLE, run.top().findViewById(d).getVisibility());
        }
    }

    @Test
    public void evaluatingAnOrderDeletedMeanwhileAsksForRatings() throws Exception {
        long id = orders(1, false)[0];
        admin("paid?orderId=" + id);
        admin("done?orderId=" + id);
        // The completed tab's list view is kept; after the delete its first row is still clicked
        // below, and that row belongs to the deleted order.
        ListView done = tab(4);
        // Edit mode on, so the all tab offers checkboxes.
        run.click(R.id.iv_title_right_text);
        ListView all = tab(0);
        run.click(all.getChildAt(0).findViewById(R.id.item_all_orders_list_check)).click(R.id.fragment_all_orders_delete);
        assertEquals("删除成功", toast());
        tab(4);
        run.click(done.getChildAt(0).findViewById(R.id.item_all_orders_list_complete_evaluate));
        EvaluateActivity evaluate = run.top(EvaluateActivity.class); // its detail no longer loads
        ((RatingBar) evaluate.findViewById(R.id.activity_evaluate_rb)).setRating(4);
        run.click(R.id.activity_evaluate_affirm);
        // With no detail, no item can be rated, so the merchant rating alone is refused.
        assertEquals("请对所有商品进行评分", toast());
    }

    @Test
    public void theDetailPaysARescueOrderAndThenItsSecondPayment() throws Exception {
        long id = orders(1, false)[0];
        ListView all = tab(0);
        all.performItemClick(all.getChildAt(0), 0, 0);
        // The price view on the detail opens the payment screen.
        run.run(300).click(R.id.activity_payment_price);
        run.top(OrderPaymentActivity.class);
        run.click(R.id.activity_order_payment_commit);
        // The payment answer comes back as cancelled by the user.
        assertEquals("用户取消", toast());
        admin("paid?orderId=" + id);
        run.back();
        // Once marked paid by `admin`, the detail hides its pay button on return.
        assertEquals(View.GONE, run.top(PaymentActivity.class).findViewById(R.id.activity_payment_price).getVisibility());
        // Served with a maintenance price, which makes a second payment due; the detail is
        // reopened from the list below.
        admin("served?orderId=" + id + "&maintainPrice=300");
        run.back();
        all.performItemClick(all.getChildAt(0), 0, 0);
        run.run(300).click(R.id.activity_payment_price);
        // The payment screen now names the charge as the second payment.
        assertEquals("二次支付", ((TextView) run.top(OrderPaymentActivity.class).findViewById(R.id.activity_order_payment_content)).getText().toString());
        run.click(R.id.activity_order_payment_commit);
        admin("paid?orderId=" + id);
        run.back();
        PaymentActivity detail = run.top(PaymentActivity.class);
        // After the second payment the detail title shows it paid and the pay button is gone
        // again.
        assertEquals("救援订单 - 二次支付-已支付", ((TextView) detail.findViewById(R.id.activity_payment_order_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_payment_price).getVisibility());
    }
}
