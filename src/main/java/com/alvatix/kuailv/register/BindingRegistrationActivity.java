/*
 * Screen that binds a third-party login to a phone number after verifying a code. init copies the
 * stored binding data (type, openid, access and refresh tokens) and the JPush registration id into
 * fields. The confirm button sends these, with the entered phone and code, in one verify-login
 * request. The code button checks the phone number, requests a code and, on success, runs a
 * 60-second countdown that swaps its click listener for a wait message; onListener is re-run at
 * the end to restore it. A successful bind saves the returned token and profile through
 * UserMgrImpl and closes the screen.
 */
package com.alvatix.kuailv.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.utils.time.CountDownTimer;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.BindingMessageJSON;
import com.alvatix.kuailv.bean.json.VerifyLoginJSON;
import com.alvatix.kuailv.bean.req.AllCodeReq;
import com.alvatix.kuailv.bean.req.VerifyLoginReq;
import com.alvatix.kuailv.utils.FormatUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Locale;

public class BindingRegistrationActivity extends ThemeTitleActivity {

    //绑定类型
    public static final String THIRDPARTY = "thirdParty";
    //openid
    public static final String OPENID = "openId";
    //code
    public static final String CODE = "code";
    //access口令
    public static final String ACCESSTOKEN = "accessToken";

    private Intent intent;
    //手机号
    private EditText activity_binding_registration_phone;
    //验证码
    private EditText activity_binding_registration_code;
    //获取验证码
    private TextView activity_binding_registration_yanzhengma;
    //确定
    private TextView activity_binding_registration_confirm;
    //手机号
    private String mobile;
    //验证码
    private String verCode;
    //极光id
    private String registrationId;
    //绑定信息
    private BindingMessageJSON bindingMessageJSON;
    //绑定类型
    private Integer bindType;
    //openId
    private String openId;
    //accessToken
    private String accessToken;
    //refreshToken
    private String refreshToken;
    //授权码
    private String code;
    //用户管理类
    private UserMgrImpl userMgr = new UserMgrImpl();

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("绑定账号");
        // Kept so the login request can send this device's push registration id along with the
        // binding.
        registrationId = JPushInterface.getRegistrationID(this);
        // initView must run before onListener, which sets click listeners on the views that
        // initView looks up.
        initView();
        onListener();
        // Binding data is read from UserMgrImpl. If it is missing, the screen shows a tip and
        // closes, returning before any field below is read. The listeners are already attached by
        // then.
        bindingMessageJSON = UserMgrImpl.getBindingMessageJSON();
        if (bindingMessageJSON == null) {
            Tip.showShort("请重新登录");
            finish();
            return;
        }
        // These fields are read only when confirm is pressed, where they are passed unchanged to
        // loginNetWork.
        bindType = bindingMessageJSON.getBindType();
        openId = bindingMessageJSON.getOpenid();
        accessToken = bindingMessageJSON.getAccessToken();
        refreshToken = bindingMessageJSON.getRefreshToken();


    }

    public void initView() {
        activity_binding_registration_phone = findViewById(R.id.activity_binding_registration_phone);
        activity_binding_registration_code = findViewById(R.id.activity_binding_registration_code);
        activity_binding_registration_yanzhengma = findViewById(R.id.activity_binding_registration_yanzhengma);
        activity_binding_registration_confirm = findViewById(R.id.activity_binding_registration_confirm);
    }

    public void onListener() {
        //获取验证码
        activity_binding_registration_yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is trimmed and then must be non-empty and pass FormatUtils.isPhone
                // before a code is requested; each failure shows its own tip and sends nothing.
                mobile = activity_binding_registration_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    Tip.showShort("手机号不能为空");
                    return;
                }
                if (!FormatUtils.isPhone(mobile)) {
                    Tip.showShort("请输入正确的手机号");
                    return;
                }
                loginCodeNetWork(mobile);
            }
        });
        //确定
        activity_binding_registration_confirm.setOnClickListener(view -> {
            // Unlike the code button, confirm does no local checks; empty phone or code text goes
            // straight into the request.
            mobile = activity_binding_registration_phone.getText().toString().trim();
            verCode = activity_binding_registration_code.getText().toString().trim();
            loginNetWork(bindType,refreshToken,accessToken,openId,registrationId,mobile,verCode);
        });
    }

    /**
     * 手机/绑定 验证码
     */
    public void loginCodeNetWork(final String mobile) {
        AllCodeReq req = new AllCodeReq(mobile, 0);
        RxJavaHelper.getInstance().toSubscribe(
                req.init().AllCode(req.getRequestBody())
                , true, "请稍后...", this,
                ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        Tip.showShort("获取验证码成功");
                        //倒计时
                        Long duration = 60000L;
                        activity_binding_registration_yanzhengma.setText(String.format(Locale.getDefault(), "%d 秒后重试", duration / 1000));
                        // Ticks every 1000 ms for 60000 ms in total.
                        new CountDownTimer(duration, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 41999 ms remaining shows as 41.
                                activity_binding_registration_yanzhengma.setText(String.format(Locale.getDefault(), "%d 秒后重试", millisUntilFinished / 1000));
                                // Each tick installs a fresh listener that captures that tick's
                                // remaining time. While the countdown runs, pressing the button
                                // only shows how long to wait and does not request another code.
                                // For example, at 42000 ms it shows 42.
                                activity_binding_registration_yanzhengma.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Tip.showShort("请在" + millisUntilFinished / 1000 + "秒后重试");
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                // Runs only once the countdown ends, so the button stays blocked
                                // for the whole 60 seconds.
                                activity_binding_registration_yanzhengma.setText("重新获取验证码");
                                // Re-running onListener restores the code-request listener. It
                                // also replaces the confirm listener with an equivalent one.
                                onListener();
                            }
                        }.start();
                    }
                });
    }

    /**
     * 注册登录
     */
    public void loginNetWork(final Integer bindType, final String refreshToken, final String accessToken, final String openId, final String registrationId, final String mobile, String verCode) {
        // The last argument is passed as a fixed 0 alongside the binding fields, the entered phone
        // and the code.
        VerifyLoginReq req = new VerifyLoginReq(bindType,refreshToken,accessToken,openId,registrationId,mobile,verCode,0);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqVerifyLogin(req.getRequestBody()), true, "请稍后", this,
                ActivityEvent.DESTROY, new MyProgressSubscribe<VerifyLoginJSON>(mActivity) {
                    @Override
                    protected void onResponse(VerifyLoginJSON verifyLoginJSON) {
                        Tip.showShort("绑定成功");
                        // Saves the phone entered for this request together with the token, head
                        // picture and nickname from the response, then closes the screen.
                        userMgr.updateUserInfo(mobile, verifyLoginJSON.getToken(),verifyLoginJSON.getHeadPic(),verifyLoginJSON.getNickName());
                        //关闭当前页
                        finish();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_registration;
    }
}
