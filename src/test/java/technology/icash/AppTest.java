/*
 * Gives each test method its own stub server, plus helpers to open activities, type, click, read
 * views, and wait while real HTTP replies arrive on background threads. waitFor is the core: it
 * alternately runs due main-looper work and sleeps, so AsyncTask results and Handler callbacks
 * land, and the other wait helpers are conditions built on it. Activity starts are read from the
 * application's started-activity queue, and each read removes the start it returns.
 */
package technology.icash;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stubs/ server on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; server.port() reports the one chosen.
        server = ApiServer.start(0);
        // Set before any activity is built, pointing icash.webUrl at this server's base address
        // with a trailing slash.
        System.setProperty("icash.webUrl", "http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Stopped after every test, so the next test gets its own server.
        server.stop();
    }

    /** Asks the server directly, through the app's own connection, with name, value pairs. */
    protected String api(String path, String... form) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        // form must hold name, value pairs in turn, so its length must be even.
        for (int i = 0; i < form.length; i += 2) params.put(form[i], form[i + 1]);
        // Goes through the app's HTTPURLConnection, so a failed call returns "" here too.
        return new ServiceHandler.HTTPURLConnection().ServerData("http://127.0.0.1:" + server.port() + "/" + path, params);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Stores what a login of this seeded user leaves behind. */
    protected void loggedIn(String id, String pwd, String type) {
        // Writes the same keys Login saves on success, with a balance of "0" and no last-visit
        // value, so dashboards show an empty last visit.
        prefs().edit().putString("userID", id).putString("userName", id).putString("userPassword", pwd)
                .putString("userType", type).putString("walletBalance", "0").commit();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its onCreate work,
        // including any tasks it starts, has already begun.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lets the main looper run until the condition holds, as replies from the server arrive. */
    protected void waitFor(BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the paused main looper's clock by 20 ms and runs whatever is due, such as
            // onPostExecute or a delayed Handler post.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The real sleep gives background threads time to get a reply before the next
                // check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest dialog once it shows, progress dialogs aside. */
    protected Dialog waitForDialog() {
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Progress dialogs are skipped, so a loading spinner is never returned as the popup.
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A receipt's text: its details view, or the lines of its list. */
    protected String receipt() {
        Dialog dialog = waitForDialog();
        View details = dialog.findViewById(R.id.tvDetails);
        if (details != null) return text(details);
        // With no details view, reads the list of a platform or support AlertDialog, one item per
        // line.
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(list.getAdapter().getItem(i)).append('\n');
        return out.toString();
    }

    protected Class<?> waitForNext() {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity removes it from
        // the queue, so each call sees the next start.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return classOf(next[0]);
    }

    protected Class<?> next() {
        // Runs pending main-looper work first, then returns the next start, or null if none
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        return classOf(shadowOf(app).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected ListView waitForRows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // The list has rows only once the screen's reply has been shown.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        return view;
    }

    /** The text of row i of a list, its views' texts joined. */
    protected static String row(ListView list, int i) {
        return text(list.getAdapter().getView(i, null, list));
    }

    protected static String text(View view) {
        // EditText and Button extend TextView, so they return their own text.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        // Each child adds its text plus '|', so TextViews "a" and "b" give "a|b|". Other leaf
        // views add an empty string.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.append(text(((android.view.ViewGroup) view).getChildAt(i))).append('|');
        return out.toString();
    }

    protected static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    protected static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
    }
}
