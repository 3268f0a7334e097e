/*
 * Decides whether an incoming push may be shown and returns a LimitType for the caller to act on.
 * checkRestrict first applies two shield rules gated by A/B groups: one for active users who
 * already clicked a push today, and one for users who have gone a configured number of days
 * without clicking. Both rules block only pushes whose id starts with a listed three-digit prefix.
 * If neither blocks, a rate limit counts the pushes checked within LIMIT_TIME_THRESHOLD of the
 * time init recorded. The click and show updaters write dates to SettingFlags through lazily
 * loaded properties, and the shield rules read those dates back.
 */
package com.yy.appbase.push

import com.yy.appbase.abtest.IAB
import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.extensions.report
import com.yy.base.logger.MLog
import com.yy.base.utils.DateFormatUtils
import com.yy.base.utils.DateUtils
import com.yy.base.utils.SettingFlags
import com.yy.yylite.commonbase.hiido.HiidoEvent
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

object PushShowLimitManager {
    private const val TAG = "PushShowLimitManager"
    /**
     * Milliseconds, because it is compared with a difference of currentTimeMillis values.
     */
    private const val LIMIT_TIME_THRESHOLD = 3000
    /**
     * Three-character prefixes compared with the leading digits of pushId; a stored
     * comma-separated override replaces this whole list.
     */
    private val mDefaultShieldPushIdList = listOf("718", "720", "728", "512")

    enum class LimitType(val type: Int) {
        NO_LIMIT(0),
        // 取消该次push展示
        LIMIT_SHOW(1),
        LIMIT_PRIORITY(2),
    }
    /**
     * Counts checks made inside the threshold window and is reset to 0 by the first check outside
     * it.
     */
    private val shownCount = AtomicInteger(0)
    // 连续超期不打开的用户，他们上次点击push的时间
    private var mContinuousLastPushClickDate: Long = -1L
        get() {
            // -1 means not loaded yet. A stored 0 means no date was ever saved, so the current
            // time is saved instead, and a user who never clicked starts the no-click day count
            // from this first read.
            if (field < 0) {
                field = SettingFlags.getLongValue(
                    "key_continuous_push_no_click_date",
                    0
                )
                if (field == 0L) {
                    MLog.debug(TAG, "init PUSH_CONTINUOUS_NO_CLICK_DATE")
                    field = System.currentTimeMillis()
                    SettingFlags.setLongValue(
                        "key_continuous_push_no_click_date",
                        field
                    )
                }
            }
            return field
        }
        set(value) {
            // Zero, negative and unchanged values are ignored, so SettingFlags is written only on
            // a real change.
            if (field != value && value > 0) {
                field = value
                SettingFlags.setLongValue(
                    "key_continuous_push_no_click_date",
                    value
                )
            }
        }
    // 上次push展示时间
    private var mLastPushShowDate: Long = -1L
        get() {
            if (field < 0) {
                // When nothing is stored the current time is used but not saved.
                field =
                    SettingFlags.getLongValue("key_push_last_show_day", System.currentTimeMillis())
            }
            return field
        }
        set(value) {
            if (field != value && value > 0) {
                field = value
                SettingFlags.setLongValue("key_push_last_show_day", value)
            }
        }

    // 上次点击push时间
    private var mLastPushClickDate: String? = null
        get() {
            if (field == null) {
                // An empty string is loaded when absent, so the today comparison fails until the
                // first click.
                field = SettingFlags.getStringValue("key_push_click_data", "")
            }
            return field
        }
        set(value) {
            if (field != value && value != null) {
                field = value
                SettingFlags.setStringValue("key_push_click_data", value)
            }
        }

    private fun getShowLimitTest(): IAB? {
        return NewABDefine.PUSH_SHOW_LIMIT.test
    }

    private fun getNoClickTest(): IAB? {
        return NewABDefine.CONTINUOUS_NO_CLICK_USER_PUSH_SHIELD.test
    }

    private fun getActiveUserTest(): IAB? {
        return NewABDefine.ACTIVE_USER_PUSH_SHIELD.test
    }

    /**
     * Stays 0 until init runs.
     */
    @Volatile
    private var splashFinishedTime = 0L

