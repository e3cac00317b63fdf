/*
 * Signs a user in by one of four routes: phone and password, SMS code, QQ authorisation or WeChat
 * authorisation. The screen opens in code mode, and two buttons switch between the code and
 * password layouts over a shared phone field. A code request only sends the SMS and hands the
 * phone number to VerifyLoginActivity. The password, QQ and WeChat routes each post to the server;
 * on success they save the user through userMgr, mark the user logged on, open MainActivity with
 * extra "login" = "0" and finish. WeChat codes arrive through onNewIntent or onActivityResult, and
 * QQ results through onActivityResult into BaseUiListener. EventBus registration lasts from
 * onStart to onStop.
 */
package com.alvatix.kuailv.register;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.BindingMessageJSON;
import com.alvatix.kuailv.bean.json.EventMessage;
import com.alvatix.kuailv.bean.json.VerifyLoginJSON;
import com.alvatix.kuailv.bean.req.AllCodeReq;
import com.alvatix.kuailv.bean.req.PassWordLoginReq;
import com.alvatix.kuailv.bean.req.QQAuthLoginReq;
import com.alvatix.kuailv.bean.req.WXAuthLoginReq;
import com.alvatix.kuailv.home.activity.personalDetails.ChangePasswordActivity;
import com.alvatix.kuailv.utils.FormatUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.alvatix.kuailv.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */

public class LoginActivity extends ThemeTitleActivity implements View.OnClickListener {

    private TextView activity_login_text_code_hint;//验证码提示
    private TextView activity_login_yanzhengma;//获取验证码
    private TextView activity_login_text_cut_password;//密码登录
    private TextView activity_login_text_login;//登录
    private TextView activity_login_text_cut_code;//验证码登录
    private LinearLayout activity_login_layout_yanzhengma;//获取验证码主线性布局
    private LinearLayout activity_login_layout_password;//输入密码主线性布局
    private RelativeLayout activity_login_layout_edit_password;//输入密码主相对布局
    private EditText activity_login_edit_phone;//输入手机号（密码登陆与验证码登录共用）
    private ImageView activity_login_thirdparty_qq;//qq登录
    private ImageView activity_login_thirdparty_wx;//wx登录
    private TextView activity_login_text_find_password;//找回密码
    private EditText activity_login_edit_password;//密码
    private TextView activity_login_gvrp;//用户协议
    private TextView activity_login_privacy;//隐私政策
    /**
     * Per-instance store shared by the password, QQ and WeChat success callbacks; each writes the
     * profile first and then the logged-on flag.
     */
    private UserMgrImpl userMgr = new UserMgrImpl();

    /**
     * Holds the most recently initialised LoginActivity; each call to init overwrites it with the
     * current instance, and it is cleared when that instance is destroyed.
     */
    public static Activity activity;

    /**
     * Order matters: mTencent and the static reference are set before listeners are attached, so
     * no click can reach a null mTencent, and initView must run before onListener because the
     * listeners attach to the views it finds.
     */
    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("登录");
        //隐藏返回键
        titleView.getIvBack().setMaxWidth(0);
        // The back icon is shrunk to zero size rather than removed, so the title bar keeps its
        // layout while nothing shows to tap.
        titleView.getIvBack().setMaxHeight(0);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        activity = this;

        initView();
        onListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Binds every widget, then hides both password layouts so the first state is code login: phone
     * field, get-code button and code hint visible.
     */
    public void initView() {

        activity_login_text_code_hint = findViewById(R.id.activity_login_text_code_hint);
        activity_login_yanzhengma = findViewById(R.id.activity_login_yanzhengma);
        activity_login_text_cut_password = findViewById(R.id.activity_login_text_cut_password);
        activity_login_text_login = findViewById(R.id.activity_login_text_login);
        activity_login_text_cut_code = findViewById(R.id.activity_login_text_cut_code);
        activity_login_layout_yanzhengma = findViewById(R.id.activity_login_layout_yanzhengma);
        activity_login_layout_password = findViewById(R.id.activity_login_layout_password);
        activity_login_layout_edit_password = findViewById(R.id.activity_login_layout_edit_password);
        activity_login_edit_phone = findViewById(R.id.activity_login_edit_phone);
        activity_login_thirdparty_qq = findViewById(R.id.activity_login_thirdparty_qq);
        activity_login_thirdparty_wx = findViewById(R.id.activity_login_thirdparty_wx);
        activity_login_text_find_password = findViewById(R.id.activity_login_text_find_password);
        activity_login_edit_password = findViewById(R.id.activity_login_edit_password);
        activity_login_gvrp = findViewById(R.id.activity_login_gvrp);
        activity_login_privacy = findViewById(R.id.activity_login_privacy);
        activity_login_layout_password.setVisibility(View.GONE);
        activity_login_layout_edit_password.setVisibility(View.GONE);

    }

