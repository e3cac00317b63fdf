/*
 * Second step of SMS login, opened by LoginActivity with the phone number in extra "mobile". On
 * confirm it sends that number, the trimmed typed code and the JPush registration ID. On success
 * it saves the profile, marks the user logged on, opens MainActivity with "login" = "0" and
 * finishes.
 */
package com.alvatix.kuailv.register;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.VerifyLoginJSON;
import com.alvatix.kuailv.bean.req.VerifyLoginReq;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class VerifyLoginActivity extends ThemeTitleActivity {

    private TextView activity_verify_login_confirm;
    private EditText activity_verify_login_code;
    private UserMgrImpl userMgr = new UserMgrImpl();
    private Intent intent;

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("验证码登录");
        activity_verify_login_code = findViewById(R.id.activity_verify_login_code);
        activity_verify_login_confirm = findViewById(R.id.activity_verify_login_confirm);
        // Read once here and captured by the click listener; it is null if the screen is started
        // without the extra.
        final String mobile = getIntent().getStringExtra("mobile");
        activity_verify_login_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device id is fetched on each tap; the code is only trimmed before sending,
                // with no empty check here.
                String deviceId = JPushInterface.getRegistrationID(VerifyLoginActivity.this);
                Log.e("RegistrationID------>",deviceId);
                final String code = activity_verify_login_code.getText().toString().trim();
                NetWork(deviceId, mobile,code);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_login;
    }


    public void NetWork(String deviceId, final String mobile,String code) {
        // The request is bound to ActivityEvent.DESTROY, so leaving the screen ends the
        // subscription and its callback.
        VerifyLoginReq req = new VerifyLoginReq(3, deviceId, mobile, code, 0);
        RxJavaHelper.getInstance().toSubscribe(req.init().reqVerifyLogin(req.getRequestBody()), true, "请稍后", this
                , ActivityEvent.DESTROY, new MyProgressSubscribe<VerifyLoginJSON>(mActivity) {
                    @Override
                    protected void onResponse(VerifyLoginJSON verifyLoginJSON) {
                        Tip.showShort("登录成功");

                        // The stored mobile is the one from the intent. Response fields are
                        // concatenated with "", so nulls become the text "null".
                        userMgr.updateUserInfo(mobile, verifyLoginJSON.getToken() + ""
                                , verifyLoginJSON.getHeadPic() + "", verifyLoginJSON.getNickName() + "");
                        userMgr.setLoggedOn();

                        intent = new Intent(VerifyLoginActivity.this, MainActivity.class);
                        intent.putExtra("login", "0");
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
