/*
 * One-method callback. The session is passed in, so the implementer reads balances from it rather
 * than only from the response.
 */
package listener;

import model.RechargeResponse;
import session.SessionManager;

/**
 * Balance update: the screen redraws the balances of the session. A non-null response means a
 * fresh recharge result; null means "redraw what is stored".
 */
public interface ActionListener {

    void onBalanceLoaded(SessionManager session, RechargeResponse response, String code, String message);
}
