/*
 * Carries account details read from a login reply; counts default to zero and timestamps to null.
 */
package com.cylabex.player.desktop

data class XtreamAccountInfo(
    val authenticated: Boolean = false,
    val status: String = "",
    val expiryTimestamp: Long? = null,
    val activeConnections: Int = 0,
    val maxConnections: Int = 0,
    val createdAtTimestamp: Long? = null,
    val trial: Boolean = false
)
