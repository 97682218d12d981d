/*
 * Checks both dashboards. Each grid tile and each drawer item must start its expected screen, and
 * Logout must ask before going to Login. The distributor dashboard's links and fetched notice must
 * show, an agent on the distributor dashboard must be refused, and back must be pressed twice to
 * leave. Started screens are read through next().
 */
package technology.icash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

public class DashboardTest extends AppTest {

    private void assertTiles(Class<? extends Activity> dashboard, Class<?>... screens) {
        // One dashboard takes every click. finish() only marks it finishing, and its item listener
        // still runs.
        GridView grid = open(dashboard).findViewById(R.id.gvDashBoard);
        // The tile count must match the expected list, so an added or removed tile fails here.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Tile i must start screens[i]. The clicked view is a freshly built adapter view.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            assertEquals(screens[i], next());
        }
    }

    private void assertDrawer(Class<? extends Activity> dashboard, Class<?> home) {
        int[] items = {R.id.Home, R.id.AddMoney, R.id.WalletBalance, R.id.SearchNumber, R.id.RefundReport, R.id.CommissionRate,
                R.id.ChangePassword, R.id.RaiseaDisputeOrder, R.id.DisputeList, R.id.ContactUs, R.id.SetNewPin};
        Class<?>[] screens = {home, AddMoney.class, WalletBalnce.class, RechargeReport.class, RefundReport.class, Commisson.class,
                OTP.class, DisputeRequest.class, DisputeList.class, AboutUs.class, SetPin.class};
        for (int i = 0; i < items.length; i++) {
            // A fresh dashboard for each item, since each selection finishes the previous one.
            Activity screen = open(dashboard);
            // The listener is called directly with the menu item, without opening the drawer.
            NavigationView nav = screen.findViewById(R.id.nav_view);
            ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(screens[i], next());
        }
        Activity screen = open(dashboard);
        NavigationView nav = screen.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(nav.getMenu().findItem(R.id.Logout));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the question, then answers YES, which must lead to Login.
        assertEquals("Do you want to Logout?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class, next());
    }

    /**
     * Narrowed to AlertDialog so the result is a ShadowAlertDialog, which has getMessage.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    @Test
    public void agentDashboardTilesAndDrawer() {
        loggedIn("A2001", "agent123", "Agent");
        assertTiles(MainActivity.class, Mobile.class, DataCard.class, DTH.class, PostPaid.class, ElectricityBillNew.class,
                MoneyTransfer.class, RechargeReportDate.class, AddMoney.class, AccountReport.class);
        assertDrawer(MainActivity.class, MainActivity.class);
    }

    @Test
    public void distributorDashboardTilesLinksDrawerAndNotice() {
        loggedIn("D1001", "dist123", "Distributor");
        assertTiles(DistributorDashbord.class, Mobile.class, DataCard.class, DTH.class, PostPaid.class, ElectricityBillNew.class,
                MoneyTransfer.class, AddRetailer.class, PaymentReport.class, ListRetailer.class, DistributerRecharge.class,
                RechargeReportDisributor.class, CommissionDistributer.class);
        int[] links = {R.id.rl, R.id.r2, R.id.r3, R.id.r4};
        // Link i must open screens[i]; the fourth link goes to RechargeReportDate.
        Class<?>[] screens = {AddRetailer.class, ListRetailer.class, PaymentReport.class, RechargeReportDate.class};
        DistributorDashbord dashboard = open(DistributorDashbord.class);
        // Waits for the fetched notice to appear in the banner, tvAppAlert.
        waitFor(() -> text(dashboard.findViewById(R.id.tvAppAlert)).equals(stubs.ApiServer.NOTICE));
        for (int i = 0; i < links.length; i++) {
            click(dashboard, links[i]);
            assertEquals(screens[i], next());
        }
        assertDrawer(DistributorDashbord.class, DistributorDashbord.class);
    }

    @Test
    public void agentIsDeniedTheDistributorTiles() {
        loggedIn("A2001", "agent123", "Agent");
        GridView grid = (GridView) open(DistributorDashbord.class).findViewById(R.id.gvDashBoard);
        // Position 6 is the AddRetailer tile for distributors. An agent must get a toast and no
        // new screen.
        grid.performItemClick(null, 6, 0);
        assertEquals("Access Denied.", waitForToast());
        assertEquals(null, next());
    }

    @Test
    public void backTwiceLeavesTheDashboard() {
        loggedIn("A2001", "agent123", "Agent");
        MainActivity main = open(MainActivity.class);
        main.onBackPressed();
        // The first press must only show the toast, not finish.
        assertEquals("Press Back again to Exit.", waitForToast());
        assertEquals(false, main.isFinishing());
        // This press comes well within three seconds of looper time, because waiting advances the
        // clock only in 20 ms steps.
        main.onBackPressed();
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void contactPageShows() {
        // Reads every text under the content root, which includes the toolbar title that AboutUs
        // sets.
        assertEquals(true, text(open(AboutUs.class).findViewById(android.R.id.content)).contains("Contact Us"));
    }
}
