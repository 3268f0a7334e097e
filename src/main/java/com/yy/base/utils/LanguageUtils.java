package com.yy.base.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app's language.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * Whether the current language is written right to left.
     */
    public static boolean isRtl() {
        // Goes by the default locale, so the answer follows any later Locale.setDefault.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
