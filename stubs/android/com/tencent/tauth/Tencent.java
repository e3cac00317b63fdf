// Stand-in for the QQ SDK and the QQ app behind it: a login answers this install's openid and a fresh access token, a share answers complete and keeps what was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tencent {

    /** What the QQ friend received with the last share: its title, summary and target URL. */
    public static Bundle lastShare;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(Context context) {
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context.getApplicationContext());
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        answer.put("openid", openId());
        answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
        answer.put("expires_in", 7776000);
        complete(listener, new JSONObject(answer));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        complete(listener, new JSONObject(answer));
    }

    /** The stand-in answers its listeners directly, so no activity result is ever its own. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private void complete(final IUiListener listener, final JSONObject answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    /** The QQ user's id for this app, kept for this install. */
    private String openId() {
        SharedPreferences sp = context.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            sp.edit().putString("openid", id).apply();
        }
        return id;
    }
}
