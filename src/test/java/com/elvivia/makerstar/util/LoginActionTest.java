/*
 * Tests LoginAction's session helpers on a logged-in seed user. It checks that logout wipes the
 * stored login and device data and broadcasts ACTION_LOGOUT_SUCCESS, and that a token error logs
 * out just once and restarts at LoginAct. It also covers the user-info refresh and the counters
 * held in App's user object. Each test begins with loginSeedUser.
 */
package com.elvivia.makerstar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.entity.UserCatNum;
import com.elvivia.makerstar.ui.app.SettingAct;
import com.elvivia.makerstar.ui.user.LoginAct;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActionTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logoutClearsLoginAndBroadcasts() throws Exception {
        loginSeedUser();
        // Waiting until device_data holds entries makes the later emptiness check prove that
        // logout cleared it, rather than passing on a file that was never written.
        waitFor(() -> app.getSharedPreferences("device_data", 0).getAll().size() > 0);
        AtomicBoolean heard = new AtomicBoolean();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set(true);
            }
        }, new IntentFilter(LoginAction.ACTION_LOGOUT_SUCCESS));

        // Once the broadcast arrives, the login preferences, device_data, App's token and user id
        // must all be empty. PRE_XG_KEY must read false even with true as the default, so logout
        // writes it rather than just removing it.
        LoginAction.logout(app);
        waitFor(heard::get);
        assertTrue(LoginAction.getPreferences(app).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("device_data", 0).getAll().isEmpty());
        assertNull(App.getInstance().token);
        assertNull(App.getInstance().user.getId());
        assertFalse(LoginAction.isLogin(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(LoginAction.PRE_XG_KEY, true));
    }

    @Test
    public void tokenErrorLogsOutOnceAndRestartsAtLogin() throws Exception {
        loginSeedUser();
        SettingAct screen = start(SettingAct.class, new Intent(app, SettingAct.class));
        // The expired token makes the user-info request fail, which logs out, toasts token_error,
        // starts LoginAct with token_error set to true and finishes the current screen.
        App.getInstance().token = "expired";
        LoginAction.getUserInfo(screen);
        waitFor(() -> !LoginAction.isLogin(app));
        assertEquals(app.getString(R.string.token_error), ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("token_error", false));
        assertTrue(screen.isFinishing());

        // Called again while already logged out, tokenError starts no second restart.
        LoginAction.tokenError(screen);
        assertNull("logged out already: nothing more", shadowOf(screen).getNextStartedActivity());

        loginSeedUser();
        // Given the Application rather than an Activity, tokenError still logs out but starts
        // nothing.
        LoginAction.tokenError(app);
        assertFalse(LoginAction.isLogin(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void userInfoRefreshAndCounts() throws Exception {
        loginSeedUser();
        // Clearing the preferences first means any stored user info can only come from this
        // refresh.
        LoginAction.getPreferences(app).edit().clear().commit();
        LoginAction.getUserInfo(app);
        waitFor(() -> LoginAction.getPreferences(app).getString(LoginAction.PRE_USER_INFO_KEY, "").contains("13800138000"));
        assertTrue(LoginAction.isStay(app));

        UserCatNum counts = App.getInstance().user.getCatNum();
        // The setters add to the current counts on the same UserCatNum object read above: collect
        // +1 gives "3", focus -1 gives "2" and fans +9 gives "9", so the seed user starts at 2, 3
        // and 0.
        LoginAction.setCollectCount(1);
        LoginAction.setFocusCount(-1);
        LoginAction.setFansCount(9);
        assertEquals("3", counts.getCollectNum());
        assertEquals("2", counts.getFocusNum());
        assertEquals("9", counts.getFansNum());
    }
}
