package com.obbelor.central;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.MD5Encoder;
import com.obbelor.central.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app under Robolectric against the server replacement on loopback, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend server = Backend.shared();

    static {
        System.setProperty("central.server", server.baseUrl());
    }

    /** CommonSend keeps the first caller's context in a static field: each test has its own app, so point it at this one. */
    @Before
    public void freshSender() {
        new CommonSend(app());
    }

    /** Lets replies still on their way reach this test's screens, not the next test's: the main looper stays quiet 300 ms (5 s at most). */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 5000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Store store() {
        return server.store();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock moving on 50 ms a round (so delayed messages come), until the condition holds: 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(app(), type);
        }
        intent.setClass(app(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another screen and returns that intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("view shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
        v.performClick();
    }

    /** Calls the page's JsToJava.jsMethod as a WebView does, on its bridge thread, and fails with what that call threw. */
    protected static void fromPage(WebView web, Class<?> argType, Object arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("JsToJava");
        Method js = bridge.getClass().getDeclaredMethod("jsMethod", argType);
        js.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                js.invoke(bridge, arg);
            } catch (Exception e) {
                thrown[0] = e.getCause() != null ? e.getCause() : e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call threw", thrown[0]);
        }
    }

    /** The preferences LoginActivity stores after a successful login, from the server's data. */
    protected static JsonObject loggedIn(String mobile, String password) {
        JsonObject user = store().user(mobile);
        Context c = app();
        String token = store().issueToken(user);
        PrefUtils.putString(Constants.TOKEN, token, c);
        PrefUtils.putString(Constants.USER_ID, user.get("userid").getAsString(), c);
        PrefUtils.putString(Constants.USER_NAME, mobile, c);
        PrefUtils.putString(Constants.PWD_PLAIN, password, c);
        PrefUtils.putString(Constants.PWD_CIPHER, MD5Encoder.encode(password), c);
        PrefUtils.putString(Constants.SCHOOL_ID, user.has("school_id") ? user.get("school_id").getAsString() : "", c);
        PrefUtils.putString(Constants.STATUS, "1", c);
        return user;
    }
}
