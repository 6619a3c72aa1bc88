/*
 * Builds playback URLs of the form base/kind/user/pass/id.ext. Credentials go in as encoded path
 * segments, and a default extension is used when the item has none. Both builders trim the base
 * URL and its trailing slashes but, unlike the login check, add no scheme.
 */
package com.cylabex.player.desktop

fun buildXtreamStreamUrl(
    serverUrl: String,
    username: String,
    password: String,
    type: IptvContentType,
    item: IptvItem
): String {
    val baseUrl = serverUrl.trim().trimEnd('/')
    val user = encodePathValue(username.trim())
    val pass = encodePathValue(password)
    val extension = when (type) {
        IptvContentType.LIVE -> item.containerExtension.ifBlank { "ts" }
        IptvContentType.MOVIES -> item.containerExtension.ifBlank { "mp4" }
        IptvContentType.SERIES -> item.containerExtension.ifBlank { "mp4" }
    }

    return when (type) {
        IptvContentType.LIVE -> "$baseUrl/live/$user/$pass/${item.id}.$extension"
        IptvContentType.MOVIES -> "$baseUrl/movie/$user/$pass/${item.id}.$extension"
        IptvContentType.SERIES -> "$baseUrl/series/$user/$pass/${item.id}.$extension"
    }
}

fun buildXtreamEpisodeUrl(
    serverUrl: String,
    username: String,
    password: String,
    episode: IptvEpisode
): String {
    // Episodes use their own id and extension under the series path, not the id of the parent
    // series item.
    val baseUrl = serverUrl.trim().trimEnd('/')
    val extension = episode.containerExtension.ifBlank { "mp4" }
    return "$baseUrl/series/${encodePathValue(username.trim())}/${encodePathValue(password)}/${episode.id}.$extension"
}

// Percent-encodes one path segment, so a space, '/', '?' or '#' in a credential stays inside it.
private fun encodePathValue(value: String): String = encodeValue(value).replace("+", "%20")
