/*
 * Hashes a string's UTF-8 bytes, or a file's contents, with MD5 and renders the 16-byte digest as
 * 32 hex characters.
 */
package com.yy.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String getMd5StringNew(String text) {
        // null hashes the same as the empty string.
        return hex(md5().digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMd5String(File file) throws IOException {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Streams 8 KB at a time, so a large file is never read whole into memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low one; the & 0xf drops sign extension, e.g. byte
            // -1 (0xff) gives 'f','f', and forDigit yields lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
