/*
 * Defines the radio AAB state codes as constants inside a source-only annotation, so they can mark
 * Int values and expressions.
 */
package com.yy.appbase.radioaab

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

class RadioAABDefine {

    @Target(
        AnnotationTarget.CLASS,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.EXPRESSION,
        AnnotationTarget.TYPE
    )
    /**
     * SOURCE retention keeps the annotation out of compiled output.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class RadioAABState {
        /**
         * The companion constants are compile-time Int values, usable without the annotation
         * itself.
         */
        companion object {
            // 初始化
            const val None = 0

            // 中
            const val Download = 1

            // 下载完成
            const val DownloadFinish = 2

            // 结束状态，一定是完成或未完成
            const val Complete = 4
        }
    }

}
