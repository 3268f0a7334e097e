/*
 * Stand-in for the download library (package downloader): see Downloader.
 */
package downloader;

/**
 * What a Downloader reports, on its own thread.
 */
public interface IDownloadCallback {
    void onStart(Downloader downloader);

    void onProgressChange(Downloader downloader, long total, long loaded);

    void onComplete(Downloader downloader);

    void onError(Downloader downloader, int errType, String errInfo);
}
