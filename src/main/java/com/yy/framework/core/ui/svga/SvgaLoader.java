/*
 * Chooses an SVGAParser decode call by the form of the source string and wires its completion to
 * the view and an optional ISvgaLoadCallback. On success the movie is set on the view before the
 * callback runs, so the callback can start playback at once, as the autoPlay overload does. Every
 * failure, a malformed URL included, reaches the callback as one Exception that names the source.
 */
package com.yy.framework.core.ui.svga;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.base.logger.MLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads an SVGA movie into an {@link SVGAImageView}: from a URL (http or https), a file (an
 * absolute path) or the assets (any other name). Results arrive on the main thread.
 */
public final class SvgaLoader {

    private SvgaLoader() {
    }

    public static void load(final SVGAImageView view, String source, final boolean autoPlay) {
        // Without autoPlay the movie is set on the view but not started; failures are only logged.
        load(view, source, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity videoItem) {
                if (autoPlay) {
                    view.startAnimation();
                }
            }

            @Override
            public void onFailed(Exception e) {
                MLog.error("SvgaLoader", e);
            }
        });
    }

    public static void load(final SVGAImageView view, final String source, final ISvgaLoadCallback callback) {
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Set before the callback so that startAnimation inside onFinished has a movie to
                // play.
                view.setVideoItem(videoItem);
                if (callback != null) {
                    callback.onFinished(videoItem);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFailed(new Exception("cannot load svga " + source));
                }
            }
        };
        SVGAParser parser = new SVGAParser(view.getContext());
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try {
                parser.decodeFromURL(new URL(source), completion);
            } catch (MalformedURLException e) {
                // A malformed URL goes through the same error path as a parser failure.
                completion.onError();
            }
        } else if (new File(source).isAbsolute()) {
            parser.decodeFromFile(new File(source), completion);
        } else {
            parser.decodeFromAssets(source, completion);
        }
    }
}
