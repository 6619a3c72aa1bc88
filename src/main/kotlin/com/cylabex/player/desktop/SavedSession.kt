/*
 * Server URL, credentials and optional expiry, which SessionStorage saves to and reads from disk
 * as JSON.
 */
package com.cylabex.player.desktop

data class SavedSession(
    val serverUrl: String,
    val username: String,
    val password: String,
    val expiryTimestamp: Long? = null
)
