/*
 * Drives the recharge, bill, transfer, payment-request and wallet screens through their own forms
 * as a logged-in agent. Each test checks the receipt or toast the screen shows, the fields it
 * posted, the wallet balance it stored in preferences and the screen it opens next. Most recharge
 * tests go through form(), which fills the spinners, number and amount and presses post. The
 * expected balances follow from the agent's 5000.00 wallet, the amount debited, any refund and the
 * commission credited on success.
 */
package technology.icash;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeTest extends AppTest {

    /**
     * Runs before every test, so each form posts as agent A2001 with password agent123.
     */
    @Before
    public void agent() {
        loggedIn("A2001", "agent123", "Agent");
    }

    /**
     * Operator is a spinner position, not an operator code: on Mobile position 4 yields a Vodafone
     * receipt and on DTH position 2 a DISH TV one. State position 2 is what sentForGujarat later
     * expects as circlecode 6. The activity is returned so a test can press further buttons on it.
     */
    private <T extends Activity> T form(Class<T> screen, int operator, String number, String amount) {
        T form = open(screen);
        ((Spinner) form.findViewById(R.id.spSelectOperator)).setSelection(operator);
        ((Spinner) form.findViewById(R.id.spSelectState)).setSelection(2);
        Spinner type = (Spinner) form.findViewById(R.id.spRechageType);
        // findViewById gives null on a screen without this spinner, so the type is only chosen
        // where one exists; DTH posts no rechargetype at all.
        if (type != null) type.setSelection(1);
        waitFor(() -> true);
        type(form, R.id.etMobileNumber, number);
        type(form, R.id.etEnterAmont, amount);
        click(form, R.id.btnPostMobile);
        return form;
    }

    /** The state (Gujarat) and the recharge type that form() chose, as posted. */
    private void sentForGujarat(String type) {
        assertEquals("6", server.sent.get("mobile_api/api").get("circlecode"));
        assertEquals(type, server.sent.get("mobile_api/api").get("rechargetype"));
    }

    @Test
    public void mobileRechargeShowsTheReceiptAndStoresTheBalance() {
        // A first recharge for the agent, so it gets recharge ID 1000.
        form(Mobile.class, 4, "9876543210", "100");
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Company : Vodafone") && receipt.contains("Status : Success")
                && receipt.contains("Amount : 100/-") && receipt.contains("Number : 9876543210")
                && receipt.contains("Recharge ID : 1000"));
        sentForGujarat("Special");
        String row = api("mobile_api/getTransaction", "username", "A2001", "pwd", "agent123");
        // Transaction rows are #-separated: recharge ID, operator reference, operator name, amount
        // and then the remaining fields.
        assertTrue(row, row.startsWith("1000#OP") && row.contains("#Vodafone#100.00#"));
        // 5000.00 less the 100 recharge plus a 3% mobile commission of 3.00 gives 4903.00.
        assertEquals("4903.00", prefs().getString("walletBalance", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // OK on the receipt reopens the screen the recharge came from.
        assertEquals(Mobile.class, next());
    }

    @Test
    public void dthReceiptOkReopensDth() {
        form(DTH.class, 2, "30012345", "300");
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Company : DISH TV") && receipt.contains("Status : Success"));
        // DTH posts no recharge type, so rechargetype is expected to be absent.
        sentForGujarat(null);
        // 5000.00 - 300 + 4% of 300 (12.00) = 4712.00.
        assertEquals("4712.00", prefs().getString("walletBalance", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(DTH.class, next());
    }

    @Test
    public void dataCardRechargeToABadNumberFailsAndIsRefunded() {
        // 12345 is not a 10-digit number, so the recharge fails; the debit is refunded and no
        // commission is paid, leaving 5000.00.
        form(DataCard.class, 0, "12345", "200");
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Company : BSNL - 3G") && receipt.contains("Status : Failure"));
        sentForGujarat("Topup");
        assertEquals("5000.00", prefs().getString("walletBalance", ""));
    }

    @Test
    public void postPaidRechargeAndItsReceiptOk() {
        // 5000.00 - 500 + 1% of 500 (5.00) = 4505.00.
        form(PostPaid.class, 1, "9822012345", "500");
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Company : Postpaid Vodafone") && receipt.contains("Status : Success"));
        sentForGujarat("Topup");
        assertEquals("4505.00", prefs().getString("walletBalance", ""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(PostPaid.class, next());
    }

    @Test
    public void lowBalanceAndBadAmountAreShownAsToasts() {
        // 6000 is more than the 5000.00 wallet.
        form(Mobile.class, 0, "9876543210", "6000");
        assertEquals("Insufficient balance", waitForToast());
        form(Mobile.class, 0, "9876543210", "0");
        waitFor(() -> "Invalid amount".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldsAreRefused() {
        form(Mobile.class, 0, "", "100");
        assertEquals("Please enter all the fields", waitForToast());
        // The screen refuses before posting, so the agent still has no transaction and the list
        // reply is empty.
        assertEquals("", api("mobile_api/getTransaction", "username", "A2001", "pwd", "agent123"));
    }

    @Test
    public void noConnectionIsRefused() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the screen stops before any request is made.
        shadowOf(manager).setActiveNetworkInfo(null);
        form(DTH.class, 0, "30012345", "100");
        assertEquals("Please Check internet Connection", waitForToast());
    }

    @Test
    public void msebBillThroughTheRechargeCall() {
        // This bill screen pays through the same receipt flow as the recharges. Consumer
        // 100000000001 belongs to billing unit 4637, so once it is paid the amount query for that
        // unit reports no bill due.
        ElectricityBill bill = open(ElectricityBill.class);
        type(bill, R.id.etConsumerNumber, "100000000001");
        type(bill, R.id.etMobilenumber, "9876543210");
        type(bill, R.id.etEnterAmont, "1250.50");
        click(bill, R.id.btnPostMobile);
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Company : MSEB") && receipt.contains("Status : Success"));
        assertEquals("No bill due", api("mobile_api/mseb_amt", "username", "A2001", "pwd", "agent123",
                "billing_unit", "4637", "consumer_number", "100000000001"));
    }

    @Test
    public void electricityBillAmountIsFetchedThenPaid() {
        // Billing unit position 1 must match consumer 100000000002 for the amount lookup to
        // succeed.
        ElectricityBillNew bill = open(ElectricityBillNew.class);
        ((Spinner) bill.findViewById(R.id.spBillingUnit)).setSelection(1);
        waitFor(() -> true);
        type(bill, R.id.etConsumerNumber, "100000000002");
        EditText amount = (EditText) bill.findViewById(R.id.etEnterAmont);
        // The due amount is fetched and filled in after the consumer number is typed, so the test
        // waits for it.
        waitFor(() -> amount.getText().toString().equals("845"));
        click(bill, R.id.btnPostMobile);
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Biling Unit Name : 4521") && receipt.contains("Status : Success"));
        // 5000.00 - 845 + 0.5% of 845 (4.225) = 4159.225, which is rounded to cents as 4159.23.
        assertEquals("4159.23", prefs().getString("walletBalance", ""));
    }

    @Test
    public void moneyTransferDebitsTheWallet() {
        MoneyTransfer transfer = open(MoneyTransfer.class);
        type(transfer, R.id.etAcNumber, "001234567890");
        type(transfer, R.id.etIFSCNumber, "SBIN0001234");
        type(transfer, R.id.etTransferAmont, "750");
        click(transfer, R.id.btnPostMoney);
        assertEquals("Payment successfully transfer", waitForToast());
        // The balance reply starts with the balance and an '&'; 5000.00 - 750 = 4250.00.
        assertTrue(api("mobile_api/balance", "username", "A2001", "pwd", "agent123").startsWith("4250.00&"));

        // An IFSC that is not four letters, a 0 and six letters or digits is refused, and the
        // screen shows its generic message with a trailing space.
        type(transfer, R.id.etIFSCNumber, "BAD");
        click(transfer, R.id.btnPostMoney);
        waitFor(() -> "Something went wrong ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addMoneyRequestShowsTheServersMessageAndClearsTheForm() {
        AddMoney request = open(AddMoney.class);
        type(request, R.id.etRAmount, "2000");
        type(request, R.id.etRemarks, "cash at branch");
        type(request, R.id.etPaymentDate, "16-12-2026");
        type(request, R.id.etDTime, "10:30");
        type(request, R.id.etBankName, "SBI Pune");
        click(request, R.id.btnSubmit);
        // The server's reply is shown verbatim. Cash and ICICI are not typed here; they are the
        // payMode and bankName values the screen posts.
        assertEquals("Your request for Rs 2000.00 by Cash (ICICI) is received and will be credited after verification", waitForToast());
        assertEquals("", text(request.findViewById(R.id.etRAmount)));
        assertEquals("", text(request.findViewById(R.id.etRemarks)));
        java.util.Map<String, String> sent = server.sent.get("androidapp_mobile_api/payment_request");
        // The typed date, time and bank name must be posted as payDate, payTime and payBank.
        assertEquals("16-12-2026 10:30 SBI Pune", sent.get("payDate") + " " + sent.get("payTime") + " " + sent.get("payBank"));
    }

    @Test
    public void walletBalanceShowsTheServersBalance() {
        // 5000.00 - 1000 + 3% of 1000 (30.00) = 4030.00, which the wallet screen should both show
        // and store.
        form(Mobile.class, 0, "9876543210", "1000");
        receipt();
        WalletBalnce wallet = open(WalletBalnce.class);
        waitFor(() -> text(wallet.findViewById(R.id.tvWalletBalance)).equals("4030.00"));
        assertEquals("4030.00", prefs().getString("walletBalance", ""));
    }
}
