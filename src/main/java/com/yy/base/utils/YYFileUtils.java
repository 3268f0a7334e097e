/*
 * Static helpers for paths under the app's storage root, existence checks, directory creation,
 * recursive deletion and copying, and writing a Bitmap to a file. getRootDir asks FileStorageUtils
 * for its non-internal root, so it falls back to the internal files dir when there is no external
 * one. delete walks a tree depth first, and the three delete names all share it.
 * copyDirectoryContents recurses the same way, creating each target directory before it writes
 * into it.
 */
package com.yy.base.utils;

import android.graphics.Bitmap;

import com.yy.base.logger.MLog;
import com.yy.base.utils.filestorage.FileStorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers.
 */
public final class YYFileUtils {
    private static final String TAG = "YYFileUtils";

    private YYFileUtils() {
    }

    /** The app's own files directory: on external storage when there is one. */
    public static String getRootDir() {
        return FileStorageUtils.getInstance().root(false).getAbsolutePath();
    }

    public static boolean isFileExisted(String path) {
        // isFile is true only for a plain file, so a directory at the path gives false.
        return path != null && new File(path).isFile();
    }

    public static boolean isDirExisted(File dir) {
        return dir != null && dir.isDirectory();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the directory was already there or mkdirs made it with all missing parents; a
        // plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a whole directory. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so files skip the loop. Children go first because
        // File.delete fails on a non-empty directory. Their results are dropped, and the return
        // value is only that of the final delete, which fails if any child stayed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean removeFile(File file) {
        return delete(file);
    }

    /**
     * Copies what src holds into dst, directories included. A file that dst already has is kept
     * unless overwrite is true.
     */
    public static void copyDirectoryContents(File src, File dst, boolean overwrite) throws IOException {
        File[] children = src.listFiles();
        if (children == null) {
            throw new IOException("not a directory: " + src);
        }
        // dst is made with all missing parents before any child is copied into it.
        if (!dst.isDirectory() && !dst.mkdirs()) {
            throw new IOException("cannot create " + dst);
        }
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDirectoryContents(child, target, overwrite);
            } else if (overwrite || !target.exists()) {
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at end of stream and at least one byte otherwise, so the
                    // loop copies the whole file.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is ignored; if the parent still cannot be made, the
        // FileOutputStream throws, and the method logs and returns false.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result; try-with-resources closes the stream whether compress
            // succeeds or not.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            MLog.error(TAG, "saveBitmap %s", path, e);
            return false;
        }
    }
}
