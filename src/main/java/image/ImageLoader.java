package image;

import android.widget.ImageView;

/**
 * Operator images. The server stand-in serves no images, so nothing is fetched: the view shows
 * the placeholder when one is given as a drawable resource id (Integer), and is left as it is
 * otherwise.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, String url, Object placeholder) {
        if (view == null) {
            return;
        }
        if (placeholder instanceof Integer && ((Integer) placeholder) != 0) {
            view.setImageResource((Integer) placeholder);
        }
    }
}
