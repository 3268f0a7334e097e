package com.yy.appbase.service;

import androidx.annotation.NonNull;

import com.yy.appbase.data.BaseDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.db.orm.JTableInfo;
import com.yy.appbase.db.orm.bean.KvoDbBean;

/**
 * The app's ObjectBox storage: boxes and tables of the global store and of the logged-in user's.
 */
public interface IDBService extends IService {
    MyBox boxForGlobal(Class<? extends BaseDBBean> clazz);

    /**
     * Boxes of the store of the user logged in now.
     */
    MyBox boxForCurUser(Class<? extends BaseDBBean> clazz);

    void logOut();

    void loginIn();

    /**
     * Tables of the logged-in user's data. appTable's tables belong to the whole app.
     */
    @NonNull
    <T extends KvoDbBean> JTableInfo<T> userTable(@NonNull Class<T> clazz);

    @NonNull
    <T extends KvoDbBean> JTableInfo<T> appTable(@NonNull Class<T> clazz);
}
