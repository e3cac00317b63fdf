// Stand-in for Tencent Bugly's crash reporting entry point; the served crashreport AAR holds no Bugly class. Reports nothing.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
        if (isDebug) {
            Log.d("Bugly", "init " + appId);
        }
    }
}
