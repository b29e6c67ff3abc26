/*
 * Checks the launch path: the splash screen must hand over to WebViewAct with the home URL and the
 * is_apartment flag and then finish, and a WebViewAct started with that same intent must load the
 * home URL into its WebView.
 */
package com.elvivia.makerstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.ui.app.SplashAct;
import com.elvivia.makerstar.ui.app.WebViewAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherOpensHomePageInWebView() throws Exception {
        // Built directly rather than through start(), so this controller is not destroyed by the
        // base class after the test.
        ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.HOME_URL_PRE, next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("is_apartment", false));
        assertTrue(splash.get().isFinishing());

        // The captured intent is reused unchanged, so the web screen sees exactly the extras the
        // splash screen put in.
        WebViewAct web = Robolectric.buildActivity(WebViewAct.class, next).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);
        assertEquals(Config.HOME_URL_PRE, shadowOf(view).getLastLoadedUrl());
    }
}
