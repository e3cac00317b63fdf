/*
 * Robolectric tests of the mall, walking the same path a user takes: main grid → mall list →
 * details → cart → settlement. Helpers open the mall from the grid cell with its label, open a
 * row's details, add cart lines straight through the backend's `cart/add` with the logged-in
 * token, and open the cart from the drawer. Tests first change backend state (`admin`, `cartAdd`),
 * then check the list counts, texts, totals and the `beanList` and price extras handed to
 * `SettleAccountsActivity`. Most tests need `locate()` first, since the mall opens only after a
 * fix, and `login` before any cart step.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.bean.json.ShoppingCarJSON;
import com.alvatix.kuailv.home.activity.home.CommodityDetailsActivity;
import com.alvatix.kuailv.home.activity.home.SearchActivity;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.SettleAccountsActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.ShoppingCartActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** The mall (issue 7): kinds and products, search, details, add to cart, buy now, the cart. */
public class MallJobsTest extends AppTest {

    /** Opens the mall from the main screen's grid (after a location fix). */
    private ShoppingMallActivity mall() {
        // The mall cell is found by its label rather than a fixed grid position, so the test keeps
        // working if the grid's order changes.
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("购物商城".equals(text(grid.getChildAt(i), R.id.tv_name))) {
                run.click(grid.getChildAt(i));
            }
        }
        return run.top(ShoppingMallActivity.class);
    }

    /** The mall's row at this list position (the header is 0) opened in the details screen. */
    private CommodityDetailsActivity details(int position) {
        // Positions count the list's header as 0, so products start at 1.
        tap(mall().findViewById(R.id.activity_shopping_mall_list), position);
        return run.top(CommodityDetailsActivity.class);
    }

    private void tap(ListView list, int position) {
        // `getChildAt` takes an index among the visible children, so the first visible position is
        // subtracted; for example, position 3 with position 1 first shown is child 2. The position
        // also serves as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        run.run(500);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the logged-in user's cart through the backend, as another phone of the user would. */
    private void cartAdd(int modelId, int num) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + "cart/add").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body carries the token from `UserMgrImpl`, so the user must be logged in before
            // this is called.
            out.write(("{\"token\":\"" + UserMgrImpl.getToken() + "\",\"mallItemModelId\":" + modelId + ",\"num\":" + num
                    + ",\"province\":\"广东省\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The `\A` delimiter reads the whole response as one token; any reply without `"code":0`
        // fails the test.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":0"));
    }

    private ShoppingCartActivity cart() {
        // Waits 500 ms so the cart's contents have loaded before rows are read.
        run.click(R.id.activity_main_dr_text_shopping_trolley).run(500);
        return run.top(ShoppingCartActivity.class);
    }

    /** The n-th visible row's view of the cart. */
    private View row(ShoppingCartActivity cart, int n) {
        // Only rows currently on screen are children, so n is a visible index, not a list
        // position.
        return ((ListView) cart.findViewById(R.id.activity_shopping_cart_list)).getChildAt(n);
    }

    private void rowClick(ShoppingCartActivity cart, int n, int id) {
        run.click(row(cart, n).findViewById(id)).run(500);
    }

    @SuppressWarnings("unchecked")
    private static List<ShoppingCarJSON.ListBean> settled(SettleAccountsActivity settle) {
        // The settle screen receives the chosen lines as a serializable `beanList` extra; the cast
        // is unchecked, hence the suppression.
        return (List<ShoppingCarJSON.ListBean>) settle.getIntent().getSerializableExtra("beanList");
    }

    @Test
    public void mallListsEachKindsProductsAndAnEmptyKind() throws Exception {
        // Taking this model off sale leaves one kind with no products, which tab 2 then shows as
        // the empty row.
        admin("offSale?modelId=106"); // 蓄电池's only SKU
        locate();
        ShoppingMallActivity mall = mall();
        TabLayout tabs = mall.findViewById(R.id.activity_shopping_mall_tab);
        ListView list = mall.findViewById(R.id.activity_shopping_mall_list);
        assertEquals(5, tabs.getTabCount());
        assertEquals("机油", tabs.getTabAt(0).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.item_shopping_mall_header_image)).getDrawable());
        // One header plus three products in the first kind.
        assertEquals(1 + 3, list.getCount());
        View row = list.getChildAt(1);
        assertEquals("全合成机油 5W-30 4L 298.0 已售:0", text(row, R.id.item_shopping_mall_name) + " " + text(row, R.id.item_shopping_mall_modle)
                + " " + text(row, R.id.item_shopping_mall_price) + " " + text(row, R.id.item_shopping_mall_sale_num));
        TextView retail = row.findViewById(R.id.item_shopping_mall_retail_price);
        assertEquals("398.0", retail.getText().toString());
        // The retail price is drawn struck through next to the sale price.
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(5, ((LinearLayout) row.findViewById(R.id.item_shopping_mall_star)).getChildCount());
        tabs.getTabAt(1).select();
        run.run(500);
        assertEquals(1 + 2, list.getCount());
        assertEquals("静音舒适轮胎", text(list.getChildAt(1), R.id.item_shopping_mall_name));
        tabs.getTabAt(2).select();
        run.run(500);
        assertEquals(1 + 1, list.getCount());
        assertEquals("暂无商品", ((TextView) list.getChildAt(1)).getText().toString());
        // Tapping the empty row must leave the mall on top.
        tap(list, 1); // the empty row opens nothing
        run.top(ShoppingMallActivity.class);
        run.back();
        // With no kinds at all, the reopened mall shows no header, only the empty row at position
        // 0.
        admin("noKinds");
        list = mall().findViewById(R.id.activity_shopping_mall_list);
        assertEquals("暂无商品", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchListsMatchesAndOpensTheFirst() {
        locate();
        // Tapping the mall's title opens the search screen.
        run.click(AppRun.find(mall().getWindow().getDecorView(), TitleView.class).getTvTitle());
        SearchActivity search = run.top(SearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_search_edit)).setText("机油");
        run.click(R.id.activity_search_search).run(500);
        ListView list = search.findViewById(R.id.activity_search_list);
        // The search is for 机油; positions start at 0 here because the search list has no header.
        assertEquals(4, list.getCount()); // three oils and the oil filter
        tap(list, 0);
        CommodityDetailsActivity details = run.top(CommodityDetailsActivity.class);
        assertEquals("全合成机油", text(details.getWindow().getDecorView(), R.id.activity_commodity_details_name));
    }

    @Test
    public void detailsShowTheBannerFactsAndDetailImages() {
        locate();
        CommodityDetailsActivity d = details(1);
        ViewPager banner = AppRun.find(d.findViewById(R.id.activity_commodity_details_banner), ViewPager.class);
        assertEquals(2, banner.getAdapter().getCount());
        View root = d.getWindow().getDecorView();
        // The facts are joined with `|` so a single assertion shows every field at once.
        assertEquals("全合成机油|5W-30 4L|4.0KG|36个月|¥ 298.0|零售价:398.0", text(root, R.id.activity_commodity_details_name) + "|"
                + text(root, R.id.activity_commodity_details_modle) + "|" + text(root, R.id.activity_commodity_details_weight) + "|"
                + text(root, R.id.activity_commodity_details_qualityDate) + "|" + text(root, R.id.activity_commodity_details_price) + "|"
                + text(root, R.id.activity_commodity_details_retail_price));
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.activity_commodity_details_image_layout)).getChildCount());
    }

    @Test
    public void addToCartNeedsLoginThenAddsTheProductAndOpensTheCart() throws Exception {
        locate();
        details(3);
        // A guest only gets a toast and stays on details; `back().back()` returns to the main
        // screen before the login.
        run.click(R.id.activity_commodity_details_shopping_cart);
        assertEquals("请登录", toast());
        run.top(CommodityDetailsActivity.class);
        run.back().back();
        login("13800000071");
        CommodityDetailsActivity d = details(3); // 半合成机油, product 2 of kind 1
        // The details screen gets the product id as an extra: row 3 is product 2.
        assertEquals(2, d.getIntent().getIntExtra(CommodityDetailsActivity.MALLITEMID, -1));
        // Adding succeeds with a toast and goes straight to the cart, whose first row shows the
        // product with quantity 1.
        run.click(R.id.activity_commodity_details_shopping_cart).run(500);
        assertEquals("添加成功", toast());
        View row = row(run.top(ShoppingCartActivity.class), 0);
        assertEquals("半合成机油 10W-40 4L 1", text(row, R.id.item_shopping_cart_list_name) + " "
                + text(row, R.id.item_shopping_cart_list_modle) + " " + text(row, R.id.item_shopping_cart_list_num));
    }

    @Test
    public void buyNowSettlesThatOneItemAtItsPrice() throws Exception {
        locate();
        login("13800000072");
        details(1);
        run.click(R.id.activity_commodity_details_settle_accounts);
        SettleAccountsActivity settle = run.top(SettleAccountsActivity.class);
        // Buy now settles exactly one item at the shown price, passed as the string "298.0"
        // without being formatted.
        assertEquals("共1件商品", text(settle.getWindow().getDecorView(), R.id.activity_settle_accounts_sum));
        assertEquals("298.0", settle.getIntent().getStringExtra("price"));
        ShoppingCarJSON.ListBean bean = settled(settle).get(0);
        assertEquals(101, bean.getMall_item_model_id());
        assertEquals(1, bean.getMallItemId());
        // `saleNum` is read through Gson's JSON tree, that is, by the bean's serialized field
        // name.
        assertEquals(0, new Gson().toJsonTree(bean).getAsJsonObject().get("saleNum").getAsInt()); // the row's 已售:0
    }

    @Test
    public void cartTotalFollowsTicksAndQuantitiesThenSettles() throws Exception {
        locate();
        login("13800000073");
        ShoppingCartActivity cart = cart();
        // An empty cart shows its empty view, and ticking all gives "0元" without decimals.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.activity_shopping_cart_null).getVisibility());
        run.click(R.id.activity_shopping_check_all);
        assertEquals("0元", ((TextView) cart.findViewById(R.id.activity_shopping_price)).getText().toString());
        run.back();
        cartAdd(109, 1);
        cart = cart();
        // Subtracting from quantity 1 deletes the line, emptying the cart again.
        rowClick(cart, 0, R.id.item_shopping_cart_list_num_subtract); // the only line goes
        assertEquals(View.VISIBLE, cart.findViewById(R.id.activity_shopping_cart_null).getVisibility());
        run.click(R.id.activity_shopping_check_all);
        assertEquals("0元", ((TextView) cart.findViewById(R.id.activity_shopping_price)).getText().toString());
        // Settling with nothing ticked must keep the cart on top.
        run.click(R.id.activity_shopping_cart_settle_accounts).run(500);
        run.top(ShoppingCartActivity.class);
        run.back();
        cartAdd(101, 1);
        cartAdd(107, 98);
        cart = cart();
        TextView total = cart.findViewById(R.id.activity_shopping_price);
        run.click(row(cart, 0).findViewById(R.id.item_shopping_cart_list_read));
        // Ticking only row 0 (model 101 at 298) gives 298.00.
        assertEquals("298.00元", total.getText().toString());
        run.click(R.id.activity_shopping_check_all);
        // Ticking all adds 98 × 58 = 5684 for model 107, so 298 + 5684 = 5982.00.
        assertEquals("5982.00元", total.getText().toString());
        rowClick(cart, 1, R.id.item_shopping_cart_list_num_add);
        assertEquals("99", text(row(cart, 1), R.id.item_shopping_cart_list_num));
        // At 99 the total is 298 + 99 × 58 = 6040.00.
        assertEquals("6040.00元", total.getText().toString());
        rowClick(cart, 1, R.id.item_shopping_cart_list_num_add);
        // 99 is the ceiling: a further add only shows a toast.
        assertEquals("商品数量不能继续增加", toast());
        rowClick(cart, 0, R.id.item_shopping_cart_list_num_subtract);
        assertEquals(1, ((ListView) cart.findViewById(R.id.activity_shopping_cart_list)).getCount());
        // Removing the 101 line leaves 99 × 58 = 5742.00.
        assertEquals("5742.00元", total.getText().toString());
        run.click(R.id.activity_shopping_cart_settle_accounts).run(500);
        SettleAccountsActivity settle = run.top(SettleAccountsActivity.class);
        assertEquals(107, settled(settle).get(0).getMall_item_model_id());
        // The settle screen gets this total as the "5742.00" string extra.
        assertEquals("5742.00", settle.getIntent().getStringExtra("price"));
    }

    /** Scrolls the list by finger to its end and returns the last row's view. */
    private View scrollToEnd(ListView list) {
        // Each step scrolls half the list's height until the last position is visible, so rows are
        // recycled on the way.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        run.run(300);
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void cartCountsStayWithTheirRowsAfterRedrawAndScroll() throws Exception {
        locate();
        login("13800000074");
        // Models 101–105 get quantities 1–5, so the last row must read 5.
        for (int m = 101; m <= 105; m++) {
            cartAdd(m, m - 100);
        }
        // In touch mode, scrolling behaves as a finger drag.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger scrolls
        ShoppingCartActivity cart = cart();
        ListView list = cart.findViewById(R.id.activity_shopping_cart_list);
        run.click(R.id.activity_shopping_check_all); // redraws the rows shown
        View last = scrollToEnd(list);
        assertEquals("5", text(last, R.id.item_shopping_cart_list_num));
        run.click(last.findViewById(R.id.item_shopping_cart_list_num_subtract)).run(500);
        // After the decrease and a second scroll, the last row must show 4, proving that counts
        // stay with their rows and not with recycled views.
        assertEquals("4", text(scrollToEnd(list), R.id.item_shopping_cart_list_num));
    }

    @Test
    public void minusOnALineJustDeletedReloadsInsteadOfCrashing() throws Exception {
        locate();
        login("13800000076");
        cartAdd(109, 1);
        View row = row(cart(), 0), minus = row.findViewById(R.id.item_shopping_cart_list_num_subtract);
        // The line is deleted on the backend; the real-time sleep gives that request time to
        // arrive.
        minus.performClick(); // 1 - 1 = 0 deletes the line,
        Thread.sleep(1000);
        // With the server stopped, the cart's reload gets no answer, so the deleted line's row
        // stays on screen.
        com.alvatix.stub.StubServer.stop(); // but the reload after it gets no answer: the row stays
        run.run(500);
        // Minus, plus and the tick on that stale row must each leave the cart open.
        run.click(minus);
        run.click(row.findViewById(R.id.item_shopping_cart_list_num_add));
        run.click(row.findViewById(R.id.item_shopping_cart_list_read));
        run.top(ShoppingCartActivity.class);
    }

    @Test
    public void soldOutItemShowsTheServersMessageAndReloadsTheCart() throws Exception {
        locate();
        login("13800000075");
        cartAdd(104, 1);
        ShoppingCartActivity cart = cart();
        run.click(R.id.activity_shopping_check_all);
        // The item goes off sale after the cart has loaded, so only settling finds out.
        admin("offSale?modelId=104");
        run.click(R.id.activity_shopping_cart_settle_accounts).run(500);
        PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("静音舒适轮胎 205/55 R16 已下架", text(popup.getContentView(), R.id.popup_commodity_sold_out_content));
        ListView list = cart.findViewById(R.id.activity_shopping_cart_list);
        Object shown = list.getAdapter();
        // Confirming closes the popup and reloads the cart, which installs a new adapter.
        run.click(popup.getContentView().findViewById(R.id.popup_commodity_sold_out_text_yes)).run(500);
        assertTrue(!popup.isShowing() && list.getAdapter() != shown);
        run.top(ShoppingCartActivity.class);
    }
}
