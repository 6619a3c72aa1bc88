package com.cylabex.player.desktop

/** Cached episodes for a single series. */
data class CachedSeriesEpisodes(
    val seriesId: String,
    val downloadedAt: Long,
    val episodes: List<IptvEpisode>
)
