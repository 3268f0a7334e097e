package com.yy.appbase.abtest.newab

import com.yy.appbase.abtest.ABConfig
import com.yy.appbase.abtest.ABType
import com.yy.appbase.abtest.IAB
import com.yy.appbase.abtest.ReadAbTestConfigCallback
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import java.util.Collections

/**
 * The experiments of the A/B test service that the app asks for, and the read of their stored
 * groups from an earlier run.
 */
object NewABDefine {
    private const val TAG = "NewABDefine"
    private val configSet = LinkedHashSet<ABConfig<IAB>>()
    private val waitingCallbacks = ArrayList<ReadAbTestConfigCallback>()
    private var historyReading = false
    private var historyRead = false

    @JvmField
    val PUSH_SHOW_LIMIT = define("push_show_limit")

    @JvmField
    val CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD = define("continuous_no_click_user_push_shield")

    @JvmField
    val ACTIVE_USER_PUSH_SHIELD = define("active_user_push_shield")

    @JvmField
    val FOREGROUND_PUSH_FORBID = define("foreground_push_forbid")

    @JvmField
    val GRACE_EXECUTOR_EXP = define("grace_executor_exp")

    @JvmField
    val PRE_CONNECTION = define("pre_connection")

    @JvmField
    val PERVDUP_IMAGE_REQ = define("pervdup_image_req")

    private fun define(testId: String): ABConfig<IAB> =
        ABConfig<IAB>(testId, ABType.NEW).also { configSet.add(it) }

    fun getABConfigSet(): Set<ABConfig<IAB>> = Collections.unmodifiableSet(configSet)

    /**
     * Answers [callback] once the stored groups have been read: the first call reads them on a
     * worker thread and answers every callback waiting there; after that a callback is answered
     * at once.
     */
    fun waitReadConfigHistory(callback: ReadAbTestConfigCallback) {
        var answerNow = false
        var startRead = false
        synchronized(this) {
            if (historyRead) {
                answerNow = true
            } else {
                waitingCallbacks.add(callback)
                startRead = !historyReading
                historyReading = true
            }
        }
        if (answerNow) {
            callback.onReadFinish()
        }
        if (startRead) {
            YYTaskExecutor.execute { readHistory() }
        }
    }

    private fun readHistory() {
        configSet.forEach { it.readHistory() }
        MLog.info(TAG, "config history read: %s", configSet)
        val callbacks: List<ReadAbTestConfigCallback>
        synchronized(this) {
            historyRead = true
            historyReading = false
            callbacks = ArrayList(waitingCallbacks)
            waitingCallbacks.clear()
        }
        callbacks.forEach { it.onReadFinish() }
    }

    /**
     * Forgets the groups in memory; the next [waitReadConfigHistory] reads the stored ones again.
     */
    fun clear() {
        synchronized(this) {
            configSet.forEach { it.clearCache() }
            historyRead = false
        }
    }
}
