/*
 * Drives LoginAct's third-party login with Robolectric by posting an authorised
 * OpenLogin.LoginResult on App.EVENTBUS_ACTIVITY and then following what LoginAct starts. The
 * first test shows that an openid with no account is sent to RegisterAct to be bound, and that
 * after registration the same openid logs in with no further screen. The second taps each platform
 * button, then feeds a Facebook AccessToken straight to getLoginInfo and checks the result that is
 * passed on.
 */
package com.elvivia.makerstar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.OpenLogin;
import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OpenLoginTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the result a platform reports after authorisation: type is the platform code ("1"
     * here, while Facebook yields "4" below) and openid is the key the account gets bound to.
     */
    private static OpenLogin.LoginResult authorised(String type, String openid) {
        OpenLogin.LoginResult r = new OpenLogin.LoginResult();
        r.type = type;
        r.openid = openid;
        r.nickname = "星友";
        return r;
    }

    @Test
    public void unboundIdentityIsBoundThroughRegistrationThenLogsInDirectly() throws Exception {
        LoginAct login = start(LoginAct.class, new Intent(app, LoginAct.class));
        App.EVENTBUS_ACTIVITY.post(authorised("1", "wx-open-1"));
        // The screen is started for result, so it is peeked until it exists and only then taken.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterAct.class.getName(), bind.getComponent().getClassName());

        RegisterAct register = startFrom(bind);
        // A visible bind label shows RegisterAct opened in its binding form rather than as plain
        // registration.
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_bind_label).getVisibility());
        RegisterTest.register(register, "13900000021");
        LoginAction.logout(app);

        LoginAct again = start(LoginAct.class, new Intent(app, LoginAct.class));
        App.EVENTBUS_ACTIVITY.post(authorised("1", "wx-open-1"));
        // With the openid now bound, LoginAct finishes itself instead of starting RegisterAct, and
        // the stored user info must carry the number registered above.
        waitFor(again::isFinishing);
        assertTrue(LoginAction.isLogin(app));
        assertTrue(LoginAction.getPreferences(app).getString(LoginAction.PRE_USER_INFO_KEY, "").contains("13900000021"));
    }

    @Test
    public void platformButtonsAndFacebook() throws Exception {
        LoginAct login = start(LoginAct.class, new Intent(app, LoginAct.class));
        for (int id : new int[] {R.id.ll_login_wx, R.id.ll_login_qq, R.id.ll_login_weibo}) {
            tap(login.findViewById(id));
            // Each tap is expected to end in the platform's failure path, which must set the
            // overlay back to GONE before the next button is tried.
            assertEquals("the platform's failure hides the overlay", View.GONE,
                    login.findViewById(R.id.fl_login_layer).getVisibility());
        }
        tap(login.findViewById(R.id.ll_login_facebook));
        // The token's user id "fb-42" must come back as openid, with type "4", in the serialized
        // loginResult extra of the screen started next.
        login.getLoginInfo(new AccessToken("fb-token", "fb-42"));
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        OpenLogin.LoginResult result = (OpenLogin.LoginResult) shadowOf(login)
                .getNextStartedActivityForResult().intent.getSerializableExtra("loginResult");
        assertEquals("4", result.type);
        assertEquals("fb-42", result.openid);
    }
}
