package com.zalmeto.zfxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zalmeto.server.StubServer;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.LoginActivity;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Shared base of the app's tests: the backend replacement runs, the app's singletons start afresh,
 * and the main looper is driven until Volley's replies have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] SINGLETONS = {"network.RequestSender", "network.RequestFactory",
            "network.GsonHelper", "network.NetWorkHelper", "db.UserDBDao", "db.CartDBDao", "db.AddressDBDao",
            "db.SystemDictDBDao", "db.RecordDBDao", "util.SystemDictHelper", "util.AddressHelper",
            "receiver.NotificationSender", "util.DialogUtil", "wxapi.WeiXinHelper"};

    protected StubServer mServer;

    @Before
    public void startServer() {
        mServer = StubServer.start();
        mServer.reset();
    }

    @After
    public void resetSingletons() throws Exception {
        // Pictures still loading for the finished test's screens post to the main looper when done;
        // they land here, not in the next test's start, where no application is set up yet.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Its screens leave their windows, so a picture that comes later finds no window to lay out.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        // Replies still on their way belong to the finished test; cancelled, they never reach the next one.
        Field queue = RequestSender.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((RequestQueue) queue.get(null)).stop();
        }
        for (String name : SINGLETONS) {
            for (Field f : Class.forName("com.zalmeto.zfxp." + name).getDeclaredFields()) {
                // WeiXinHelper's receiver is made once, with its class, and must stay.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive() && f.getType() != BroadcastReceiver.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The finished test's screens stay registered with the broadcast manager; a new one leaves them deaf.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next Activity the given one started, once it has started one. */
    protected Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Every visible text of a view tree, joined by new lines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    protected String screenText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    /** Logs the seeded shop in through LoginActivity, as a person does; the user and dictionary are then stored. */
    protected void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((DigitalInputView) login.findViewById(R.id.div_phone)).getEditText().setText("shop01");
        ((DigitalInputView) login.findViewById(R.id.div_psw)).getEditText().setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Starts an Activity of the app with the given Intent and runs it to the resumed state. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? null : intent.setClass(app(), type)).setup().get();
    }

    protected android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
