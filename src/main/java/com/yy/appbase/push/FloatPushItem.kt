/*
 * A Parcelable holder of the fields a floating push window shows, so it can be passed between
 * components through the parcel mechanism.
 */
package com.yy.appbase.push

import android.os.Parcel
import android.os.Parcelable

/**
 * What the float push window shows of a push.
 */
class FloatPushItem() : Parcelable {
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var pushId: Long = 0
    var pushSource: String? = null
    var uid: Long = 0

    /**
     * Reads the fields in exactly the order writeToParcel writes them, strings and longs mixed;
     * changing one order without the other shifts every later field.
     */
    private constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        imageUrl = parcel.readString()
        pushId = parcel.readLong()
        pushSource = parcel.readString()
        uid = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(imageUrl)
        dest.writeLong(pushId)
        dest.writeString(pushSource)
        dest.writeLong(uid)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FloatPushItem> {
            override fun createFromParcel(parcel: Parcel) = FloatPushItem(parcel)

            override fun newArray(size: Int) = arrayOfNulls<FloatPushItem>(size)
        }
    }
}
