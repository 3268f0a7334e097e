/*
 * getResFilePath checks the cache in a background task and then either answers at once or joins or
 * starts a download for that file; loadSvga chains this to SvgaLoader. The waiting map, keyed by
 * target path and guarded by a lock on itself, holds every caller of a download in flight. The
 * first caller starts the download and later ones only add themselves. answer removes the whole
 * list once, so no caller is answered twice.
 */
package com.yy.hiyo.dyres.api

import com.opensource.svgaplayer.SVGAImageView
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.MD5Utils
import com.yy.base.utils.filestorage.FileStorageUtils
import com.yy.framework.core.ui.svga.ISvgaLoadCallback
import com.yy.framework.core.ui.svga.SvgaLoader
import com.yy.hiyo.dyres.inner.DResource
import downloader.Downloader
import downloader.IDownloadCallback
import java.io.File
import java.io.IOException

/**
 * Resolves a module's dynamic resource to a local file: the copy in the module's cache
 * (cache/dyres/<module id>/<file name>) when its md5 matches, else a download of its URL into
 * that place, checked against the md5. A failed download or check is an error. Answers come on
 * the main thread; callers that ask for a resource already on its way wait for that download.
 */
object DyResLoader {
    private const val TAG = "DyResLoader"
    /**
     * An entry exists only while its download runs; its presence is what makes a later caller wait
     * instead of downloading again.
     */
    private val waiting = HashMap<String, MutableList<IDRCallback>>()

    fun getResFilePath(res: DResource, callback: IDRCallback) {
        // Two resources with the same module id and file name map to one path, so they share one
        // cached file and one download.
        val file = File(FileStorageUtils.getInstance().internalCacheRootDir,
                "dyres" + File.separator + res.moduleId + File.separator + res.fileName)
        // Hashing reads the whole file, so the check runs off the calling thread.
        YYTaskExecutor.execute {
            if (isCached(file, res.md5)) {
                YYTaskExecutor.postToMainThread { callback.onSucceed(file.absolutePath) }
            } else {
                download(res, file, callback)
            }
        }
    }

    fun loadSvga(view: SVGAImageView, res: DResource, callback: ISvgaLoadCallback?) {
        getResFilePath(res, object : IDRCallback {
            override fun onSucceed(filePath: String) {
                SvgaLoader.load(view, filePath, callback)
            }

            override fun onFailed(msg: String) {
                callback?.onFailed(Exception(msg))
            }
        })
    }

    private fun isCached(file: File, md5: String?): Boolean {
        // Without an md5 nothing counts as cached, so such a resource is downloaded on every
        // request.
        if (md5.isNullOrEmpty() || !file.isFile) {
            return false
        }
        return try {
            // Compared ignoring case, so upper- and lower-case hex both match; a read failure
            // counts as not cached.
            md5.equals(MD5Utils.getFileMd5String(file), ignoreCase = true)
        } catch (e: IOException) {
            false
        }
    }

    private fun download(res: DResource, file: File, callback: IDRCallback) {
        // The check and the insert happen under one lock, so two threads that miss the cache at
        // once start only one download.
        synchronized(waiting) {
            val callbacks = waiting[file.path]
            if (callbacks != null) {
                callbacks.add(callback)
                return
            }
            waiting[file.path] = mutableListOf(callback)
        }
        val builder = Downloader.Builder(res.url, file.path)
        // The expected md5 is given to the downloader only when the resource has one.
        if (!res.md5.isNullOrEmpty()) {
            builder.setFileEtagCheckContent("md5", res.md5)
        }
        builder.setCallBack(object : IDownloadCallback {
            override fun onStart(downloader: Downloader) {
            }

            override fun onProgressChange(downloader: Downloader, total: Long, loaded: Long) {
            }

            override fun onComplete(downloader: Downloader) {
                answer(file) { it.onSucceed(file.absolutePath) }
            }

            override fun onError(downloader: Downloader, errType: Int, errInfo: String) {
                MLog.error(TAG, "download %s failed: %s", res.url, errInfo)
                answer(file) { it.onFailed("download " + res.fileName + " failed: " + errInfo) }
            }
        })
        // A failure to build or start is answered like a download error, which also clears the
        // waiting entry so a later request can try again.
        try {
            builder.build().start()
        } catch (e: Exception) {
            MLog.error(TAG, "download %s failed to start: %s", res.url, e.toString())
            answer(file) { it.onFailed("download " + res.fileName + " failed: " + e) }
        }
    }

    private fun answer(file: File, call: (IDRCallback) -> Unit) {
        // The list is removed under the lock before posting, so callers arriving after this start
        // a fresh download instead of joining a finished one. A second answer for the same path
        // finds nothing and returns.
        val callbacks = synchronized(waiting) { waiting.remove(file.path) } ?: return
        YYTaskExecutor.postToMainThread { callbacks.forEach(call) }
    }
}
