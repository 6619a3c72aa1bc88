package com.cylabex.player.desktop

/** Result of a cache download operation. */
data class CacheDownloadResult(
    val success: Boolean,
    val message: String,
    val data: CachedIptvData? = null
)
