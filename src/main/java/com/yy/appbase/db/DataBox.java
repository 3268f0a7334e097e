/*
 * Opens and hands out the app's ObjectBox stores: one global store, built once in the constructor,
 * and one store for the logged-in user, chosen by account uid. The native library is loaded before
 * any store is built. Logout parks the current user store in mBoxsMap under its uid, so a later
 * login with the same uid reuses that open store instead of building another. boxForGlobal and
 * boxForCurUser cache one MyBox per entity class for each store. userTable and appTable go through
 * JDb wrappers. Build failures go to statDbInitError, which may delete the database directory,
 * report the error, or schedule a crash.
 */
package com.yy.appbase.db;

import android.util.Log;

import androidx.annotation.NonNull;

import com.getkeepsafe.relinker.ReLinker;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.BaseDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.MyObjectBox;
import com.yy.appbase.db.orm.JAppDb;
import com.yy.appbase.db.orm.JDb;
import com.yy.appbase.db.orm.JTableInfo;
import com.yy.appbase.db.orm.JUserDb;
import com.yy.appbase.db.orm.bean.KvoDbBean;
import com.yy.appbase.service.IDBService;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.android.AndroidObjectBrowser;
import io.objectbox.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * 管理ObjectBox，所有的ObjectBox入口
 */
public class DataBox implements IDBService {
    private static final String TAG = "DataBox";

    /**
     * Prefix for store directory names: the user with uid 42 gets "db_42", and the global store
     * gets "db_global".
     */
    private static final String DB_PREFIX = "db_";

    /** 当前用户的boxStore**/
    private volatile BoxStore mCurUserBoxStore;
    /** 全局的boxStore**/
    private volatile BoxStore mGlobalBoxStore;
    /** 当前用户的box map**/
    private final HashMap<Class, MyBox> mCurUserBoxs = new HashMap<>();
    /** 全局的box map**/
    private final HashMap<Class, MyBox> mGlobalBoxs = new HashMap<>();
    /** 各个uid下的boxStore**/
    private final HashMap<Long, BoxStore> mBoxsMap = new HashMap<>();
    /** 当前用户的uid**/
    private volatile long mCurUid = -1;
    /** 由于initUserBoxStore异常，标识mCurUserBoxs是否是空实现**/
    private boolean mInitUserBoxStoreExc = false;
    /** 由于initGlobalBoxStore异常，标识mGlobalBoxs是否是空实现**/
    private boolean mInitGlobalBoxStoreExc = false;

    /**
     * Replaced by initUserDb and set to null by loginOut; userTable reads it once into a local.
     */
    private volatile JDb mUserDb;
    /**
     * Assigned only when the global store builds, so it stays null after a failed build.
     */
    private JDb mAppDb;

    /**
     * Guarded by the static synchronized loadLibrary, and set only after a successful load, so a
     * failed load is tried again on the next call.
     */
    private static boolean sLoadLibrary = false;

    /**
     * The library must be loaded before either store is built. The user store is built only when a
     * uid is known; the global store is always built.
     */
    public DataBox() {
        //it 初始化数据库前，先加载so文件。
        loadLibrary();

        long curUid = AccountUtil.getUid();
        MLog.info(TAG, "DataBox construct uid: " + curUid);
        // A uid of 0 or less means no user is logged in; mCurUid then stays -1 and the user store
        // stays null.
        if (curUid > 0) {
            mCurUid = curUid;
            initUserDb(curUid);
        }

        //i 初始化全局的boxStore
        //it 全局boxStore初始化不依赖登录、登出等状态，所以直接在构造方法初始化了
        initGlobalDb();

    }

    /** 安全加载so文件**/
    public static synchronized void loadLibrary() {
        if (!sLoadLibrary) {
            try {
                ReLinker.loadLibrary(RuntimeContext.sApplicationContext, "objectbox-jni", null, null);
                sLoadLibrary = true;
            } catch (Exception e) {
                // A failed load is only logged. Store builds that follow may then throw
                // UnsatisfiedLinkError, which initUserDb and initGlobalDb catch.
                MLog.error(TAG, "loadLibrary error", e);
            }
        }
    }

