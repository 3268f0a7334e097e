package com.yy.base.utils;

import android.os.Build;

public final class HardwareUtils {

    private HardwareUtils() {
    }

    /** The device's first ABI in short form: arm64, arm, x86_64 or x86. */
    public static String getSimpleFormatCpuArch() {
        // An empty ABI list gives ""; x86 and x86_64 come back unchanged.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (abi.startsWith("arm64")) {
            return "arm64";
        }
        return abi.startsWith("armeabi") ? "arm" : abi;
    }
}
