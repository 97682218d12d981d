/*
 * Covers start-up. The splash leads to SetPin on the first launch and to SetPinCheck once a pin is
 * stored. Setting a pin stores it and opens Login. A correct pin opens the dashboard for the
 * stored user type, and a wrong one is refused. Logging in stores the credentials and shows the
 * agent's name, balance, last visit and notice.
 */
package technology.icash;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    /** The start command: the manifest's launcher, as Android starts it, and the screen it reaches. */
    @Test
    public void launcherShowsSetPinAfterTheSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("technology.icash");
        // Started with the manifest's launcher intent, as Android would start it.
        Robolectric.buildActivity(Splash_Screen.class, launch).setup();
        // waitForNext is used because the splash moves on later, not during setup.
        Class<?> reached = waitForNext();
        System.out.println("Screen reached: " + reached.getSimpleName());
        assertEquals(SetPin.class, reached);
    }

    @Test
    public void laterLaunchAsksForThePin() {
        prefs().edit().putString("userPin", "1234").commit();
        Robolectric.buildActivity(Splash_Screen.class).setup();
        assertEquals(SetPinCheck.class, waitForNext());
    }

    @Test
    public void pinIsStoredThenLogin() {
        // Back on SetPin starts no other screen.
        open(SetPin.class).onBackPressed();
        assertEquals(null, next());
        SetPin screen = open(SetPin.class);
        type(screen, R.id.etsetpin, "4321");
        click(screen, R.id.btnSetPin);
        // The pin is kept under userPin in preferences, which the splash later checks to choose
        // SetPinCheck.
        assertEquals("4321", prefs().getString("userPin", ""));
        assertEquals(Login.class, next());
    }

    @Test
    public void pinCheckOpensTheDashboardOfTheUserType() {
        prefs().edit().putString("userPin", "1234").putString("userType", "Agent").commit();
        SetPinCheck screen = open(SetPinCheck.class);
        type(screen, R.id.etsetpin, "1234");
        click(screen, R.id.btnSetPin);
        assertEquals(MainActivity.class, next());

        prefs().edit().putString("userType", "Distributor").commit();
        screen = open(SetPinCheck.class);
        type(screen, R.id.etsetpin, "1234");
        click(screen, R.id.btnSetPin);
        // The same pin opens DistributorDashbord once the stored user type is Distributor.
        assertEquals(DistributorDashbord.class, next());
    }

    @Test
    public void wrongPinIsRefusedAndForgotOpensLogin() {
        prefs().edit().putString("userPin", "1234").commit();
        SetPinCheck screen = open(SetPinCheck.class);
        type(screen, R.id.etsetpin, "9999");
        click(screen, R.id.btnSetPin);
        assertEquals("Please Enter Correct Pin", waitForToast());
        // A wrong pin leaves the user on the screen.
        assertEquals(null, next());
        click(screen, R.id.tvfogotPin);
        assertEquals(Login.class, next());
    }

    @Test
    public void agentLogsInToMainActivity() {
        Login screen = open(Login.class);
        type(screen, R.id.etUserId, "A2001");
        type(screen, R.id.etPassword, "agent123");
        click(screen, R.id.btnLogin);
        assertEquals(MainActivity.class, waitForNext());
        assertEquals("Agent", prefs().getString("userType", ""));
        assertEquals("A2001", prefs().getString("userID", ""));
        assertEquals("agent123", prefs().getString("userPassword", ""));

        MainActivity main = open(MainActivity.class);
        assertEquals("A2001", text(main.findViewById(R.id.tvloginname)));
        assertEquals("5000.00", text(main.findViewById(R.id.tvBalance)));
        assertEquals("First login", text(main.findViewById(R.id.tvLastVisit)));
        // The notice arrives after the screen opens, so the test waits for it.
        waitFor(() -> text(main.findViewById(R.id.tvAppAlert)).equals(stubs.ApiServer.NOTICE));
    }
}