    /**
     * One listener, this activity, serves all nine clickable views; onClick tells them apart by
     * view id.
     */
    public void onListener() {
        activity_login_text_cut_password.setOnClickListener(this);//密码登录
        activity_login_text_cut_code.setOnClickListener(this);//验证码登录
        activity_login_yanzhengma.setOnClickListener(this);//获取验证码
        activity_login_text_login.setOnClickListener(this);//登录
        activity_login_thirdparty_qq.setOnClickListener(this);//qq登录
        activity_login_thirdparty_wx.setOnClickListener(this);//微信登录
        activity_login_text_find_password.setOnClickListener(this);//找回密码
        activity_login_gvrp.setOnClickListener(this);//用户协议
        activity_login_privacy.setOnClickListener(this);//隐私政策

    }

    /**
     * The login button always runs the password flow, whichever mode is showing; in code mode the
     * path to sign-in is the get-code button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_gvrp://用户协议
                ThemeWebViewActivity.start(this, "http://203.0.113.10:8080/kuailv/gvrp.html"
                        , "用户协议", ThemeWebViewActivity.class);
                break;
            case R.id.activity_login_privacy://隐私政策
                ThemeWebViewActivity.start(this, "http://203.0.113.10:8080/kuailv/privacy.html"
                        , "隐私政策", ThemeWebViewActivity.class);
                break;
            case R.id.activity_login_text_find_password://找回密码
                // Opens ChangePasswordActivity with extra "code" = 1; this screen stays
                // underneath.
                Intent intent1 = new Intent(this, ChangePasswordActivity.class);
                intent1.putExtra("code", 1);
                startActivity(intent1);
                break;
            case R.id.activity_login_text_cut_password://切换到密码登录
                // Switching modes only flips visibility; the phone field is shared, so a typed
                // number survives the switch.
                activity_login_layout_password.setVisibility(View.VISIBLE);
                activity_login_layout_edit_password.setVisibility(View.VISIBLE);
                activity_login_layout_yanzhengma.setVisibility(View.GONE);
                activity_login_text_code_hint.setVisibility(View.GONE);

                break;
            case R.id.activity_login_text_cut_code://切换到验证码登录
                activity_login_layout_password.setVisibility(View.GONE);
                activity_login_layout_edit_password.setVisibility(View.GONE);
                activity_login_layout_yanzhengma.setVisibility(View.VISIBLE);
                activity_login_text_code_hint.setVisibility(View.VISIBLE);

                break;
            case R.id.activity_login_yanzhengma://获取验证码

                // The number is trimmed, then checked for emptiness before format, so a blank
                // field shows the empty-number tip rather than the format tip; return leaves
                // onClick with no request sent.
                final String mobile = activity_login_edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    Tip.showShort("手机号不能为空");
                    return;
                }
                if (!FormatUtils.isPhone(mobile)) {
                    Tip.showShort("请输入正确的手机号");
                    return;
                }
                loginCodeNetWork(mobile);
                break;
            case R.id.activity_login_text_login://登陆
                /**
                 * 关于密码登陆
                 */
                final String mobile1 = activity_login_edit_phone.getText().toString().trim();
                // The password is only checked for emptiness after trimming, so "   " counts as
                // empty and shows the prompt.
                final String password = activity_login_edit_password.getText().toString().trim();
                if (TextUtils.isEmpty(mobile1)) {
                    Tip.showShort("手机号不能为空");
                    return;
                }
                if (!FormatUtils.isPhone(mobile1)) {
                    Tip.showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Tip.showShort("请输入密码");
                    return;
                }

