package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URLs into image views. The download and decoding run on a background
 * thread; the bitmap is set on the main thread, and only if the view has not been given another
 * URL meanwhile (list rows are reused). Loaded bitmaps are kept in a small in-memory cache shared
 * by all instances, so a row scrolled back into view shows at once.
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final int TIMEOUT_MILLIS = 15000;

    private static DataManager instance;

    /**
     * The limit is in KB: one eighth of the heap limit, e.g. 32768 KB of a 256 MB heap. sizeOf
     * also counts in KB, so a 500×500 ARGB_8888 bitmap (1,000,000 bytes) costs 976.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * At most three downloads run at once; more requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /** The URL each view is waiting for; touched on the main thread only. */
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private final Handler mainHandler;

    /**
     * The context is not used; the handler is always bound to the main thread, whatever thread
     * calls this.
     */
    public DataManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads cannot make two instances. The cache, pool and pending map
     * are static and shared in any case.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Shows the picture at url in imageView. With no URL the view keeps what it shows (its
     * placeholder); a failed download also leaves it unchanged.
     */
    public void loadImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Dropping the view's entry makes a download still running for its previous URL leave the
        // view alone.
        if (url == null || url.trim().length() == 0) {
            pending.remove(imageView);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            // Same reason: an older download must not overwrite the cached picture.
            pending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // The latest URL for a view wins. pending is a WeakHashMap, so this entry does not keep a
        // discarded view alive.
        pending.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // LruCache is synchronized, so it may be filled from the pool threads.
                    cache.put(url, bitmap);
                }
                // Posted even when the download failed, so the view's pending entry is still
                // removed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reused row that has since asked for another URL drops this result. If
                        // the same URL was asked for twice, the first result to arrive is shown
                        // and the second finds no entry.
                        if (!url.equals(pending.get(imageView))) {
                            return;
                        }
                        pending.remove(imageView);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoInput(true);
            connection.connect();
            // Any code other than 200 counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "no image at " + url + " (" + connection.getResponseCode() + ")");
                return null;
            }
            input = connection.getInputStream();
            // A body that cannot be decoded gives null, which is handled like a failed download.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.d(TAG, "could not load " + url + ": " + e);
            return null;
        } finally {
            // The stream is closed before the connection is released.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