    // 返回值代表该次push的展示限制类型
    @JvmStatic
    fun checkRestrict(pushId: Long): LimitType {
        // State-based shields come first and always cancel the push, whatever the rate-limit
        // group.
        val isRestrict = checkRestrictByState(pushId)
        MLog.info(TAG, "checkRestrictByState: $isRestrict")
        if (isRestrict) {
            return LimitType.LIMIT_SHOW
        }
        val abValue = getShowLimitTest()
        MLog.info(TAG, "check show limit ab: $abValue")
        // Group A, or no group, turns the rate limit off.
        if (abValue == NAB.A || abValue == null) {
            return LimitType.NO_LIMIT
        }
        // B and C both allow 3 pushes per window. Any other group allows 0, so every push inside
        // the window is limited.
        val limitCount: Int = when (abValue) {
            NAB.B -> {
                3
            }
            NAB.C -> {
                3
            }
            else -> {
                0
            }
        }
        // Example: init at t=10000 and a check at t=12000 give a duration of 2000, which is inside
        // the window. Before init, the duration is 0, so every check goes through the counter.
        val duration = if (splashFinishedTime == 0L) 0L else System.currentTimeMillis() - splashFinishedTime
        MLog.info(TAG, "check limit: showCount = ${shownCount.get()}, duration = ${duration}")
        if (duration <= LIMIT_TIME_THRESHOLD) {
            // getAndIncrement returns the previous value. The first three checks see 0, 1 and 2
            // and pass, while the fourth sees 3 and is limited. The counter keeps rising for
            // limited pushes too.
            val count = shownCount.getAndIncrement()
            if (count >= limitCount) {
                // Group C lowers the push's priority instead of cancelling it.
                return if (abValue == NAB.C) LimitType.LIMIT_PRIORITY else LimitType.LIMIT_SHOW
            }
        } else {
            // Outside the window the counter restarts and this push is not limited.
            shownCount.set(0)
        }
        return LimitType.NO_LIMIT
    }

    @JvmStatic
    fun updateForPushShow() {
        val today = System.currentTimeMillis()
        MLog.info(
            TAG, "push show, last show time: %s, new show time: %s",
            DateUtils.dateToString(mLastPushShowDate, "yyyy-MM-dd"),
            DateUtils.dateToString(today, "yyyy-MM-dd")
        )
        mLastPushShowDate = today
    }

    @JvmStatic
    fun updateForPushClick() {
        val today = Calendar.getInstance()
        // Uses the same yyyy-MM-dd format that checkRestrictForActiveUser compares against.
        val todayStr = DateFormatUtils.dateToString(today.time, "yyyy-MM-dd")
        MLog.info(
            TAG, "push click, today: $todayStr"
        )
        mLastPushClickDate = todayStr
        // Restarts the no-click streak from now.
        mContinuousLastPushClickDate = System.currentTimeMillis()
        // 记录push点击时间
        SettingFlags.setLongValue("key_push_click_time", System.currentTimeMillis())
    }

    // 记录闪屏结束时间，用于计算展示间隔
    @JvmStatic
    fun init() {
        MLog.info(TAG, "init splash finish time")
        splashFinishedTime = System.currentTimeMillis()
    }

    private fun checkRestrictByState(pushId: Long): Boolean {
        // Short-circuits, so the no-click rule and its report are skipped once the active-user
        // rule blocks.
        return checkRestrictForActiveUser(pushId) || checkRestrictForNoClick(pushId)
    }

    // 针对活跃用户
    private fun checkRestrictForActiveUser(pushId: Long): Boolean {
        val activeUserTest = getActiveUserTest()
        // Only group B enables this rule.
        if (activeUserTest != NAB.B) {
            MLog.info(TAG, "checkRestrictForActiveUser: active_user_push_shield ab not hit")
            return false
        }
        val isActiveUser = isActiveUser()
        MLog.info(TAG, "checkActiveUser: is active user: $isActiveUser, pushId: ${pushId}")
        if (!isActiveUser) {
            return false
        }
        var pushIdShieldList: List<String> = mDefaultShieldPushIdList
        val pushIdShield = SettingFlags.getStringValue("push_active_user_shield_id", null)
        if (null != pushIdShield) {
            // The override is split on commas without trimming, so an entry with spaces never
            // matches a prefix.
            pushIdShieldList = pushIdShield.split(",")
        }
        val lastClickDay = mLastPushClickDate
        val today = Calendar.getInstance()
        // Same-day check done as a string comparison of dates in the default time zone.
        val isTodayHasClicked = lastClickDay == DateFormatUtils.dateToString(today.time, "yyyy-MM-dd")
        MLog.info(
            TAG,
            "checkActiveUser, last push click day: $mLastPushClickDate, isTodayclicked: $isTodayHasClicked, pushIdShieldList: $pushIdShieldList"
        )
        if (isTodayHasClicked && isPushMatchShield(pushId, pushIdShieldList)) {
            // A limit value of "1" marks the active-user rule in the report; "2" marks the
            // no-click rule below.
            HiidoEvent.obtain().eventId("20025571")
                .put("function_id", "show_limit")
                .put("push_id","$pushId")
                .put("limit","1")
                .report()
            return true
        }
        return false
    }

