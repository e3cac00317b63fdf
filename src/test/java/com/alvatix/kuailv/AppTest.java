package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.widget.EditText;

import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.register.VerifyLoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Base of the job tests: the stub server runs in this JVM and the app runs from its launcher through
 * {@link AppRun}; a test starts where the app has reached the main screen, as a returning user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected String api;
    protected AppRun run;

    @Before
    public void startApp() throws Exception {
        // each request is answered before the next step, however busy the machine (the answer still
        // comes through the main looper)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        api = AppRun.startServer();
        AppRun.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRun.app().getSharedPreferences("kuailv_user_data", 0).edit().putInt("start", 0).commit();
        run = new AppRun();
        run.launch();
        run.run(5000);
        run.top(MainActivity.class);
    }

    @After
    public void stopServer() {
        RxJavaPlugins.reset();
        com.alvatix.stub.StubServer.stop();
    }

    /** The phone reports a position in Guangzhou (广东省). */
    protected void locate() {
        AppRun.locate(23.1291, 113.2644, "广东省", "越秀区");
        run.run(2500);
    }

    /** Logs in from the main screen's drawer with an SMS code, as a user does; ends on the main screen. */
    protected void login(String mobile) throws Exception {
        run.click(R.id.activity_main_dr_text_name);
        LoginActivity login = run.top(LoginActivity.class);
        ((EditText) login.findViewById(R.id.activity_login_edit_phone)).setText(mobile);
        run.click(R.id.activity_login_yanzhengma);
        VerifyLoginActivity verify = run.top(VerifyLoginActivity.class);
        ((EditText) verify.findViewById(R.id.activity_verify_login_code)).setText(admin("code?mobile=" + mobile + "&type=0").get("code").getAsString());
        run.click(R.id.activity_verify_login_confirm);
        run.top(MainActivity.class);
    }

    /** Calls an admin path of the stub server (the parts that no app endpoint plays); returns its data. */
    protected JsonObject admin(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.replace("/api/", "/admin/") + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject rec = new JsonParser().parse(s.next()).getAsJsonObject();
            assertEquals(rec.toString(), 0, rec.get("code").getAsInt());
            return rec.get("data").isJsonObject() ? rec.getAsJsonObject("data") : new JsonObject();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
