package com.yy.appbase.resource.file;

/**
 * Hears the local path of a resource: empty when it is not on disk.
 */
public interface IFetchResourceFilePath {
    /**
     * An empty path means the file is not on disk.
     */
    void onFetch(String path);
}
