/*
 * Holds a pay reply with two alternative payloads: body as one string and param as a nested object
 * of string fields for the other route. Nothing here assigns them; they are only read through
 * getters, and only one of the two is expected to be used per payment.
 */
package com.alvatix.kuailv.bean.json;

import com.google.gson.annotations.SerializedName;

/**
 * Pay reply: body is the Alipay order string, param the WeChat pay request (pay).
 */
public class PayJSON {
    private String body;
    private ParamBean param;

    public String getBody() {
        return body;
    }

    public ParamBean getParam() {
        return param;
    }

    public static class ParamBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation maps it to
         * the reply's "package" key; without it that value would stay null.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }
}
