// Stand-in for the WeChat app itself: answers a login with a fresh auth code, a share with "sent" and a payment with "cancelled" (unpaid), by starting the app's wxapi entry activity.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {

    /** What every payment answers: the user left it unpaid. Only test code (this package) sets it to ERR_OK. */
    static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static final String KEY_COMMAND = "wx_stand_in_command";
    private static final String KEY_ERR_CODE = "wx_stand_in_err_code";
    private static final String KEY_TRANSACTION = "wx_stand_in_transaction";
    private static final String KEY_CODE = "wx_stand_in_code";
    private static final String KEY_STATE = "wx_stand_in_state";

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent();
        String entry = ".wxapi.WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            answer.putExtra(KEY_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
                    .putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(KEY_CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(KEY_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            answer.putExtra(KEY_COMMAND, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                    .putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        } else if (req instanceof PayReq) {
            entry = ".wxapi.WXPayEntryActivity";
            answer.putExtra(KEY_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(KEY_ERR_CODE, payErrCode);
        } else {
            return false;
        }
        answer.putExtra(KEY_TRANSACTION, req.transaction);
        answer.setClassName(context, context.getPackageName() + entry);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(KEY_COMMAND)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(KEY_COMMAND, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
