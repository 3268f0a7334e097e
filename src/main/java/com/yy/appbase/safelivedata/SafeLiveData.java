package com.yy.appbase.safelivedata;

import androidx.lifecycle.MutableLiveData;

import com.yy.base.taskexecutor.YYTaskExecutor;

/**
 * MutableLiveData whose setValue may be called from any thread: off the main thread the value is
 * set on it.
 */
public class SafeLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        if (YYTaskExecutor.isMainThread()) {
            super.setValue(value);
        } else {
            // Posted per call, so unlike postValue no value is dropped when several are set before
            // the main thread runs.
            YYTaskExecutor.postToMainThread(() -> super.setValue(value));
        }
    }
}