                // The JPush registration ID is sent as the device id for this login.
                passWordLoginNetWork(mobile1, password, JPushInterface.getRegistrationID(this));
                break;
            // QQ authorisation starts here with scope "all"; its result comes back through
            // onActivityResult to BaseUiListener.onComplete, which calls qqLoginNetWork.
            case R.id.activity_login_thirdparty_qq://qq登录
                //qq登录授权
                mTencent.login(this, "all", new BaseUiListener());

                break;
            case R.id.activity_login_thirdparty_wx://wx登录
                wXLogin();
                break;
        }

    }

    /**
     * Created once in init; the QQ click handler uses this instance.
     */
    private Tencent mTencent;
    /**
     * Recreated and re-registered on every WeChat login tap.
     */
    private IWXAPI iwxapi;


    //微信登录
    public void wXLogin() {
        // wxCode is reset to 0 before each request; a SendAuth request with scope snsapi_userinfo
        // is then sent, and the returned code reaches NetWork through onNewIntent or
        // onActivityResult.
        WXEntryActivity.wxCode = 0;
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        iwxapi.sendReq(req);
    }

    /**
     * 处理授权登陆返回的授权码信息
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose int extra "key" is 0 is handled; a missing key reads as -1 and is
        // ignored. The "code" extra is passed straight to NetWork.
        if (intent != null) {
            int key = intent.getIntExtra("key", -1);
            if (key == 0) {
                String code = intent.getStringExtra("code");
                NetWork(code);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //1.绑定订阅者为注册者
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        //2.取消订阅者的注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first handed to the QQ SDK with a fresh listener; the 10100/11101 pair
        // additionally goes to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());

        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, new BaseUiListener());
            }
        }
        //微信登录返回
        if (resultCode == 86007) {
            if (data == null) {
                Tip.showShort("微信登录参数不合法");
                return;
            }
            String code = data.getStringExtra("code");
            if (TextUtils.isEmpty(code)) {
                Tip.showShort("微信登录参数不合法");
                return;
            }
            Tip.showShort("合法参数,调用接口");
            NetWork(code);
        }

    }

    /**
     * 收到事件消息，code为9521时进入主页
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // Pushed coupons (or null) travel in the same type; only the Integer 9521 opens
        // MainActivity, and this screen is not finished.
        if (Integer.valueOf(9521).equals(event.getMessage())) {
            // This screen is not finished, so it stays on the back stack under MainActivity.
            startActivity(MainActivity.class);
        }

    }

    /**
     * Turns a QQ authorisation result into a server login. A new instance is made for each call,
     * and cancelling does nothing.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Tip.showShort("QQ登录成功");
            // The response is cast to JSONObject without a check. optString gives "" for a missing
            // openid.
            Log.e("QQ登录成功返回JSON--->", "openid=" + ((JSONObject) response).optString("openid"));
            String token = null;
            String openID = "";
            try {
                openID = ((JSONObject) response).optString("openid");
                // getString throws JSONException when access_token is absent; the catch only
                // prints it, token stays null, and qqLoginNetWork still runs with the values read
                // so far.
                token = ((JSONObject) response).getString("access_token");
                ((JSONObject) response).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            qqLoginNetWork(openID, token);

        }

        @Override
        public void onError(UiError uiError) {
            Tip.showShort("QQ登录失败");
        }

        @Override
        public void onCancel() {
        }

    }


    /**
     * Maps null and "" to "", so a missing mobile is stored empty instead of as the text "null".
     */
    public String IsNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    //密码登录
    public void passWordLoginNetWork(final String mobile, String password, String deviceId) {
        /**
         * 密码登陆请求参数
         */
        PassWordLoginReq req = new PassWordLoginReq(mobile, password, deviceId);
        // The request shows a "请稍后..." progress dialog and is bound to ActivityEvent.DESTROY, so
        // the subscription ends if this screen is destroyed first.
        RxJavaHelper.getInstance().toSubscribe(req.init().reqPassWordLogin(req.getRequestBody()), true, "请稍后...", this
                , ActivityEvent.DESTROY, new MyProgressSubscribe<VerifyLoginJSON>(mActivity) {
                    @Override
                    protected void onResponse(VerifyLoginJSON response) {
                        // The saved mobile is the typed one. The response fields are concatenated
                        // with "", so a null token, avatar or nickname is stored as the text
                        // "null".
                        Tip.showShort("登录成功");
                        //这个保存用户信息
                        userMgr.updateUserInfo(mobile, response.getToken() + "", response.getHeadPic() + ""
                                , response.getNickName() + "");
                        //这个保存是否登录状态
                        userMgr.setLoggedOn();

                        // finish after startActivity removes the login screen, so Back from
                        // MainActivity does not return here.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("login", "0");
                        startActivity(intent);
                        finish();
                    }
                });
    }

    //获取验证码，成功后进入验证码登录
    public void loginCodeNetWork(final String mobile) {
        // Success only opens VerifyLoginActivity with the number in extra "mobile"; this screen is
        // not finished, so Back returns to it.
        AllCodeReq req = new AllCodeReq(mobile, 0);
        RxJavaHelper.getInstance().toSubscribe(req.init().AllCode(req.getRequestBody()), true, "请稍后...", this
                , ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object response) {
                        Intent intent = new Intent(LoginActivity.this, VerifyLoginActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                    }
                });
    }

    //QQ登陆
    public void qqLoginNetWork(String openID, String token) {
        // Unlike the password route, the mobile comes from the response and passes through IsNull;
        // binding data is saved with type 1 for QQ.
        String deviceId = JPushInterface.getRegistrationID(this);
        QQAuthLoginReq req = new QQAuthLoginReq(openID, token, deviceId);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqQQAuthLogin(req.getRequestBody()), true, "请稍后...", this
                , ActivityEvent.DESTROY, new MyProgressSubscribe<VerifyLoginJSON>(mActivity) {
                    @Override
                    protected void onResponse(VerifyLoginJSON verifyLoginJSON) {
                        Tip.showShort("登录成功");
                        //这个保存用户信息
                        userMgr.updateUserInfo(
                                IsNull(verifyLoginJSON.getMobile()), verifyLoginJSON.getToken() + ""
                                , verifyLoginJSON.getHeadPic() + "", verifyLoginJSON.getNickName() + "");
                        //这个保存是否登录状态
                        userMgr.setLoggedOn();
                        /**
                         * 存储qq授权登录需要的数据
                         */
                        UserMgrImpl.setBindingMessageJSON(new BindingMessageJSON(1, verifyLoginJSON.getOpenid(),
                                verifyLoginJSON.getRefreshToken(), verifyLoginJSON.getAccessToken()));

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("login", "0");
                        startActivity(intent);
                        finish();
                    }
                });
    }

    //wx登陆
    public void NetWork(String code) {
        String deviceId = JPushInterface.getRegistrationID(this);

        // Same success steps as qqLoginNetWork, except the binding data is saved with type 0 and
        // the dialog text is "请稍后".
        WXAuthLoginReq req = new WXAuthLoginReq(code, 0, deviceId);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqWXAuthLogin(req.getRequestBody()), true, "请稍后", this
                , ActivityEvent.DESTROY, new MyProgressSubscribe<VerifyLoginJSON>(mActivity) {
                    @Override
                    protected void onResponse(VerifyLoginJSON verifyLoginJSON) {
                        Tip.showShort("登录成功");
                        //这个保存用户信息
                        userMgr.updateUserInfo(IsNull(verifyLoginJSON.getMobile()), verifyLoginJSON.getToken() + ""
                                , verifyLoginJSON.getHeadPic() + "", verifyLoginJSON.getNickName() + "");
                        //这个保存是否登录状态
                        userMgr.setLoggedOn();
                        /**
                         * 存储微信授权登录需要的数据
                         */
                        UserMgrImpl.setBindingMessageJSON(new BindingMessageJSON(0, verifyLoginJSON.getOpenid(), verifyLoginJSON.getRefreshToken(),
                                verifyLoginJSON.getAccessToken()));

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("login", "0");
                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points to this instance, so destroying an older
        // screen cannot wipe a newer one's reference.
        if (activity == this) {
            activity = null;
        }
    }
}
