package com.elvivia.makerstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.ui.user.LoginAct;
import com.elvivia.makerstar.util.AppUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per run (unless makerstar.server points at a running one),
 * starts screens the way the system does and waits for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer SERVER = startServer();

    private final List<ActivityController<?>> started = new ArrayList<>();

    private static BackendServer startServer() {
        if (System.getProperty("makerstar.server") != null) {
            return null;
        }
        try (ServerSocket s = new ServerSocket(0)) {
            int port = s.getLocalPort();
            s.close();
            System.setProperty("makerstar.server", "http://localhost:" + port);
            return BackendServer.start(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a screen through create, start and resume, and destroys it after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the screen that the given intent (as captured from a caller) names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startFrom(Intent intent) throws ClassNotFoundException {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The clock starts again with each test, so the click guards forget the last test's taps. */
    @Before
    public void resetClickGuards() throws Exception {
        for (String name : new String[] {"lastFastClickTime", "lastLongClickTime"}) {
            java.lang.reflect.Field f = AppUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setLong(null, -100000L);
        }
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the test
            }
        }
        App.IS_UPDATE = true;
    }

    /** A user's tap: time passes first, so the fast-click guard lets it through. */
    protected static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        v.performClick();
    }

    /** Logs the seeded user in through the login screen. */
    protected void loginSeedUser() throws Exception {
        LoginAct act = start(LoginAct.class, new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
        ((EditText) act.findViewById(R.id.et_username)).setText("13800138000");
        ((EditText) act.findViewById(R.id.et_password)).setText("abc123");
        tap(act.findViewById(R.id.btn_login));
        waitFor(() -> act.isFinishing() && App.getInstance().user != null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
