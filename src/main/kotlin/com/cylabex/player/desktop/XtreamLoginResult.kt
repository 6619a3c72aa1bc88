/*
 * Bundles a success flag and message with optional account details, which default to null when
 * omitted.
 */
package com.cylabex.player.desktop

data class XtreamLoginResult(
    val success: Boolean,
    val message: String,
    val accountInfo: XtreamAccountInfo? = null
)
