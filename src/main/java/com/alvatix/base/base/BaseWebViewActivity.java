/*
 * Hosts a WebView under TitleActivity's title bar. start() puts url and title into the intent.
 * onCreateSub first lets TitleActivity build the bar and divider, then adds the WebView below the
 * divider. init(TitleView) later reads the extras to set the title and load the page. Back steps
 * through the WebView's history before closing the screen.
 */
package com.alvatix.base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alvatix.base.view.TitleView;

/**
 * A title bar over a WebView showing the url and title it was started with.
 */
public class BaseWebViewActivity extends TitleActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    protected WebView mWebView;

    public static void start(Context ctx, String url, String title, Class<? extends BaseWebViewActivity> cls) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // 0 tells TitleActivity to inflate no content, which leaves the space below the divider
        // for the WebView.
        return 0;
    }

    @Override
    protected void onCreateSub() {
        super.onCreateSub();
        // Made here, because BaseActivity calls onCreateSub before init(). It goes into the
        // divider's parent, the root LinearLayout, with height 0 and weight 1 so it fills the
        // space under the divider.
        mWebView = new WebView(this);
        // Links open inside the page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // JavaScript is on for every page this view loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        ((ViewGroup) vDivider.getParent()).addView(mWebView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected void init(TitleView title) {
        title.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
