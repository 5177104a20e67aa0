/*
 * Static helper around Volley's ImageRequest. The private constructor keeps the class from being
 * instantiated, so load is called statically.
 */
package image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import network.RequestManager;

/**
 * Operator images: an http(s) url is fetched through the app's Volley queue and shown when it
 * arrives. Anything else (an operator code, "") leaves the view as it is. The one caller passes
 * no placeholder.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static void load(final ImageView view, String url, Object placeholder) {
        // startsWith("http") admits both http and https. A null url returns here, before any
        // request is built.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        // A maxWidth and maxHeight of 0 ask Volley for the bitmap at full size. With a null error
        // listener, a failed download leaves the view unchanged.
        RequestManager.getInstance(view.getContext()).getRequestQueue().add(new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        view.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }
}
