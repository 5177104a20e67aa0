/*
 * Creates one Volley request queue lazily and hands the same queue to every caller. getInstance is
 * synchronized, so two threads calling it at once cannot each build a queue.
 */
package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every request handler posts to. Replies are delivered on the
 * main looper.
 */
public class RequestManager {

    public static RequestManager instance;
    public RequestQueue requestQueue;
    public Context context;

    public RequestManager(Context context) {
        // Only the application context is kept, so the long-lived queue does not hold on to the
        // activity that first asked for it.
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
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
