/*
 * Receives JPush callbacks; most of them only log, while custom messages are parsed and reported
 * back to the server. onMessage reads the type in the message's extra JSON to decide whether the
 * body is a coupon or a commodity, then passes the body's id to SaveNotifyNetWork. When that
 * report succeeds with type 0, an EventMessage carrying the returned notify id and the coupon is
 * posted on the default EventBus. For commodity messages the coupon in that event is null.
 */
package com.alvatix.kuailv.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.EventMessage;
import com.alvatix.kuailv.bean.json.ExtraJSON;
import com.alvatix.kuailv.bean.json.PushCommodityJSON;
import com.alvatix.kuailv.bean.json.PushCouPonJSON;
import com.alvatix.kuailv.bean.json.SaveNotifyJSON;
import com.alvatix.kuailv.bean.req.SaveNotifyReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class MyReceiver extends JPushMessageReceiver {

    private static final String TAG = "JIGUANG";

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e(TAG, "onRegister" + registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e(TAG, jPushMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, notificationMessage.toString());
        Log.e(TAG + "Title--->", notificationMessage.notificationTitle);
        Log.e(TAG + "Content--->", notificationMessage.notificationContent);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.e(TAG, notificationMessage.notificationExtras);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e("自定义消息----->", customMessage.toString());
        // Only messages with a non-empty extra are parsed; an empty or null extra is logged and
        // dropped.
        if (!TextUtils.isEmpty(customMessage.extra)) {
            ExtraJSON extraJSON = new Gson().fromJson(customMessage.extra, ExtraJSON.class);

            // TextUtils.equals accepts null, so a missing type falls into the commodity branch
            // just like any value other than "1". For example, a type of "2" parses the body as
            // PushCommodityJSON.
            if (TextUtils.equals(extraJSON.getType(), "1")) {
                //通知：推送优惠券消息
                PushCouPonJSON pushCouPonJSON = new Gson().fromJson(customMessage.message, PushCouPonJSON.class);
                //上报消息
                SaveNotifyNetWork(0, pushCouPonJSON.getId(), pushCouPonJSON);

            } else {

                //通知：推送商品消息
                PushCommodityJSON pushCommodityJSON = new Gson().fromJson(customMessage.message, PushCommodityJSON.class);
                //上报消息
                SaveNotifyNetWork(0, pushCommodityJSON.getId(), null);
            }

        } else {
            Log.e("----->", "extra为空");
        }
    }

    /**
     * 上报推送消息
     */
    public void SaveNotifyNetWork(final Integer type, Long id, final PushCouPonJSON pushCouPonJSON) {
        // Builds the report request from the type and the message id. Both callers in onMessage
        // pass 0 as the type.
        SaveNotifyReq req = new SaveNotifyReq(type, id);
        // Passes null where this code's activity calls pass an activity and a progress context,
        // because a receiver has neither.
        RxJavaHelper.getInstance().toSubscribe(req.init().reqSaveNotify(req.getRequestBody()), null, ActivityEvent.DESTROY, new MyProgressSubscribe<SaveNotifyJSON>(null) {

            @Override
            protected void onResponse(SaveNotifyJSON saveNotifyJSON) {
                // type is unboxed for this comparison. Since onMessage always passes 0, every
                // successful report posts an event.
                if (type == 0) {
                    //上报成功后通过EventBus发送消息
                    EventMessage message = new EventMessage(saveNotifyJSON.getNotifyId(), pushCouPonJSON);
                    EventBus.getDefault().post(message);
                }

            }
        });
    }

}
