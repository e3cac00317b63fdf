/*
 * Changes the account's mobile number in two steps: request a verification code for the new
 * number, then submit the number with that code. Both buttons validate the number with
 * FormatUtils.isPhone before sending anything, and submit also requires a non-empty code. After a
 * successful change, the other open screens and this one are closed and the login screen is
 * started.
 */
package com.alvatix.kuailv.home.activity.settings;

import android.text.TextUtils;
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
import com.alvatix.kuailv.bean.req.ModifyMobileReq;
import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.utils.FormatUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ModifyPhoneActivity extends ThemeTitleActivity {
    private EditText activity_modify_phone_phone;
    private EditText activity_modify_code;
    private TextView activity_modify_phone_text_yanzhengma;
    private TextView activity_modify_phone_ok;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("修改手机号");

        activity_modify_phone_phone = findViewById(R.id.activity_modify_phone_phone);
        activity_modify_code = findViewById(R.id.activity_modify_code);
        activity_modify_phone_text_yanzhengma = findViewById(R.id.activity_modify_phone_text_yanzhengma);
        activity_modify_phone_ok = findViewById(R.id.activity_modify_phone_ok);

        // Only the phone field is checked here; the code field is not read when a code is
        // requested.
        activity_modify_phone_text_yanzhengma.setOnClickListener(v -> {
            String edit_phone = activity_modify_phone_phone.getText().toString();//手机号
            if (TextUtils.isEmpty(edit_phone)) {
                Tip.showShort("请输入手机号");
                return;
            } else if (!FormatUtils.isPhone(edit_phone)) {
                Tip.showShort("请输入正确的手机号");
                return;
            }
            codeNetWork(edit_phone);
        });

        // Checks run in order: empty phone, bad phone format, then empty code. The first failing
        // check shows its tip and stops.
        activity_modify_phone_ok.setOnClickListener(v -> {
            String edit_phone = activity_modify_phone_phone.getText().toString();//手机号
            String edit_code = activity_modify_code.getText().toString();//验证码
            if (TextUtils.isEmpty(edit_phone)) {
                Tip.showShort("请输入手机号");
                return;
            } else if (!FormatUtils.isPhone(edit_phone)) {
                Tip.showShort("请输入正确的手机号");
                return;
            }else if(TextUtils.isEmpty(edit_code)){
                Tip.showShort("请输入验证码");
                return;
            }
            modifyMobileNetWork(edit_phone, edit_code);
        });
    }

    public void codeNetWork(String mobile) {
        // The value 3 is passed here as an int, and the same 3 is passed as a string to
        // ModifyMobileReq below.
        AllCodeReq allCodeReq = new AllCodeReq(mobile, 3);
        RxJavaHelper.getInstance().toSubscribe(
                allCodeReq.init().AllCode(allCodeReq.getRequestBody()), true, "请稍后...",
                this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object result) {
                        // Success only shows a tip; the number is not stored by this screen.
                        Tip.showShort("获取验证码成功");
                    }
                });
    }

    public void modifyMobileNetWork(String mobile, String verify) {
        // The phone and code are sent exactly as typed, after the checks in the OK listener.
        ModifyMobileReq modifyMobileReq = new ModifyMobileReq(mobile, verify, "3");
        RxJavaHelper.getInstance().toSubscribe(
                modifyMobileReq.init().reqModifyMobile(modifyMobileReq.getRequestBody()), true, "请稍后...",
                this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object result) {
                        Tip.showShort("修改成功");
                        // Relies on MainActivity.activity being set. Finishing it, the settings
                        // screen and this screen leaves only LoginActivity open.
                        MainActivity.activity.finish();
                        // Null-checked because SettingsActivity clears its static field when it is
                        // destroyed.
                        if (SettingsActivity.activity != null) {
                            SettingsActivity.activity.finish();
                        }
                        // LoginActivity is started before this screen finishes.
                        startActivity(LoginActivity.class);
                        finish();
                    }
                });
    }
}
