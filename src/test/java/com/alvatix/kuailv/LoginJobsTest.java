/*
 * Drives the login, registration, password, settings and phone-change screens and checks both the
 * UI and the session that UserMgrImpl holds afterwards. Verification codes are read back from the
 * backend through admin() with a type number chosen by the flow: 0 for code login and binding, 1
 * for password changes and 3 for a new phone. The helpers type(), text() and title() act on
 * run.top(), so each step depends on the step before having put the right activity on top. push()
 * imitates a JPush custom message by broadcasting the payload that the backend builds for a mobile
 * number.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.base.ThemeWebViewActivity;
import com.alvatix.kuailv.home.activity.home.RoadsideAssistanceActivity;
import com.alvatix.kuailv.home.activity.personalDetails.ChangePasswordActivity;
import com.alvatix.kuailv.home.activity.personalDetails.PersonalDetailsActivity;
import com.alvatix.kuailv.home.activity.settings.ModifyPhoneActivity;
import com.alvatix.kuailv.home.activity.settings.SettingsActivity;
import com.alvatix.kuailv.register.BindingRegistrationActivity;
import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.register.VerifyLoginActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** Logging in (code, password, WeChat, QQ), binding a phone, passwords, settings and changing the phone. */
public class LoginJobsTest extends AppTest {

