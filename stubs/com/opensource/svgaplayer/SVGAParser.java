package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the SVGA animation library: reads an SVGA file from the assets, a file or a URL on
 * a worker thread into an {@link SVGAVideoEntity}, and answers on the main thread. A source that
 * cannot be read, or is empty, fails.
 */
public class SVGAParser {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void decodeFromAssets(final String name, ParseCompletion callback) {
        decode(() -> mContext.getAssets().open(name), callback);
    }

    public void decodeFromFile(final File file, ParseCompletion callback) {
        decode(() -> new FileInputStream(file), callback);
    }

    public void decodeFromURL(final URL url, ParseCompletion callback) {
        decode(url::openStream, callback);
    }

    private void decode(final Source source, final ParseCompletion callback) {
        Thread thread = new Thread(() -> {
            byte[] data = null;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException ignored) {
                // answered as an error below
            }
            // Any non-empty bytes count as a movie here; the library parses the SVGA format
            // instead.
            final SVGAVideoEntity entity = data == null || data.length == 0 ? null : new SVGAVideoEntity(data);
            mMainHandler.post(() -> {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
        }, "svga-parser");
        thread.setDaemon(true);
        thread.start();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
