/*
 * Runs over every activity the manifest declares, which declared() reads from the package manager
 * and loads by class name. It checks that each activity builds through setup and that toolbar
 * links and Back lead where they should. It also checks that a screen closed while its request is
 * unanswered dismisses its progress dialog.
 */
package technology.icash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppTest {

    @SuppressWarnings("unchecked")
    private List<Class<? extends Activity>> declared() throws Exception {
        List<Class<? extends Activity>> screens = new ArrayList<>();
        // Each name is cast to an Activity class unchecked; an unknown name throws
        // ClassNotFoundException and fails the test.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo("technology.icash", PackageManager.GET_ACTIVITIES).activities)
            screens.add((Class<? extends Activity>) Class.forName(info.name));
        return screens;
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        loggedIn("A2001", "agent123", "Agent");
        List<Class<? extends Activity>> screens = declared();
        // The count of declared activities, so declaring or removing one must change this number.
        assertEquals(35, screens.size());
        for (Class<? extends Activity> screen : screens) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen, opened.getClass());
        }
    }

    @Test
    public void toolbarLinksAndBackLeadToTheDashboard() throws Exception {
        loggedIn("A2001", "agent123", "Agent");
        for (Class<? extends Activity> screen : declared()) {
            Activity opened = open(screen);
            // Only screens that have the toolbar are checked.
            if (opened.findViewById(R.id.relative_toolbar) == null) continue;
            // Drains the screens started while opening, so each next() below sees only what its
            // own click started.
            while (next() != null) { }
            click(opened, R.id.relative_toolbar);
            assertEquals(screen.getSimpleName(), MainActivity.class, next());
            click(opened, R.id.tv_action_10trans);
            assertEquals(screen.getSimpleName(), LastFiveTransaction.class, next());
            click(opened, R.id.iv_all_sub_overflow);
            assertEquals(screen.getSimpleName(), AddMoney.class, next());
            // A fresh instance is opened so Back is tested on an untouched screen.
            open(screen).onBackPressed();
            // OTP's back only closes it
            assertEquals(screen.getSimpleName(), screen == OTP.class ? null : MainActivity.class, next());
        }
    }

    @Test
    public void closingAScreenWhileItsRequestRunsClosesItsProgressDialog() throws Exception {
        loggedIn("D1001", "dist123", "Distributor");
        // a server that takes requests and answers none until the end, so each request is still running
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // Filled by the accept thread and read by the test thread, hence the concurrent list.
            List<java.net.Socket> held = new java.util.concurrent.CopyOnWriteArrayList<>();
            new Thread(() -> {
                try {
                    while (true) held.add(silent.accept());
                } catch (java.io.IOException closed) {
                }
            }).start();
            // Points the app's requests at the silent port.
            System.setProperty("icash.webUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            int closed = 0;
            for (Class<? extends Activity> screen : declared()) {
                ShadowDialog.reset();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
                Dialog shown = ShadowDialog.getLatestDialog();
                if (!(shown instanceof ProgressDialog) || !shown.isShowing()) continue;
                controller.pause().stop().destroy();
                assertFalse(screen.getSimpleName(), shown.isShowing());
                closed++;
            }
            // At least three screens must have shown a progress dialog, so the test cannot pass by
            // skipping all of them.
            assertTrue(closed >= 3);
            for (java.net.Socket request : held) request.close();
        }
    }
}
