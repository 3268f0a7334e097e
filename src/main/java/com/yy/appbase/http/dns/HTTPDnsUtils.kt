package com.yy.appbase.http.dns

import com.yy.grace.Dns
import java.net.InetAddress

/**
 * The DNS the app's requests resolve hosts with. No HTTP DNS service is part of this module, so
 * it asks the system resolver.
 */
object HTTPDnsUtils {
    /**
     * Returns every address the system finds. An unknown host throws UnknownHostException.
     */
    private val dns = Dns { hostname -> InetAddress.getAllByName(hostname).toList() }

    fun getDns(): Dns = dns
}
