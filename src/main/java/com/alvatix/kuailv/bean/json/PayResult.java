/*
 * Copies two entries out of a string map at construction, so later changes to that map do not
 * reach it.
 */
package com.alvatix.kuailv.bean.json;

import java.util.Map;

/**
 * Alipay payV2 result map; resultStatus 9000 = paid, 6001 = cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A missing key leaves its field null; a null map throws NullPointerException here.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
