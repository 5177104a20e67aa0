package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check that gates every request. The screens reach the one instance under four
 * names: connectivity, instance, Companion, INSTANCE.
 */
public class NetworkHelper {

    public static final NetworkHelper connectivity = new NetworkHelper(), instance = connectivity, Companion = connectivity, INSTANCE = connectivity;

    private NetworkHelper() {
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
