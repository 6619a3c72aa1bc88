/*
 * Groups a server URL, username and password with optional account details, null unless supplied.
 */
package com.cylabex.player.desktop

data class XtreamSession(
    val serverUrl: String,
    val username: String,
    val password: String,
    val accountInfo: XtreamAccountInfo? = null
)
