/*
 * Declares a service contract for reading the radio AAB completion flag and state, and for adding
 * or removing download-complete callbacks.
 */
package com.yy.appbase.radioaab

import com.yy.appbase.service.IService

/**
 * @Desc RadioServiceApi
 */
interface IRadioAABService: IService {

    fun isRadioAABComplete():Boolean

    fun getRadioAABStatus(): Int

    /**
     * 监听组件科的状态变化
     */
    fun registerRadioAABLifecycle(callback: IRadioAABLifeCycleCallback)

    /**
     * 取消监听
     */
    fun unRegisterRadioAABLifecycle(callback: IRadioAABLifeCycleCallback)

    interface IRadioAABLifeCycleCallback {

        // The empty default body lets implementers skip overriding it.
        fun onRadioAABDownloadComplete() {

        }
    }
}
