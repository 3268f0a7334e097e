package com.yy.hiyo.dyres.api

/**
 * Hears where a dynamic resource's file is, on the main thread.
 */
interface IDRCallback {
    /**
     * filePath is absolute and points at the cached copy.
     */
    fun onSucceed(filePath: String)

    fun onFailed(msg: String)
}
