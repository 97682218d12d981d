/*
 * Creates recharges, top-ups and complaints by calling the API directly, then opens each report
 * screen and checks the rows in its list, the toast shown when a reply has no rows, and disputes
 * raised from report rows. agentRecharges leaves three recharges for today: A2001's Airtel 100 to
 * 9876543210, which succeeds; A2001's 50 to 98765, which fails and is refunded; and A2002's
 * Vodafone 20, which succeeds. Both agents have D1001 as their distributor, so the agent screens
 * list two recharges and the distributor screens list three. Most list checks go through
 * waitForRows and row().
 */
package technology.icash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTest {
    /**
     * Rows carry dates as yyyy-MM-dd, which is what LocalDate.toString produces.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** A recharge posted as the recharge screens post it. */
    private String recharge(String user, String pwd, String operator, String number, String amount) {
        return api("mobile_api/api", "username", user, "pwd", pwd, "circlecode", "4", "operatorcode", operator,
                "number", number, "amount", amount, "cstno", "0");
    }

    /**
     * Traced for A2001: 5000.00 - 100 + 3.00 commission = 4903.00, then the failed 50 is debited
     * to 4853.00 and refunded back to 4903.00.
     */
    private void agentRecharges() {
        loggedIn("A2001", "agent123", "Agent");
        recharge("A2001", "agent123", "AT", "9876543210", "100");
        recharge("A2001", "agent123", "ID", "98765", "50");
        // Posted with A2002's own credentials while the app stays logged in as A2001, so only the
        // distributor's screens show this recharge.
        recharge("A2002", "agent456", "VF", "9000000002", "20");
    }

    /**
     * Presses Search with whatever the screen already put in its fields; no date is typed.
     */
    private <T extends Activity> T search(Class<T> screen) {
        T report = open(screen);
        click(report, R.id.btnSearch);
        return report;
    }

    @Test
    public void lastTransactionsOfAnAgentAndOfADistributor() {
        agentRecharges();
        ListView rows = waitForRows(open(LastFiveTransaction.class), R.id.lvTransaction);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 is the Airtel recharge with ID 1000. The agent's rows show the date right before a
        // '|'.
        assertTrue(row(rows, 0), row(rows, 0).contains("ID 1000  OP.REF : OP") && row(rows, 0).contains("\n" + TODAY + "|"));
        assertTrue(row(rows, 0), row(rows, 0).contains("Your Recharge of Airtel Mobile \n9876543210\n Your Recharge is Success"));
        assertTrue(row(rows, 1), row(rows, 1).contains("Your Recharge is Failure") && row(rows, 1).contains("Rs. 50.00"));

        // Switching to the distributor widens the same screen to all of its retailers' recharges.
        loggedIn("D1001", "dist123", "Distributor");
        rows = waitForRows(open(LastFiveTransaction.class), R.id.lvTransaction);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(row(rows, 2), row(rows, 2).contains("\n" + TODAY + "|") && row(rows, 2).contains("Your Recharge is Success"));
    }

    @Test
    public void rechargesByNumber() {
        agentRecharges();
        RechargeReport report = open(RechargeReport.class);
        type(report, R.id.etMobile, "9876543210");
        click(report, R.id.btnSearch);
        ListView rows = waitForRows(report, R.id.lvTransaction);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("9876543210\n Your Recharge is Success"));

        type(report, R.id.etMobile, "1111111111");
        click(report, R.id.btnSearch);
        // A number with no recharges gives an empty reply, which the screen reports as a toast.
        assertEquals("Data not available", waitForToast());
    }

    @Test
    public void rechargesByDateForAnAgentAndADistributor() {
        agentRecharges();
        ListView rows = waitForRows(search(RechargeReportDate.class), R.id.lvTransaction);
        assertEquals(2, rows.getAdapter().getCount());
        loggedIn("D1001", "dist123", "Distributor");
        rows = waitForRows(search(RechargeReportDate.class), R.id.lvTransaction);
        assertEquals(3, rows.getAdapter().getCount());
        DistributerRecharge distributer = search(DistributerRecharge.class);
        rows = waitForRows(distributer, R.id.lvTransaction);
        // The distributor's recharge screen starts with all three recharges before it is filtered
        // by number.
        assertEquals(3, rows.getAdapter().getCount());
        type(distributer, R.id.etMobile, "9000000002");
        click(distributer, R.id.btnSearch);
        // rows was reassigned above, so it cannot be used in a lambda; an effectively final copy
        // is needed.
        ListView list = rows;
        // Filtering by 9000000002 replaces the contents of the same ListView with A2002's single
        // recharge.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    /**
     * Month is zero-based, as in DatePickerDialog.updateDate. The method waits for the dialog to
     * close so the next pick gets a new dialog rather than this one.
     */
    private void pick(Activity report, int field, int year, int month, int day) {
        click(report, field);
        DatePickerDialog picker = (DatePickerDialog) waitForDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void pickedDatesFillTheirOwnFieldsYearFirstAndSearchSendsBoth() {
        agentRecharges();
        LocalDate today = LocalDate.now();
        RechargeReportDate report = open(RechargeReportDate.class);
        // etSearch is picked first, then etDateTo, then etSearch again, to show that each pick
        // lands in its own field and not in the other.
        pick(report, R.id.etSearch, 2026, 11, 12);
        pick(report, R.id.etDateTo, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        pick(report, R.id.etSearch, 2020, 0, 5);
        // The field shows year-first text with an unpadded, one-based month and a trailing space:
        // zero-based month 0 and day 5 of 2020 become "2020-1-5 ".
        assertEquals("2020-1-5 ", text(report.findViewById(R.id.etSearch)));
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth() + " ",
                text(report.findViewById(R.id.etDateTo)));
        click(report, R.id.btnSearch);
        // From 2020-01-05 to today covers both of the agent's recharges.
        assertEquals(2, waitForRows(report, R.id.lvTransaction).getAdapter().getCount());
        pick(report, R.id.etDateTo, 2020, 0, 6);
        click(report, R.id.btnSearch);
        // A range ending 2020-01-06 holds nothing, so the screen shows a toast and drops its list
        // adapter.
        assertEquals("Data not available", waitForToast());
        assertEquals(null, ((ListView) report.findViewById(R.id.lvTransaction)).getAdapter());
    }

    /** A reply that is a message, not rows (here a refused password), after rows were shown. */
    @Test
    public void aMessageInsteadOfRowsEmptiesTheListAndSaysSo() {
        agentRecharges();
        // The top-up and the complaint give TopupReport and DisputeList rows to show in the first
        // search.
        api("mobile_api/addBalance", "username", "D1001", "pwd", "dist123", "OthersId", "A2001", "amount", "700", "message", "float");
        api("mobile_api/complain", "username", "A2001", "pwd", "agent123", "mobile", "9876543210", "amount", "100", "date", "", "message", "late");
        for (Class<? extends Activity> screen : java.util.List.of(RechargeReport.class, RechargeReportDate.class, DistributerRecharge.class,
                AccountReport.class, CommissionRetailer.class, CommissionDistributer.class, RefundReport.class, TopupReport.class, DisputeList.class)) {
            // Restored on each pass because the previous pass left the stored password changed.
            prefs().edit().putString("userPassword", "agent123").commit();
            Activity report = open(screen);
            if (screen == RechargeReport.class) type(report, R.id.etMobile, "9876543210");
            click(report, R.id.btnSearch);
            ListView rows = waitForRows(report, R.id.lvTransaction);
            // With a wrong stored password the server replies with a message instead of rows, and
            // each screen must clear its list for it.
            prefs().edit().putString("userPassword", "changed").commit();
            // Clears earlier toasts so that waitForToast sees the toast from the second search.
            ShadowToast.reset();
            if (screen == RechargeReport.class) type(report, R.id.etMobile, "9876543210");
            click(report, R.id.btnSearch);
            String toast = waitForToast();
            // Some screens use one wording for an empty result and some use the other, so either
            // is accepted.
            assertTrue(screen.getSimpleName() + ": " + toast, toast.equals("Data not available") || toast.equals("Record Not Found!"));
            assertEquals(screen.getSimpleName(), null, rows.getAdapter());
        }
        ShadowToast.reset();
        // The commission rates screen loads on open, without a Search press, and the stored
        // password is still the changed one.
        ListView rates = (ListView) open(Commisson.class).findViewById(R.id.lvTransaction);
        assertEquals("Data not available", waitForToast());
        assertEquals(null, rates.getAdapter());
    }

    @Test
    public void retailersRecharges() {
        agentRecharges();
        loggedIn("D1001", "dist123", "Distributor");
        ListView rows = waitForRows(open(RechargeReportDisributor.class), R.id.lvTransaction);
        assertEquals(3, rows.getAdapter().getCount());
        // Row 2 is A2002's Vodafone recharge, listed for its distributor.
        assertTrue(row(rows, 2), row(rows, 2).contains("Vodafone Mobile \n9000000002\n Your Recharge is Success"));
    }

    @Test
    public void refundOfAFailedRecharge() {
        agentRecharges();
        ListView rows = waitForRows(search(RefundReport.class), R.id.lvTransaction);
        assertEquals(1, rows.getAdapter().getCount());
        // The row is description|before|amount|after|: the failed 50 took the balance from 4853.00
        // back to 4903.00.
        assertTrue(row(rows, 0), row(rows, 0).matches("Refund of failed recharge \\d+ \\(98765\\)\\|4853.00\\|50.00\\|4903.00\\|"));

        RefundReport none = open(RefundReport.class);
        type(none, R.id.etSearch, "2020-01-01");
        click(none, R.id.btnSearch);
        // No refunds exist on 2020-01-01, and this screen's empty message differs from the
        // recharge reports.
        assertEquals("Record Not Found!", waitForToast());
    }

    @Test
    public void topUpsFromTheDistributor() {
        loggedIn("A2001", "agent123", "Agent");
        api("mobile_api/addBalance", "username", "D1001", "pwd", "dist123", "OthersId", "A2001", "amount", "700", "message", "float");
        ListView rows = waitForRows(search(TopupReport.class), R.id.lvTransaction);
        assertEquals(1, rows.getAdapter().getCount());
        // The 700 top-up takes A2001 from 5000.00 to 5700.00.
        assertTrue(row(rows, 0), row(rows, 0).contains("Balance received from D1001") && row(rows, 0).contains("700.00")
                && row(rows, 0).contains("5700.00") && row(rows, 0).contains(TODAY));
    }

    @Test
    public void accountStatement() {
        agentRecharges();
        ListView rows = waitForRows(search(AccountReport.class), R.id.lvTransaction);
        // The four entries are the Airtel debit, its commission, the failed 50 debit and its
        // refund, listed in that order.
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("Recharge Airtel 9876543210") && row(rows, 0).contains("-100.00"));
        assertTrue(row(rows, 1), row(rows, 1).contains("Commission on recharge 1000") && row(rows, 1).contains("4903.00"));
    }

    @Test
    public void commissionRates() {
        loggedIn("A2001", "agent123", "Agent");
        ListView rows = waitForRows(open(Commisson.class), R.id.lvTransaction);
        // The list has one row per operator known to the server. Airtel is listed first, at the
        // agent's full mobile rate of 3.00%.
        assertEquals(31, rows.getAdapter().getCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("Airtel") && row(rows, 0).contains("3.00%"));
    }

    @Test
    public void commissionsEarnedByDate() {
        agentRecharges();
        ListView rows = waitForRows(search(CommissionRetailer.class), R.id.lvTransaction);
        // The failed recharge earns nothing, so only the Airtel recharge shows: 3% of 100 = 3.00.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("Airtel") && row(rows, 0).contains("3.00") && row(rows, 0).contains("9876543210"));

        loggedIn("D1001", "dist123", "Distributor");
        rows = waitForRows(search(CommissionDistributer.class), R.id.lvTransaction);
        assertEquals(2, rows.getAdapter().getCount());
        // The distributor earns a fifth of the retailer's rate on both successful recharges; for
        // Vodafone 20 that is 20 * 3% / 5 = 0.12.
        assertTrue(row(rows, 1), row(rows, 1).contains("Vodafone") && row(rows, 1).contains("0.12"));
    }

    @Test
    public void disputeRequestValidatesThenRaisesAndTheListShowsIt() {
        loggedIn("A2001", "agent123", "Agent");
        DisputeRequest request = open(DisputeRequest.class);
        // Fields are checked in order: mobile, then amount, then message. Each press shows only
        // the error for the first missing field on its TextInputLayout.
        click(request, R.id.btnSend);
        assertEquals(app.getString(R.string.err_msg_mobile),
                ((android.support.design.widget.TextInputLayout) request.findViewById(R.id.input_layout_MobileNumber)).getError());
        type(request, R.id.etPhoneNumber, "9876543210");
        click(request, R.id.btnSend);
        assertEquals(app.getString(R.string.err_msg_amount),
                ((android.support.design.widget.TextInputLayout) request.findViewById(R.id.input_layout_amount)).getError());
        type(request, R.id.etAmount, "100");
        click(request, R.id.btnSend);
        assertEquals(app.getString(R.string.err_msg_message),
                ((android.support.design.widget.TextInputLayout) request.findViewById(R.id.input_layout_message)).getError());
        type(request, R.id.etMessage, "Not credited");
        click(request, R.id.btnSend);
        assertEquals("Thank You , Your Complaint Raised Successfully !", waitForToast());
        // A second complaint today for another number gives the date and number filters something
        // to tell apart.
        api("mobile_api/complain", "username", "A2001", "pwd", "agent123", "mobile", "9000000009", "amount", "10", "date", "", "message", "late");

        DisputeList list = open(DisputeList.class);
        ListView rows = waitForRows(list, R.id.lvTransaction);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("9876543210") && row(rows, 0).contains("Not credited") && row(rows, 0).contains("Pending"));

        type(list, R.id.etSearch, TODAY);
        type(list, R.id.etMobile, "9000000009");
        click(list, R.id.btnSearch);
        // Filtering by today's date and 9000000009 leaves only the complaint whose message is
        // "late".
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertTrue(row(rows, 0), row(rows, 0).contains("late"));
    }

    @Test
    public void disputeFromARowOfEachReport() {
        agentRecharges();
        raiseFromRow(open(LastFiveTransaction.class));
        raiseFromRow(search(RechargeReportDate.class));
        RechargeReport byNumber = open(RechargeReport.class);
        type(byNumber, R.id.etMobile, "9876543210");
        click(byNumber, R.id.btnSearch);
        raiseFromRow(byNumber);
        loggedIn("D1001", "dist123", "Distributor");
        raiseFromRow(search(DistributerRecharge.class));
        raiseFromRow(open(RechargeReportDisributor.class));
        assertEquals(5, api("mobile_api/getComplain", "username", "A2001", "pwd", "agent123").split("@").length
                + api("mobile_api/getComplain", "username", "D1001", "pwd", "dist123").split("@").length);
    }

    /**
     * Clicks row 0 using a view built fresh from the adapter. Sending empty first checks that the
     * dialog refuses it, and then the filled dialog is sent. The dialog reset at the end makes the
     * next call's waitForDialog find the next report's dialog.
     */
    private void raiseFromRow(Activity report) {
        ListView rows = waitForRows(report, R.id.lvTransaction);
        ShadowToast.reset();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("Fill all the fields", waitForToast());
        send(dialog);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Thank You , Your Complaint Raised"));
        assertEquals("Not credited", server.sent.get("mobile_api/complain").get("subject"));
        ShadowDialog.reset();
    }

    /**
     * Subject and message are both filled, so the dialog's empty-field check passes.
     */
    private static void send(Dialog dispute) {
        ((android.widget.EditText) dispute.findViewById(R.id.etSubject)).setText("Not credited");
        ((android.widget.EditText) dispute.findViewById(R.id.etMessage)).setText("Please check");
        dispute.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void disputeFromTheRowButton() {
        agentRecharges();
        ListView rows = waitForRows(open(LastFiveTransaction.class), R.id.lvTransaction);
        // The per-row dispute button opens the same dialog and pre-fills it with that row's
        // recharge ID.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_reportdispute).performClick();
        Dialog dialog = waitForDialog();
        assertEquals("1000", text(dialog.findViewById(R.id.tvRechargeId)));
        send(dialog);
        assertEquals("Thank You , Your Complaint Raised Successfully !", waitForToast());
        assertEquals("Not credited", server.sent.get("mobile_api/complain").get("subject"));
        // A complaint reply is id#mobile#message#date#status, and the message posted is
        // etMessage's text, not the subject.
        assertTrue(api("mobile_api/getComplain", "username", "A2001", "pwd", "agent123").contains("#9876543210#Please check#" + TODAY + "#Pending"));
    }
}
