/*
 * Runs the wallet flows against the StubServer and checks both what the screens show and what the
 * server holds afterwards. openAddMoney signs the vendor in through TestSupport.mainScreen, taps
 * add money on the home tab and waits for the charges. Server state is read from
 * TestSupport.server before and after a step, so a refused request is shown by an unchanged order
 * id, balance or sender count. nextDialog is the common wait for each reply.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.paytm.pgsdk.TransactionManager;
import com.sellania.activity.CustomActivity;
import com.sellania.activity.DMRFundReceivedActivity;
import com.sellania.activity.FundReceivedActivity;
import com.sellania.ipaydmr.activity.IPayCreateSenderActivity;
import com.sellania.paytm.activity.AddBalanceActivity;
import com.sellania.paytm.activity.AddMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;

/** The wallet screens (add money, add balance through the payment stand-in) and create sender. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Vendor account used by most tests. balance(VENDOR) and dmrBalance(VENDOR) on the server give
     * the amounts the screens must show.
     */
    private static final String VENDOR = "9876500001";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    /** Signs in, opens the home tab and taps its add money button; the wallet screen has loaded its charges. */
    private AddMoneyActivity openAddMoney() throws Exception {
        CustomActivity main = TestSupport.mainScreen(VENDOR, "vendor123").get();
        main.findViewById(R.id.paddmoney).performClick();
        AddMoneyActivity money = TestSupport.nextStarted(main, AddMoneyActivity.class).setup().get();
        // The screen's progressDialog is polled, and once it is hidden the charge labels are
        // expected to be filled.
        TestSupport.waitFor("charges", () -> !money.progressDialog.isShowing());
        return money;
    }

    /** Waits for a message dialog other than the given one. */
    private static SweetAlertDialog nextDialog(Dialog previous) throws InterruptedException {
        // A match must be a SweetAlertDialog, a different object from previous, and showing. The
        // identity check lets a test wait for a second reply while the first dialog is still the
        // latest.
        TestSupport.waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addMoneyShowsWalletsAndChargesAndOpensEachModeAndReport() throws Exception {
        AddMoneyActivity money = openAddMoney();
        // The screen shows the server's balance string behind CURRENCY_PREFIX exactly, so no
        // rounding or reformatting happens on the way.
        assertEquals(AppConstants.CURRENCY_PREFIX + TestSupport.server.balance(VENDOR), text(money, R.id.bal_current));
        assertEquals(AppConstants.CURRENCY_PREFIX + TestSupport.server.dmrBalance(VENDOR), text(money, R.id.dmr_current));
        assertEquals(View.VISIBLE, money.findViewById(R.id.dmr_current).getVisibility());
        // Each charge label is CHARGE_LABEL followed by the server's charge for that mode, with
        // two decimals.
        assertEquals(AppConstants.CHARGE_LABEL + "0.00", text(money, R.id.charge_dcupi));
        assertEquals(AppConstants.CHARGE_LABEL + "1.80", text(money, R.id.charge_ccwallet));
        assertEquals(AppConstants.CHARGE_LABEL + "1.00", text(money, R.id.charge_netbanking));

        // The arrays pair each mode button with the ordertype it sends. UPI and DC UPI both send
        // UPI, CC wallet sends CARD and net banking sends NETBANKING.
        int[] modes = {R.id.upi, R.id.dcupi, R.id.ccwallet, R.id.netbanking};
        String[] types = {"UPI", "UPI", "CARD", "NETBANKING"};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(View.VISIBLE, money.findViewById(modes[i]).getVisibility());
            money.findViewById(modes[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each iteration sees only
            // its own click's start.
            Intent next = Shadows.shadowOf(money).getNextStartedActivity();
            assertEquals(AddBalanceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("ordertype"));
            assertEquals("0", next.getStringExtra("mode"));
            // the screen reads the extras: only UPI shows its amount row
            AddBalanceActivity add = Robolectric.buildActivity(AddBalanceActivity.class, next).setup().get();
            // Only the first two modes send UPI. So for i = 0 and 1 the amount row is visible, and
            // for i = 2 (CARD) and 3 (NETBANKING) it is gone.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, add.findViewById(R.id.upiamount).getVisibility());
        }
        money.findViewById(R.id.report_main).performClick();
        TestSupport.nextStarted(money, FundReceivedActivity.class).setup();
        money.findViewById(R.id.report_dmr).performClick();
        TestSupport.nextStarted(money, DMRFundReceivedActivity.class).setup();
    }

    @Test
    public void unpaidOrderEndsFailedAndPaidOrderCreditsTheWallet() throws Exception {
        AddMoneyActivity money = openAddMoney();
        money.findViewById(R.id.dcupi).performClick();
        AddBalanceActivity add = TestSupport.nextStarted(money, AddBalanceActivity.class).setup().get();
        // Kept as BigDecimal so that adding 1000.00 keeps two decimals. A balance of 250.50
        // becomes 1250.50, the same text the server reports.
        BigDecimal before = new BigDecimal(TestSupport.server.balance(VENDOR));

        add.findViewById(R.id.five_hundred).performClick();
        assertEquals("500", add.amountInput.getText().toString());
        // No payment has been marked paid yet, so this order ends unpaid and a FAILED error dialog
        // comes back.
        add.findViewById(R.id.btn_add).performClick();
        SweetAlertDialog failed = nextDialog(null);
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlertType());
        assertEquals("FAILED", failed.getTitleText());
        assertTrue(failed.getContentText(), failed.getContentText().contains("Payment not received"));
        // The order the server created is the one handed to TransactionManager, and the balance is
        // unchanged.
        assertEquals(TestSupport.server.lastOrderId(), TransactionManager.getLastOrder().getOrderId());
        assertEquals(before.toPlainString(), TestSupport.server.balance(VENDOR));
        failed.dismiss();

        // setNextPaid(true) makes the next order come back paid, and the thousand preset sets the
        // amount to 1000.
        TransactionManager.setNextPaid(true);
        add.findViewById(R.id.one_thousand).performClick();
        add.findViewById(R.id.btn_add).performClick();
        // Passing the failed dialog makes the wait skip it even if it is still the latest one.
        SweetAlertDialog paid = nextDialog(failed);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, paid.getAlertType());
        assertTrue(paid.getContentText(), paid.getContentText().contains("1000.00 added"));
        String after = before.add(new BigDecimal("1000.00")).toPlainString();
        assertEquals(after, TestSupport.server.balance(VENDOR));
        // the account refresh tells the wallet screen, which shows the new balance
        TestSupport.waitFor("balance redraw", () -> text(money, R.id.bal_current).equals(AppConstants.CURRENCY_PREFIX + after));
    }

    @Test
    public void addBalanceRefusesEmptyAndOutOfRangeAmounts() throws Exception {
        AddMoneyActivity money = openAddMoney();
        money.findViewById(R.id.netbanking).performClick();
        AddBalanceActivity add = TestSupport.nextStarted(money, AddBalanceActivity.class).setup().get();
        // The last order id before any click. If it is equal afterwards, neither refusal created
        // an order on the server.
        String lastOrder = TestSupport.server.lastOrderId();
        // An empty amount is refused on the screen itself, through errorText, with no dialog.
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, add.errorText.getVisibility());
        assertEquals(add.getString(R.string.err_msg_rbl_amt), add.errorText.getText().toString());
        assertEquals(lastOrder, TestSupport.server.lastOrderId());

        // 5 is below the lowest amount allowed, so the refusal comes as a FAILED dialog and still
        // no order is made.
        add.amountInput.setText("5");
        add.findViewById(R.id.btn_add).performClick();
        SweetAlertDialog refused = nextDialog(null);
        assertEquals("FAILED", refused.getTitleText());
        assertEquals("Amount must be between Rs 10.00 and Rs 10000.00.", refused.getContentText());
        assertEquals(lastOrder, TestSupport.server.lastOrderId());
    }

    @Test
    public void addBalanceWithoutAModeGoesToTheOnlyEnabledWallet() throws Exception {
        String member = "9876500002"; // its main wallet takes no payment-gateway money
        TestSupport.signIn(member, "member123").close();
        // Started directly with only an ordertype and no mode extra, unlike the add money buttons,
        // which also send mode 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBalanceActivity.class).putExtra("ordertype", "CARD");
        AddBalanceActivity add = Robolectric.buildActivity(AddBalanceActivity.class, intent).setup().get();
        // The main wallet option is hidden for this member, so the payment goes to the DMR wallet.
        // 100 is added there, and the main balance stays as read before.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.main).getVisibility());
        String main = TestSupport.server.balance(member);
        BigDecimal dmr = new BigDecimal(TestSupport.server.dmrBalance(member));
        TransactionManager.setNextPaid(true);
        add.amountInput.setText("100");
        add.findViewById(R.id.btn_add).performClick();
        SweetAlertDialog paid = nextDialog(null);
        assertTrue(paid.getContentText(), paid.getContentText().contains("DMR"));
        assertEquals(dmr.add(new BigDecimal("100")).toPlainString(), TestSupport.server.dmrBalance(member));
        assertEquals(main, TestSupport.server.balance(member));
    }

    private IPayCreateSenderActivity openCreateSender() throws Exception {
        // Signing in only saves the session. The create sender screen is then built without an
        // intent.
        TestSupport.signIn(VENDOR, "vendor123").close();
        return Robolectric.buildActivity(IPayCreateSenderActivity.class).setup().get();
    }

    /**
     * Fills mobile, name and pincode, the pincode going into the field with id input_address, then
     * clicks add. Each call is one submission.
     */
    private static void fill(IPayCreateSenderActivity a, String mobile, String name, String pincode) {
        ((EditText) a.findViewById(R.id.input_username)).setText(mobile);
        ((EditText) a.findViewById(R.id.input_first)).setText(name);
        ((EditText) a.findViewById(R.id.input_address)).setText(pincode);
        a.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void createSenderRecordsTheSender() throws Exception {
        IPayCreateSenderActivity a = openCreateSender();
        // The mobile field starts with the signed-in vendor's number.
        assertEquals(VENDOR, text(a, R.id.input_username));
        fill(a, "9123400001", "Asha Verma", "110001");
        SweetAlertDialog done = nextDialog(null);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        assertEquals(a.getString(R.string.success), done.getTitleText());
        // A success clears the name field.
        assertEquals("", text(a, R.id.input_first));
        Map<String, Object> sender = last(TestSupport.server.senders());
        assertEquals("9123400001", sender.get("mobile"));
        assertEquals("Asha Verma", sender.get("name"));
        assertEquals("110001", sender.get("pincode"));
        // The server records the signed-in vendor as the creator.
        assertEquals(VENDOR, sender.get("createdby"));
        // Confirming the success dialog finishes the screen.
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestSupport.waitFor("screen closed", a::isFinishing);
    }

    private static Map<String, Object> last(List<Map<String, Object>> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    @Test
    public void createSenderRefusesShortMobileEmptyFieldsAndKnownSender() throws Exception {
        IPayCreateSenderActivity a = openCreateSender();
        // Sender count before any submission. The three refusals below must leave it unchanged.
        int senders = TestSupport.server.senders().size();
        // A five-digit mobile, an empty name and an empty pincode are each refused inline, in the
        // error text under their fields.
        fill(a, "91234", "Asha", "110001");
        assertEquals(a.getString(R.string.err_v_msg_usernamep), text(a, R.id.errorinputUserName));
        fill(a, "9123400002", "", "110001");
        assertEquals(a.getString(R.string.err_msg_remitter_name), text(a, R.id.errorinputFirst));
        fill(a, "9123400002", "Asha", "");
        assertEquals(a.getString(R.string.err_msg_pincode), text(a, R.id.errorinputAddress));
        assertEquals(senders, TestSupport.server.senders().size());

        fill(a, "9123400002", "Asha", "110001");
        SweetAlertDialog first = nextDialog(null);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, first.getAlertType());
        // The same sender again is refused with a WARNING_TYPE dialog, so only the first
        // submission adds a sender.
        fill(a, "9123400002", "Asha", "110001");
        SweetAlertDialog refused = nextDialog(first);
        assertEquals(SweetAlertDialog.WARNING_TYPE, refused.getAlertType());
        assertEquals("Sender 9123400002 is already registered.", refused.getContentText());
        assertEquals(senders + 1, TestSupport.server.senders().size());
    }
}
