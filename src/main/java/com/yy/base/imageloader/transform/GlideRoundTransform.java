/*
 * A Glide BitmapTransformation that converts its dp radius to pixels at transform time and rounds
 * the corners with TransformationUtils; equals, hashCode and updateDiskCacheKey use only the class
 * ID and the radius, so Glide's caches treat two instances with the same radius as one.
 */
package com.yy.base.imageloader.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.yy.base.utils.ResolutionUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds a bitmap's corners with a radius in dp.
 */
public class GlideRoundTransform extends YYBitmapTransformation {
    private static final String ID = "com.yy.base.imageloader.transform.GlideRoundTransform";
    private final int mRadius;

    public GlideRoundTransform(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int radiusPx = ResolutionUtils.dip2Px(mRadius);
        // A radius of zero or below, after conversion, returns the input bitmap unchanged.
        return radiusPx > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radiusPx) : toTransform;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius goes in as four big-endian bytes after the ID, e.g. radius 8 adds 00 00 00
        // 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
