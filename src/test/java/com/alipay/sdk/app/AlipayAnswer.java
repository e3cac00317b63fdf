package com.alipay.sdk.app;

/** Test side of the Alipay stand-in: makes a test's payments answer paid, then puts the unpaid answer back. */
public final class AlipayAnswer {

    public static void paid(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