    /**
     * Sets the text directly, without key events, on the current top activity.
     */
    private void type(int id, String text) {
        ((EditText) run.top().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) run.top().findViewById(id)).getText().toString();
    }

    private String title() {
        // Finds the first TitleView in the top window's view tree and returns its title text.
        return AppRun.find(run.top().getWindow().getDecorView(), TitleView.class).getTvTitle().getText().toString();
    }

    private String code(String mobile, int type) throws Exception {
        // The code must be fetched only after the app has asked for one, since the backend issues
        // it on that request.
        return admin("code?mobile=" + mobile + "&type=" + type).get("code").getAsString();
    }

    private void logOut() {
        // Logging out goes through the drawer's settings entry and its log-out button.
        run.click(R.id.activity_main_dr_text_setting);
        run.top(SettingsActivity.class);
        run.click(R.id.activity_settings_log_out);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        run.click(R.id.activity_main_dr_text_name);
        run.top(LoginActivity.class);
        // A 10-digit number is rejected by a toast before any code is sent.
        type(R.id.activity_login_edit_phone, "1380000012");
        run.click(R.id.activity_login_yanzhengma);
        assertEquals("请输入正确的手机号", toast());
        // Kept so that its finishing state can be checked after the login succeeds.
        LoginActivity login = run.top(LoginActivity.class);
        type(R.id.activity_login_edit_phone, "13800000121");
        run.click(R.id.activity_login_yanzhengma);
        run.top(VerifyLoginActivity.class);
        type(R.id.activity_verify_login_code, code("13800000121", 0));
        run.click(R.id.activity_verify_login_confirm);
        run.top(MainActivity.class);
        // A successful code login finishes the login screen instead of leaving it under the main
        // screen.
        assertTrue(login.isFinishing());
        assertEquals("13800000121", UserMgrImpl.getMobile());
        assertFalse(UserMgrImpl.getToken().isEmpty());
        // A new user's name is made from the last four digits of the mobile: 13800000121 gives a
        // name ending in 0121.
        assertEquals("用户0121", text(R.id.activity_main_dr_text_name));
        assertEquals("", UserMgrImpl.getHead());
    }

    /** Jobs 6 and 2: a registered user who forgot the password sets a new one, then logs in with it. */
    @Test
    public void forgottenPasswordThenPasswordLogin() throws Exception {
        login("13800000621");
        logOut();
        run.click(R.id.activity_main_dr_text_name);
        run.click(R.id.activity_login_text_find_password);
        run.top(ChangePasswordActivity.class);
        assertEquals("找回密码", title());
        type(R.id.activity_change_password_phone, "13800000621");
        run.click(R.id.activity_change_password_text_code);
        type(R.id.activity_change_password_code, code("13800000621", 1));
        // The two password fields differ on purpose, so the first confirm fails with the mismatch
        // toast.
        type(R.id.activity_change_password_new_pasword, "secret1");
        type(R.id.activity_change_password_confirm_password, "secret2");
        run.click(R.id.activity_change_password_confirm);
        assertEquals("两次密码不一致", toast());
        type(R.id.activity_change_password_confirm_password, "secret1");
        run.click(R.id.activity_change_password_confirm);
        // A successful reset returns to the login screen rather than logging in.
        run.top(LoginActivity.class);
        run.click(R.id.activity_login_text_cut_password);
        type(R.id.activity_login_edit_phone, "13800000621");
        // The old mismatched value is tried first, to show that only the saved password works.
        type(R.id.activity_login_edit_password, "secret2");
        run.click(R.id.activity_login_text_login);
        assertEquals("密码错误", toast());
        type(R.id.activity_login_edit_password, "secret1");
        run.click(R.id.activity_login_text_login);
        run.top(MainActivity.class);
        assertEquals("用户0621", text(R.id.activity_main_dr_text_name));
    }

    @Test
    public void weChatLogin() throws Exception {
        run.click(R.id.activity_main_dr_text_name);
        run.click(R.id.activity_login_thirdparty_wx);
        run.top(MainActivity.class);
        assertTrue(run.opened.contains("WXEntryActivity"));
        assertEquals("微信用户", text(R.id.activity_main_dr_text_name));
        // A WeChat login stores bind type 0 and an openid with the "wx_" prefix, and it leaves the
        // account unbound.
        assertEquals(0, (int) UserMgrImpl.getBindingMessageJSON().getBindType());
        assertTrue(UserMgrImpl.getBindingMessageJSON().getOpenid().startsWith("wx_"));
        assertFalse(UserMgrImpl.isBinding());
    }

    /** Jobs 4 and 5: a QQ user without a phone asks for roadside help and binds a phone first. */
    @Test
    public void qqLoginThenBindAPhoneWhenOrdering() throws Exception {
        run.click(R.id.activity_main_dr_text_name);
        run.click(R.id.activity_login_thirdparty_qq);
        run.top(MainActivity.class);
        assertEquals("QQ用户", text(R.id.activity_main_dr_text_name));
        assertEquals(1, (int) UserMgrImpl.getBindingMessageJSON().getBindType());
        // The second card in the main recycler opens roadside assistance.
        run.click(((RecyclerView) run.top().findViewById(R.id.activity_main_recycler)).getChildAt(1));
        run.top(RoadsideAssistanceActivity.class);
        ((ListView) run.top().findViewById(R.id.fragment_roadside_assistance_list)).getChildAt(0)
                .findViewById(R.id.item_repair_options_check).performClick();
        // Confirming an order without a bound phone sends the user to the binding screen first.
        run.click(R.id.fragment_roadside_assistance_confirm);
        run.top(BindingRegistrationActivity.class);
        type(R.id.activity_binding_registration_phone, "13800000541");
        run.click(R.id.activity_binding_registration_yanzhengma);
        assertEquals("60 秒后重试", text(R.id.activity_binding_registration_yanzhengma));
        // Two seconds of run time take the resend countdown from 60 to 58.
        run.run(2000);
        assertEquals("58 秒后重试", text(R.id.activity_binding_registration_yanzhengma));
        type(R.id.activity_binding_registration_code, code("13800000541", 0));
        run.click(R.id.activity_binding_registration_confirm);
        assertEquals("绑定成功", toast());
        // After binding, the user returns to the roadside screen with the new mobile saved.
        run.top(RoadsideAssistanceActivity.class);
        assertEquals("13800000541", UserMgrImpl.getMobile());
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        login("13800000721");
        run.click(R.id.activity_main_dr_image_me);
        run.top(PersonalDetailsActivity.class);
        run.click(R.id.activity_personal_details_password);
        assertEquals("修改密码", title());
        type(R.id.activity_change_password_phone, "13800000721");
        run.click(R.id.activity_change_password_text_code);
        type(R.id.activity_change_password_code, code("13800000721", 1));
        type(R.id.activity_change_password_new_pasword, "secret1");
        type(R.id.activity_change_password_confirm_password, "secret1");
        run.click(R.id.activity_change_password_confirm);
        run.top(MainActivity.class);
        // Changing the password ends the session: the token is cleared and the drawer shows the
        // logged-out label again.
        assertEquals("", UserMgrImpl.getToken());
        assertEquals("登录/注册", text(R.id.activity_main_dr_text_name));
    }

    @Test
    public void settings() throws Exception {
        login("13800000821");
        try (FileOutputStream out = new FileOutputStream(new File(AppRun.app().getCacheDir(), "page.tmp"))) {
            // 4096 bytes written to the cache directory make sure the cache size shown is not zero
            // before clearing.
            out.write(new byte[4096]);
        }
        run.click(R.id.activity_main_dr_text_setting);
        run.top(SettingsActivity.class);
        assertNotEquals("0K", text(R.id.activity_settings_cache));
        run.click(R.id.activity_settings_eliminate_cache);
        assertEquals("0K", text(R.id.activity_settings_cache));
        run.click(R.id.activity_settings_security_center);
        assertEquals("开发中", toast());
        run.click(R.id.activity_settings_about_me);
        WebView page = AppRun.find(run.top(ThemeWebViewActivity.class).getWindow().getDecorView(), WebView.class);
        // The about page is a ThemeWebViewActivity whose WebView last loaded a URL ending in
        // /kuailv/gvrp.html.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/kuailv/gvrp.html"));
        run.back();
        run.click(R.id.activity_settings_attention_me);
        assertEquals("隐私政策", title());
        run.back();
        run.click(R.id.activity_settings_log_out);
        run.top(MainActivity.class);
        assertEquals("", UserMgrImpl.getToken());
        assertEquals("登录/注册", text(R.id.activity_main_dr_text_name));
    }

    /** Also D.5: a push that reaches the login screen (the session is still on) leaves it working. */
    @Test
    public void changePhone() throws Exception {
        login("13800000831");
        run.click(R.id.activity_main_dr_text_setting);
        SettingsActivity settings = run.top(SettingsActivity.class);
        run.click(R.id.activity_settings_modify_phone);
        run.top(ModifyPhoneActivity.class);
        type(R.id.activity_modify_phone_phone, "13800000832");
        run.click(R.id.activity_modify_phone_text_yanzhengma);
        // Type 3 is the code for the new number.
        type(R.id.activity_modify_code, code("13800000832", 3));
        run.click(R.id.activity_modify_phone_ok);
        run.top(LoginActivity.class);
        // Changing the phone finishes both the main and settings activities and leaves the login
        // screen on top.
        assertTrue(MainActivity.activity.isFinishing());
        assertTrue(settings.isFinishing());
        // Clearing the log first means only messages logged during the two pushes are checked.
        ShadowLog.clear();
        push("coupon=901");
        push("goods=1");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            // No EventBus log entry at error level may appear while the pushes are handled on the
            // login screen.
            assertTrue(item.msg, item.type < Log.ERROR);
        }
        run.top(LoginActivity.class);
        run.click(R.id.activity_login_text_cut_password);
        type(R.id.activity_login_edit_phone, "13800000831");
        type(R.id.activity_login_edit_password, "any");
        run.click(R.id.activity_login_text_login);
        // The old number is no longer registered, so the login fails before the password is
        // checked.
        assertEquals("该手机号未注册", toast());
    }

    private void push(String what) throws Exception {
        // Pushes are always addressed to the new number 13800000832; the backend's reply holds the
        // message and extra strings.
        JsonObject push = admin("push?mobile=13800000832&" + what);
        // The category is the app's package name, so the broadcast goes to the app's own receiver
        // in the same form as a JPush custom message.
        AppRun.app().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).addCategory(AppRun.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, push.get("message").getAsString())
                .putExtra(JPushInterface.EXTRA_EXTRA, push.get("extra").getAsString()));
        run.run(500);
    }
}
