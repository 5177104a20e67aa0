package event;

/** A plan chosen on the plan screens fills the amount back into the recharge form. */
public interface OperatorUpdateListener {

    void fillAmount(String amount, String parameters, String planName);
}
