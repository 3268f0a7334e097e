package com.yy.appbase.unifyconfig

import com.yy.appbase.unifyconfig.config.AConfigData
import java.util.concurrent.ConcurrentHashMap

/**
 * The unified remote config: the parsed section of each [BssCode] that has been delivered, and
 * the defaults bundled with the module.
 */
object UnifyConfig {
    /**
     * Holds one parsed section per code. A later update replaces the earlier one.
     */
    private val configs = ConcurrentHashMap<BssCode, AConfigData>()

    /** Defaults for sections that are read before the server's answer arrives. */
    private val localDefaults = mapOf(
        BssCode.NETWORK to """{"timeout":{"connectTimeout":15000,"readTimeout":15000,"writeTimeout":15000}}"""
    )

    /** Parses the delivered text into [data] and keeps it as its section. */
    fun updateConfig(data: AConfigData, json: String) {
        // Parsing happens before storing, so readers never see a section that has not been parsed
        // yet.
        data.parseConfig(json)
        // The key comes from the data's own getBssCode, not from the caller.
        configs[data.bssCode] = data
    }

    fun getConfigData(bssCode: BssCode): AConfigData? = configs[bssCode]

    fun getLocalDefaultConfigJson(bssCode: BssCode): String? = localDefaults[bssCode]
}
