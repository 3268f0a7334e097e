/*
 * Resolves the app's storage directories from the application context in RuntimeContext, and reads
 * or writes small UTF-8 text files directly under a root. Nothing is cached: each call asks the
 * Context again, so a null from the external getters on a given call falls back to the internal
 * directory for that call. The single instance holds no state.
 */
package com.yy.base.utils.filestorage;

import android.content.Context;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's storage roots. {@code inner} true means the internal files dir, false the external
 * files dir (the internal one when there is no external storage).
 */
public final class FileStorageUtils {
    private static final String TAG = "FileStorageUtils";
    private static final FileStorageUtils sInstance = new FileStorageUtils();

    private FileStorageUtils() {
    }

    public static FileStorageUtils getInstance() {
        return sInstance;
    }

    private static Context context() {
        return RuntimeContext.sApplicationContext;
    }

    public File root(boolean inner) {
        // With inner true the external dir is never asked for. With inner false, a null from
        // getExternalFilesDir falls through to getFilesDir.
        File external = inner ? null : context().getExternalFilesDir(null);
        return external != null ? external : context().getFilesDir();
    }

    public File getDirAndCreate(boolean inner, String name) {
        File dir = new File(root(inner), name);
        // A failed mkdirs is only logged and the File is returned anyway, so callers cannot assume
        // the directory exists.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.error(TAG, "cannot make %s", dir);
        }
        return dir;
    }

    public String getInternalCacheRootDir() {
        return context().getCacheDir().getAbsolutePath();
    }

    public String getExternalCacheRootDir() {
        File external = context().getExternalCacheDir();
        // Same fallback as root: the internal cache dir when getExternalCacheDir gives null.
        return (external != null ? external : context().getCacheDir()).getAbsolutePath();
    }

    public void saveToFile(boolean inner, String content, String name) {
        // Writes straight under the root without making parents, so a name with a missing
        // subdirectory fails with an IOException that is logged and swallowed. An existing file is
        // truncated, and null content leaves an empty file.
        try (OutputStream out = new FileOutputStream(new File(root(inner), name))) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.error(TAG, e);
        }
    }

    /** The file's text, or null when it cannot be read. */
    public String getStrFromFile(boolean inner, String name) {
        File file = new File(root(inner), name);
        // A missing file gives null without logging; a read error also gives null but is logged.
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two 8192-byte reads still decodes intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MLog.error(TAG, e);
            return null;
        }
    }
}
