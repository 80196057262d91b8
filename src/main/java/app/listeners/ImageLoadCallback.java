package app.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives, on the main thread, the bitmap loaded for an image view (null when loading failed).
 */
public interface ImageLoadCallback {

    /**
     * Check image for null before use; imageView tells which view asked for it.
     */
    void onImageLoaded(Bitmap image, ImageView imageView);
}
