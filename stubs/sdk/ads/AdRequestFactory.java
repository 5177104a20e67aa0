/*
 * Stand-in for the ad SDK's request builder (an ad service, not served here). create() makes a
 * request object for AdManager.init; no ad is ever loaded.
 */
package ads;

import android.content.Context;

public class AdRequestFactory {

    private AdRequestFactory() {
    }

    public static AdRequestFactory create(Context context) {
        return new AdRequestFactory();
    }
}
