/*
 * Stand-in for the ad manager (an ad service, not served here). init() only records that it ran;
 * nothing is shown. isInitialized() and isReady() are the same question.
 */
package ads;

import android.util.Log;

public class AdManager {

    private static AdManager instance;

    private boolean initialized = false;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public synchronized void init(AdRequestFactory request) {
        initialized = true;
        Log.i("AdManager", "initialised (stand-in, no ads are shown)");
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public boolean isReady() {
        return isInitialized();
    }
}
