package com.yy.base.utils;

/**
 * File name helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * A file name made from any text, e.g. a URL: characters that file systems refuse, and
     * separators, become '_'. Null gives "".
     */
    public static String fixFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
