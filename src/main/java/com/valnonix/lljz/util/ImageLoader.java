package com.valnonix.lljz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from a URL or a local file into ImageViews off the main thread, showing the
 * placeholder meanwhile; a view shows only the last picture asked for it. Bitmaps are kept in a
 * small in-memory cache.
 */
public class ImageLoader {

    private static final int NO_PLACEHOLDER = -1;
    private static final int MAX_IMAGE_SIDE = 1024;

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> wanted = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private final int mDefaultRes;

    public ImageLoader(Context context) {
        this(context, NO_PLACEHOLDER);
    }

    public ImageLoader(Context context, int defaultRes) {
        mDefaultRes = defaultRes;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, mDefaultRes);
    }

    /**
     * @param defaultRes the placeholder drawable, -1 for none (the view keeps what it shows)
     */
    public void loadImage(String url, ImageView imageView, int defaultRes) {
        load(url, false, imageView, defaultRes);
    }

    public void loadImage(Context context, int drawableRes, ImageView imageView) {
        wanted.remove(imageView);
        imageView.setImageResource(drawableRes);
    }

    public void loadImage(Context context, String localPath, ImageView imageView) {
        load(localPath, true, imageView, mDefaultRes);
    }

    private void load(final String source, final boolean local, final ImageView imageView,
                      int defaultRes) {
        Bitmap cached = TextUtils.isEmpty(source) ? null : cache.get(source);
        if (cached != null) {
            wanted.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        if (defaultRes != NO_PLACEHOLDER) {
            imageView.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(source)) {
            wanted.remove(imageView);
            return;
        }
        wanted.put(imageView, source);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source, local);
                if (bitmap == null) {
                    return;
                }
                cache.put(source, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(wanted.get(imageView))) {
                            wanted.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String source, boolean local) {
        try {
            byte[] data = local ? AttachmentStore.load(source) : download(source);
            return data == null ? null : MediaUtil.decodeScaled(data, MAX_IMAGE_SIDE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = ByteBufferPool.obtain(8192);
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            ByteBufferPool.recycle(buffer);
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
