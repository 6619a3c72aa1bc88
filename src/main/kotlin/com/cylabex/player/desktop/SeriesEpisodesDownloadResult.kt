/*
 * Holds a success flag and a message, and optionally CachedSeriesEpisodes, which defaults to null.
 */
package com.cylabex.player.desktop

data class SeriesEpisodesDownloadResult(
    val success: Boolean,
    val message: String,
    val data: CachedSeriesEpisodes? = null
)
