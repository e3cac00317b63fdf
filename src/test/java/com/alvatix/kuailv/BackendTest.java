/*
 * Tests what the main screen fetches from the stub backend at startup and after login, and what
 * the app does when its session token is no longer known.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;

import org.junit.Test;

/** The main screen's calls to the backend, and a session the backend no longer knows. */
public class BackendTest extends AppTest {

    @Test
    public void mainLoadsPricesAndThePointsOfAUserOnly() throws Exception {
        assertTrue(MainActivity.getBackJSON.getServiceTel().length() > 0);
        // The points label is read once and kept; after login the same view is expected to show
        // the user's points.
        TextView points = run.top().findViewById(R.id.activity_main_dr_text_credits);
        assertEquals("积分:请登录", points.getText().toString());
        assertNull(toast());
        login("13800000001");
        assertEquals("积分:0", points.getText().toString());
    }

    @Test
    public void anExpiredSessionClearsTheUserAndOpensLogin() throws Exception {
        login("13800000002");
        // Starting the stub again and pointing api.baseUrl at it: AbsReq.init reads that property
        // on each call, so later requests reach a server that knows no session.
        api = AppRun.startServer(); // the backend forgets every session
        run.click(R.id.activity_main_dr_text_sige_in);
        run.top(LoginActivity.class);
        assertEquals("", UserMgrImpl.getToken());
    }
}
