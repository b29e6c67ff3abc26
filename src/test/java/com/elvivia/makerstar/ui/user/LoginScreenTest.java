/*
 * Robolectric tests cover the login screen's controls that need no server: the register-type
 * dialog, the password visibility toggles, the links to registration and password reset, and the
 * close button with and without the token_error extra. Each test taps views and then checks view
 * state, whether the screen finished, and what the shadow recorded as launched or returned.
 */
package com.elvivia.makerstar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.elvivia.makerstar.AppTestBase;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.ui.app.WebViewAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LoginScreenTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerTypeDialogOpensRegistrationByType() {
        LoginAct login = start(LoginAct.class, new Intent(app, LoginAct.class));
        // Each pair is a control in the dialog and the regist_type it should launch; 0 marks the
        // dialog root, which should launch nothing.
        int[][] choices = {{R.id.btn_person_register, 1}, {R.id.btn_company_register, 2}, {R.id.dialog_root, 0}};
        for (int[] c : choices) {
            // A fresh dialog is built for every choice, because each tap dismisses the one that is
            // shown.
            LoginAct.RegisterDialog dialog = new LoginAct.RegisterDialog(login);
            dialog.show();
            tap(dialog.findViewById(c[0]));
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(login).getNextStartedActivity();
            if (c[1] == 0) {
                assertNull("the root only closes", next);
            } else {
                assertEquals(RegisterAct.class.getName(), next.getComponent().getClassName());
                assertEquals(c[1], next.getIntExtra("regist_type", 0));
            }
        }
    }

    @Test
    public void passwordToggleAndLinks() {
        LoginAct login = start(LoginAct.class, new Intent(app, LoginAct.class));
        EditText pwd = login.findViewById(R.id.et_password);
        tap(login.findViewById(R.id.iv_pwd_visible));
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so the toggle is
        // compared without the input class bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
        tap(login.findViewById(R.id.iv_pwd_visible));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);

        tap(login.findViewById(R.id.tv_to_register));
        Intent reg = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterAct.class.getName(), reg.getComponent().getClassName());
        // The plain register link opens registration as type 1, the same as the person choice in
        // the dialog.
        assertEquals(1, reg.getIntExtra("regist_type", 0));

        // A password is typed first, so the clearing after the reset screen returns RESULT_OK can
        // be seen.
        pwd.setText("abc123");
        tap(login.findViewById(R.id.tv_to_find_pwd));
        ShadowActivity.IntentForResult find = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FindPwdAct.class.getName(), find.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(find.intent, Activity.RESULT_OK, null);
        assertEquals("a reset password is typed again", "", pwd.getText().toString());

        RegisterAct register = start(RegisterAct.class, new Intent(app, RegisterAct.class));
        EditText regPwd = register.findViewById(R.id.et_password);
        tap(register.findViewById(R.id.iv_pwd_visible));
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, regPwd.getInputType() & InputType.TYPE_MASK_VARIATION);
        // The register screen's back control finishes it with RESULT_OK.
        tap(register.findViewById(R.id.back));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void closeGoesBackAndHomeAfterTokenError() {
        LoginAct plain = start(LoginAct.class, new Intent(app, LoginAct.class));
        tap(plain.findViewById(R.id.close));
        assertTrue(plain.isFinishing());
        // Without token_error, close only finishes the screen and launches nothing.
        assertNull(shadowOf(plain).getNextStartedActivity());

        LoginAct afterError = start(LoginAct.class, new Intent(app, LoginAct.class).putExtra("token_error", true));
        tap(afterError.findViewById(R.id.close));
        Intent home = shadowOf(afterError).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), home.getComponent().getClassName());
        // After a token error, close opens the web view at Config.HOME_URL_PRE instead of going
        // back.
        assertEquals(Config.HOME_URL_PRE, home.getStringExtra("url"));
    }
}
