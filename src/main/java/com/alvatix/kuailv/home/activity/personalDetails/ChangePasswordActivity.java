/*
 * Handles both changing and recovering a password with an SMS verification code. A CODE extra of 1
 * means recovery, while anything else, defaulting to 0, means change. The code button checks the
 * phone and asks the server to send a code. The confirm button checks phone, code and both
 * password fields, then sends ModifyPasswordReq. After success, change mode logs the user out,
 * clears the stored user, closes PersonalDetailsActivity if it is recorded, opens MainActivity and
 * finishes. Recovery mode simply finishes. typeCode is read once in init and checked again in the
 * success callback.
 */
package com.alvatix.kuailv.home.activity.personalDetails;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.req.AllCodeReq;
import com.alvatix.kuailv.bean.req.LogOutReq;
import com.alvatix.kuailv.bean.req.ModifyPasswordReq;
import com.alvatix.kuailv.utils.FormatUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends ThemeTitleActivity {

    private EditText activity_change_password_phone; //用户的手机号
    private EditText activity_change_password_code; //手机验证码
    private EditText activity_change_password_new_pasword; //新密码
    private EditText activity_change_password_confirm_password; //确认密码
    private TextView activity_change_password_text_code; //获取验证码
    private TextView activity_change_password_confirm; //提交
    private UserMgrImpl userMgr;
    public static final String CODE = "code"; //通过code来判断是修改密码还是找回密码
    /**
     * Boxed from the primitive getIntExtra result, so it is never null when compared.
     */
    private Integer typeCode; // type为1是忘记密码 其他是修改密码


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void init(TitleView titleView) {
        // Missing extra gives 0, which selects change mode.
        typeCode = getIntent().getIntExtra(CODE, 0);
        if (typeCode != 1) {
            titleView.setTitle("修改密码");
        } else {
            titleView.setTitle("找回密码");
        }
        userMgr = new UserMgrImpl();
        initView();
        onListener();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        activity_change_password_phone = findViewById(R.id.activity_change_password_phone);
        activity_change_password_code = findViewById(R.id.activity_change_password_code);
        activity_change_password_new_pasword = findViewById(R.id.activity_change_password_new_pasword);
        activity_change_password_confirm_password = findViewById(R.id.activity_change_password_confirm_password);
        activity_change_password_text_code = findViewById(R.id.activity_change_password_text_code);
        activity_change_password_confirm = findViewById(R.id.activity_change_password_confirm);
    }

    /**
     * 设置监听事件
     */
    public void onListener() {
        activity_change_password_text_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //获取验证码
                String phone = activity_change_password_phone.getText().toString().trim();
                // Emptiness is tested before format, so blank input shows "请输入手机号" rather than the
                // format message.
                if (TextUtils.isEmpty(phone)) {
                    Tip.showShort("请输入手机号");
                    return;
                }
                if (!FormatUtils.isPhone(phone)) {
                    Tip.showShort("请输入正确的手机号");
                    return;
                }
                // Runs only for a non-empty phone that FormatUtils.isPhone accepts.
                loginCodeNetWork(phone);
            }
        });
        activity_change_password_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //确认密码的一个点击事件
                String phone = activity_change_password_phone.getText().toString().trim();
                String newPassword = activity_change_password_new_pasword.getText().toString().trim();
                String confirmPassword = activity_change_password_confirm_password.getText().toString().trim();
                String code = activity_change_password_code.getText().toString().trim();
                // Validation order is phone, phone format, code, new password, confirm password,
                // then equality. The first failure shows its message and stops.
                if (TextUtils.isEmpty(phone)) {
                    Tip.showShort("请输入手机号");
                    return;
                }
                if (!FormatUtils.isPhone(phone)) {
                    Tip.showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Tip.showShort("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    Tip.showShort("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    Tip.showShort("请确认密码");
                    return;
                }
                // Compared after trim, so "abc " and "abc" count as equal.
                if (!TextUtils.equals(newPassword, confirmPassword)) {
                    Tip.showShort("两次密码不一致");
                    return;
                }
                // The code is sent with the new password for the server to verify; nothing is
                // checked locally beyond non-empty.
                changPasswordNetWork(phone, newPassword, code);
            }
        });
    }

    /**
     * 发送验证码网络请求
     */
    public void loginCodeNetWork(String phone) {
        AllCodeReq allCodeReq = new AllCodeReq(phone, 1);
        RxJavaHelper.getInstance().toSubscribe(allCodeReq.init().AllCode(allCodeReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        Tip.showShort("获取验证码成功");
                    }
                });
    }

    /**
     * 修改密码
     */
    public void changPasswordNetWork(String phone, String newPassword, String code) {
        ModifyPasswordReq modifyPasswordReq = new ModifyPasswordReq(phone, newPassword, code, 1);
        RxJavaHelper.getInstance().toSubscribe(modifyPasswordReq.init().reqModifyPassword(modifyPasswordReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        // Change mode chains a logout, so this screen closes only from the logout
                        // response; recovery mode closes immediately.
                        if (typeCode != 1){
                            Tip.showShort("修改密码成功");
                            logOutNetWork();
                        }else {
                            Tip.showShort("密码找回成功");
                            finish();
                        }
                    }
                });
    }

    /**
     * 退出登录并修改密码成功，需要重新登陆
     */
    public void logOutNetWork() { //退出登录
        LogOutReq loginOutReq = new LogOutReq();
        RxJavaHelper.getInstance().toSubscribe(loginOutReq.init().reqLogOut(loginOutReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        // The stored user is cleared before any navigation, so MainActivity starts
                        // without the old session.
                        UserMgrImpl.clear();
                        // The null check avoids a crash when no PersonalDetailsActivity instance
                        // is recorded in the static field.
                        if (PersonalDetailsActivity.activity != null) {
                            PersonalDetailsActivity.activity.finish();
                        }
                        // Opens MainActivity, then closes this screen, so back navigation does not
                        // return to the password form.
                        startActivity(MainActivity.class);
                        finish();
                    }
                });
    }
}