    // 按pushId前三位匹配屏蔽列表
    private fun isPushMatchShield(pushId: Long, pushShieldList: List<String>): Boolean {
        // Example: pushId 7201234 gives "720", which matches the default list. pushId 72 gives
        // "72", which matches nothing.
        val isMatch = pushShieldList.contains(pushId.toString().take(3))
        MLog.debug(TAG, "isPushMatchShield result: $isMatch, pushId: $pushId")
        return isMatch
    }

    // 针对连续未点击push的用户
    private fun checkRestrictForNoClick(pushId: Long): Boolean {
        val groupName = getNoClickTest()
        if (groupName == NAB.A
            || groupName == null
        ) {
            return false
        }
        val noclickUserConfig =
            SettingFlags.getStringValue("key_push_continuous_day_list")
        MLog.info(
            TAG,
            "checkContinuousNoClickUser: ab = $groupName, dayConfig = $noclickUserConfig, pushId: ${pushId}"
        )
        val countList = noclickUserConfig.split(",")
        var continuousLimitDay = 0
        // The config needs exactly three values, used for group B, group C and other groups in
        // that order. Example: with "3,5,7", group C gets 5.
        if (countList.isNullOrEmpty() || countList.size != 3) {
            return false
        }
        continuousLimitDay = when (groupName) {
            NAB.B -> {
                countList[0].toInt()
            }
            NAB.C -> {
                countList[1].toInt()
            }
            else -> {
                countList[2].toInt()
            }
        }
        var pushIdShieldList: List<String> = mDefaultShieldPushIdList
        val pushIdShield = SettingFlags.getStringValue("push_noclick_user_shield_id", null)
        if (null != pushIdShield) {
            pushIdShieldList = pushIdShield.split(",")
        }

        // Days since the last click, or since the first read of that date if the user has never
        // clicked.
        val noClickDays = DateUtils.getIntervalDays(mContinuousLastPushClickDate, System.currentTimeMillis())
        // 连续未点击天数达到配置的天数时屏蔽
        MLog.info(
            TAG,
            "checkContinuousNoClickUser: no click days: $noClickDays, continuousLimitDay: $continuousLimitDay, pushIdShieldList: $pushIdShieldList"
        )
        // Example: a last click 5 days ago with a limit of 5 blocks the push if its prefix
        // matches. A limit of 0 blocks every matching push.
        if (noClickDays >= continuousLimitDay && isPushMatchShield(pushId, pushIdShieldList)) {
            HiidoEvent.obtain().eventId("20025571")
                .put("function_id", "show_limit")
                .put("push_id","$pushId")
                .put("limit","2")
                .report()
            return true
        }
        return false
    }

    // 是否是活跃用户
    private fun isActiveUser(): Boolean {
        val installTime = SettingFlags.getLongValue("key_first_install_time", 0)
        val installDay = DateUtils.getIntervalDays(installTime, System.currentTimeMillis())
        MLog.info(TAG, "installed day  = $installDay")
        // Installs younger than 3 days never count as active.
        if (installDay < 3)
            return false
        val lastForegroundTime = SettingFlags.getLongValue("key_last_foreground_time", 0)
        // Active means foregrounded within the last 3 days; with no stored foreground time the
        // user is not active.
        if (lastForegroundTime > 0) {
            val lastForegroundDay = DateUtils.getIntervalDays(lastForegroundTime, System.currentTimeMillis())
            MLog.info(TAG, "last foreground day difference: $lastForegroundDay")
            if (lastForegroundDay < 3) {
                return true
            }
        }
        return false
    }
}
