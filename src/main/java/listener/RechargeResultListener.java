/*
 * Single callback. Implementers branch on the tag and must accept a null response when the tag is
 * "ERROR".
 */
package listener;

import model.RechargeResponse;

/** Result of a recharge / bill payment: ("RECHARGE", message, response) or ("ERROR", text, null). */
public interface RechargeResultListener {

    void onRechargeResult(String tag, String message, RechargeResponse response);
}
