package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every request handler posts to. The queue is built on the
 * application context, so no activity is kept alive by it.
 */
public class RequestManager {

    public static RequestManager instance;
    public RequestQueue requestQueue;
    public Context context;

    public RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The HttpURLConnection stack is passed explicitly: the default path of newRequestQueue(Context)
        // refers to Apache HttpClient, which Android 9+ (and Robolectric's SDK 35) no longer has.
        requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
