package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Test side of the WeChat stand-in: makes a test's payments answer paid, then puts the unpaid answer back. */
public final class WXPayAnswer {

    public static void paid(boolean paid) {
        WXApiStandIn.payErrCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
    }
}
