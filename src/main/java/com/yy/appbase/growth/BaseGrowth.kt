package com.yy.appbase.growth

/**
 * Base of the app's growth features; [mTag] names the feature in the log.
 */
abstract class BaseGrowth {
    /**
     * The simple name of the runtime class, so a subclass gets its own name: "com.a.FooGrowth"
     * gives "FooGrowth".
     */
    protected val mTag: String = javaClass.name.substringAfterLast('.')
}
