/*
 * Runs the app's home screen: a map of nearby merchants, a side drawer of account entries and a
 * four-tile grid of service shortcuts. onCreate wires the map, views and click listeners, then
 * either asks for location permission or starts a continuous location client, and also loads
 * service settings and the user's points. Each successful fix updates the static province and
 * coordinates that other screens read; the first fix, and any later move beyond a small threshold,
 * reloads merchants on a background thread and redraws their markers. Coupon events from EventBus,
 * received only while the screen is started, open a popup that can claim the coupon.
 */
package com.alvatix.kuailv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.base.network.rxjava.rec.PageData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvatix.base.adapter.recycleview.BaseViewHolder;
import com.alvatix.base.adapter.recycleview.SimpleRecycleViewAdapter;
import com.alvatix.base.utils.DisplayUtils;
import com.alvatix.base.utils.HandleBackUtils;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.adapter.InfoWinAdapter;
import com.alvatix.kuailv.base.ThemeActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.BusinessJSON;
import com.alvatix.kuailv.bean.json.EventMessage;
import com.alvatix.kuailv.bean.json.GetBackJSON;
import com.alvatix.kuailv.bean.json.GetPointNumJSON;
import com.alvatix.kuailv.bean.json.ProvinceJSON;
import com.alvatix.kuailv.bean.json.PushCouPonJSON;
import com.alvatix.kuailv.bean.json.QrCodeDisplayJSON;
import com.alvatix.kuailv.bean.req.BusinessReq;
import com.alvatix.kuailv.bean.req.GetBackReq;
import com.alvatix.kuailv.bean.req.GetCouponReq;
import com.alvatix.kuailv.bean.req.GetPointNumReq;
import com.alvatix.kuailv.bean.view.CircleImageView;
import com.alvatix.kuailv.home.activity.coupons.CouponsActivity;
import com.alvatix.kuailv.home.activity.credits.CreditsActivity;
import com.alvatix.kuailv.home.activity.credits.SigeInActivity;
import com.alvatix.kuailv.home.activity.home.MessageActivity;
import com.alvatix.kuailv.home.activity.home.RoadsideAssistanceActivity;
import com.alvatix.kuailv.home.activity.home.ShareActivity;
import com.alvatix.kuailv.home.activity.home.ShoppingMallActivity;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.home.activity.myOrder.MyOrderActivity;
import com.alvatix.kuailv.home.activity.payment.OrderPaymentActivity;
import com.alvatix.kuailv.home.activity.personalDetails.PersonalDetailsActivity;
import com.alvatix.kuailv.home.activity.settings.SettingsActivity;
import com.alvatix.kuailv.home.activity.shoppingCart.ShoppingCartActivity;
import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.alvatix.kuailv.utils.StatusBarUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.tencent.bugly.Bugly;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainActivity extends ThemeActivity implements View.OnClickListener, LocationSource, AMapLocationListener {
    /**
     * Assigned in onCreate to the most recently created instance so other classes can reach it
     * statically; the annotation only silences the lint warning about a static Context field.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity activity;
    /**
     * Province of the latest successful fix. It stays empty until the first fix, and the
     * shopping-mall tile and message icon refuse to open while it is empty.
     */
    public static String province;//当前区域
    /**
     * Latitude of the point merchants were last loaded for, not of every fix; 0 means no merchants
     * have been requested yet.
     */
    public static double userlat;//用户纬度
    /**
     * Longitude paired with userlat; it changes only on the first fix or when the user moves past
     * the refresh threshold.
     */
    public static double userlng;//用户经度
    /**
     * Filled by the NetWork() response. Until it arrives, tapping the hotline entry does nothing
     * for a logged-in user.
     */
    public static GetBackJSON getBackJSON;
    /**
     * Array order sets the tile order; the four entries fill exactly one row of the four-column
     * grid.
     */
    private ContentData[] contentData = {
            new ContentData(R.mipmap.ic_the_door_repair, ManageType.TheDoorRepair),
            new ContentData(R.mipmap.ic_roadside_assistance, ManageType.RoadsideAssistance),
            new ContentData(R.mipmap.ic_shopping_mall, ManageType.ShoppingMall),
            new ContentData(R.mipmap.ic_share, ManageType.Share),
    };
    /**
     * Copied into an ArrayList so the adapter gets a resizable list rather than the fixed-size
     * view that Arrays.asList returns.
     */
    private List<ContentData> contentList = new ArrayList<>(Arrays.asList(contentData));
    private SimpleRecycleViewAdapter<ContentData> contentAdapter;

    private DrawerLayout drawerLayout;
    private LinearLayout drLinearLayout;//左边栏布局
    private View vTransStatusBar;
    private TextView activity_main_dr_text_sige_in;//签到
    private TextView activity_main_dr_text_my_order;//我的订单
    private TextView activity_main_dr_text_discount;//优惠券
    /**
     * Replaced by every merchant response, whichever request produced it; each entry is also
     * attached to its marker.
     */
    public static List<BusinessJSON> businessJSONS;//商家列表
    private TextView activity_main_dr_text_shopping_trolley;//购物车
    private TextView activity_main_dr_text_setting;//设置
    private TextView activity_main_dr_text_credits_shopping;//积分商城
    private TextView activity_main_dr_text_credits_share;//分享有礼
    private TextView activity_main_dr_text_credits;//积分
    private TextView activity_main_dr_text_call_center;//客服热线
    private CircleImageView activity_main_image_me;//头像
    private CircleImageView activity_main_dr_image_me;//头像
    private ImageView activity_main_image_message;//信息
    private ImageView activity_main_image_scan;//扫二维码
    private TextView activity_main_dr_text_vip;//用户等级
    private TextView activity_main_text_location;//当前位置
    private TextView activity_main_dr_text_name;//用户昵称
    private LinearLayout activity_main_dr_layout_me;//昵称登录跳转布局
    private ImageLoadUtils imageLoadUtils;

    //获取定位的参数
    private AMap aMap;
    private MapView mapView;
    /**
     * Supplied by AMap through activate and cleared by deactivate; onLocationChanged hands the
     * first fix to it so the my-location layer can show the user.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created only in location(), so it stays null while location permission is missing, which is
     * why onStart, onStop and onDestroy check it first.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Last marker the user tapped; a tap on empty map uses it to close that marker's info window.
     */
    private Marker oldMarker;
    /**
     * While true, the next successful fix recentres the camera, installs the info window adapter
     * and reloads merchants. onStop and onNewIntent set it back to true.
     */
    private boolean isFirstLoc = true;

    /**
     * Source of needsLogin(), the test every login-gated action here uses; onNewIntent replaces it
     * with a new instance.
     */
    private UserMgrImpl userMgr = new UserMgrImpl();

    /**
     * Created on the first coupon event and replaced by each later one; it also acts as the check
     * for whether a coupon popup is on screen.
     */
    private PopupWindow popupWindow;
    /**
     * Built by advertisingPopupWindowView; that method only builds it and does not show it.
     */
    private PopupWindow advertisingPopupWindow;
    private List<MarkerOptions> markerOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Time of the last back press that showed the exit tip. Starting at 0, the first press is
     * always far more than 2000 ms away, so it shows the tip.
     */
    private long mLastTime;

    /**
     * Left empty; all setup for this screen is done in onCreate.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = MainActivity.this;
        markerOptions = new ArrayList<>();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕为竖屏

        //此方法必须重写
        mapView = findViewById(R.id.activity_main_map);
        // AMap's MapView must get each lifecycle call forwarded; onCreate has to run before
        // initView calls getMap.
        mapView.onCreate(savedInstanceState);
        // initView must come first: onListener uses contentAdapter and aMap, which initView
        // creates.
        initView();
        onListener();
        //当前app如果没有定位获类权限，则进行申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            // Permission already held, so the location client is created and started right away.
            location();
        }
        // Both requests run for guests and logged-in users alike and are cancelled when the
        // activity is destroyed.
        NetWork();
        getPointNumNetWork();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means coupon events are only handled while
        // the screen is visible.
        EventBus.getDefault().register(this);
        if (null != mLocationClient) {//在onStart()方法中开启mLocationClient.startLocation();
            // Restarts the client that onStop stopped; it is null when location permission was
            // never granted.
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        //在onStop()方法中调用mLocationClient.stopLocation()
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // Makes the first fix after returning recentre the map and reload merchants again.
        isFirstLoc = true;
    }

    /**
     * 在活动销毁时销毁地图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map's resources together with the activity; the location client is released
        // after it, only if one was created.
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes rendering with the activity.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses rendering with the activity.
        mapView.onPause();
    }

    /**
     * Runs on the main thread. A popup is shown only when none exists yet or the existing one is
     * closed; an event that arrives while a coupon popup is showing is dropped. The payload must
     * be a PushCouPonJSON, and the event type is passed on as the notify id used when claiming.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        Log.e("----->", "EventBus已接收");
        // First event: no popup has been built yet.
        if (popupWindow == null) {
            if (msg.getMessage() != null) {
                PushCouPonJSON pushCouPonJSON = (PushCouPonJSON) msg.getMessage();
                // Builds a new popupWindow, so the show call below acts on the new instance.
                initmPopupWindowView(pushCouPonJSON, msg.getType());
                //父布局view，位置控制，阴影效果
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                Tip.showShort("参数错误,优惠券信息无法显示");
            }
        } else if (!popupWindow.isShowing()) {
            // Casting before the null check is harmless, because casting null gives null without
            // an exception.
            PushCouPonJSON pushCouPonJSON = (PushCouPonJSON) msg.getMessage();
            if (msg.getMessage() != null) {
                initmPopupWindowView(pushCouPonJSON, msg.getType());
                //父布局view，位置控制，阴影效果
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                Tip.showShort("参数错误,优惠券信息无法显示");
            }
        }

    }

    /**
     * 保存地图当前的状态
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets the map keep its own state in the same bundle it later receives in onCreate.
        super.onSaveInstanceState(outState);
        //此方法必须重写
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化View
     */
    public void initView() {
        /*
        初始化腾讯Bugly（appId, isDebug）
        appId：注册时申请的appID
        isDebug：是否开启debug模式，true打开，false关闭
         */
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Local only: after the adapter and layout manager are set, the grid is reached through
        // contentAdapter.
        RecyclerView recyclerView = findViewById(R.id.activity_main_recycler);
        drawerLayout = findViewById(R.id.activity_main_draw);
        drLinearLayout = findViewById(R.id.activity_main_dr);


        // Spacer view sized to the status bar height by setTranslucentStatus.
        vTransStatusBar = findViewById(R.id.activity_main_trans_status);
        //签到
        activity_main_dr_text_sige_in = findViewById(R.id.activity_main_dr_text_sige_in);
        //我的订单
        activity_main_dr_text_my_order = findViewById(R.id.activity_main_dr_text_my_order);
        //优惠券
        activity_main_dr_text_discount = findViewById(R.id.activity_main_dr_text_discount);
        //用户等级
        activity_main_dr_text_vip = findViewById(R.id.activity_main_dr_text_vip);
        //购物车
        activity_main_dr_text_shopping_trolley = findViewById(R.id.activity_main_dr_text_shopping_trolley);
        //设置
        activity_main_dr_text_setting = findViewById(R.id.activity_main_dr_text_setting);
        //积分商城
        activity_main_dr_text_credits_shopping = findViewById(R.id.activity_main_dr_text_credits_shopping);
        //分享有礼
        activity_main_dr_text_credits_share = findViewById(R.id.activity_main_dr_text_credits_share);
        //积分
        activity_main_dr_text_credits = findViewById(R.id.activity_main_dr_text_credits);
        //客服热线
        activity_main_dr_text_call_center = findViewById(R.id.activity_main_dr_text_call_center);
        //我的头像
        activity_main_image_me = findViewById(R.id.activity_main_image_me);
        //我的头像
        activity_main_dr_image_me = findViewById(R.id.activity_main_dr_image_me);
        //信息
        activity_main_image_message = findViewById(R.id.activity_main_image_message);
        //扫二维码
        activity_main_image_scan = findViewById(R.id.activity_main_image_scan);
        //昵称登录跳转布局
        activity_main_dr_layout_me = findViewById(R.id.activity_main_dr_layout_me);
        //用户昵称
        activity_main_dr_text_name = findViewById(R.id.activity_main_dr_text_name);
        //当前位置
        activity_main_text_location = findViewById(R.id.activity_main_text_location);

        // mActivity is provided by the base activity; the loader is reused for both avatar views.
        imageLoadUtils = new ImageLoadUtils(mActivity);
        // 设置状态栏文字颜色及图标为深色
        StatusBarUtils.setLightStatusBar(this, true);

        // getMap is called only once, so the style, location source and adapter are set a single
        // time.
        if (aMap == null) {
            aMap = mapView.getMap();
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings uiSettings = aMap.getUiSettings();//实例化UiSettings类对象
            // With this activity as the source, AMap calls activate with a listener, and the
            // client's fixes reach the map through that listener.
            aMap.setLocationSource(MainActivity.this);//设置定位监听
            uiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
            // 设置是否可触发定位并显示定位层
            aMap.setMyLocationEnabled(true);
            // Both methods return null until the first successful fix swaps in InfoWinAdapter,
            // which builds the merchant info windows.
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
        // Sizes the status-bar spacer so the content begins below the translucent status bar.
        setTranslucentStatus(true);
        contentAdapter = createContentAdapter(contentList);
        // Disabled so the grid's scrolling is left to its scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Four columns, so the four tiles sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(contentAdapter);
        // The branch taken when needsLogin() returns true shows the guest state. The other branch
        // shows the stored avatar and name. This same test decides, everywhere in this
        // class, whether LoginActivity is opened.
        if (userMgr.needsLogin()) { //用户没有登录时,显示头像，登录/注册
            activity_main_dr_image_me.setImageResource(R.mipmap.ic_head);
            activity_main_image_me.setImageResource(R.mipmap.ic_head);
            activity_main_dr_text_name.setText("登录/注册");
            activity_main_dr_text_credits.setText("积分:请登录");
        } else {
            // The static getters read the stored profile of the logged-in user.
            String head = UserMgrImpl.getHead();
            String name = UserMgrImpl.getName();
            // The text "null" is treated as missing as well, so the default head icon is shown
            // instead of a failed image load.
            if (TextUtils.isEmpty(head) || TextUtils.equals(head, "") || TextUtils.equals(head, "null")) {
                activity_main_dr_image_me.setImageResource(R.mipmap.ic_head);
                activity_main_image_me.setImageResource(R.mipmap.ic_head);
            } else {
                imageLoadUtils.loadImg(head, activity_main_dr_image_me);
                imageLoadUtils.loadImg(head, activity_main_image_me);
            }
            String names;
            if (TextUtils.isEmpty(name) || TextUtils.equals(name, "") || TextUtils.equals(name, "null")) {
                // Default display name when the stored name is empty or the text "null".
                names = "快驴用户";
            } else {
                names = name;
            }
            activity_main_dr_text_name.setText(names);
        }
    }

    /**
     * 添加监听
     */
    public void onListener() {
        // Every view here is routed to onClick, which switches on the view id.
        activity_main_dr_text_sige_in.setOnClickListener(this);
        activity_main_dr_text_my_order.setOnClickListener(this);
        activity_main_dr_text_discount.setOnClickListener(this);
        activity_main_dr_text_vip.setOnClickListener(this);
        activity_main_dr_text_shopping_trolley.setOnClickListener(this);
        activity_main_dr_text_setting.setOnClickListener(this);
        activity_main_dr_text_credits_shopping.setOnClickListener(this);
        activity_main_dr_text_credits_share.setOnClickListener(this);
        activity_main_dr_text_credits.setOnClickListener(this);
        activity_main_dr_text_call_center.setOnClickListener(this);
        activity_main_dr_layout_me.setOnClickListener(this);
        activity_main_image_message.setOnClickListener(this);
        activity_main_image_scan.setOnClickListener(this);
        activity_main_image_me.setOnClickListener(this);
        activity_main_dr_text_name.setOnClickListener(this);
        activity_main_dr_image_me.setOnClickListener(this);
        // Tiles are matched by their name, so each ManageType string is both the label shown on
        // the tile and the switch key.
        contentAdapter.setOnItemClickListener((itemView, position) -> {
            switch (contentAdapter.getItem(position).name) {
                case ManageType.TheDoorRepair:
                    startActivity(TheDoorRepairActivity.class);
                    break;
                case ManageType.RoadsideAssistance:
                    startActivity(RoadsideAssistanceActivity.class);
                    break;
                case ManageType.ShoppingMall:
                    // Shopping needs the province from a successful fix, which is passed on as an
                    // extra.
                    if (!TextUtils.isEmpty(MainActivity.province)) {
                        Intent intent = new Intent(MainActivity.this, ShoppingMallActivity.class);
                        intent.putExtra("province", MainActivity.province);
                        startActivity(intent);
                    } else {
                        Tip.showShort("未能获取到位置信息,请在定位成功后重试");
                    }
                    break;
                case ManageType.Share:
                    startActivity(ShareActivity.class);
                    break;
            }
        });
        // markerClickListener is a field initialiser, so it already exists when onCreate reaches
        // this point.
        aMap.setOnMarkerClickListener(markerClickListener);
        // Tapping empty map closes the info window of the last tapped marker.
        aMap.setOnMapClickListener(latLng -> {
            if (oldMarker != null && oldMarker.isInfoWindowShown()) {
                oldMarker.hideInfoWindow();
            }
        });

    }

    /**
     * Toggles the tapped marker's info window and remembers the marker. Returning true tells AMap
     * the click is handled, so the toggle here alone controls the info window.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            oldMarker = marker;
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }

            return true;
        }
    };

    /**
     * Builds a new client each time it is called and starts it at once. With once-location off and
     * a 2000 ms interval, onLocationChanged gets a fix about every two seconds until onStop stops
     * it.
     */
    private void location() {
        // 初始化定位

        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption;
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // Continuous mode; together with setInterval(2000) below, fixes keep arriving about every
        // two seconds.
        mLocationOption.setOnceLocation(false); //持续定位
        // 设置定位模式为高精度模式
                /*
                Battery_Saving
                低功耗模式，不会进行GPS定位而使用Wifi和基站定位方式
                Device_Sensors
                仅设备模式，仅仅是用简单定位（lbs）的方式，定位精度很低
                Hight_Accuracy
                高精度模式，定位的时候会优先使用GPS定位，当GPS信号不好时会使用网络定位，优先返回质量高的那个定位信息。
                 */

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //使用GPS优先
        mLocationOption.setGpsFirst(true);
        //开启定位缓存机制
        mLocationOption.setLocationCacheEnable(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //定位间隔，毫秒为单位
        mLocationOption.setInterval(2000);
        // 给客户端设置参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();//启动定位
    }

    /**
     * Binds each tile's label and icon into item_main_pro; the tile's name is also what the click
     * handler switches on.
     */
    private SimpleRecycleViewAdapter<ContentData> createContentAdapter(List<ContentData> dataChannels) {
        return new SimpleRecycleViewAdapter<ContentData>(mActivity, dataChannels, R.layout.item_main_pro) {
            @Override
            public void BindData(BaseViewHolder holder, ContentData item, int position, @NonNull List<Object> payloads) {
                holder.setText(R.id.tv_name, item.name);
                holder.setImageResource(R.id.iv_icon, item.iconId);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // HandleBackUtils is asked first; the exit check only runs when it reports that nothing
        // handled the press.
        if (!HandleBackUtils.handleBackPress(this)) {
            // Exit needs two presses within 2000 ms. Example: a press at 10000 ms shows the tip
            // and stores 10000; a press at 11500 ms (1500 ms later) exits; a press at 13000 ms
            // instead (3000 ms later) shows the tip again and restarts the window.
            if ((System.currentTimeMillis() - mLastTime) > 2000) {
                mLastTime = System.currentTimeMillis();
                Tip.showShort("再按一次退出程序");
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void setTranslucentStatus(boolean on) {
        // true sizes the spacer to the status bar, and false collapses it to 0.
        int statusBarHeight = on ? DisplayUtils.getStatusBarHeight(this) : 0;

        ViewGroup.LayoutParams params = vTransStatusBar.getLayoutParams();
        params.height = statusBarHeight;
        vTransStatusBar.setLayoutParams(params);

    }

    /**
     * Most drawer entries open LoginActivity when needsLogin() is true and their own screen
     * otherwise. Share and settings always open, and two entries only show a tip.
     */
    @Override
    public void onClick(@NonNull View v) {
        // Clicks from a registered view with no case here do nothing.
        switch (v.getId()) {
            case R.id.activity_main_dr_image_me:
            case R.id.activity_main_dr_text_name:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(PersonalDetailsActivity.class);
                }
                break;
            //客服热线
            case R.id.activity_main_dr_text_call_center:
                // Opens the dialler with the service number only after NetWork() has stored
                // getBackJSON.
                if (userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else if (getBackJSON != null) {
                    callPhone(getBackJSON.getServiceTel());
                }
                break;
            //赚取积分
            case R.id.activity_main_dr_text_credits:
                if (userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(CreditsActivity.class);
                }
                break;
            case R.id.activity_main_dr_text_credits_share:
                this.startActivity(ShareActivity.class);
                break;
            //积分商城
            case R.id.activity_main_dr_text_credits_shopping:
                Tip.showShort("功能开发中");
                break;
            //优惠券
            case R.id.activity_main_dr_text_discount:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(CouponsActivity.class);
                }
                break;
            //我的订单
            case R.id.activity_main_dr_text_my_order:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(MyOrderActivity.class);
                }
                break;
            //设置
            case R.id.activity_main_dr_text_setting:
                this.startActivity(SettingsActivity.class);
                break;
            //购物车
            case R.id.activity_main_dr_text_shopping_trolley:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(ShoppingCartActivity.class);
                }
                break;
            //签到
            case R.id.activity_main_dr_text_sige_in:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    this.startActivity(SigeInActivity.class);
                }
                break;
            //会员权益
            case R.id.activity_main_dr_text_vip:
                Tip.showShort("功能开发中");
                break;
            //侧滑栏
            case R.id.activity_main_image_me:
                // The top-bar avatar toggles the drawer instead of opening the profile.
                if (this.drawerLayout.isDrawerOpen(drLinearLayout)) {
                    this.drawerLayout.closeDrawer(drLinearLayout);
                } else {
                    this.drawerLayout.openDrawer(drLinearLayout);
                }
                break;
            //信息
            case R.id.activity_main_image_message:
                if (this.userMgr.needsLogin()) {
                    this.startActivity(LoginActivity.class);
                } else {
                    // Messages are opened per province, so this also waits for a successful fix.
                    if (!TextUtils.isEmpty(MainActivity.province)) {
                        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                        intent.putExtra("province", MainActivity.province);
                        startActivity(intent);
                    } else {
                        Tip.showShort("未能获取到位置信息,请在定位成功后重试");
                    }
                }
                break;
            //扫二维码
            case R.id.activity_main_image_scan:
                // Request code 100 makes onRequestPermissionsResult open the scanner once the
                // camera is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    // The scanner's result comes back in onActivityResult, which reads only the
                    // result code.
                    startActivityForResult(new Intent(mActivity, CaptureActivity.class), 0);
                }
                break;
        }
    }

    //----------------------------------------------客服电话--------------------------------------------------------------

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only fills in the dialler, so no call permission is needed and the user
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    //----------------------------------------------获取定位信息--------------------------------------------------------------

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // AMap passes this listener once the my-location layer is enabled; onLocationChanged uses
        // it to show the first fix.
        mListener = listener;

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // After this, mListener is null until AMap calls activate again.
        mListener = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its text under "codedContent". JSON carrying code 0 opens the
        // payment screen, unless needsLogin() is true, in which case a login tip is shown. Anything
        // else, including text that is not JSON, is shown as a tip.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // A null content makes Gson return null, so that case reaches the tip branch as
                // well.
                String content = data.getStringExtra("codedContent");
                Gson mGson = new Gson();
                QrCodeDisplayJSON qrCodeDisplayJSON;
                try {
                    qrCodeDisplayJSON = mGson.fromJson(content, QrCodeDisplayJSON.class);
                } catch (JsonSyntaxException e) {
                    // 非JSON内容的二维码
                    qrCodeDisplayJSON = null;
                }
                // getCode() is boxed, so it is checked for null before the comparison with 0
                // unboxes it.
                if (qrCodeDisplayJSON != null && qrCodeDisplayJSON.getCode() != null && qrCodeDisplayJSON.getCode() == 0) {
                    if (this.userMgr.needsLogin()) {
                        Tip.showShort("请登录");
                    } else {
                        Intent intent = new Intent(MainActivity.this, OrderPaymentActivity.class);
                        // The payment screen receives the fixed value 1 under "code" together with
                        // the parsed QR object.
                        intent.putExtra("code", 1);
                        intent.putExtra("QrCodeDisplayJSON", qrCodeDisplayJSON);
                        this.startActivity(intent);
                    }
                } else {
                    Tip.showShort("扫描到的值:" + content);
                }
            }
        }
    }

    /**
     * Starts this screen from any Context; no intent flags are added.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called when MainActivity is brought back, typically after logging in. UserMgrImpl is rebuilt
     * so needsLogin() reflects the new state, and any open LoginActivity is finished. For a logged-in
     * user, resetting isFirstLoc makes the next fix reload merchants through the logged-in
     * request, and the points label is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userMgr = new UserMgrImpl();
        // Closes the login screen through its static reference, if one is open.
        if (LoginActivity.activity != null) {
            LoginActivity.activity.finish();
        }
        // Guests get the same default avatar, name and points text as in initView.
        if (this.userMgr.needsLogin()) { //用户没有登录时,显示头像，登录/注册
            activity_main_dr_image_me.setImageResource(R.mipmap.ic_head);
            activity_main_image_me.setImageResource(R.mipmap.ic_head);
            activity_main_dr_text_name.setText("登录/注册");
            activity_main_dr_text_credits.setText("积分:请登录");
        } else {
            isFirstLoc = true;
            String head = UserMgrImpl.getHead();
            String name = UserMgrImpl.getName();
            if (TextUtils.isEmpty(head) || TextUtils.equals(head, "") || TextUtils.equals(head, "null")) {
                activity_main_dr_image_me.setImageResource(R.mipmap.ic_head);
                activity_main_image_me.setImageResource(R.mipmap.ic_head);
            } else {
                imageLoadUtils.loadImg(head, activity_main_dr_image_me);
                imageLoadUtils.loadImg(head, activity_main_image_me);
            }
            String names;
            if (TextUtils.isEmpty(name) || TextUtils.equals(name, "") || TextUtils.equals(name, "null")) {
                names = "快驴用户";
            } else {
                names = name;
            }
            activity_main_dr_text_name.setText(names);
            // Refreshes the points label for the newly logged-in user.
            getPointNumNetWork();
        }


    }


    /**
     * 授权权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults 监听回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 belongs to the camera scanner and code 200 to location. Each case reads
        // grantResults[0]: the camera, or approximate location, which a precise grant includes.
        switch (requestCode) {
            case 100: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(mActivity, CaptureActivity.class), 0);
                } else {
                    Tip.showShort("未开启相机权限,请手动到设置去开启权限");
                }
                break;
            }
            case 200: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //判断是否需要申请权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                    // Creates and starts the location client now that permission exists.
                    location();
                } else {
                    Tip.showShort("未开启定位权限,请手动到设置去开启权限");
                }
                break;
            }
        }


    }

    /**
     * <p>标题: onLocationChanged</p>
     * <p>功能: 定位成功后回调函数</p>
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // AMap reports success with error code 0; any other code is logged and shown.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //获取位置信息
                province = amapLocation.getProvince();//当前区域
                activity_main_text_location.setText(amapLocation.getDistrict());//区域
                // First fix after start, return or login: zoom 13, centre on the user, install the
                // info window adapter and load merchants.
                if (isFirstLoc) {
                    //设置缩放级别
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    //将地图移动到定位点
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                    // The adapter receives this fix and the activity, and from here on it builds
                    // the info windows shown on marker taps.
                    aMap.setInfoWindowAdapter(new InfoWinAdapter(getApplicationContext(), amapLocation, MainActivity.this));
                    //点击定位按钮 能够将地图的中心移动到定位点
                    mListener.onLocationChanged(amapLocation);

                    // Stored before the thread starts; the thread reads the static fields when it
                    // runs.
                    userlat = amapLocation.getLatitude();
                    userlng = amapLocation.getLongitude();

                    ProvinceJSON.setProvince(amapLocation.getProvince());//设置当前区域的全局变量
                    // Cleared here, so later fixes only reload merchants through the distance
                    // check below.
                    isFirstLoc = false;
                    // Starts the merchant request off the main thread; mapMarkerUpDate picks the
                    // request from the login state.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            mapMarkerUpDate(userlng, userlat);
                        }
                    }.start();
                }

                // Keeps the shared province in step with each fix, since ProvinceJSON is otherwise
                // only set on the first fix.
                if (!TextUtils.equals(ProvinceJSON.getProvince(), amapLocation.getProvince())) {
                    ProvinceJSON.setProvince(amapLocation.getProvince());//设置当前区域的全局变量
                }
                // Non-zero coordinates mean merchants were already requested. On the first fix
                // userlat was just set to this same fix, so both differences are 0 and no second
                // request starts.
                if (userlat != 0 && userlng != 0) {//已有坐标时，位移超过阈值才刷新商家
                    double latDiff = Math.abs(amapLocation.getLatitude() - userlat);
                    double lngDiff = Math.abs(amapLocation.getLongitude() - userlng);
                    // Each difference is measured from the point of the last reload, so slow drift
                    // adds up. Example: last reload at latitude 31.2300 and a fix at 31.2312 gives
                    // 0.0012, above 0.001, so merchants reload; a fix at 31.2308 gives 0.0008 and
                    // nothing happens.
                    if (latDiff > 0.001 || lngDiff > 0.001) {
                        userlat = amapLocation.getLatitude();
                        userlng = amapLocation.getLongitude();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                mapMarkerUpDate(userlng, userlat);
                            }
                        }.start();
                    }
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                // Shows the AMap error code, and the location label switches to the failure text.
                Tip.showShort("定位失败" + amapLocation.getErrorCode());
                activity_main_text_location.setText("定位失败");
            }
        }
    }

    /**
     * Picks the merchant request by login state: reqBusiness when needsLogin() is true, reqLoginGet
     * otherwise. It is called from a new thread created in onLocationChanged.
     */
    private void mapMarkerUpDate(double longitude, double latitude) {
        //按登录状态请求附近商家
        if (this.userMgr.needsLogin()) { //用户没有登录时
            NetWork(longitude, latitude);
        } else {
            loginLaterNetWork(longitude, latitude);
        }
    }

    /**
     * Guest merchant request; BusinessReq takes longitude first, then latitude. A non-empty
     * response replaces every marker, and an empty one shows a tip and keeps the old markers.
     */
    public void NetWork(double userlng, double userlat) {
        BusinessReq req = new BusinessReq(userlng, userlat);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqBusiness(req.getRequestBody()), MainActivity.this,
                ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<BusinessJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(PageData<List<BusinessJSON>> obj) {
                        // The shared list is replaced even when the new list is empty.
                        businessJSONS = obj.getList();
                        if (businessJSONS.size() > 0) {
                            // true keeps the my-location layer while removing the previous
                            // markers.
                            aMap.clear(true);
                            for (int i = 0; i < businessJSONS.size(); i++) {
                                // Coordinates arrive as strings and are parsed with
                                // Double.parseDouble, so each must be numeric.
                                double lat = Double.parseDouble(businessJSONS.get(i).getLat());
                                double lng = Double.parseDouble(businessJSONS.get(i).getLng());
                                LatLng latLng = new LatLng(lat, lng);
                                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).infoWindowEnable(true));
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker));
                                // Title and snippet are left empty; the merchant object attached
                                // next is what code handling the marker can read back with
                                // getObject.
                                marker.setTitle("");
                                marker.setSnippet("");
                                marker.setObject(businessJSONS.get(i));
                            }
                        } else {
                            Tip.showShort("附近无商家");
                        }
                    }
                });
    }

    /**
     * Same marker redraw as NetWork, but through the logged-in request, and an empty list leaves
     * the old markers without showing a tip.
     */
    public void loginLaterNetWork(double userlng, double userlat) {
        BusinessReq req = new BusinessReq(userlng, userlat);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqLoginGet(req.getRequestBody()), MainActivity.this,
                ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<BusinessJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(PageData<List<BusinessJSON>> obj) {
                        businessJSONS = obj.getList();
                        if (businessJSONS.size() > 0) {
                            // true keeps the my-location layer while removing the previous
                            // markers.
                            aMap.clear(true);
                            for (int i = 0; i < businessJSONS.size(); i++) {
                                // Coordinates arrive as strings and are parsed with
                                // Double.parseDouble, so each must be numeric.
                                double lat = Double.parseDouble(businessJSONS.get(i).getLat());
                                double lng = Double.parseDouble(businessJSONS.get(i).getLng());
                                LatLng latLng = new LatLng(lat, lng);
                                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).infoWindowEnable(true));
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker));
                                marker.setTitle("");
                                marker.setSnippet("");
                                marker.setObject(businessJSONS.get(i));
                            }
                        }
                    }
                });
    }

    //----------------------------------------------优惠券--------------------------------------------------------------
    @SuppressLint("SetTextI18n")
    public void initmPopupWindowView(PushCouPonJSON pushCouPonJSON, Long notifyId) {
        // 获取自定义布局的视图
        View customView = getLayoutInflater().inflate(R.layout.popup_main_coupon, null, false);


        // 创建PopupWindow实例
        popupWindow = new PopupWindow(customView);
        // Full width and content height; onReceiveMsg shows it centred over the decor view.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not closed by outside touches, so only the two buttons dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        //明确（确定）
        TextView popup_main_coupon_ok = customView.findViewById(R.id.popup_main_coupon_ok);
        //取消
        TextView popup_main_coupon_cancel = customView.findViewById(R.id.popup_main_coupon_cancel);
        //优惠券内容
        TextView popup_main_coupon_content = customView.findViewById(R.id.popup_main_coupon_content);
        // Types 1 and 2 show the amount with a mall coupon label and type 3 a free home-visit
        // coupon; any other type leaves the layout's own text.
        switch (pushCouPonJSON.getType()) {
            case 1:
                popup_main_coupon_content.setText(pushCouPonJSON.getDeduct() + "元商城抵扣券");
                break;
            case 2:
                popup_main_coupon_content.setText(pushCouPonJSON.getDeduct() + "元商城满减券");
                break;
            case 3:
                popup_main_coupon_content.setText("免费上门券");
                break;
        }

        // Dims the whole window while the popup is up; the dismiss listener restores full opacity.
        bgAlpha(0.618f);
        popup_main_coupon_ok.setOnClickListener(v -> {
            // Claims the coupon by its id and the event's notify id, then closes without waiting
            // for the response.
            GetCouponNetWork(pushCouPonJSON.getId(), notifyId);
            popupWindow.dismiss();
        });
        popup_main_coupon_cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            bgAlpha(1f);
        });
    }

    /**
     * @description 广告弹窗
     */
    @SuppressLint("SetTextI18n")
    public void advertisingPopupWindowView() {
        // 获取自定义布局的视图
        View customView = getLayoutInflater().inflate(R.layout.popup_main_advertising, null, false);

        // 创建PopupWindow实例
        advertisingPopupWindow = new PopupWindow(customView);
        // Covers the whole screen; only its close button dismisses it.
        advertisingPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        advertisingPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        advertisingPopupWindow.setFocusable(false);
        advertisingPopupWindow.setOutsideTouchable(false);

        //前往登录
        TextView popup_main_advertising_go = customView.findViewById(R.id.popup_main_advertising_go);
        //关闭
        ImageView popup_main_advertising_close = customView.findViewById(R.id.popup_main_advertising_close);

        // Opens login and leaves the popup in place.
        popup_main_advertising_go.setOnClickListener(v -> {
            this.startActivity(LoginActivity.class);
        });
        popup_main_advertising_close.setOnClickListener(v -> {
            advertisingPopupWindow.dismiss();
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void bgAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window, not only of the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //透明度
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Loads service settings with a "请稍后..." progress indicator; the result is kept in the static
     * getBackJSON for the hotline entry.
     */
    public void NetWork() {
        GetBackReq req = new GetBackReq();
        RxJavaHelper.getInstance().toSubscribe(req.init().reqGetBack(req.getRequestBody()), true,
                "请稍后...", MainActivity.this, ActivityEvent.DESTROY,
                new MyProgressSubscribe<GetBackJSON>(mActivity) {
                    @Override
                    protected void onResponse(GetBackJSON obj) {
                        getBackJSON = obj;
                    }
                });
    }

    /**
     * 获取积分
     */

    public void getPointNumNetWork() {
        // Fetches the user's points with a progress indicator and writes them into the drawer's
        // points label.
        GetPointNumReq req = new GetPointNumReq();
        RxJavaHelper.getInstance().toSubscribe(req.init().reqGetPointNum(req.getRequestBody()), true,
                "请稍后...", MainActivity.this, ActivityEvent.DESTROY,
                new MyProgressSubscribe<GetPointNumJSON>(mActivity) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onResponse(GetPointNumJSON obj) {
                        activity_main_dr_text_credits.setText("积分:" + obj.getPointNum());
                    }
                });
    }

    /**
     * 领取优惠券
     */
    public void GetCouponNetWork(Long id, Long notifyId) {
        // The response body is ignored; success only shows a tip.
        GetCouponReq req = new GetCouponReq(id, notifyId);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqGetCoupon(req.getRequestBody()), MainActivity.this,
                ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object obj) {
                        Tip.showShort("领取成功");
                    }
                });
    }

    /**
     * Lint check restricting tile names to these four strings, which are also the labels shown on
     * the tiles.
     */
    @StringDef({ManageType.TheDoorRepair, ManageType.RoadsideAssistance, ManageType.ShoppingMall,
            ManageType.Share
    })
    public @interface ManageType {

        String TheDoorRepair = "上门修车";

        String RoadsideAssistance = "道路救援";

        String ShoppingMall = "购物商城";

        String Share = "分享有礼";

    }

    /**
     * Inner, non-static class, so every tile keeps a reference to this activity.
     */
    public class ContentData {

        /**
         * Both the tile label and the key the tile click handler switches on.
         */
        @ManageType
        String name;

        /**
         * Drawable shown as the tile icon.
         */
        @DrawableRes
        int iconId;

        /**
         * The icon comes first in the argument list, unlike the field order.
         */
        ContentData(@DrawableRes int iconId, @ManageType String name) {
            this.iconId = iconId;
            this.name = name;
        }
    }
}
