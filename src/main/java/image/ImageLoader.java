package image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import network.RequestManager;

/**
 * Operator images. The view shows the placeholder when one is given as a drawable resource id
 * (Integer); an http(s) url is then fetched through the app's Volley queue and shown when it
 * arrives. Anything else (an operator code, "") leaves the view as it is.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static void load(final ImageView view, String url, Object placeholder) {
        if (view == null) {
            return;
        }
        if (placeholder instanceof Integer && ((Integer) placeholder) != 0) {
            view.setImageResource((Integer) placeholder);
        }
        if (url == null || !url.startsWith("http")) {
            return;
        }
        RequestManager.getInstance(view.getContext()).getRequestQueue().add(new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        view.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
    }
}
