// Stand-in for JPush's message receiver: turns a JPushInterface.ACTION_RECEIVE_MESSAGE broadcast into its callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * The stub reads each callback's data from extras of a plain broadcast, and a missing kind
     * counts as a custom message. Unknown kinds are dropped. Only these six callbacks exist, while
     * JPush's receiver also reports tag, mobile-number and command results.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null || JPushInterface.KIND_MESSAGE.equals(kind)) {
            CustomMessage m = new CustomMessage();
            m.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            m.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            m.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            m.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, m);
        } else if (JPushInterface.KIND_NOTIFICATION_ARRIVED.equals(kind) || JPushInterface.KIND_NOTIFICATION_OPENED.equals(kind)) {
            NotificationMessage n = new NotificationMessage();
            n.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            n.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            n.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            n.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if (JPushInterface.KIND_NOTIFICATION_ARRIVED.equals(kind)) {
                onNotifyMessageArrived(context, n);
            } else {
                onNotifyMessageOpened(context, n);
            }
        } else if (JPushInterface.KIND_REGISTER.equals(kind)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.KIND_CONNECTED.equals(kind)) {
            onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        } else if (JPushInterface.KIND_ALIAS.equals(kind)) {
            JPushMessage j = new JPushMessage();
            j.alias = intent.getStringExtra(JPushInterface.EXTRA_ALIAS);
            j.sequence = intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0);
            j.errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
            onAliasOperatorResult(context, j);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
