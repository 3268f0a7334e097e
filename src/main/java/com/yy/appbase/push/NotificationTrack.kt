package com.yy.appbase.push

import android.content.Context
import com.yy.appbase.extensions.report
import com.yy.yylite.commonbase.hiido.HiidoEvent

/**
 * Reports of pushes to the analytics service.
 */
object NotificationTrack {

    /** Reports that [data] arrived; later passes of the same push are not first receipts. */
    fun reportReceivePush(context: Context, data: PushNotificationData) {
        // Numbers go into the event as strings.
        HiidoEvent.obtain().eventId("20025571")
            .put("function_id", "push_receive")
            .put("push_id", "${data.pushId}")
            .put("push_source", "${data.pushSource.value}")
            .put("push_channel", data.fromChannel)
            .report()
        // Marks the data so its later passes are not taken as first receipts.
        data.isFirstReceive = false
    }
}
