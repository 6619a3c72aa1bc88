package com.cylabex.player.desktop

/**
 * Represents cached IPTV data metadata.
 */
data class CachedIptvData(
    val type: IptvContentType,
    val downloadedAt: Long,
    val categories: List<IptvCategory>,
    val items: List<IptvItem>
)
