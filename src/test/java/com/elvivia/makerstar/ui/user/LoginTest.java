/*
 * Robolectric tests run the password login against the test server. `login` starts LoginAct with a
 * given intent, types the phone and password, and taps the login button. On success the tests
 * check the stored user and token, the saved user info, the device list stored under a key that
 * begins with the user id, the push flag, and where the screen goes next. On failure they check
 * the server toast, the cleared password and the missing token. The empty-field tests check the
 * validation toasts.
 */
package com.elvivia.makerstar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.ui.app.SettingAct;
import com.elvivia.makerstar.ui.app.WebViewAct;
import com.elvivia.makerstar.util.LoginAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    private LoginAct login(Intent intent, String phone, String pwd) {
        LoginAct act = start(LoginAct.class, intent);
        ((EditText) act.findViewById(R.id.et_username)).setText(phone);
        ((EditText) act.findViewById(R.id.et_password)).setText(pwd);
        tap(act.findViewById(R.id.btn_login));
        return act;
    }

    @Test
    public void passwordLoginSavesUserDevicesAndOpensIntentClass() throws Exception {
        Intent intent = new Intent(app, LoginAct.class).putExtra("intentClass", SettingAct.class);
        // A second login screen is started first, so the test can show that a successful login
        // finishes it as well.
        LoginAct other = start(LoginAct.class, new Intent(app, LoginAct.class));
        LoginAct act = login(intent, "13800138000", "abc123");
        // The wait needs both the screen finishing and the device entry for user 1001 being
        // non-empty before any assert runs.
        waitFor(() -> act.isFinishing()
                && !app.getSharedPreferences(LoginAct.PRE_DEVICE_NAME, 0).getString("1001device_key", "").isEmpty());

        assertEquals("1001", App.getInstance().user.getId());
        assertNotNull(App.getInstance().token);
        assertTrue(LoginAction.getPreferences(app).getString(LoginAction.PRE_USER_INFO_KEY, "").contains("13800138000"));
        // The saved device list holds the seed device name.
        assertTrue(app.getSharedPreferences(LoginAct.PRE_DEVICE_NAME, 0).getString("1001device_key", "").contains("一楼大门"));
        // The push flag PRE_XG_KEY is stored in the default shared preferences, not in
        // LoginAction's own preferences.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean(LoginAction.PRE_XG_KEY, false));
        assertTrue("login broadcast closes other login screens", other.isFinishing());
        // The intentClass extra, SettingAct here, is started after login.
        assertEquals(SettingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAfterTokenErrorOpensHomePage() throws Exception {
        LoginAct act = login(new Intent(app, LoginAct.class).putExtra("token_error", true), "13800138000", "abc123");
        waitFor(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), next.getComponent().getClassName());
        // With token_error the next screen is the web view at Config.HOME_URL_PRE, the same page
        // the close button opens.
        assertEquals(Config.HOME_URL_PRE, next.getStringExtra("url"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsPassword() throws Exception {
        LoginAct act = login(new Intent(app, LoginAct.class), "13800138000", "wrong1");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) act.findViewById(R.id.et_password)).getText().toString());
        assertFalse(act.isFinishing());
        // A rejected login keeps the screen open and leaves no token stored.
        assertNull(App.getInstance().token);
    }

    @Test
    public void emptyFieldsToastAndSendNothing() {
        LoginAct act = login(new Intent(app, LoginAct.class), "", "abc123");
        // The phone is checked first, so the empty phone is reported even though a password was
        // typed.
        assertEquals(app.getString(R.string.tel_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_username)).setText("13800138000");
        ((EditText) act.findViewById(R.id.et_password)).setText("");
        tap(act.findViewById(R.id.btn_login));
        // With a phone present, the empty password gets its own message.
        assertEquals(app.getString(R.string.pwd_not_null), ShadowToast.getTextOfLatestToast());
    }
}
