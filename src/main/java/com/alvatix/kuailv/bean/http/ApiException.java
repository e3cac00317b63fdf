package com.alvatix.kuailv.bean.http;

import com.alvatix.kuailv.bean.rec.BaseRec;

/**
 * A reply whose code is not 0; MyProgressSubscribe hands its BaseRec to VerifyCodeUtils.
 */
public class ApiException extends RuntimeException {
    private final BaseRec errorRec;

    public ApiException(BaseRec errorRec) {
        super(errorRec.getMsg());
        this.errorRec = errorRec;
    }

    public BaseRec getErrorRec() {
        return errorRec;
    }
}
