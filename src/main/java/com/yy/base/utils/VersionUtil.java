package com.yy.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app's own version, from its version name ("major.minor.build", maybe "-SNAPSHOT"). */
public final class VersionUtil {
    private static final String SNAPSHOT = "-SNAPSHOT";

    private VersionUtil() {
    }

    public static Ver getLocalVer(Context context) {
        return new Ver(getVersionWithoutSnpashot(context));
    }

    /** The version name without "-SNAPSHOT", or "" when the app has none. */
    public static String getVersionWithoutSnpashot(Context context) {
        String name = null;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always there
        }
        if (name == null) {
            return "";
        }
        // "4.10.0-SNAPSHOT" gives "4.10.0".
        return name.endsWith(SNAPSHOT) ? name.substring(0, name.length() - SNAPSHOT.length()) : name;
    }

    public static final class Ver {
        /**
         * Major, minor, build; fields missing from the name stay 0 and extra fields are ignored.
         */
        private final int[] parts = new int[3];

        Ver(String name) {
            // An empty name gives one empty field, which fails to parse and so counts as 0.
            String[] fields = name.split("\\.");
            for (int i = 0; i < parts.length && i < fields.length; i++) {
                try {
                    parts[i] = Integer.parseInt(fields[i].trim());
                } catch (NumberFormatException ignored) {
                    // a field that is not a number counts as 0
                }
            }
        }

        /** major * 10000 + minor * 100 + build, e.g. "4.10.0" gives "41000". */
        public String getVersionCodeWithoutSnapshot() {
            // Minor and build must stay under 100 to keep codes distinct: "1.100.0" and "2.0.0"
            // both give "20000".
            return String.valueOf(parts[0] * 10000 + parts[1] * 100 + parts[2]);
        }
    }
}