    /**
     * 初始化当前用户的box
     * @param curId 当前用户id
     */
    private synchronized void initUserDb(long curId) {
        //u 如果该uid已有boxStore，直接复用原本的boxStore
        synchronized (mBoxsMap) {
            // The mBoxsMap lock is taken inside this method's lock on this, because loginOut
            // writes the map without holding this.
            mCurUserBoxStore = mBoxsMap.get(curId);
        }
        if (mCurUserBoxStore == null) {
            // Migration runs before the build so the builder opens the moved files rather than an
            // empty directory.
            moveOldUserDb(curId);
            File dir = getUserDbDir(curId);
            //i 建立boxStore时，因为各种原因会出现异常
            BoxStoreBuilder builder = MyObjectBox.builder();
            try {
                mCurUserBoxStore = builder.directory(dir).build();
            } catch (DbException e) {
                MLog.error(TAG, "initUserDb error: " + Log.getStackTraceString(e));
                // This flag makes boxForCurUser return placeholder boxes in release builds.
                // Nothing here clears it again.
                mInitUserBoxStoreExc = true;
                statDbInitError(false, e);
            } catch (UnsatisfiedLinkError e) {
                MLog.error(TAG, "initUserDb error: " + Log.getStackTraceString(e));
                mInitUserBoxStoreExc = true;
                statDbInitError(false, e);
            }
            if (RuntimeContext.sIsDebuggable) {
            }
        }

        // Built even when the store is null; loginOut clears it again.
        mUserDb = new JUserDb(mCurUserBoxStore);
    }

