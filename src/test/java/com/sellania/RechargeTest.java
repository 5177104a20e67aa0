/*
 * Signs a role in, selects the Recharge tab (index 1), opens one service fragment in the tab's
 * child container, fills in its form and presses its button. It then answers the SweetAlert
 * confirm dialog and checks the result dialog together with the balance TestSupport.server reports
 * before and after. The main controller is held in a field so tearDown can close it, and open lets
 * one test switch to another service inside the same tab. Operator lookups, image loads and
 * requests finish asynchronously, so each test polls conditions with TestSupport.waitFor. Plan
 * tests launch PlanActivity from the intent the form started and read back the amount it fills in.
 */
package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.sellania.activity.CustomActivity;
import com.sellania.activity.ViewBillActivity;
import com.sellania.plan.activity.PlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.electricity.PrepaidFragment;
import app.electricity.RechargeFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import model.OperatorItem;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Account used by most tests; its password is passed separately to service.
     */
    static final String VENDOR = "9876500001";
    /**
     * Set by service and still null if a test fails before signing in, which is why tearDown
     * checks it.
     */
    ActivityController<CustomActivity> main;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @After
    public void tearDown() {
        if (main != null) main.close();
    }

    /** Signs in, lets the first start (as in a new app process) load the app data and relaunch, opens the Recharge tab and one service. */
    Fragment service(String mobile, String password, int button) throws Exception {
        main = TestSupport.mainScreen(mobile, password);
        main.get().tabLayout.getTabAt(1).select();
        // Polls for both the fragment and its view, because the tab's fragment can exist before
        // its view has been created.
        TestSupport.waitFor("recharge tab", () -> rechargeTab() != null && rechargeTab().getView() != null);
        return open(button);
    }

    /** Opens one service of the Recharge tab, in place of the one it shows. */
    Fragment open(int button) throws Exception {
        RechargeFragment tab = rechargeTab();
        // Clicking a service button places that service's fragment in recharge_container; the wait
        // only checks that the container holds some fragment.
        tab.getView().findViewById(button).performClick();
        TestSupport.waitFor("service", () -> tab.getChildFragmentManager().findFragmentById(R.id.recharge_container) != null);
        return tab.getChildFragmentManager().findFragmentById(R.id.recharge_container);
    }

    RechargeFragment rechargeTab() {
        // Searches only the activity's top-level fragments and returns the first RechargeFragment
        // found, or null before the tab has been created.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof RechargeFragment) return (RechargeFragment) f;
        return null;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists yet or the latest dialog is some other kind, which lets the
        // polls below test it without a cast failing.
        return d instanceof SweetAlertDialog ? (SweetAlertDialog) d : null;
    }

    /** Presses the confirm dialog's button and waits for the result dialog. */
    static SweetAlertDialog confirm(String title) throws Exception {
        SweetAlertDialog ask = sweet();
        // The confirm title is whatever the caller passes: the operator's display name on some
        // forms and its key on others.
        assertEquals(title, ask.getTitleText());
        ask.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Identity comparison: waits until a newer SweetAlertDialog than the confirm one has been
        // shown, which is the result dialog.
        TestSupport.waitFor("result", () -> sweet() != null && sweet() != ask);
        return sweet();
    }

    static void select(Spinner s, String text) throws Exception {
        for (int i = 0; i < s.getCount(); i++) {
            Object item = s.getItemAtPosition(i);
            // Operator entries are matched by name, and any other item, such as a String, is
            // matched by equals against the text.
            if (text.equals(item instanceof OperatorItem ? ((OperatorItem) item).getName() : item)) {
                s.setSelection(i);
                // The condition holds at once, so this call is used for what waitFor does between
                // checks, not to wait for any particular state.
                TestSupport.waitFor("selection", () -> true);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(View root, int id) {
        return ((TextInputLayout) root.findViewById(id)).getError();
    }

    /** Opens PlanActivity from the intent the form started, waits for its list and taps one plan. */
    Intent choosePlan(int position) throws Exception {
        // Peek leaves the intent queued, so nextStarted can still consume it; swapping these two
        // calls would lose it.
        Intent intent = Shadows.shadowOf(main.get()).peekNextStartedActivity();
        ActivityController<PlanActivity> plans = TestSupport.nextStarted(main.get(), PlanActivity.class).setup();
        ListView list = plans.get().findViewById(R.id.plan_list);
        // Waits until the adapter has more than position rows, so the getView call below is valid.
        TestSupport.waitFor("plans", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Choosing a plan must finish PlanActivity; the form's amount is checked by the caller
        // after the intent is returned.
        assertTrue(plans.get().isFinishing());
        plans.close();
        return intent;
    }

    static BigDecimal balance(String mobile) {
        // Parsed as BigDecimal so comparisons are exact; equals is scale-sensitive, and
        // before.subtract keeps before's scale, so the server must keep reporting the same format.
        return new BigDecimal(TestSupport.server.balance(mobile));
    }

    static SessionManager session() {
        // A new SessionManager on each call reads whatever the app last stored, such as the
        // reference id and balance.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void prepaidFindsOperatorFromNumberAndRecharges() throws Exception {
        PrepaidFragment f = (PrepaidFragment) service(VENDOR, "vendor123", R.id.service_prepaid);
        View v = f.getView();
        Spinner operators = v.findViewById(R.id.operator);
        assertEquals(5, operators.getCount()); // placeholder + the four enabled prepaid operators
        // Builds the row for position 1 through the adapter to check that the operator logos load
        // into its image.
        ImageView logo = operators.getAdapter().getView(1, null, operators).findViewById(R.id.img);
        TestSupport.waitFor("operator image", () -> logo.getDrawable() != null);
        type(v, R.id.input_prepaidnumber, "9810");
        // The lookup's outcome is read straight from the fragment's selectedOperator and
        // operatorKey fields.
        TestSupport.waitFor("operator lookup", () -> "Airtel".equals(f.selectedOperator));
        assertEquals("AT", f.operatorKey);
        // Four-digit prefix plus six zero-padded digits gives ten digits and a different number
        // each run; for example nanoTime % 1000000 = 4217 gives 9810004217.
        String number = String.format("9810%06d", System.nanoTime() % 1000000);
        type(v, R.id.input_prepaidnumber, number);
        type(v, R.id.input_amount, "10");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.recharge).performClick();
        SweetAlertDialog result = confirm("Airtel");
        assertEquals("Recharge Successful", result.getTitleText());
        // Exact BigDecimal equality: the ten charged must leave the server balance lower by
        // exactly that amount.
        assertEquals(before.subtract(BigDecimal.TEN), balance(VENDOR));
        // The reference id stored in the session after the recharge must appear in the result
        // text.
        assertTrue(result.getContentText().contains(session().getReferenceId()));
        // the home tab shows the new balance and this recharge without Refresh, and the header follows
        String now = AppConstants.CURRENCY_PREFIX + Double.valueOf(balance(VENDOR).toString());
        View screen = main.get().getWindow().getDecorView();
        // Waits until the home tab shows this run's number, which cannot match any earlier
        // recharge.
        TestSupport.waitFor("home tab", () -> number.equals(text(screen, R.id.recharge_mn)));
        assertEquals(now, text(screen, R.id.balance_text));
        assertEquals("Airtel", text(screen, R.id.recharge_provider));
        assertEquals(AppConstants.BALANCE_LABEL + now, text(screen, R.id.bal));
    }

    @Test
    public void postpaidFindsOperatorFromNumberAndSavesBalance() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_postpaid);
        View v = f.getView();
        type(v, R.id.input_postpaidnumber, "9811");
        Spinner operators = v.findViewById(R.id.operator);
        // The lookup puts the found operator in the spinner's first position, so the wait reads
        // position 0 instead of the selection.
        TestSupport.waitFor("operator lookup", () -> "Airtel Postpaid".equals(((OperatorItem) operators.getItemAtPosition(0)).getName()));
        type(v, R.id.input_postpaidnumber, "9811054321");
        type(v, R.id.input_amountpost, "15");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.recharge).performClick();
        assertEquals("Recharge Successful", confirm("Airtel Postpaid").getTitleText());
        assertEquals(before.subtract(new BigDecimal("15")), balance(VENDOR));
        // After payment, the balance stored in the session must equal the one the server reports.
        assertEquals(balance(VENDOR), new BigDecimal(session().getBalance()));
        // an area code and its hyphen with no number after it: refused by the server, nothing paid
        select(operators, "Airtel Postpaid");
        type(v, R.id.input_postpaidnumber, "0112-");
        type(v, R.id.input_amountpost, "15");
        v.findViewById(R.id.recharge).performClick();
        SweetAlertDialog refused = confirm("Airtel Postpaid");
        assertEquals("Recharge Failed", refused.getTitleText());
        // Compared with the value before the first payment, which means only the first fifteen
        // were taken.
        assertEquals(before.subtract(new BigDecimal("15")), balance(VENDOR));
    }

    @Test
    public void dthShowsCustomerInfoAndRecharges() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_dth);
        View v = f.getView();
        select(v.findViewById(R.id.operator), "Tata Play");
        type(v, R.id.input_dthnumber, "1234567890");
        v.findViewById(R.id.mdi_customerinfo).performClick();
        // The customer card is filled in asynchronously, so the wait checks both its visibility
        // and the name text.
        TestSupport.waitFor("customer info", () -> v.findViewById(R.id.card_view).getVisibility() == View.VISIBLE
                && text(v, R.id.CustomerName).contains("Suresh Patel"));
        assertTrue(text(v, R.id.planname).contains("Hindi Basic HD"));
        assertTrue(text(v, R.id.planbal).contains("152.00"));
        assertTrue(text(v, R.id.nextrechargedate).contains("2030-02-01"));
        type(v, R.id.input_amountdth, "20");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.recharge).performClick();
        // Here the confirm title is the operator key rather than its display name.
        SweetAlertDialog result = confirm("TP");
        assertEquals("Recharge Successful", result.getTitleText());
        assertEquals(before.subtract(new BigDecimal("20")), balance(VENDOR));
        assertTrue(result.getContentText().contains(session().getReferenceId()));
    }

    @Test
    public void dataCardRecharges() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_datacard);
        View v = f.getView();
        select(v.findViewById(R.id.operator), "JioFi");
        type(v, R.id.input_datacardnumber, "8291012345");
        type(v, R.id.input_amountdata, "25");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.recharge).performClick();
        // This form's result title is Success, not the Recharge Successful used by the other
        // forms.
        assertEquals("Success", confirm("JioFi").getTitleText());
        assertEquals(before.subtract(new BigDecimal("25")), balance(VENDOR));
        assertEquals(balance(VENDOR), new BigDecimal(session().getBalance()));
    }

    @Test
    public void gasRecharges() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_gas);
        View v = f.getView();
        select(v.findViewById(R.id.operator), "Mahanagar Gas");
        type(v, R.id.input_gasnumber, "210000123");
        type(v, R.id.input_amountgas, "30");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.recharge).performClick();
        SweetAlertDialog result = confirm("MGL");
        assertEquals("Recharge Successful", result.getTitleText());
        assertEquals(before.subtract(new BigDecimal("30")), balance(VENDOR));
        assertTrue(result.getContentText().contains(session().getReferenceId()));
    }

    @Test
    public void electricityShowsOperatorFieldsFetchesBillAndPays() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_electricity);
        View v = f.getView();
        select(v.findViewById(R.id.operator), "MSEDCL Maharashtra");
        // Selecting this operator shows the drop-down for field one, hides its text field, and
        // gives field two its own hint.
        assertEquals(View.VISIBLE, v.findViewById(R.id.show_drop_field_one).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.show_text_field_one).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.show_text_field_two).getVisibility());
        assertEquals("Processing Cycle", ((TextInputLayout) v.findViewById(R.id.input_layout_field_two)).getHint().toString());
        assertEquals(3, ((Spinner) v.findViewById(R.id.drop_field_one)).getCount()); // prompt + two billing units
        select(v.findViewById(R.id.operator), "Tata Power Delhi");
        // Switching operators swaps field one back from drop-down to text field, so the form
        // follows whichever operator is current.
        assertEquals(View.GONE, v.findViewById(R.id.show_drop_field_one).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.show_text_field_one).getVisibility());
        type(v, R.id.text_field_one, "9876543210");
        type(v, R.id.input_accountnumber, "60007654321"); // a bill with no summary
        v.findViewById(R.id.view_bill).performClick();
        // The bill appears inline; the wait checks both the visibility of txt and the amount text.
        TestSupport.waitFor("bill", () -> v.findViewById(R.id.txt).getVisibility() == View.VISIBLE && text(v, R.id.b_amt).contains("310.00"));
        // A bill with no summary leaves b_status hidden.
        assertEquals(View.GONE, v.findViewById(R.id.b_status).getVisibility());
        type(v, R.id.input_accountnumber, "60001234567");
        v.findViewById(R.id.view_bill).performClick();
        TestSupport.waitFor("next bill", () -> text(v, R.id.b_status).contains("401 units"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.b_status).getVisibility());
        // Fetching the bill fills input_amount with the amount due, and b_amt shows that same
        // amount after the Indian rupee sign.
        String due = text(v, R.id.input_amount);
        assertEquals("Bill Amount : \u20B9 " + due, text(v, R.id.b_amt));
        assertTrue(text(v, R.id.b_due).contains("20/01/2030"));
        type(v, R.id.input_amount, "50"); // this bill accepts part payment
        type(v, R.id.text_field_mobile, "9876543210");
        BigDecimal before = balance(VENDOR);
        v.findViewById(R.id.pay_btn).performClick();
        // Pay goes straight to a result dialog with no confirm step, so this waits for any
        // SweetAlertDialog.
        TestSupport.waitFor("payment", () -> sweet() != null);
        assertEquals("Bill Payment Successful", sweet().getTitleText());
        assertEquals(before.subtract(new BigDecimal("50")), balance(VENDOR));
        // The server records the bill's status after the partial payment.
        assertEquals("PART PAID", TestSupport.server.billStatus("TPDDL", "60001234567"));
    }

    @Test
    public void prepaidPlanAndOfferFillTheAmount() throws Exception {
        PrepaidFragment f = (PrepaidFragment) service(VENDOR, "vendor123", R.id.service_prepaid);
        View v = f.getView();
        type(v, R.id.input_prepaidnumber, "9810");
        // The plan buttons are hidden until the lookup finds an operator for the prefix.
        TestSupport.waitFor("plan buttons", () -> v.findViewById(R.id.mdi_roffer).getVisibility() == View.VISIBLE);
        type(v, R.id.input_prepaidnumber, "9810012345");
        v.findViewById(R.id.mdi_browseplan).performClick();
        Intent browse = choosePlan(1); // Airtel simple plans: 299, 719, ...
        assertEquals("Prepaid", browse.getStringExtra("category"));
        assertEquals("simple", browse.getStringExtra("plantype"));
        assertEquals("9810012345", browse.getStringExtra("number"));
        // Position 1 of the list noted above is 719, which the form now shows as its amount.
        assertEquals("719", text(v, R.id.input_amount));
        v.findViewById(R.id.mdi_roffer).performClick();
        Intent roffer = choosePlan(0); // Airtel offers: 155, 399
        assertEquals("roffer", roffer.getStringExtra("plantype"));
        // The offer intent carries the operator key that the lookup stored.
        assertEquals("AT", roffer.getStringExtra("operator"));
        assertEquals("155", text(v, R.id.input_amount));
    }

    @Test
    public void dthPlanFillsTheAmount() throws Exception {
        Fragment f = service(VENDOR, "vendor123", R.id.service_dth);
        View v = f.getView();
        select(v.findViewById(R.id.operator), "Tata Play");
        assertEquals(View.VISIBLE, v.findViewById(R.id.mdi_dthplan).getVisibility());
        type(v, R.id.input_dthnumber, "1234567890");
        v.findViewById(R.id.mdi_dthplan).performClick();
        Intent intent = choosePlan(2); // Tata Play: 299, 3300, 249
        assertEquals("DTH", intent.getStringExtra("category"));
        assertEquals("1234567890", intent.getStringExtra("number"));
        // Position 2 of the list noted above is 249.
        assertEquals("249", text(v, R.id.input_amountdth));
    }

    @Test
    public void viewBillShowsTheBill() throws Exception {
        service(VENDOR, "vendor123", R.id.service_prepaid); // the app data, as the main screen loads it
        ActivityController<ViewBillActivity> c = Robolectric.buildActivity(ViewBillActivity.class).setup();
        View v = c.get().findViewById(R.id.coordinator);
        v.findViewById(R.id.view_bill).performClick();
        // With no operator chosen, the empty account number is reported first, as a field error.
        assertEquals("Enter the account number", error(v, R.id.input_layout_accountnumber).toString());
        select(v.findViewById(R.id.operator), "BSES Rajdhani");
        type(v, R.id.input_accountnumber, "100200300");
        v.findViewById(R.id.view_bill).performClick();
        // Unlike the electricity form, View Bill shows the bill in a dialog.
        TestSupport.waitFor("bill dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bill = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) bill.findViewById(R.id.bill_amt)).getText().toString().contains("845.00"));
        assertTrue(((TextView) bill.findViewById(R.id.bill_status)).getText().toString().contains("UNPAID"));
        c.close();
    }

    @Test
    public void refusedInputsShowTheirMessagesAndLowBalanceFails() throws Exception {
        // A second account whose balance is expected to be below the 5000 tried below.
        String member = "9876500002";
        PrepaidFragment f = (PrepaidFragment) service(member, "member123", R.id.service_prepaid);
        View v = f.getView();
        v.findViewById(R.id.recharge).performClick();
        // Checks run in order: empty number, then the number's length, then the amount, then the
        // operator; each press stops at the first one that fails.
        assertEquals("Enter the mobile number", error(v, R.id.input_layout_prepaidnumber).toString());
        type(v, R.id.input_prepaidnumber, "98100");
        v.findViewById(R.id.recharge).performClick();
        assertEquals("Enter a valid 10 digit mobile number", error(v, R.id.input_layout_prepaidnumber).toString());
        type(v, R.id.input_prepaidnumber, "9434012345");
        v.findViewById(R.id.recharge).performClick();
        assertEquals("Enter the recharge amount", error(v, R.id.input_layout_amount).toString());
        type(v, R.id.input_amount, "5000");
        v.findViewById(R.id.recharge).performClick();
        // A missing operator is reported in a SweetAlertDialog, not as a field error.
        assertEquals("Please select an operator", sweet().getContentText());
        select(v.findViewById(R.id.operator), "BSNL");
        BigDecimal before = balance(member);
        v.findViewById(R.id.recharge).performClick();
        SweetAlertDialog result = confirm("BSNL");
        assertEquals("Recharge Failed", result.getTitleText());
        assertTrue(result.getContentText().startsWith("Insufficient balance"));
        // The server refuses the recharge for low balance and nothing is deducted.
        assertEquals(before, balance(member));

        // DTH, Gas and View Bill with no operator chosen: the same message, and nothing is sent
        int[][] forms = {{R.id.service_dth, R.id.input_dthnumber, R.id.input_amountdth},
                {R.id.service_gas, R.id.input_gasnumber, R.id.input_amountgas}};
        for (int[] form : forms) {
            // open swaps the current service for the next one inside the same tab.
            View w = open(form[0]).getView();
            type(w, form[1], "210000123");
            type(w, form[2], "10");
            refusesWithoutOperator(w.findViewById(R.id.recharge));
        }
        ActivityController<ViewBillActivity> c = Robolectric.buildActivity(ViewBillActivity.class).setup();
        View bill = c.get().findViewById(R.id.coordinator);
        type(bill, R.id.input_accountnumber, "100200300");
        refusesWithoutOperator(bill.findViewById(R.id.view_bill));
        assertEquals("100200300", text(bill, R.id.input_accountnumber)); // the form clears only once a bill is asked for
        c.close();
        // Across the whole test, including all three refusals, the balance never changes.
        assertEquals(before, balance(member));
    }

    /** Presses the button and expects a new select-operator warning, not a confirm dialog or a request. */
    static void refusesWithoutOperator(View button) throws Exception {
        // Remembered so that a warning left over from an earlier press cannot satisfy the check.
        SweetAlertDialog last = sweet();
        button.performClick();
        SweetAlertDialog warning = sweet();
        // Identity comparison: the press must have shown a new dialog.
        assertTrue(warning != null && warning != last);
        assertEquals("Please select an operator", warning.getContentText());
    }
}
