/*
 * Shows either an ad splash or a privacy-consent popup, then moves on to the next screen. If
 * MainActivity.activity is already set, init skips everything and opens MainActivity. Otherwise
 * the "start" preference decides. A stored 0 means consent was given earlier, so an ad image is
 * fetched and a three-second countdown or a tap on tv_next leads to MainActivity. Any other value
 * shows the popup: accepting stores 0 and opens GuidanceActivity, while declining or closing the
 * popup in any other way only finishes this activity.
 */
package com.alvatix.kuailv.home.activity.start;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.utils.time.CountDownTimer;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeActivity;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.SelectAdJSON;
import com.alvatix.kuailv.bean.req.SelectAdReq;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;
import java.util.Locale;

/**
 * 广告页
 */
public class AdvertisingActivity extends ThemeActivity {

    /**
     * Opened in initView and read again by the popup's dismiss listener, so initView must run
     * before the popup can be dismissed.
     */
    private static SharedPreferences sp;
    /**
     * Preference key for the consent flag; a stored 0 means the privacy popup was accepted
     * earlier.
     */
    private static final String START = "start";

    private TextView tv_next;

    private PopupWindow popupWindow;
    /**
     * Set only by the accept button; the dismiss listener checks it to tell accepting apart from
     * every other way of closing the popup.
     */
    private boolean isOk = false;

    private ImageLoadUtils imageLoadUtils;
    /**
     * Stays null on the popup path, which is why the skip click checks it before cancelling.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void init() {
        // An existing MainActivity instance means the app is already running, so this screen hands
        // over at once without setting up its views.
        if (MainActivity.activity != null) {
            startMain();
        } else {
            initWindowAttr();
            initView();
            onListener();
        }
    }

    public void initView() {
        tv_next = findViewById(R.id.tv_next);
        tv_next.setVisibility(View.VISIBLE);
        imageLoadUtils = new ImageLoadUtils(mActivity);

        sp = getSharedPreferences("kuailv_user_data", Context.MODE_PRIVATE);
        // -1 is the default for a missing key, so a fresh install takes the else branch and sees
        // the popup.
        if (sp.getInt(START, -1) == 0) {
            selectAdNetWork();
            // With 3000 ms the label starts at "3 跳过"; each tick then shows the remaining whole
            // seconds, e.g. 1999 ms left gives 1.
            Long millisInFuture = 3000L;
            tv_next.setText(String.format(Locale.getDefault(), "%d 跳过", millisInFuture / 1000));
            timer = new CountDownTimer(millisInFuture, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_next.setText(String.format(Locale.getDefault(), "%d 跳过", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Reaching zero opens MainActivity the same way the skip click does.
                    startMain();
                }
            }.start();
        } else {
            // Posting defers the popup until tv_next is attached, since showAtLocation needs the
            // decor view to already have a window token.
            tv_next.post(() -> {
                initPopupWindowView();
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            });
        }
    }

    public void onListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling first stops onFinish from calling startMain a second time after this
                // screen has gone.
                if (timer != null) timer.cancel();
                startMain();
            }
        });
    }

    private void initWindowAttr() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar, NO_LIMITS lets the layout extend under the system
        // bars, and translucent navigation exists only from KitKat on.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void startMain() {
        startActivity(MainActivity.class);
        finish();
        // Called after finish so the switch to MainActivity runs with no animation.
        overridePendingTransition(0, 0);
    }

    public void initPopupWindowView() {
        View view = getLayoutInflater().inflate(R.layout.popup_privacy_policy, null, false);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take the back key; closing it that way leaves isOk false, so
        // the dismiss listener just finishes the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        AdvertisingActivity activity = this;
        // The two text links open in-app web pages and leave the popup open.
        view.findViewById(R.id.popup_privacy_policy_xieyi).setOnClickListener(view1 ->
                ThemeWebViewActivity.start(activity, "http://203.0.113.10:8080/kuailv/gvrp.html", "用户协议", ThemeWebViewActivity.class));
        view.findViewById(R.id.popup_privacy_policy_zhengce).setOnClickListener(view1 ->
                ThemeWebViewActivity.start(activity, "http://203.0.113.10:8080/kuailv/privacy.html", "隐私政策", ThemeWebViewActivity.class));
        view.findViewById(R.id.popup_privacy_policy_no).setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    finish();
                }

        );
        view.findViewById(R.id.popup_privacy_policy_yes).setOnClickListener(view1 -> {
                    isOk = true;
                    popupWindow.dismiss();

                }
        );
        // Every close path ends here; only after accept is the flag written, synchronously with
        // commit, before moving on to the guide screens.
        popupWindow.setOnDismissListener(() -> {
            if (isOk) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt(START, 0);
                edit.commit();
                activity.startActivity(GuidanceActivity.class);
                finish();
            } else {
                finish();
            }
        });
    }


    public void selectAdNetWork() {
        SelectAdReq req = new SelectAdReq();
        RxJavaHelper.getInstance().toSubscribe(
                req.init().reqSelectAd(req.getRequestBody()),
                true,
                "请稍后...",
                this,
                ActivityEvent.DESTROY,
                new MyProgressSubscribe<PageData<List<SelectAdJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(PageData<List<SelectAdJSON>> data) {
                        // Only the first ad's image is shown; a null or empty list leaves the
                        // image view unchanged.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            ImageView image = findViewById(R.id.activity_advertising_image);
                            imageLoadUtils.loadImg(data.getList().get(0).getImg(), image);
                        }
                    }
                });
    }

}
