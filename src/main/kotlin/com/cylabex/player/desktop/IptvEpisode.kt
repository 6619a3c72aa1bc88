/*
 * Episode record; image defaults to empty, container extension to mp4.
 */
package com.cylabex.player.desktop

data class IptvEpisode(
    val id: String,
    val title: String,
    val season: Int,
    val episodeNumber: Int,
    val imageUrl: String = "",
    val containerExtension: String = "mp4"
)
