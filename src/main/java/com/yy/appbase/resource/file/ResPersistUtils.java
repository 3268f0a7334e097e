package com.yy.appbase.resource.file;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * The way in to persisted resources: files downloaded once into a directory of the external
 * cache and found again there by their URL.
 */
public final class ResPersistUtils {
    /** The directories that resources are kept in, under the persist folder. */
    public enum Dir {
        /**
         * The string is the folder name under the persist folder, so changing it points to a new,
         * empty folder.
         */
        COMMON("common");

        public final String dir;

        Dir(String dir) {
            this.dir = dir;
        }
    }

    /**
     * One shared instance behind all the static calls.
     */
    private static final ResourcePersist sPersist = new ResourcePersist();

    private ResPersistUtils() {
    }

    /** Downloads, one at a time, the resources of the set that the directory lacks. */
    public static void preLoad(@NonNull Dir dir, Set<ResInfo> resources) {
        sPersist.preLoad(dir, resources);
    }

    /** Answers on the main thread with the local path of the URL, empty when it is not on disk. */
    public static void fetchFilePath(@NonNull Dir dir, String url, IFetchResourceFilePath callback) {
        sPersist.fetchFilePath(dir, url, callback);
    }

    /** The local path of the URL, empty when it is not on disk. */
    public static String fetchFilePath(Dir dir, String url) {
        // Returns on the calling thread, unlike the callback form, which answers on the main
        // thread.
        return sPersist.fetchFilePath(dir, url);
    }

    /** Answers with the local path, downloading the resource first when it is missing. */
    public static void fetchFilePathWithDownload(@NonNull Dir dir, ResInfo resInfo, IFetchResourceWithDownload callback) {
        sPersist.fetchFilePathWithDownload(dir, resInfo, callback);
    }

    public static void fetchFilePathWithDownload(@NonNull Dir dir, ResInfo resInfo, boolean autoDownload, IFetchResourceWithDownload callback) {
        sPersist.fetchFilePathWithDownload(dir, resInfo, autoDownload, callback);
    }

    public static void delete(Dir dir, String url) {
        sPersist.delete(dir, url);
    }

    public static String getResDirPath(Dir dir) {
        return sPersist.getResDirPath(dir);
    }
}
