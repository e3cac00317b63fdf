/*
 * Settings menu: it shows and clears the cache size through CacheDataManager, opens the
 * phone-change screen and two web pages, and logs out. Every clickable view is registered with
 * this activity, and onClick dispatches on the view id. Logout calls the server and, on success,
 * clears the stored user, opens MainActivity and finishes. The static activity field is set in
 * init and is read by ModifyPhoneActivity to finish this screen after a phone change.
 */
package com.alvatix.kuailv.home.activity.settings;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.base.utils.storage.CacheDataManager;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.req.LogOutReq;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SettingsActivity extends ThemeTitleActivity implements View.OnClickListener {
    /**
     * Set in init to the latest instance; each new instance overwrites it, and it is cleared when
     * that instance is destroyed.
     */
    public static Activity activity;
    private TextView activity_settings_log_out;
    private TextView activity_settings_modify_phone;
    private TextView activity_settings_security_center;
    private TextView activity_settings_cache;
    private TextView activity_settings_about_me;
    private TextView activity_settings_attention_me;
    private LinearLayout activity_settings_eliminate_cache;
    /**
     * Created in initView and used only in the logout callback.
     */
    private UserMgrImpl userMgr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("设置");
        activity = this;
        initView();
        // initView must run first, since onListener registers the views it finds.
        onListener();
    }

    public void initView() {
        activity_settings_log_out = findViewById(R.id.activity_settings_log_out);
        activity_settings_modify_phone = findViewById(R.id.activity_settings_modify_phone);
        activity_settings_security_center = findViewById(R.id.activity_settings_security_center);
        activity_settings_cache = findViewById(R.id.activity_settings_cache);
        activity_settings_about_me = findViewById(R.id.activity_settings_about_me);
        activity_settings_attention_me = findViewById(R.id.activity_settings_attention_me);
        activity_settings_eliminate_cache = findViewById(R.id.activity_settings_eliminate_cache);
        // The cache label is filled once here and refreshed after each clear in onClick.
        activity_settings_cache.setText(CacheDataManager.getTotalCacheSize());
        userMgr = new UserMgrImpl();
    }

    public void onListener() {
        activity_settings_log_out.setOnClickListener(this);
        activity_settings_modify_phone.setOnClickListener(this);
        activity_settings_security_center.setOnClickListener(this);
        // The cache row and the cache-size text both clear the cache; they share one case in
        // onClick.
        activity_settings_eliminate_cache.setOnClickListener(this);
        activity_settings_cache.setOnClickListener(this);
        activity_settings_about_me.setOnClickListener(this);
        activity_settings_attention_me.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the resource id; any id without a case does nothing.
        switch (view.getId()) {
            case R.id.activity_settings_log_out:
                logOutNetWork();
                break;
            case R.id.activity_settings_eliminate_cache:
            case R.id.activity_settings_cache:
                CacheDataManager.clearAllCache();
                Tip.showShort("清除缓存成功");
                // The size is read again after clearing, so the label shows the value left after
                // the clear.
                activity_settings_cache.setText(CacheDataManager.getTotalCacheSize());
                break;
            case R.id.activity_settings_modify_phone:
                startActivity(ModifyPhoneActivity.class);
                break;
            case R.id.activity_settings_about_me:
                // Both web entries open ThemeWebViewActivity with a URL and the page title shown
                // in its title bar.
                ThemeWebViewActivity.start(this, "http://203.0.113.10:8080/kuailv/gvrp.html", "用户协议", ThemeWebViewActivity.class);
                break;
            case R.id.activity_settings_attention_me:
                ThemeWebViewActivity.start(this, "http://203.0.113.10:8080/kuailv/privacy.html", "隐私政策", ThemeWebViewActivity.class);
                break;
            case R.id.activity_settings_security_center:
                Tip.showShort("开发中");
                break;
        }

    }

    /**
     * Local user data is cleared only inside onResponse, so it stays when the request does not
     * reach that callback.
     */
    public void logOutNetWork() {
        LogOutReq logOutReq = new LogOutReq();
        RxJavaHelper.getInstance().toSubscribe(
                logOutReq.init().reqLogOut(logOutReq.getRequestBody()), true, "请稍后...",
                this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object result) {
                        // The order is clear the user, open MainActivity, then finish this screen.
                        userMgr.clear();
                        MainActivity.open(mActivity);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing a newer instance's
        // reference.
        if (activity == this) {
            activity = null;
        }
    }
}
