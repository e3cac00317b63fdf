/*
 * Receives WeChat Pay results from the SDK, shows a tip for success, error or cancellation, and on
 * success opens a follow-up page chosen by the static code. The order number and ID for that page
 * are read from static fields of SettleAccountsActivity or OrderPaymentActivity, so the calling
 * screen must set them and code before payment starts. Both onCreate and onNewIntent pass the
 * intent to the SDK, which calls onResp.
 */
package com.alvatix.kuailv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.home.activity.payment.MaintainPaymentActivity;
import com.alvatix.kuailv.home.activity.payment.OrderPaymentActivity;
import com.alvatix.kuailv.home.activity.payment.PaymentActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.SettleAccountsActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    /**
     * Which payment flow started the WeChat payment; selects the page opened after success.
     */
    public static int code;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onCreate in the login entry, nothing here finishes; closing happens in onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Responses of any other type are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = null;
            // For example code 2 or 3 builds PaymentActivity with OrderPaymentActivity.orderNo and
            // orderID, while 0 uses the SettleAccountsActivity values; any code outside 0 to 3
            // leaves intent null, so success only shows the tip and closes.
            if (code == 0) {
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("orderNo", SettleAccountsActivity.orderNoStr);
                intent.putExtra("orderID", SettleAccountsActivity.orderID);
            } else if (code == 1) {
                intent = new Intent(this, MaintainPaymentActivity.class);
            } else if (code == 2 || code == 3) {
                intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("orderNo", OrderPaymentActivity.orderNo);
                intent.putExtra("orderID", OrderPaymentActivity.orderID);
            }
            // The intent is built before the result is known but started only on ERR_OK; an error
            // code not listed here neither shows a tip nor finishes.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Tip.showShort("支付成功");
                    Log.e(TAG, "onResp: resp.errCode = 0   支付成功");
                    if (intent!=null)
                        startActivity(intent);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    Log.e(TAG, "onResp: resp.errCode = -1  支付错误");
                    Tip.showShort("支付错误");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.e(TAG, "onResp: resp.errCode = -2  用户取消");
                    Tip.showShort("取消支付");
                    finish();
                    break;
            }
        }
    }
}
