/*
 * Immutable record of one stored playlist account. It holds the server URL and credentials, plus
 * optional status, expiry, connection counts, trial flag and timestamps, which all have defaults.
 */
package com.cylabex.player.desktop

data class SavedPlaylist(
    val id: String,
    val name: String,
    val serverUrl: String,
    val username: String,
    val password: String,
    val status: String = "",
    val expiryTimestamp: Long? = null,
    val activeConnections: Int = 0,
    val maxConnections: Int = 0,
    val trial: Boolean = false,
    val createdAt: Long = 0L,
    val lastUsedAt: Long = 0L
)