    /**
     * Picks a reaction from the error text. Schema-mismatch messages delete that store's
     * directory, so a later build starts empty. "Could not create directory" is only reported. In
     * any other case, a gray build that has not yet crashed for this crashes. Everything else is
     * sent as a statistics event.
     */
    private void statDbInitError(boolean global, Throwable error) {
        // A null error gives empty text, which matches none of the patterns below, so only the
        // gray-crash or report branch applies.
        String errorText = error != null ? error.toString() : "";
        if (errorText.contains("Could not open env for DB (30) (error code 30)")) {
            SettingFlags.setBoolean("hasstorageper", false);
        }
        boolean reportOnly = false;
        if (errorText.contains("io.objectbox.exception.DbException: Incoming property ID") || errorText.contains("is not compatible to its previous definition. Check its type")) {
            clearDbInner(global);
        } else if (errorText.contains("io.objectbox.exception.DbException: Could not create directory")) {
            //用户没有内存权限
            reportOnly = true;
        }
        // Example: a gray build with a schema error and the flag unset gives true; any later error
        // gives false, because the flag is stored before the crash.
        boolean needCrash = !reportOnly && RuntimeContext.isInGray() && !SettingFlags.getBoolean("databoxexcep", false);
        if (needCrash) {
            final RuntimeException exception = new RuntimeException(error);
            SettingFlags.setBoolean("databoxexcep", true);
            SettingFlags.commit();

            // The wrapped error is thrown from a task posted to the main thread 2000 ms later, so
            // the crash happens there and not in the caller that hit the init error.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    throw exception;
                }
            }, 2000);
        } else {
            // Error text over 200 characters is cut to its first 199 for the report field.
            if (errorText != null && errorText.length() > 200) {
                errorText = errorText.substring(0, 199);
            }
            // In the report path, a return code is reported first, then a content event carrying
            // the trimmed error text.
            HiidoStatis.reportAppMonitorReturnCode("dbuserboxcrash", 0, "0");
            StatisContent statisContent = new StatisContent();
            statisContent.put("act", "hagoperf");
            statisContent.put("sfield", errorText);
            statisContent.put("perftype", "dbuserboxcrash");
            HiidoStatis.reportContent(statisContent);
        }
    }

    /**
     * 初始化全局box
     */
    private void initGlobalDb() {
        // This is the same directory that clearDbInner(true) deletes.
        File dir = FileStorageUtils.getInstance().getDirAndCreate(true, DB_PREFIX + "global");
        //i 建立boxStore时，因为各种原因会出现异常
        BoxStoreBuilder builder = MyObjectBox.builder();
        try {
            mGlobalBoxStore = builder.directory(dir).build();
            // Built only after the store opens, so appTable returns null once the build has
            // failed.
            mAppDb = new JAppDb(mGlobalBoxStore);
        } catch (DbException e) {
            MLog.error(TAG, "initGlobalDb error: " + Log.getStackTraceString(e));
            mInitGlobalBoxStoreExc = true;
            statDbInitError(true, e);
        } catch (UnsatisfiedLinkError e) {
            MLog.error(TAG, "initGlobalDb error: " + Log.getStackTraceString(e));
            mInitGlobalBoxStoreExc = true;
            statDbInitError(true, e);
        }
        // The object browser starts only in debuggable builds, and only when the store exists.
        if (RuntimeContext.sIsDebuggable && mGlobalBoxStore != null) {
            AndroidObjectBrowser browser = new AndroidObjectBrowser(mGlobalBoxStore);
            browser.start(RuntimeContext.sApplicationContext);
        }
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // The store is cached under the uid being left. Re-login of that uid makes initUserDb take
        // it from mBoxsMap instead of opening the directory a second time.
        synchronized (mBoxsMap) {
            //i 将原来的boxStore缓存
            mBoxsMap.put(mCurUid, mCurUserBoxStore);
        }
        // Resetting to -1 lets loginInInner's comparison pass for any real uid.
        mCurUid = -1;
        mCurUserBoxStore = null;
        mUserDb = null;
        // The same lock as boxForCurUser. Each cached MyBox gets onDestroy, and the map is
        // emptied, so the next call wraps the new store.
        synchronized (mCurUserBoxs) {
            if (mCurUserBoxs.size() > 0) {
                Set<Class> keys = mCurUserBoxs.keySet();
                for (Class key:keys) {
                    mCurUserBoxs.get(key).onDestroy();
                }
                mCurUserBoxs.clear();
            }
        }
    }

    /**
     * 将原来的db目录从旧的缓存目录移到新的db目录中
     * @param uid 用户id
     */
    private void moveOldUserDb(long uid) {
        // A per-uid flag. Migration is tried only once per uid: the flag is set at the end even
        // when there was no old directory or the copy failed.
        boolean move = SettingFlags.getBoolean("databoxold_move_" + uid, false);
        if (move) {
            return;
        }
        File oldDir = getOldUserDbDir(uid);
        if (oldDir != null && YYFileUtils.isDirExisted(oldDir)) {
            File newDir = getUserDbDir(uid);
            // Rename is tried first. If it fails, the code falls back to copying the contents.
            boolean rename = oldDir.renameTo(newDir);
            if (!rename) {
                MLog.info(TAG, "rename error!");
                try {
                    YYFileUtils.copyDirectoryContents(oldDir, newDir, false);
                    MLog.info(TAG, "rename success2!");
                } catch (IOException e) {
                    MLog.error(TAG, "moveOldUserDb error: " + Log.getStackTraceString(e));
                }
            } else {
                MLog.info(TAG, "rename success!");
            }
        }
        SettingFlags.setBoolean("databoxold_move_" + uid, true);
    }

    /**
     * 获取旧版的db文件夹
     * @param uid 用户id
     * @return 旧版的db文件夹
     */
    private File getOldUserDbDir(long uid) {
        // The old location, under the internal cache root, for example <cacheRoot>/db_42.
        return new File(FileStorageUtils.getInstance().getInternalCacheRootDir() + File.separator + DB_PREFIX + uid);
    }

    /**
     * 获取db文件夹
     * @param uid 用户id
     * @return db文件夹
     */
    private File getUserDbDir(long uid) {
        return FileStorageUtils.getInstance().getDirAndCreate(true, DB_PREFIX + uid);
    }

    /**
     * 登录
     */
    private void loginInInner() {
        // Example: uid 42 is logged in and loginIn is called again. loginOut caches 42's store and
        // sets mCurUid to -1. getUid returns 42, which is not -1, so initUserDb(42) reuses the
        // cached store.
        loginOut();
        long curId = AccountUtil.getUid();
        if (curId != mCurUid) {
            mCurUid = curId;
            initUserDb(curId);
        }
    }

    /**
     * 获取全局的box
     *
     * @param clazz 数据model
     * @return 全局的box
     */
    @Override
    public MyBox boxForGlobal(Class<? extends BaseDBBean> clazz) {
        // With no global store, release builds whose build failed get one placeholder per class.
        // Debuggable builds, or a store that is missing without a recorded failure, get null.
        synchronized (this) {
            //u 有可能是数据库初始化失败了
            if (mGlobalBoxStore == null) {
                //i 在release环境下判断当前的box是否是空实现
                if (!RuntimeContext.sIsDebuggable && mInitGlobalBoxStoreExc) {
                    MyBox myBox = mGlobalBoxs.get(clazz);
                    if (myBox == null) {
                        // A MyBox built with no underlying box. It is cached, so repeated calls
                        // for the class return the same instance.
                        myBox = new MyBox(null);
                        mGlobalBoxs.put(clazz, myBox);
                    }
                    return myBox;
                } else {
                    return null;
                }
            }
        }
        synchronized (this) {
            MyBox myBox = mGlobalBoxs.get(clazz);

            if (myBox == null) {
                // Each entity class gets one wrapper for the life of the global store.
                myBox = new MyBox<>(mGlobalBoxStore.boxFor(clazz));
                mGlobalBoxs.put(clazz, myBox);
            }

            return myBox;
        }
    }

    /**
     * 获取用户的box
     *
     * @param clazz 数据model
     * @return 用户的box
     */
    @Override
    public MyBox boxForCurUser(Class<? extends BaseDBBean> clazz) {
        //u 有可能是数据库初始化失败了
        //u 有可能当前用户已登出
        BoxStore curUserBoxStore = mCurUserBoxStore;
        // The volatile field is read once into a local. A loginOut running meanwhile cannot null
        // it between this check and the boxFor call below.
        if (curUserBoxStore == null) {
            //i 在release环境下判断当前的box是否是一个空实现
            if (!RuntimeContext.sIsDebuggable && mInitUserBoxStoreExc) {
                synchronized (mCurUserBoxs) {
                    MyBox myBox = mCurUserBoxs.get(clazz);
                    if (myBox == null) {
                        myBox = new MyBox(null);
                        mCurUserBoxs.put(clazz, myBox);
                    }
                    return myBox;
                }
            } else {
                // Also reached when no user is logged in and no build failed.
                return null;
            }
        }
        synchronized (mCurUserBoxs) {
            MyBox myBox = mCurUserBoxs.get(clazz);

            if (myBox == null) {
                myBox = new MyBox<>(curUserBoxStore.boxFor(clazz));
                // A store replaced by logout or login meanwhile is not cached for the next user.
                if (curUserBoxStore == mCurUserBoxStore) {
                    mCurUserBoxs.put(clazz, myBox);
                }
            }
            return myBox;
        }
    }

    /**
     * 用户登出
     */
    @Override
    public void logOut() {
        loginOut();
    }

    /**
     * 用户登录
     */
    @Override
    public void loginIn() {
        loginInInner();
    }

    /**
     * debug使用，清空数据库
     */
    public void clearDb() {
        // Only debuggable builds clear. The user directory is deleted first, then the global one.
        if (!RuntimeContext.sIsDebuggable) {
            return;
        }
        clearDbInner(false);
        clearDbInner(true);
    }

    /**
     * The user branch takes the uid from AccountUtil at call time, for both the new and the old
     * directory. Any exception is only logged.
     */
    public void clearDbInner(boolean globalDb) {
        try {
            if (!globalDb) {
                File oldDir = getOldUserDbDir(AccountUtil.getUid());
                YYFileUtils.delete(getUserDbDir(AccountUtil.getUid()));
                if (oldDir != null) {
                    YYFileUtils.delete(oldDir);
                }
            } else {
                File dir = FileStorageUtils.getInstance().getDirAndCreate(true, DB_PREFIX + "global");
                YYFileUtils.delete(dir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "clearDbInner error: " + Log.getStackTraceString(e));
        }
    }

    @Override
    @NonNull
    public <T extends KvoDbBean> JTableInfo<T> userTable(@NonNull Class<T> clazz) {
        // Like appTable, null while no user is logged in.
        JDb userDb = mUserDb;
        return userDb != null ? userDb.tableInfo(clazz) : null;
    }

    @Override
    @NonNull
    public <T extends KvoDbBean> JTableInfo<T> appTable(@NonNull Class<T> clazz) {
        // Null when the global store failed to build.
        if (mAppDb == null) {
            return null;
        }

        return mAppDb.tableInfo(clazz);
    }
}
