package com.yy.appbase.http;

/** Gives the backup url of a failed request and hears how the retry went. */
public interface IHttpRetryCallback {
    /** The url to retry originUrl on, or null for no retry. */
    String getBackUpUrl(String originUrl);

    void onRetrySuccess(String originUrl);

    void onRetryError(String originUrl, Exception e);

    /**
     * Reports the first failure, apart from the retry's own outcome in onRetrySuccess or
     * onRetryError.
     */
    void onOriginError(String originUrl, Exception e);
}
