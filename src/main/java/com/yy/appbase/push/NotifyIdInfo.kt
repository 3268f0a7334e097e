package com.yy.appbase.push

import com.yy.base.utils.json.JsonParser

/**
 * The tag and id a push notification is posted under; kept in the push payload as its JSON.
 */
class NotifyIdInfo(var id: Int = 0, var tag: String? = null) {

    /**
     * Gives the JSON form the payload stores, not a display string.
     */
    override fun toString(): String = JsonParser.toJson(this)
}
