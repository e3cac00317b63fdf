/*
 * Abstract paging subscriber whose four constructors only forward to PageProgressSubscribe;
 * subclasses still supply the result handling, while this layer adds shared finish and error
 * behaviour.
 */
package com.alvatix.kuailv.bean.http;

import android.support.v4.app.FragmentActivity;

import com.base.network.rxjava.bean.PageInfo;
import com.base.network.rxjava.http.PageProgressSubscribe;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.utils.VerifyCodeUtils;

import java.util.List;

public abstract class MyProgressSubscribe<T> extends PageProgressSubscribe<T> {
    public MyProgressSubscribe(FragmentActivity activity) {
        super(activity);
    }

    public MyProgressSubscribe(FragmentActivity activity, PageInfo pageInfo, int pageSize) {
        super(activity, pageInfo, pageSize);
    }

    public MyProgressSubscribe(FragmentActivity activity, PageInfo... pageInfos) {
        super(activity, pageInfos);
    }

    public MyProgressSubscribe(FragmentActivity activity, List<PageInfo> pageInfoList) {
        super(activity, pageInfoList);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Runs after the superclass's own finish work and resets the RxJavaHelper singleton's
        // fail-result flag to false when each request ends.
        RxJavaHelper.getInstance().setFailResultObject(false);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Only an ApiException carries an error record, and the dispose call also needs b.get() to
        // be non-null; every other case, including a null b.get(), falls through to the short tip.
        if (e instanceof ApiException && b.get() != null) {
            VerifyCodeUtils.dispose(b.get(), ((ApiException) e).getErrorRec());
        } else {
            Tip.showShort("网络加载中");
        }
    }
}
