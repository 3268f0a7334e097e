/*
 * Result of an SvgaLoader load: the parsed movie on success, or an exception describing the
 * failure.
 */
package com.yy.framework.core.ui.svga;

import com.opensource.svgaplayer.SVGAVideoEntity;

public interface ISvgaLoadCallback {
    void onFinished(SVGAVideoEntity videoItem);

    void onFailed(Exception e);
}
