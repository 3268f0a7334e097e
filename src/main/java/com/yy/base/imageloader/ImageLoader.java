/*
 * Wraps Glide for bitmap loads: init swaps Glide's GlideUrl loader for ImageLoaderNetworkFactory
 * only on its first call, and withBitmap returns a BitmapRequest whose setters fill size, decode
 * format and transformations before load builds the Glide request. load calls init itself, then
 * submits the request and hands the Glide listener's result or failure to the BitmapLoadListener.
 * The static flag sInited is the only state shared between requests.
 */
package com.yy.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.appbase.http.adapter.netfactory.ImageLoaderNetworkFactory;
import com.yy.base.imageloader.transform.YYBitmapTransformation;

import java.io.IOException;
import java.io.InputStream;

/** The app's image loading over Glide, whose network fetches go through Grace. */
public final class ImageLoader {
    /**
     * Set only after the registry swap, inside the lock; volatile so the unlocked check in init
     * sees it.
     */
    private static volatile boolean sInited;

    public interface BitmapLoadListener {
        void onResourceReady(Bitmap bitmap);

        void onLoadFailed(Exception e);
    }

    public interface ImageLoadListener {
        void onResourceReady(Object resource, boolean isFromMemoryCache, DataSource dataSource);

        void onLoadFailed(Exception e);
    }

    private ImageLoader() {
    }

    /** Sets Glide up once: every url (GlideUrl) is fetched through ImageLoaderNetworkFactory. */
    public static void init(Context context) {
        // Fast path without taking the lock once set up; the second check inside the lock keeps
        // two racing threads from replacing the loader twice.
        if (sInited) {
            return;
        }
        synchronized (ImageLoader.class) {
            if (!sInited) {
                // Glide.get returns the app-wide Glide instance, so the swap covers every GlideUrl
                // load in the app, not only those made here.
                Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new ImageLoaderNetworkFactory());
                sInited = true;
            }
        }
    }

    /** A bitmap load of url, started by {@link BitmapRequest#load()}; the listener is called on a worker thread. */
    public static BitmapRequest withBitmap(Context context, String url, BitmapLoadListener listener) {
        return new BitmapRequest(context, url, listener);
    }

    public static final class BitmapRequest {
        private final Context mContext;
        private final String mUrl;
        private final BitmapLoadListener mListener;
        /**
         * SIZE_ORIGINAL for both sides means the bitmap is decoded at its source size unless
         * setSize gives a positive size.
         */
        private int mWidth = Target.SIZE_ORIGINAL;
        private int mHeight = Target.SIZE_ORIGINAL;
        private DecodeFormat mDecodeFormat = DecodeFormat.DEFAULT;
        private YYBitmapTransformation[] mTransforms;

        BitmapRequest(Context context, String url, BitmapLoadListener listener) {
            mContext = context;
            mUrl = url;
            mListener = listener;
        }

        public BitmapRequest setSize(int width, int height) {
            // Both sides must be positive; setSize(0, 200) or setSize(-1, -1) keeps the earlier
            // size, by default the original one.
            if (width > 0 && height > 0) {
                mWidth = width;
                mHeight = height;
            }
            return this;
        }

        public BitmapRequest setDecodeFormat(DecodeFormat format) {
            mDecodeFormat = format;
            return this;
        }

        public BitmapRequest setTransform(YYBitmapTransformation[] transforms) {
            mTransforms = transforms;
            return this;
        }

        public void load() {
            init(mContext);
            RequestBuilder<Bitmap> builder = Glide.with(mContext).asBitmap().load(mUrl).format(mDecodeFormat);
            if (mTransforms != null && mTransforms.length > 0) {
                builder = builder.transform(mTransforms);
            }
            // The target is not cleared: the listener may use the bitmap after onResourceReady
            // returns (NotificationManager saves it on a worker later), and a clear would hand it
            // back to Glide's pool for reuse.
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target,
                                            boolean isFirstResource) {
                    // Glide may report a failure with no exception; the listener always gets a
                    // non-null one, naming the url.
                    mListener.onLoadFailed(e != null ? e : new IOException("image load failed: " + mUrl));
                    // Returning false lets Glide go on to notify the target too, as
                    // onResourceReady also does.
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target,
                                               @NonNull DataSource dataSource, boolean isFirstResource) {
                    mListener.onResourceReady(resource);
                    return false;
                }
            }).submit(mWidth, mHeight);
        }
    }
}
