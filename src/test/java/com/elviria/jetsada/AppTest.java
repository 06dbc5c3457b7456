/*
 * Base of the screen tests. Before each test it resets the static login state, makes AsyncTasks
 * run inline, and starts a local API server on the port of Constant.API_HOST, loaded with rows
 * from a seed file; after each test it stops that server. The static helpers start screens, follow
 * the screen one asked for, tap views, type text, and read texts, toasts and dialog messages.
 * After each step they idle the main looper so posted work has run.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apistub.ApiServer;

import com.elviria.jetsada.utils.Constant;

import java.net.URI;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the API stand-in (seed rows) on the address surefire gives the app, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Taken from the app's own host constant, so the app reaches this server without any change to
     * its code.
     */
    static final int PORT = URI.create(Constant.API_HOST).getPort();
    /**
     * An expiry the tests use for a member who is still valid; CalculatorTest logs in with an
     * earlier one for an expired member.
     */
    static final String VIP = "2999-12-31";
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        // With the inline executor, each AsyncTask's background work runs at once on the calling
        // thread, so a tap followed by idle sees the finished result.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // These fields are static and outlive a test, so without this reset a login from one test
        // would carry into the next.
        Constant.isLogged = false;
        Constant.itemUser = null;
        server = ApiServer.start(PORT).load(Paths.get("stubs/server/seed.txt"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and the rest of the visible lifecycle; idle then lets
        // posted results and toasts appear.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once. The class check fails with a clear message if another screen was asked
        // for.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** Starts the screen and returns the text of the toast it shows (null for none). */
    static String toastOf(Class<? extends Activity> screen, Intent intent) {
        // Reset first, so a toast from an earlier step is not mistaken for this screen's.
        ShadowToast.reset();
        start(screen, intent);
        return ShadowToast.getTextOfLatestToast();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tapRow(Activity rounds, int position) {
        shadowOf((ListView) rounds.findViewById(R.id.listRJet)).performItemClick(position);
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the screen's own dialog (layout_empty). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textView_empty_msg)).getText().toString();
    }

    /** Logs in through LoginActivity as a member whose expiry date the test gives. */
    void logIn(String expire) {
        // The email embeds the expiry, so members with different expiries are different rows.
        String email = "member" + expire + "@example.com";
        server.add("users", "userid", "7", "username", email, "password", "pw7",
                "phone", "0811111111", "expire", expire, "check_user", "1");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, "pw7");
        tap(login, R.id.button_login);
        // Started screens are recorded across activities, so the home screen this login opened is
        // dropped here; otherwise a later check on another screen would see it first.
        shadowOf(login).clearNextStartedActivities();
    }
}
