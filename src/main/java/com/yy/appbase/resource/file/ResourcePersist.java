/*
 * Downloads remote resource files and keeps them on disk, one subdirectory per
 * ResPersistUtils.Dir, naming each file by the MD5 of its URL. preLoad copies the requested
 * resources and, before the app's startup-finished-after-3-seconds notification has fired, parks
 * them in mPendingLoad until that notification arrives. loadResource then drops the URLs already
 * on disk and queues the rest in mPendingDownload, and downloadNext starts one download at a time;
 * each completion removes its entry and starts the next. fetchFilePath maps a URL to its local
 * path through a path cache or a file check, and fetchFilePathWithDownload also downloads on a
 * miss, ahead of the queue. Most work is posted to one queue executor created on first use, and
 * path results reach callbacks on the main thread.
 */
package com.yy.appbase.resource.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.common.BiCallback;
import com.yy.appbase.dowload.DownloadBussinessGroup;
import com.yy.appbase.http.HttpUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.MD5Utils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.framework.core.INotify;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.grace.Call;
import com.yy.grace.Callback;
import com.yy.grace.Response;

import downloader.Downloader;
import downloader.IDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 动态资源持久化实现类
 */
class ResourcePersist {
    private static final String TAG = "ResourcePersist";

    /**
     * Root directory for all resources, filled on the first resourceDir call and reused
     * afterwards.
     */
    private String mResourceDir;
    /**
     * URL to MD5 file name, filled by urlMd5 as URLs are first seen; entries are never removed.
     */
    private final Map<String, String> mUrlMd5Cache = new HashMap<>();
    /**
     * URL to the path of a file that was found to exist and be non-empty; only delete removes an
     * entry.
     */
    private final Map<String, String> mUrlPathCache = new ConcurrentHashMap<>();

    private IQueueTaskExecutor mQueueExecutor;

    /**
     * Resources deferred until startup finishes, keyed by directory; created on the first deferred
     * preLoad.
     */
    private Map<ResPersistUtils.Dir, Set<InnerResInfo>> mPendingLoad;  //准备开始预加载
    /**
     * Download queue; as a set, adding an entry equal to one already queued has no effect, and an
     * entry stays here until its download callback removes it.
     */
    private final Set<InnerResInfo> mPendingDownload = new CopyOnWriteArraySet<>(); //单线程操作
    private boolean isDownloading = false;//是否正在下载
    /**
     * Startup listener, built once and reused by later deferred preLoad calls.
     */
    private INotify mNotify;

