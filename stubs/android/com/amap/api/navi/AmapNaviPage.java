// Stand-in for AMap's navigation page (a navigator): opens nothing, only keeps what it was asked to show.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private AmapNaviParams lastParams;
    private INaviInfoCallback lastCallback;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
        lastCallback = callback;
    }

    /** Stand-in only: the parameters of the last showRouteActivity call, for a test to see. */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }

    public INaviInfoCallback getLastCallback() {
        return lastCallback;
    }
}
