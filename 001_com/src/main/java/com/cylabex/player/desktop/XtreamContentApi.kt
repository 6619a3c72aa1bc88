package com.cylabex.player.desktop

fun buildXtreamStreamUrl(
    serverUrl: String,
    username: String,
    password: String,
    type: IptvContentType,
    item: IptvItem
): String {
    // Trailing slashes are removed so the path never contains a double slash.
    val baseUrl = serverUrl.trim().trimEnd('/')
    // A blank container extension defaults to ts for live streams and to mp4 otherwise.
    val extension = when (type) {
        IptvContentType.LIVE -> item.containerExtension.ifBlank { "ts" }
        IptvContentType.MOVIES -> item.containerExtension.ifBlank { "mp4" }
        IptvContentType.SERIES -> item.containerExtension.ifBlank { "mp4" }
    }

    return when (type) {
        IptvContentType.LIVE -> "$baseUrl/live/$username/$password/${item.id}.$extension"
        IptvContentType.MOVIES -> "$baseUrl/movie/$username/$password/${item.id}.$extension"
        IptvContentType.SERIES -> "$baseUrl/series/$username/$password/${item.id}.$extension"
    }
}

fun buildXtreamEpisodeUrl(
    serverUrl: String,
    username: String,
    password: String,
    episode: IptvEpisode
): String {
    val baseUrl = serverUrl.trim().trimEnd('/')
    val extension = episode.containerExtension.ifBlank { "mp4" }
    // Episodes use the series path, keyed by episode id.
    return "$baseUrl/series/$username/$password/${episode.id}.$extension"
}