    /**
     * 预加载文件
     *
     * @param dir  目录
     * @param urls url集合
     */
    public synchronized void preLoad(@NonNull ResPersistUtils.Dir dir, Set<ResInfo> urls) {
        // A null dir or an empty set is logged and ignored; nothing is queued.
        if (dir == null || FP.empty(urls)) {
            MLog.error(TAG, "preLoad dir: %s, urls.size: %d", dir, FP.size(urls));
            return;
        }

        // Works on a copy with each ResInfo paired to dir, so filtering later removes entries from
        // this copy and never from the caller's set.
        Set<InnerResInfo> urlsCopy = new HashSet<>(urls.size());
        for (ResInfo info: urls) {
            urlsCopy.add(new InnerResInfo(dir, info));
        }

        if (RuntimeContext.sIsAppStartFinishAfterThreeSecond) {
            executor(() -> loadResource(dir, urlsCopy));
        } else {
            // 在启动3秒钟之前先不预加载
            if (mPendingLoad == null) {
                mPendingLoad = new HashMap<>();
            }
            // A second deferred preLoad for the same dir replaces the earlier set rather than
            // merging with it.
            mPendingLoad.put(dir, urlsCopy);
            if (mNotify == null) {
                // On the startup notification the listener unregisters itself and then loads
                // everything parked in mPendingLoad on the executor.
                mNotify = notification -> {
                    if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS) {
                        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS, mNotify);
                    }

                    executor(this::handlePending);
                };
            }
            // Registration is posted to the main thread.
            YYTaskExecutor.postToMainThread(() -> NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED_AFTER_3_SECONDS, mNotify));
        }
    }

    /**
     * 获取资源路径
     *
     * @param dir      资源存储目录
     * @param url      资源url
     * @param callback 回调
     */
    public void fetchFilePath(@NonNull ResPersistUtils.Dir dir, String url, IFetchResourceFilePath callback) {
        // Without a callback there is nowhere to deliver the result, so the call only logs.
        if (callback == null) {
            MLog.error(TAG, "fetchFilePath callback is null");
            return;
        }
        // Bad input is answered at once with "" on the calling thread, without going through the
        // executor.
        if (dir == null || TextUtils.isEmpty(url)) {
            callback.onFetch("");
            return;
        }

        // The disk lookup runs on the executor, and the path, or "" on a miss, is handed to the
        // callback on the main thread.
        executor(() -> {
            String path = fetchFilePath(dir, url);
            onCallbackUi(callback, path);
        });
    }

    /**
     * 获取资源路径（会下载资源）
     */
    public void fetchFilePathWithDownload(@NonNull ResPersistUtils.Dir dir, ResInfo resInfo, IFetchResourceWithDownload callback) {
        // Same as the four-argument overload with autoDownload set to true.
        fetchFilePathWithDownload(dir, resInfo, true, callback);
    }

    /**
     * @param dir           资源存储目录
     * @param resInfo       资源信息
     * @param autoDownload  如果未下载，是否触发下载
     * @param callback      回调
     */
    public void fetchFilePathWithDownload(@NonNull ResPersistUtils.Dir dir, ResInfo resInfo, boolean autoDownload, IFetchResourceWithDownload callback) {
        if (callback == null) {
            MLog.error(TAG, "fetchFilePath callback is null");
            return;
        }
        // A missing resInfo, dir or URL gets "" straight away, with no download attempt.
        if (resInfo == null || dir == null || TextUtils.isEmpty(resInfo.getUrl())) {
            callback.onFetch("");
            return;
        }

        executor(() -> {
            String path = fetchFilePath(dir, resInfo.getUrl());
            // A download starts only when no local file is found and autoDownload is set;
            // otherwise the found path or "" is returned.
            if ((StringUtils.isEmpty(path)) && autoDownload) {
                InnerResInfo innerResInfo = new InnerResInfo(dir, resInfo);
                //直接下载，不需要排队
                removePendingDownload(innerResInfo);
                // This download also sets isDownloading; its callbacks clear it and start the
                // next queued preload, as downloadSuccess and downloadFailed do.
                downloadRes(innerResInfo, new BiCallback<InnerResInfo, InnerResInfo>() {
                    @Override
                    public void onSuccess(InnerResInfo data) {
                        // The path is looked up again after the download, which also stores it in
                        // mUrlPathCache before it is posted to the main thread.
                        onCallbackUi(callback, ResourcePersist.this.fetchFilePath(dir, resInfo.getUrl()));
                        isDownloading = false;
                        downloadNext();
                    }

                    @Override
                    public void onError(InnerResInfo error) {
                        // On failure only onError is called, posted to the main thread; no path is
                        // passed.
                        YYTaskExecutor.postToMainThread(callback::onError);
                        isDownloading = false;
                        downloadNext();
                    }
                });
            } else {
                onCallbackUi(callback, path);
            }
        });
    }

    /**
     * 排队删除
     */
    private void removePendingDownload(final ResInfo resInfo) {
        // Entries are matched by URL alone, whatever their dir, and only the first match is
        // removed; removing while iterating works because the set's iterator walks a snapshot.
        for (InnerResInfo info : mPendingDownload) {
            if (info.getUrl().equals(resInfo.getUrl())) {
                mPendingDownload.remove(info);
                break;
            }
        }
    }

    /**
     * 同步的方式获取本地文件路径
     *
     * @param dir 目录
     * @param url 文件url，会根据url获取本地md5文件名，以便于从本地获取
     */
    public String fetchFilePath(ResPersistUtils.Dir dir, String url) {
        // A null URL has no file, so the result is "".
        if (url == null) {
            return "";
        }
        // A cached path is returned without checking the file again; delete() drops it.
        if (mUrlPathCache.containsKey(url)) {
            return mUrlPathCache.get(url);
        } else {
            // Path is getResDirPath(dir) plus the URL's MD5, the same path downloadRes writes to.
            String path = filePath(dir, url);
            File file = new File(path);
            // A zero-length file counts as missing and is not cached, so a later call checks the
            // disk again.
            if (file.exists() && file.length() > 0) {
                mUrlPathCache.put(url, path);
                return path;
            } else {
                return "";
            }
        }
    }

    /**
     * 删除文件
     */
    public void delete(ResPersistUtils.Dir dir, String url) {
        // Invalid input is ignored silently.
        if (dir == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Runs on the executor; the cache entry goes first so the next fetchFilePath checks the
        // disk instead of returning the deleted path.
        executor(() -> {
            String path = filePath(dir, url);
            mUrlPathCache.remove(url);
            YYFileUtils.deleteFile(new File(path));
        });
    }

    private void handlePending() {
        // Nothing was deferred, so there is nothing to load.
        if (FP.empty(mPendingLoad)) {
            return;
        }
        // Each deferred directory goes through the same filtering and queueing as an immediate
        // preLoad.
        for (Map.Entry<ResPersistUtils.Dir, Set<InnerResInfo>> entry : mPendingLoad.entrySet()) {
            loadResource(entry.getKey(), entry.getValue());
        }
    }

    private void loadResource(@NonNull ResPersistUtils.Dir dir, @NonNull Set<InnerResInfo> urls) {
        // filterFiles removes the found entries from urls in place and returns that same set, so
        // the addAll below queues only files still missing.
        Set<InnerResInfo> needDownload = filterFiles(dir, urls);
        if (FP.empty(needDownload)) {
            return;
        }
        mPendingDownload.addAll(urls);
        downloadNext();
    }

    private void downloadNext() {
        // Downloads run one at a time: isDownloading is set in downloadRes and cleared by
        // downloadSuccess, downloadFailed or a direct download's callbacks, and each of those calls
        // back here to start the next entry.
        if (FP.empty(mPendingDownload) || isDownloading) {
            return;
        }
        // The first entry in iteration order is started; it is removed only when its download
        // finishes.
        Iterator<InnerResInfo> iterator = mPendingDownload.iterator();

        if (iterator.hasNext()) {
            InnerResInfo info = iterator.next();
            MLog.debug(TAG, "downloadNext resinfo=%s", info);
            downloadRes(info, new BiCallback<InnerResInfo, InnerResInfo>() {
                @Override
                public void onSuccess(InnerResInfo data) {
                    downloadSuccess(data);
                }

                @Override
                public void onError(InnerResInfo data) {
                    downloadFailed(data);
                }
            });
        }
    }

    /**
     * Marks the queue busy before starting, so downloadNext will not start a second download
     * meanwhile.
     */
    private void downloadRes(InnerResInfo info, BiCallback<InnerResInfo, InnerResInfo> callback) {
        String url = info.getUrl();
        String path = filePath(info.getDir(), url);
        String md5 = info.getMd5();
        isDownloading = true;
        downloadByDownloadCenter(url,path,md5,info,callback);
    }

    /**
     * Downloads through HttpUtil with the same callback contract as downloadByDownloadCenter;
     * results are posted back to the executor.
     */
    void downloadByGrace(String url, String path,String md5,InnerResInfo info,BiCallback<InnerResInfo, InnerResInfo> callback) {

        HttpUtil.downloadFile(url, path, md5,new Callback<File>() {
            @Override
            public void onResponse(Call<File> call, Response<File> response) {
                MLog.info(TAG,"download dynamic resource success url: %s, path: %s",url,path);
                FeatureLog.i("FTQuicFileDownload","download dynamic resource success url: %s, path: %s",url,path);
                executor(() -> callback.onSuccess(info));
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                MLog.error(TAG, "downloadRes url: %s, path: %s", url, path,t);
                FeatureLog.e("FTQuicFileDownload","downloadRes url: %s, path: %s", url, path,t);
                executor(() -> callback.onError(info));
            }
        });
    }

    void downloadByDownloadCenter(String url, String path,String md5,InnerResInfo info,BiCallback<InnerResInfo, InnerResInfo> callback) {
        // The per-task speed limit comes from the ResInfo's speed setting through ResDefine.
        long speed = ResDefine.Companion.getLimitSpeed(info.getInfo().getSpeed());
        Downloader.Builder builder = new Downloader.Builder(url, path);
        builder.setTaskSpeedLimitPerMicsecondValue(speed);
        builder.setTaskGroup(DownloadBussinessGroup.RESOURCE_PRELOAD);
        // Interrupted downloads may resume, and when an MD5 is given the finished file's content
        // is checked against it.
        builder.setSupportContinueTransfer(true);
        if (StringUtils.isNotEmpty(md5)) {
            builder.setFileEtagCheckContent("md5", md5);
        }

        builder.setCallBack(new IDownloadCallback() {
            @Override
            public void onComplete(Downloader downloader) {
                MLog.info("ResourceDownloadCenter","download dynamic resource success url: %s, path: %s",url,path);
                // Callbacks are moved onto the executor so queue changes and the isDownloading
                // flag are updated from there.
                executor(() -> callback.onSuccess(info));
            }

            @Override
            public void onError(Downloader downloader, int errType, String errInfo) {
                MLog.error("ResourceDownloadCenter", "downloadRes url: %s, path: %s error:%s", url, path,errInfo);
                executor(() -> callback.onError(info));
            }

            @Override
            public void onProgressChange(Downloader downloader, long total, long loaded) {
            }

            @Override
            public void onStart(Downloader downloader) {
                MLog.debug("ResourceDownloadCenter","download dynamic resource start url: %s, path: %s，speed:%s",url,path,String.valueOf(speed));
            }

        });

        Downloader downloader = builder.build();
        downloader.start();
    }

    /**
     * A failed entry is dropped from the queue, not retried, and the next download starts.
     */
    private void downloadFailed(InnerResInfo info) {
        isDownloading = false;
        mPendingDownload.remove(info);
        downloadNext();
    }

    /**
     * Same steps as downloadFailed: clear the busy flag, drop the entry and move on.
     */
    private void downloadSuccess(InnerResInfo info) {
        isDownloading = false;
        mPendingDownload.remove(info);
        downloadNext();
    }

    @Nullable
    private Set<InnerResInfo> filterFiles(@NonNull ResPersistUtils.Dir dir, @NonNull Set<InnerResInfo> urls) {
        // 如果是文件夹，需要过滤一遍，已下载成功的url就无需再次下载
        String dirPath = getResDirPath(dir);
        File dirFile = new File(dirPath);
        // If the folder does not exist yet, nothing can be on disk and urls is returned whole.
        if (dirFile.exists() && dirFile.isDirectory()) {
            String[] fileNames = dirFile.list();
            // An empty folder also leaves every URL in place.
            if (FP.empty(fileNames)) {
                MLog.info(TAG, "filterFiles fileName list is empty");
                return urls;
            }
            for (String name : fileNames) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                Iterator<InnerResInfo> it = urls.iterator();
                while (it.hasNext()) {
                    InnerResInfo config = it.next();
                    String url = config.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        it.remove();
                        continue;
                    }
                    String md5 = urlMd5(url);
                    if (name.equals(md5)) {
                        it.remove();
                        // After one match the scan moves to the next file name, so if two entries
                        // share that URL only the first is removed.
                        break;
                    }
                }
            }
        } else {
            MLog.info(TAG, "filterFiles dirPath: %s", dirPath);
        }
        return urls;
    }

    /**
     * Delivers inline when already on the main thread, otherwise posts to it, so onFetch always
     * runs on the main thread.
     */
    private void onCallbackUi(@Nullable IFetchResourceFilePath callback, String path) {
        if (callback == null) return;
        if (YYTaskExecutor.isMainThread()) {
            callback.onFetch(path);
        } else {
            YYTaskExecutor.postToMainThread(() -> callback.onFetch(path));
        }
    }

    /**
     * String [mResourceDir]/[dir]/urlMd5
     */
    private String filePath(ResPersistUtils.Dir dir, String url) {
        // For a dir whose dir field is "img", this gives the root, then "img/", then the
        // 32-character MD5 of the URL.
        return getResDirPath(dir) + urlMd5(url);
    }

    /**
     * 获取url的md5值，用于本地存储
     */
    private String urlMd5(String url) {
        // MD5 is computed once per URL and then served from mUrlMd5Cache.
        if (mUrlMd5Cache.containsKey(url)) {
            return mUrlMd5Cache.get(url);
        } else {
            String md5 = MD5Utils.getMd5StringNew(url);
            mUrlMd5Cache.put(url, md5);

            return md5;
        }
    }

    /**
     * Every task goes to the same queue executor with no delay.
     */
    private void executor(Runnable run) {
        getExecutor().execute(run, 0);
    }

    /**
     * The executor is created on first use, and the class lock stops two threads from both
     * creating one.
     */
    private IQueueTaskExecutor getExecutor() {
        if (mQueueExecutor == null) {
            synchronized (ResourcePersist.class) {
                if (mQueueExecutor == null) {
                    mQueueExecutor = YYTaskExecutor.createAQueueExcuter();
                }
            }
        }

        return mQueueExecutor;
    }

    private String resourceDir() {
        if (StringUtils.isNotEmpty(mResourceDir)) {
            return mResourceDir;
        } else {
            // The path is computed on the first call and kept; it is never empty, since
            // "/persist/" is always appended.
            mResourceDir = FileStorageUtils.getInstance().getExternalCacheRootDir() + "/persist/";
            return mResourceDir;
        }
    }

    /**
     * String [mResourceDir]/[dir]/
     */
    public String getResDirPath(ResPersistUtils.Dir dir) {
        // Resource root plus the directory's dir name and a trailing slash, to which filePath
        // appends the file name.
        return resourceDir() + dir.dir + "/";
    }
}
