/*
 * Turns a PushNotificationData into a posted system notification. getChannelType and getGroupType
 * choose a channel and a group from the priority, the payload's im object and the push source.
 * show reads the channel and group from the data and builds the tap intent and the notification;
 * on Android O and above it also creates the channel. It then posts under the push's NotifyIdInfo
 * and records the show with PushShowLimitManager. The built notification is kept, so reshow can
 * post it again without rebuilding, and cancel removes it by the same tag and id.
 */
package com.yy.appbase.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.yy.appbase.R
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.utils.ResourceUtils
import ikxd.msg.PushSourceType
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/** How urgently a push is shown: the notification priority and, on Android O and above, the channel. */
sealed class PushPriority(val priority: Int)

object PushPriorityLow : PushPriority(NotificationCompat.PRIORITY_LOW)

object PushPriorityHigh : PushPriority(NotificationCompat.PRIORITY_HIGH)

/** The notification channel a push is posted on. */
enum class ChannelType(val channelId: String, val nameRes: Int, val importance: Int) {
    /**
     * IM, ROOM and OTHER share high importance and differ only in id and name, so each shows as
     * its own channel in system settings.
     */
    IM("push_im", R.string.push_channel_im, NotificationManagerCompat.IMPORTANCE_HIGH),
    ROOM("push_room", R.string.push_channel_room, NotificationManagerCompat.IMPORTANCE_HIGH),
    OTHER("push_other", R.string.push_channel_other, NotificationManagerCompat.IMPORTANCE_HIGH),
    LOW("push_low", R.string.push_channel_low, NotificationManagerCompat.IMPORTANCE_LOW)
}

/** The notification group a push joins. */
enum class GroupType(val key: String) {
    IM("push_group_im"),
    ROOM("push_group_room"),
    OTHER("push_group_other")
}

/** A push of a chat message carries its session in the payload's "im" object. */
fun isImPayload(pushSource: PushSourceType, payload: JSONObject): Boolean = payload.optJSONObject("im") != null

/** Low priority pushes share the quiet channel; the others go by what they are about. */
fun getChannelType(pushSource: PushSourceType, payload: JSONObject, priority: PushPriority): ChannelType = when {
    // Priority is checked first, so a low-priority chat push still goes to the LOW channel, not
    // IM.
    priority == PushPriorityLow -> ChannelType.LOW
    isImPayload(pushSource, payload) -> ChannelType.IM
    pushSource == PushSourceType.kPushSourceChannel -> ChannelType.ROOM
    else -> ChannelType.OTHER
}

/**
 * Same order as the channel choice without priority, so a chat payload from a channel source still
 * groups as IM.
 */
fun getGroupType(pushSource: PushSourceType, payload: JSONObject): GroupType = when {
    isImPayload(pushSource, payload) -> GroupType.IM
    pushSource == PushSourceType.kPushSourceChannel -> GroupType.ROOM
    else -> GroupType.OTHER
}

/**
 * The system notification of one push: title, content, the saved avatar, the background for big
 * styles, on the push's channel. A tap opens the app with the push's payload.
 */
class PushNotification private constructor(private val data: PushNotificationData) {
    private var notification: Notification? = null

    fun show(context: Context) {
        val channel = data.notifyChannel
        // The first show takes an id from the counter and stores it in the data, so later posts
        // and cancel use the same tag and id and replace the notification instead of adding one.
        val idInfo = data.idInfo ?: NotifyIdInfo(nextId.incrementAndGet(), TAG_PUSH).also { data.idInfo = it }
        // Falls back to an empty Intent when the package has no launch activity; setPackage keeps
        // the intent within this app.
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .setAction(NotificationManager.PUSH_ACTION)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(NotificationManager.PUSH_DATA_KEY, data.getPayloadString())
            .putExtra(NotificationManager.PUSH_OFFLINE_MSG, data.isOffline)
        // The notification id is also the PendingIntent request code, so each push keeps its own
        // extras. FLAG_UPDATE_CURRENT refreshes them when the same push is shown again, and
        // FLAG_IMMUTABLE is required from Android S on.
        val builder = NotificationCompat.Builder(context, channel.channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(data.title)
            .setContentText(data.content)
            .setPriority(data.pushPriority.priority)
            .setGroup(data.group.key)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, idInfo.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        readBitmap(context, data.bitmapUri)?.let { builder.setLargeIcon(it) }
        // A background image wins: BigPictureStyle is used, and the big text style applies only
        // when there is no background and the data asks for expansion.
        val background = readBitmap(context, data.blurBitmapUri)
        if (background != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(background))
        } else if (data.isNeedExpand()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(data.content))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel accepts an id that already exists, so this runs on every
            // show without checking first.
            val notificationChannel = NotificationChannel(channel.channelId, ResourceUtils.getString(channel.nameRes), channel.importance)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
                .createNotificationChannel(notificationChannel)
        }
        // Stored so reshow can post the same object without reading the bitmaps again.
        notification = builder.build()
        post(context)
        // Counted after the post call even when notify threw SecurityException and it was only
        // logged.
        PushShowLimitManager.updateForPushShow()
    }

    /** Posts the last built notification again, e.g. after the user unlocked the device. */
    fun reshow(context: Context) {
        // Builds and posts on first use, which also assigns the id; after that it only posts
        // again.
        if (notification == null) show(context) else post(context)
    }

    private fun post(context: Context) {
        // post is only reached with notification set: from show right after build, and from reshow
        // when it is non-null, so the !! below holds.
        val idInfo = data.idInfo ?: return
        try {
            // A SecurityException from notify is logged rather than thrown out of show.
            NotificationManagerCompat.from(context).notify(idInfo.tag, idInfo.id, notification!!)
        } catch (e: SecurityException) {
            MLog.error(TAG, e)
        }
    }

    private fun readBitmap(context: Context, uri: Uri?): Bitmap? {
        // Uri.EMPTY is treated like null, so data without an image never reaches the content
        // resolver.
        if (uri == null || uri == Uri.EMPTY) {
            return null
        }
        return try {
            // openInputStream may return null and decodeStream returns null for data it cannot
            // decode; both end as no image, and use closes the stream.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            MLog.error(TAG, "read push image $uri error", e)
            null
        }
    }

    companion object {
        private const val TAG = "PushNotification"
        private const val TAG_PUSH = "push"
        /**
         * Ids start at 20000 and grow within the process; the counter starts over on each launch.
         */
        private val nextId = AtomicInteger(20000)

        val smallIcon: Int
            get() = R.drawable.ic_push_small

        fun of(data: PushNotificationData): PushNotification = PushNotification(data)

        /**
         * Needs the same tag and id as the post, meaning the NotifyIdInfo that show stored in the
         * data.
         */
        fun cancel(idInfo: NotifyIdInfo) {
            NotificationManagerCompat.from(RuntimeContext.sApplicationContext).cancel(idInfo.tag, idInfo.id)
        }
    }
}
