package com.yy.base.imageloader.transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** The base of the app's Glide bitmap transformations. */
public abstract class YYBitmapTransformation extends BitmapTransformation {
}
