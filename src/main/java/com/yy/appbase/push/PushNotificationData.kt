/*
 * Wraps one incoming push message: a JSON payload plus the channel and source it arrived from,
 * with display fields read out of that payload. Construction reads style, ids, game, room,
 * red-point and float flags from the payload, then writes the source, resolved push id and channel
 * back into the same JSONObject, which the caller passed in and is not copied. Limit state,
 * priority, notification channel and group are computed lazily on first access. limitType must
 * resolve before pushPriority, and pushPriority before notifyChannel. Setters for gameId, idInfo
 * and reportPosition mirror their values into the payload, so getPayloadString and payloadCopy
 * reflect later changes.
 */
package com.yy.appbase.push

import android.net.Uri
import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.extensions.dp2Px
import com.yy.appbase.extensions.isNotNullOrEmpty
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.utils.DateFormatUtils
import com.yy.base.utils.ResolutionUtils
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.json.JsonParser
import ikxd.msg.PushSourceType
import ikxd.msg.StyleType
import java.util.Calendar
import org.json.JSONObject

class PushNotificationData(
    private val rawPushId: Long,
    val fromChannel: String,
    val pushSource: PushSourceType,
    val payloadJson: JSONObject
) {
    /**
     * A push id of 0 makes the pushId getter fall back to the payload's "push_id" key.
     */
    constructor(
        fromChannel: String,
        pushSource: PushSourceType,
        payloadJson: JSONObject
    ) : this(
        0,
        fromChannel,
        pushSource,
        payloadJson
    )

    /**
     * An unparsable payloadString falls back to an empty JSON object instead of failing
     * construction. isComplete then reports false because the given payload had no keys.
     */
    constructor(pushId: Long, fromChannel: String, pushSourceString: String?, payloadString: String?)
            : this(
        pushId,
        fromChannel,
        NotificationManager.Instance.getPushSourceType(pushSourceString),
        try {
            JsonParser.obtainJSONObject(payloadString)
        } catch (e: Exception) {
            JsonParser.obtainJSONObject()
        }
    )

    constructor(
        fromChannel: String,
        pushSourceString: String?,
        payloadString: String?
    ) : this(
        0,
        fromChannel,
        pushSourceString,
        payloadString
    )

    /**
     * Missing "type" yields -1, which is distinct from any non-negative type value in the payload.
     */
    val payloadType = payloadJson.optInt("type", -1)
    /**
     * Captured before the init block runs, because initializers run in textual order and init is
     * last; the three keys init adds therefore never count. An empty payload keeps this at 0, and
     * isComplete stays false.
     */
    private val givenPayloadLength = payloadJson.length()
    val pushId: Long
        get() {
            // Any id of zero or below is treated as absent; optLong gives 0 when "push_id" is also
            // missing, so pushId is then 0.
            return if (rawPushId <= 0) {
                payloadJson.optLong("push_id")
            } else {
                rawPushId
            }
        }

    // 进行限制判断，得出限制推送状态
    val limitType: PushShowLimitManager.LimitType by lazy {
        initLimitType(pushId)
    }

    /**
     * Forces limitType first; a LIMIT_PRIORITY result short-circuits to low priority without
     * touching the A/B or click checks.
     */
    val pushPriority: PushPriority by lazy {
        initPushPriority(limitType)
    }

    /**
     * Reading this triggers pushPriority and, through it, limitType, so the first access runs the
     * restriction check.
     */
    val notifyChannel: ChannelType by lazy {
        getChannelType(pushSource, payloadJson, pushPriority)
    }
    val group: GroupType by lazy {
        getGroupType(pushSource, payloadJson)
    }

    var title: String? = null
    var content: String? = null
    var avatar: String? = null
    var bitmapUri: Uri? = null
    var blurBitmapUri: Uri? = null
    var style: Int = 0
    var localPushId: Int = 0
    var pushType = 0
    var msgId = ""
    /**
     * The setter writes "gid" into the payload only when the value changes and is non-empty;
     * clearing to "" leaves any stale "gid" in the JSON.
     */
    var gameId = ""
        set(value) {
            if (field != value) {
                field = value
                if (value.isNotEmpty()) {
                    try {
                        payloadJson.put("gid", field)
                    } catch (ex: Exception) {
                        MLog.error(TAG, "set gameId error", ex)
                    }
                }
            }
        }
    var roomId = ""
    var redPointType = 0
    var floatPush = false
    var uid: Long = 0
    var showPush = true
    var isOffline = false
    var isFirstReceive = true

    /**
     * Each with* method mutates and returns this, so calls can be chained right after
     * construction.
     */
    fun with(content: String?, title: String?, avatar: String?): PushNotificationData {
        this.content = content
        this.title = title
        this.avatar = avatar
        return this
    }

    fun with(showPush: Boolean, isOffline: Boolean): PushNotificationData {
        this.showPush = showPush
        this.isOffline = isOffline
        return this
    }

    fun withUid(uid: Long): PushNotificationData {
        this.uid = uid
        return this
    }

    fun withGid(gid: String): PushNotificationData {
        gameId = gid
        return this
    }

    fun withStyle(style: Int): PushNotificationData {
        this.style = style
        return this
    }

    var idInfo: NotifyIdInfo? = null
        get() = field.let {
            if (it == null) {
                val notifyIdJson = payloadJson.optString("notify_id")
                MLog.debug(TAG, "get idInfo: $notifyIdJson")
                field = JsonParser.parseJsonObject(
                    notifyIdJson,
                    NotifyIdInfo::class.java
                )
            }
            field
        }
        set(idInfo) {
            // Equal values skip the payload write; otherwise the new info is stored under
            // "notify_id" alongside the field.
            if (field != idInfo) {
                MLog.debug(TAG, "set idInfo: ${idInfo}")
                field = idInfo
                try {
                    payloadJson.put("notify_id", idInfo)
                } catch (e: Exception) {
                    MLog.error(TAG, "set push idInfo error", e)
                }
            }
        }

    /**
     * Defaults to "2"; init reassigns it from the payload with the same default, so a missing key
     * causes no payload write.
     */
    var reportPosition: String = "2"
        set(value) {
            if (field != value) {
                field = value
                if (value.isNotEmpty()) {
                    try {
                        payloadJson.put("push_report_position", field)
                    } catch (ex: Exception) {
                        MLog.error(TAG, "set report position error", ex)
                    }
                }
            }
        }

    val isComplete: Boolean
        get() = content.isNotNullOrEmpty() && title.isNotNullOrEmpty() && givenPayloadLength > 0

    /**
     * redPointType comes from pushsdk.redpoint.type in init; types 1 and 2 mark the push as
     * ignorable, and 0 (absent) does not.
     */
    val isIgnore: Boolean
        get() = redPointType == 1 || redPointType == 2

    val payloadCopy: JSONObject?
        get() {
            // Round-trips through the string form to get a JSONObject detached from payloadJson; a
            // failure is printed and yields null.
            return try {
                JsonParser.obtainJSONObject(payloadJson.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

    fun useBigBackground(): Boolean {
        return style == StyleType.StyleTypeBig.value ||
                style == StyleType.StyleTypeBigButton.value ||
                style == StyleType.StyleTypeBig64.value
    }

    fun getImageRadius(): Int {
        // Pushes from the channel source are handled as IM-style alongside IM payloads, which
        // matters only for the unknown-style case below.
        val isImPushStyle = isImPayload(pushSource, payloadJson) || pushSource == PushSourceType.kPushSourceChannel
        // The base radius is 10 for the three big-background styles and 50 otherwise. The checks
        // below may override it: for example, StyleTypeMedia ends at 0, and an unknown style on a
        // non-IM push ends at 12.
        var radius = if (useBigBackground()) 10 else 50
        if ((style == StyleType.StyleTypeUnknown.value && !isImPushStyle) ||
            style == StyleType.StyleTypeAcceptSquareSmallButton.value ||
            style == StyleType.StyleTypeViewSquareSmallButton.value ||
            style == StyleType.StyleTypeTitleAcceptButton.value
        ) {
            radius = 12
        } else if (style == StyleType.StyleTypeBackgroundTitleStyle.value ||
            style == StyleType.StyleTypeMedia.value
        ) {
            radius = 0
        }
        return radius
    }

    fun getImageSize(isWidth: Boolean): Int {
        return if (isWidth) {
            // Width is the screen width minus 30dp. Height is a fixed 150dp, independent of the
            // screen size.
            ResolutionUtils.getScreenWidth(RuntimeContext.sApplicationContext) - dp2Px(30).toInt()
        } else dp2Px(150).toInt()
    }

    fun getPayloadString(): String {
        return payloadJson.toString()
    }

    fun isNeedExpand(): Boolean {
        return style == StyleType.StyleTypeGameInvite.value ||
                style == StyleType.StyleTypeFriend.value ||
                style == StyleType.StyleTypeBigButton.value ||
                style == StyleType.StyleTypeSmallButton.value
    }

    fun getCid(): String {
        // Returns "" when the payload has no "channel" object or that object lacks "cid".
        val channel = payloadJson.optJSONObject("channel")
        var cid = ""
        if (channel != null) {
            cid = channel.optString("cid")
        }
        return cid
    }

    fun getImSession(): String {
        // Returns "" when there is no "im" object or no "session_id" inside it.
        val im = payloadJson.optJSONObject("im")
        var sessionId = ""
        if (im != null) {
            sessionId = im.optString("session_id")
        }
        return sessionId
    }

    override fun toString(): String {
        return "PushNotificationData(fromChannel='$fromChannel', pushId=$pushId, pushSource=$pushSource, payloadType=$payloadType, title=$title, content=$content, avatar=$avatar, style=$style, localPushId=$localPushId, pushType=$pushType, msgId='$msgId', gameId='$gameId', roomId='$roomId', redPointType=$redPointType, floatPush=$floatPush, uid=$uid, showPush=$showPush, isOffline=$isOffline, isFirstReceive=$isFirstReceive)"
    }

    /**
     * 初始化推送优先级
     */
    private fun initPushPriority(limitType: PushShowLimitManager.LimitType): PushPriority {
        if (limitType == PushShowLimitManager.LimitType.LIMIT_PRIORITY) {
            MLog.error(TAG_PRIORITY, "push limited !!  set priority low ")
            return PushPriorityLow
        }

        // Unless the foreground-forbid test is active for this user, every unlimited push is high
        // priority.
        if (NAB.B != NewABDefine.FOREGROUND_PUSH_FORBID.test) {
            return PushPriorityHigh
        }
        val pushSDK = payloadJson.optJSONObject("pushsdk")

        val showType = pushSDK?.run { optInt("show_type", 0) }
        // The stored value is a yyyy-MM-dd day string; it counts as clicked today only if it
        // equals today's date formatted the same way.
        val lastPushClickDayString = SettingFlags.getStringValue("key_push_click_data", "")
        val isTodayHasClicked = if (lastPushClickDayString.isNotNullOrEmpty()) {
            Calendar.getInstance().let {
                lastPushClickDayString == DateFormatUtils.dateToString(it.time, "yyyy-MM-dd")
            }
        } else {
            false
        }
        MLog.debug(
            TAG, "initPushPriority: show_type = $showType, " +
                    " isTodayHasClicked = $isTodayHasClicked, $lastPushClickDayString"
        )
        // All four conditions are needed for low priority. For example, show_type 1 and a click
        // today while the app is in the background still gives high.
        return if (showType != null &&
            showType == 1 &&
            isTodayHasClicked &&
            RuntimeContext.sIsForeground
        ) {
            MLog.debug(TAG_PRIORITY, "initPushPriority: priority = low ")
            PushPriorityLow
        } else {
            PushPriorityHigh
        }
    }


    private fun initLimitType(pushId: Long): PushShowLimitManager.LimitType {
        return PushShowLimitManager.checkRestrict(pushId)
    }

    companion object {
        private const val TAG = "PushNotificationData"
        private const val TAG_PRIORITY = "PushPriority"
    }

    init {
        style = payloadJson.optInt("style")
        localPushId = payloadJson.optInt("msgid")
        pushType = payloadJson.optInt("push_type")
        reportPosition = payloadJson.optString("push_report_position", "2")
        // optString turns a nested object into its JSON text, so "jump" works whether it was sent
        // as a string or an object.
        if (payloadJson.has("jump")) {
            val jump = payloadJson.optString("jump")
            val jumpObject = JsonParser.obtainJSONObject(jump)
            if (jumpObject.has("gameid")) {
                gameId = jumpObject.optString("gameid")
            }
            if (jumpObject.has("msgid")) {
                msgId = jumpObject.optString("msgid")
            }
            // Game id precedence: jump.gameid, then jump.ownerid, then the payload's top-level
            // "gid".
            if (com.yy.base.utils.StringUtils.isEmpty(gameId)) {
                gameId = jumpObject.optString("ownerid")
            }
        }
        if (com.yy.base.utils.StringUtils.isEmpty(gameId)) {
            gameId = payloadJson.optString("gid")
        }
        roomId = payloadJson.optString("roomid", "")
        // The room id may arrive as "roomid" or "room_id"; the first non-empty one wins.
        if (com.yy.base.utils.StringUtils.isEmpty(roomId)) {
            roomId = payloadJson.optString("room_id", "")
        }
        if (payloadJson.has("pushsdk")) {
            val pushsdk = JsonParser.obtainJSONObject(payloadJson.optString("pushsdk"))
            if (pushsdk.has("redpoint")) {
                val redPointObject = JsonParser.obtainJSONObject(pushsdk.optString("redpoint"))
                redPointType = redPointObject.optInt("type")
            }
        }
        // Only an exact suspend_flag of 1 enables the floating push; a missing flag reads as 0.
        floatPush = payloadJson.optInt("suspend_flag") == 1
        MLog.debug(TAG, "init pushId: $pushId")
        // These writes come after every read above, so they cannot change the parsed fields. They
        // run after givenPayloadLength is captured, and pushId is written back in resolved form,
        // so later readers of the payload see the same id.
        payloadJson.put("push_source", pushSource.value.toString())
        payloadJson.put("push_id", pushId)
        payloadJson.put("push_channel", fromChannel)
    }
}
