package com.yy.appbase.growth

/**
 * Makes a growth experiment; told when the experiment it made is recycled.
 */
abstract class AbsExperimentCreator {
    /**
     * Empty by default, so a subclass overrides it only when it has something to release.
     */
    open fun recycle() {
    }
}
