package com.yy.hiyo.dyres.inner

import java.util.concurrent.ConcurrentHashMap

/**
 * The registered resource table of each module, by module id.
 */
object DRSet {
    private val modules = ConcurrentHashMap<String, IDR>()

    fun init(dr: IDR) {
        // A second table for the same module id replaces the first.
        modules[dr.moduleId()] = dr
    }

    fun get(moduleId: String): IDR? = modules[moduleId]
}
