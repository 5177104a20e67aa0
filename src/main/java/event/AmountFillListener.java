/*
 * Callback that a plan list uses to hand a chosen plan back to its recharge form.
 */
package event;

/** A plan chosen on the plan screens fills the amount back into the recharge form. */
public interface AmountFillListener {

    void fillAmount(String amount, String parameters, String planName);
}
