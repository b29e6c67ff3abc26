/*
 * Exercises RegisterAct for phone and e-mail sign-up: asking for a captcha, the InfoDialog that
 * says where the code went, registering with the code the server recorded, and the login and
 * ImproveInfoAct start that follow. register is shared with OpenLoginTest, which uses it to finish
 * binding a third-party identity. The field checks run from a table of inputs, each paired with
 * the string resource it must toast.
 */
package com.elvivia.makerstar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.ui.ImproveInfoAct;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.widget.InfoDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets all three fields every time, so a case never inherits a value left over from the
     * previous one.
     */
    static void type(RegisterAct act, String user, String captcha, String pwd) {
        ((EditText) act.findViewById(R.id.et_username)).setText(user);
        ((EditText) act.findViewById(R.id.et_captcha)).setText(captcha);
        ((EditText) act.findViewById(R.id.et_password)).setText(pwd);
    }

    /** Asks for a captcha, types it as the user reads it, registers and checks the login that follows. */
    static String register(RegisterAct act, String account) throws Exception {
        // Only the account is filled when asking for the code.
        type(act, account, "", "");
        tap(act.findViewById(R.id.btn_get_captcha));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        // The captcha button stays disabled while its count-down runs.
        assertFalse("count-down runs", act.findViewById(R.id.btn_get_captcha).isEnabled());
        Dialog info = ShadowDialog.getLatestDialog();
        // The dialog text is returned so that callers can check which channel it names: the phone
        // message resource, or text mentioning 邮箱 for e-mail.
        String shown = ((TextView) info.findViewById(R.id.tv_info_content)).getText().toString();
        info.dismiss();
        // SERVER.captchaFor gives the last code sent to this account; the seven-character password
        // lies inside the lengths the field table accepts.
        type(act, account, SERVER.captchaFor(account), "abc1234");
        tap(act.findViewById(R.id.btn_register));
        waitFor(act::isFinishing);
        assertTrue(LoginAction.getPreferences(act).getString(LoginAction.PRE_USER_INFO_KEY, "").contains(account));
        assertTrue(LoginAction.isLogin(act));
        // Registration finishes RegisterAct, stores the user info under PRE_USER_INFO_KEY, counts
        // as logged in and starts ImproveInfoAct.
        assertEquals(ImproveInfoAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        return shown;
    }

    @Test
    public void phoneRegistrationCreatesAccountAndLogsIn() throws Exception {
        RegisterAct act = start(RegisterAct.class, new Intent(app, RegisterAct.class));
        assertEquals(app.getString(R.string.makerstar_register_send_mobile), register(act, "13900000011"));
    }

    @Test
    public void emailRegistrationCreatesAccountAndLogsIn() throws Exception {
        RegisterAct act = start(RegisterAct.class, new Intent(app, RegisterAct.class).putExtra("regist_type", 2));
        assertTrue(register(act, "maker@example.com").contains("邮箱"));
    }

    @Test
    public void fieldChecksStopTheRequests() throws Exception {
        RegisterAct phone = start(RegisterAct.class, new Intent(app, RegisterAct.class));
        // Each row holds the account, captcha, password, the name of the string resource expected
        // as a toast (empty means none) and the button to tap. The rows also fix the password
        // rules: a space, 5 characters and 16 characters are refused, while "abcdefgh1234567" with
        // 15 passes. The account is checked before anything else, since an empty account toasts
        // tel_not_null even though the other fields are filled.
        String[][] cases = {
                {"1380013", "", "", "tel_invalid", "captcha"},
                {"", "123456", "abc123", "tel_not_null", "register"},
                {"13900000012", "", "abc123", "captcha_not_null", "register"},
                {"13900000012", "123456", "", "pwd_not_null", "register"},
                {"13900000012", "123456", "abc 12", "pwd_invalid", "register"},
                {"13900000012", "123456", "abc12", "pwd_invalid", "register"},
                {"13900000012", "123456", "abcdefgh1234567", "", "register"},
                {"13900000012", "123456", "abcdefgh12345678", "pwd_invalid", "register"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(phone, c[0], c[1], c[2]);
            // The 15-character row passes every local check and really sends a registration.
            tap(phone.findViewById(c[4].equals("captcha") ? R.id.btn_get_captcha : R.id.btn_register));
            String expected = c[3].isEmpty() ? null : app.getString(
                    app.getResources().getIdentifier(c[3], "string", app.getPackageName()));
            // The password is used as the assertion message, so a failing row can be identified.
            assertEquals(c[2], expected, ShadowToast.getTextOfLatestToast());
        }
        // That request carries captcha 123456, and no code was ever sent for 13900000012, so the
        // server's answer arrives later as this toast.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        RegisterAct mail = start(RegisterAct.class, new Intent(app, RegisterAct.class).putExtra("regist_type", 2));
        type(mail, "", "123456", "abc123");
        tap(mail.findViewById(R.id.btn_register));
        assertEquals(app.getString(R.string.email_not_null), ShadowToast.getTextOfLatestToast());
        type(mail, "not-mail", "123456", "abc123");
        tap(mail.findViewById(R.id.btn_register));
        assertEquals(app.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        // In e-mail mode the captcha button runs the same address check before asking for a code.
        tap(mail.findViewById(R.id.btn_get_captcha));
        assertEquals(app.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenPhoneIsRefused() throws Exception {
        RegisterAct act = start(RegisterAct.class, new Intent(app, RegisterAct.class));
        // 13800138000 already has an account, the number LoginActionTest finds for its seed user,
        // so registration is refused even with a valid captcha and the screen stays open.
        type(act, "13800138000", "", "");
        tap(act.findViewById(R.id.btn_get_captcha));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        type(act, "13800138000", SERVER.captchaFor("13800138000"), "abc1234");
        tap(act.findViewById(R.id.btn_register));
        waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }
}
