/*
 * Shows an order-details screen. It only supplies the title "订单详情" and the
 * activity_maintain_payment layout to the ThemeTitleActivity base. OrderPaymentActivity opens it
 * after an Alipay payment succeeds or fails.
 */
package com.alvatix.kuailv.home.activity.payment;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;

public class MaintainPaymentActivity extends ThemeTitleActivity {

    public static final String ORDERID = "orderID";
    public static final String ORDERNO = "orderNo";

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("订单详情");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintain_payment;
    }
}
