/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

/** Hears the retry of a failed request on its backup url. */
public interface RetryEventListener {
    void onRetrySuccess(String originUrl);

    void onRetryError(String originUrl, Exception e);

    /** The request on the url that has a backup failed with e; the backup is tried next. */
    void onBackupUrlError(String originUrl, Exception e);
}
