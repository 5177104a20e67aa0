/*
 * The constructor cleans the params once. For GET it appends them to the url; for any other
 * method, getParams supplies them as the form body. parseNetworkResponse decodes the reply bytes
 * with the declared charset, and deliverResponse passes the text to the listener when one is set.
 */
package network;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params map as an url-encoded form (POST) and hands the reply body to the listener as
 * a String. A GET request carries the params in the query string instead. Replies are never cached.
 */
public class ApiRequest extends Request<String> {

    /**
     * params holds the cleaned copy, so changes to the caller's map after construction do not
     * reach the request.
     */
    public final Map<String, String> params;
    /**
     * Not final: it can be set to null after sending, and deliverResponse then drops the reply.
     */
    public Response.Listener listener;

    public ApiRequest(String url, Map params, Response.Listener listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, listener, errorListener);
    }

    public ApiRequest(int method, String url, Map params, Response.Listener listener, Response.ErrorListener errorListener) {
        // clean runs here and again on the next line because the super call must come first and
        // cannot reuse a local.
        super(method, method == Method.GET ? withQuery(url, clean(params)) : url, errorListener);
        this.params = clean(params);
        this.listener = listener;
        setShouldCache(false);
    }

    /**
     * Volley refuses null keys or values in a form, so null values are sent as "" and null keys
     * are dropped.
     */
    public static Map<String, String> clean(Map params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Object key : params.keySet()) {
                // For example, {"a":null, null:"x", "n":5} becomes {"a":"", "n":"5"}.
                if (key == null) continue;
                Object value = params.get(key);
                result.put(key.toString(), value == null ? "" : value.toString());
            }
        }
        return result;
    }

    public static String withQuery(String url, Map<String, String> params) {
        // An empty map returns the url untouched, so no stray "?" is added.
        if (params.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        // For GET the params already travel in the url; returning null keeps Volley from building
        // a request body.
        return getMethod() == Method.GET ? null : params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // parseCharset reads the Content-Type charset and falls back to UTF-8. A charset name
            // the platform does not know throws, and the platform default charset is used instead.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        // A cache entry is still built from the headers, but setShouldCache(false) keeps Volley
        // from storing it.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
