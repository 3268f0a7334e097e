package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA animation library: the movie read from an SVGA file, kept as its bytes;
 * nothing renders its frames.
 */
public class SVGAVideoEntity {
    private final byte[] mMovieData;

    public SVGAVideoEntity(byte[] movieData) {
        mMovieData = movieData;
    }
}
