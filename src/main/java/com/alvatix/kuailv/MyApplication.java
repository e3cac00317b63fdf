/*
 * Sets up the app once per process. onCreate runs the shared helpers in a fixed order: the context
 * holder, then file, shared-preference and user-data setup, then the base manager singleton. It
 * then starts the push SDK and finally builds a UserMgrImpl without keeping a reference to it.
 */
package com.alvatix.kuailv;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.alvatix.base.mgr.impl.BaseMgrImpl;
import com.alvatix.base.utils.ContextKeep;
import com.alvatix.base.utils.storage.FileUtil;
import com.alvatix.base.utils.storage.SPUtils;
import com.alvatix.kuailv.utils.UserDataUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initSet();
        initJPush();
        new UserMgrImpl();
    }

    private void initSet() {
        ContextKeep.init(this);
        FileUtil.init();
        SPUtils.init();
        UserDataUtils.init();
        BaseMgrImpl.getInstance();
    }

    private void initJPush() {
        // Turns on the push SDK's debug mode, then starts the SDK with the application as its
        // context.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

}
