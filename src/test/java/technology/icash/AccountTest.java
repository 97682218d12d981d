/*
 * End-to-end account tests. Each one drives real activities through the AppTest harness against
 * the stub server, seeded with distributor D1001 and agent A2001. They cover login, retailer
 * registration, balance transfers and their report, the OTP-gated password change, and pin reset.
 * Most tests skip the login screen by writing a stored session with loggedIn, then open a screen,
 * fill fields, click, and wait for a toast, a dialog or the next started activity.
 */
package technology.icash;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /**
     * Returns "logged in" when the screen finishes, which Login does only after a successful
     * reply, and otherwise the newest toast's text. Resetting toasts first keeps an older toast
     * from being read as this attempt's answer.
     */
    private String login(String id, String pwd) {
        ShadowToast.reset();
        Login screen = open(Login.class);
        type(screen, R.id.etUserId, id);
        type(screen, R.id.etPassword, pwd);
        click(screen, R.id.btnLogin);
        waitFor(() -> ShadowToast.getLatestToast() != null || screen.isFinishing());
        return screen.isFinishing() ? "logged in" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        assertEquals("Invalid username or password", login("A2001", "wrong"));
        // The empty-field check shows its toast on the click itself, before any request.
        assertEquals("Please enter all the fields", login("A2001", ""));
    }

    @Test
    public void distributorRegistersARetailerWhoCanLogIn() {
        loggedIn("D1001", "dist123", "Distributor");
        AddRetailer form = open(AddRetailer.class);
        type(form, R.id.etBusinessName, "Ganesh Stores");
        type(form, R.id.etEmail, "ganesh@stores.example");
        type(form, R.id.etPhoneNo, "9822000003");
        click(form, R.id.btnSumbit);
        // The address is still empty, so the form refuses the submit.
        assertEquals("Please enter all field", waitForToast());
        type(form, R.id.etAddress, "Pune");
        // Cleared so that waitForToast returns the reply to this submit and not the earlier
        // refusal.
        ShadowToast.reset();
        click(form, R.id.btnSumbit);
        // The success toast carries the new credentials. "Login ID: X9 Password: 42" would give
        // group 1 = X9 and group 2 = 42.
        Matcher login = Pattern.compile("Login ID: (\\w+) Password: (\\d+)").matcher(waitForToast());
        assertTrue(login.find());
        assertEquals("logged in", login(login.group(1), login.group(2)));
        // Login stores the second reply part as userType, and the new retailer logs in as an
        // Agent.
        assertEquals("Agent", prefs().getString("userType", ""));
    }

    @Test
    public void retailersAddAndRevertBalanceThenThePaymentReport() {
        loggedIn("D1001", "dist123", "Distributor");
        open(PaymentReport.class);
        // Taken right after open, while the loading dialog is the newest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing()); // no transfers yet: nothing to show, and no crash
        ListRetailer list = open(ListRetailer.class);
        ListView rows = waitForRows(list, R.id.lvListRetailer);
        assertEquals(2, rows.getAdapter().getCount());
        // row() ends each child's text with '|', so the first 50 characters span id, name, phone
        // and email.
        assertEquals("A2001|Sai Mobile Shop|9822000001|sai@shop.example|", row(rows, 0).substring(0, 50));

        // An empty amount and an empty message are refused before any transfer.
        move(rows, R.id.tvAddBal, "", "");
        assertEquals("Fill all the fields", waitForToast());
        move(rows, R.id.tvAddBal, "1500", "float");
        // Waits for the exact success text, so a slower reply still passes.
        waitFor(() -> "Rs 1500.00 added to A2001".equals(ShadowToast.getTextOfLatestToast()));
        move(rows, R.id.tvRevertBal, "400", "back");
        waitFor(() -> "Rs 400.00 reverted from A2001".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server directly. The first reply part, the agent's balance, reflects the +1500
        // and the -400.
        assertTrue(api("mobile_api/balance", "username", "A2001", "pwd", "agent123").startsWith("6100.00&"));

        ListView report = waitForRows(open(PaymentReport.class), R.id.lvPaymentReport);
        assertEquals(2, report.getAdapter().getCount());
        // Each report row carries the distributor's balance after that move: 8500.00 after giving
        // 1500, then 8900.00 = 8500.00 + 400 after taking 400 back.
        assertTrue(row(report, 0), row(report, 0).contains("float") && row(report, 0).contains("1500.00") && row(report, 0).contains("8500.00"));
        assertTrue(row(report, 1), row(report, 1).contains("back") && row(report, 1).contains("400.00") && row(report, 1).contains("8900.00"));
    }

    private void move(ListView rows, int link, String amount, String message) {
        ShadowToast.reset();
        // getView with no recycled view builds row 0 afresh; clicking its link opens the amount
        // popup.
        rows.getAdapter().getView(0, null, rows).findViewById(link).performClick();
        // Progress dialogs are skipped, so this is the amount popup.
        Dialog popup = waitForDialog();
        ((EditText) popup.findViewById(R.id.etAmount)).setText(amount);
        ((EditText) popup.findViewById(R.id.etMessage)).setText(message);
        popup.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void otpThenChangePasswordThenLoginWithTheNewOne() {
        loggedIn("A2001", "agent123", "Agent");
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // The OTP text is expected on standard output. Redirecting System.out captures it, and
        // autoflush makes each print visible at once.
        System.setOut(new PrintStream(sms, true));
        OTP otp;
        try {
            otp = open(OTP.class);
            waitFor(() -> sms.toString().contains("your OTP is "));
        } finally {
            // Restored in finally, so even a timeout gives the console back for later tests.
            System.setOut(console);
        }
        // (?s) lets .* span newlines, so the whole capture reduces to the digits after "your OTP
        // is ".
        String code = sms.toString().replaceAll("(?s).*your OTP is (\\d+).*", "$1");
        type(otp, R.id.etOtp, code);
        click(otp, R.id.btnSubmit);
        assertEquals(ChangePassword.class, waitForNext());

        ChangePassword change = open(ChangePassword.class);
        // The checks trip in order: empty fields first, then a new password equal to the old one,
        // then a confirmation that doesn't match.
        click(change, R.id.btnSubmit);
        assertEquals("Please fill all fields", waitForToast());
        type(change, R.id.etOldPassword, "agent123");
        type(change, R.id.etNewPassword, "agent123");
        type(change, R.id.etConfirmPassword, "agent123");
        click(change, R.id.btnSubmit);
        assertEquals("Old and new password should not same", waitForToast());
        type(change, R.id.etNewPassword, "newpass9");
        type(change, R.id.etConfirmPassword, "newpass8");
        click(change, R.id.btnSubmit);
        assertEquals("New and confirm password should be same", waitForToast());
        type(change, R.id.etConfirmPassword, "newpass9");
        click(change, R.id.btnSubmit);
        assertEquals(Login.class, waitForNext());
        // The old password now fails and the new one works, which shows the change reached the
        // server.
        assertEquals("Invalid username or password", login("A2001", "agent123"));
        assertEquals("logged in", login("A2001", "newpass9"));
    }

    @Test
    public void wrongOtpIsRefused() {
        loggedIn("A2001", "agent123", "Agent");
        OTP otp = open(OTP.class);
        type(otp, R.id.etOtp, "no-such");
        click(otp, R.id.btnSubmit);
        waitFor(() -> "Sorry ,Invalid OTP  try again!".equals(ShadowToast.getTextOfLatestToast()));
        // null means no activity was started; the OTP screen also stays open.
        assertEquals(null, next());
        assertFalse(otp.isFinishing());
    }

    @Test
    public void setNewPinFromTheDrawerIsTheOneAskedFor() {
        loggedIn("D1001", "dist123", "Distributor");
        // Seeds an old pin of 1111 that the new pin 2222 must replace for the check below to pass.
        prefs().edit().putString("userPin", "1111").commit();
        SetPin pin = open(SetPin.class);
        type(pin, R.id.etsetpin, "2222");
        click(pin, R.id.btnSetPin);
        assertEquals(Login.class, next());
        SetPinCheck check = open(SetPinCheck.class);
        type(check, R.id.etsetpin, "2222");
        click(check, R.id.btnSetPin);
        // The check accepts 2222 and opens the dashboard for the stored Distributor type.
        assertEquals(DistributorDashbord.class, next());
    }
}
