package com.yy.appbase.resource.file;

/**
 * Hears the local path of a resource, downloaded first if need be, or that its download failed.
 */
public interface IFetchResourceWithDownload extends IFetchResourceFilePath {
    /**
     * The download failed, so there is no path.
     */
    void onError();
}
