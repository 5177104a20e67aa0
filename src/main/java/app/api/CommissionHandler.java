/*
 * Fetches commission tables over Volley and turns the JSON reply into providers, each holding its
 * items and, for slab-based items, their commission slabs. A caller takes the shared object from
 * getInstance and calls requestCommissions with a listener, URL and parameters. The request is
 * built with this object as both its success and error listener. onResponse passes the body to
 * parseCommissions, which publishes the finished list to AppData.commissionProviders and then
 * reports "COMM". Error replies and parse failures both reach the stored listener as "ERROR" with
 * a message.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConstants;
import data.AppData;
import listener.ResponseListener;
import logging.AppLogger;
import model.CommissionItem;
import model.CommissionProvider;
import model.CommissionSlab;
import network.ApiRequest;
import network.RequestManager;
import session.SessionManager;

public class CommissionHandler implements Response.Listener, Response.ErrorListener {

    public static final String logTag = "CommissionHandler";

    public RequestQueue requestQueue;
    public Context context;
    /**
     * Created lazily by getInstance; the Context passed on that first call is the one the shared
     * object keeps.
     */
    public static CommissionHandler instance;
    public static SessionManager helper;
    /**
     * Replaced by each requestCommissions call, so a reply goes to whichever listener was
     * registered last, not necessarily the one that started that request.
     */
    public ResponseListener callback;
    /**
     * The three lists are rebuilt at the start of each parse. Afterwards providerItems and
     * slabItems hold only the last provider's items and the last slab list built.
     */
    public List commissionProviders;
    public List providerItems;
    public List slabItems;

    /**
     * URL and parameter text of the latest request, prefixed to logged exceptions; it reads
     * "blank" until a request is made.
     */
    public String lastRequest = "blank";

    public CommissionHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    public static CommissionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionHandler(context);
            helper = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Assumes the body arrives as a String; another type throws ClassCastException here, outside
     * any catch, and the listener hears nothing.
     */
    @Override
    public void onResponse(Object response) {
        parseCommissions((String) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Only an error that carries a response with a body is mapped by status code; a
            // timeout or lost connection has none and gets the unknown message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                /** Get regular error descriptions*/
                if (error.networkResponse.statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.ERROR_NOT_FOUND);
                } else if (error.networkResponse.statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.ERROR_SERVER);
                } else if (error.networkResponse.statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.ERROR_UNAVAILABLE);
                } else if (error.networkResponse.statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.ERROR_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
                }
                /** Get Error in Logcat*/
                if (AppConstants.DEBUG)
                    Log.e(logTag, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
            }
        } catch (Exception e) {
            // If the listener itself throws inside a branch, it is called a second time here with
            // the unknown message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.ERROR_UNKNOWN);
        }

        AppLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Every key read below is required. One missing or wrongly typed value throws, abandons the
     * whole parse, reports ERROR and leaves AppData.commissionProviders as it was.
     */
    public void parseCommissions(String response) {
        try {
            commissionProviders = new ArrayList<CommissionProvider>();
            providerItems = new ArrayList<CommissionItem>();
            slabItems = new ArrayList<CommissionSlab>();

            // A null response throws NullPointerException on this check and is reported by the
            // catch like any malformed body.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The response is a bare array; wrap it so it can be read as a field
                JSONObject jsonObject = new JSONObject("{\"listview\":" + response + "}");
                JSONArray comlistviews = jsonObject.getJSONArray("listview");

                for (int j = 0; j < comlistviews.length(); j++) {
                    JSONObject listview = comlistviews.getJSONObject(j);

                    CommissionProvider provider = new CommissionProvider();
                    provider.setProviderType(listview.getString("providertype"));
                    provider.setIcon(listview.getString("icon"));
                    provider.setProvidersCount(listview.getInt("providerscount"));
                    providerItems = new ArrayList<CommissionItem>();

                    JSONArray comdetails = listview.getJSONArray("data");

                    for (int k = 0; k < comdetails.length(); k++) {
                        JSONObject details = comdetails.getJSONObject(k);

                        CommissionItem item = new CommissionItem();
                        item.setProviderName(details.getString("providername"));
                        item.setProviderCode(details.getString("providercode"));
                        item.setPercent(details.getBoolean("ispercent"));
                        item.setCommission(details.getString("commission"));
                        item.setSlab(details.getBoolean("isslab"));
                        item.setSlabCount(details.getInt("slabcount"));

                        // setSlabs is not called for items with isslab false, nor for a slab item
                        // whose slab array is empty.
                        if (details.getBoolean("isslab")) {
                            slabItems = new ArrayList<CommissionSlab>();

                            JSONArray slabdetails = details.getJSONArray("slab");

                            for (int l = 0; l < slabdetails.length(); l++) {
                                JSONObject sdetails = slabdetails.getJSONObject(l);

                                CommissionSlab slab = new CommissionSlab();
                                slab.setMin(sdetails.getInt("min"));
                                slab.setMax(sdetails.getInt("max"));
                                slab.setPercent(sdetails.getBoolean("ispercent"));
                                slab.setCommission(sdetails.getString("commission"));
                                slabItems.add(slab);

                                // Runs once per slab, each time after the newest slab was added;
                                // for two slabs it runs twice and the last call passes both.
                                item.setSlabs(slabItems);
                            }
                        }
                        providerItems.add(item);
                        provider.setProviderItems(providerItems);
                    }
                    commissionProviders.add(provider);
                }

                // Assigned only after every provider parsed, so a failing reply never replaces the
                // previous list.
                AppData.commissionProviders = commissionProviders;

                // The message is the literal text "null", not a Java null.
                callback.onResult("COMM", "null");

            } else {
                // An empty reply is reported as ERROR here, where the other handlers in this
                // package use ELSE.
                callback.onResult("ERROR", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            AppLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (AppConstants.DEBUG)
                Log.e(logTag, e.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(logTag, "Response  :: " + response);
    }

    /**
     * url and params must be non-null. Their toString calls run before the request is queued, so a
     * null throws to the caller instead of reaching the listener.
     */
    public void requestCommissions(ResponseListener callback, String url, Map params) {
        // Cleared as soon as the request is made, before and regardless of its outcome.
        AppData.cachedData = null;
        this.callback = callback;

        Request request = new ApiRequest(
                url,
                params,
                this,
                this
        );

        if (AppConstants.DEBUG)
            Log.e(logTag, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // Volley's DefaultRetryPolicy sets a first timeout of 300000 ms (five minutes) and one
        // retry. The 1.0 backoff grows the retry's timeout to 600000 ms, so an unresponsive server
        // takes up to fifteen minutes to reach onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F
        ));

        requestQueue.add(request);

    }

}
