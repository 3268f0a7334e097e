package com.yy.appbase.resource.file

/**
 * Definitions of persisted resources.
 */
class ResDefine {
    /**
     * E.g. 100 KB/s gives 100 * 1024 / 1000 = 102 bytes per ms, rounded down.
     */
    companion object {
        /** The downloader's limit in bytes per millisecond for a speed in KB/s; 0 (none) for 0 or less. */
        fun getLimitSpeed(speed: Int): Long = if (speed <= 0) 0L else speed * 1024L / 1000L
    }
}
