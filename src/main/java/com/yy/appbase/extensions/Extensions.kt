package com.yy.appbase.extensions

import android.util.TypedValue
import com.yy.base.env.RuntimeContext
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/** Sends the event to the analytics service. */
fun HiidoEvent.report() {
    HiidoStatis.reportEvent(this)
}

/**
 * null and "" give false, while " " gives true, since only emptiness is checked and not blankness.
 */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Pixels of [dp] density-independent pixels on this device. */
fun dp2Px(dp: Number): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp.toFloat(),
    RuntimeContext.sApplicationContext.resources.displayMetrics
)
