/*
 * Downloads IPTV catalogs from an Xtream-style player_api.php endpoint and caches them as JSON
 * files under the user's home directory. Each download goes through the same steps: requestXtream
 * fetches a body, Gson's tree API parses it with the lenient JsonObject helpers, and the result is
 * written to a path built from a hashed server-and-user key. The matching load function reads that
 * same path back. Public functions switch to Dispatchers.IO. Errors are caught, printed and
 * returned as a result with success false or as null, and are not rethrown.
 */
package com.cylabex.player.desktop

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Pretty printing makes the cache files readable by hand. Reads and writes share this same
 * instance.
 */
private val contentGson = GsonBuilder().setPrettyPrinting().create()

/**
 * One client serves every request. If a connection, read or write stalls past these limits,
 * execute throws, and the callers turn that into a failed result.
 */
private val contentHttpClient: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS)
    .readTimeout(45, TimeUnit.SECONDS)
    .writeTimeout(20, TimeUnit.SECONDS)
    .build()

/**
 * Both requests and both parses finish before the file is written, so an HTTP or JSON failure
 * leaves any earlier cache file for this type as it was.
 */
suspend fun downloadAndCacheXtreamContent(
    serverUrl: String,
    username: String,
    password: String,
    type: IptvContentType
): CacheDownloadResult = withContext(Dispatchers.IO) {
    try {
        // Both `when` expressions are exhaustive over IptvContentType, so adding a type forces a
        // new action name in each.
        val categoryAction = when (type) {
            IptvContentType.LIVE -> "get_live_categories"
            IptvContentType.MOVIES -> "get_vod_categories"
            IptvContentType.SERIES -> "get_series_categories"
        }

        val listAction = when (type) {
            IptvContentType.LIVE -> "get_live_streams"
            IptvContentType.MOVIES -> "get_vod_streams"
            IptvContentType.SERIES -> "get_series"
        }

        val categoriesJson = requestXtream(serverUrl, username, password, categoryAction)
        val itemsJson = requestXtream(serverUrl, username, password, listAction)
        val categories = parseCategories(categoriesJson)
        val items = parseContentItems(itemsJson, type)
        val cachedData = CachedIptvData(type, System.currentTimeMillis(), categories, items)

        // Overwrites any earlier download for the same server, user name and type.
        val outputFile = contentCacheFile(serverUrl, username, type)
        outputFile.parentFile?.mkdirs()
        outputFile.writeText(contentGson.toJson(cachedData))

        CacheDownloadResult(true, "${items.size} items downloaded", cachedData)
    } catch (exception: Exception) {
        exception.printStackTrace()
        CacheDownloadResult(false, exception.message ?: "Unable to download IPTV content.")
    }
}

/**
 * Returns null both when nothing is cached and when the file cannot be read or parsed, so callers
 * cannot tell these cases apart.
 */
suspend fun loadCachedXtreamContent(
    serverUrl: String,
    username: String,
    type: IptvContentType
): CachedIptvData? = withContext(Dispatchers.IO) {
    try {
        val file = contentCacheFile(serverUrl, username, type)
        if (!file.exists()) null else contentGson.fromJson(file.readText(), CachedIptvData::class.java)
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }
}

suspend fun downloadAndCacheSeriesEpisodes(
    serverUrl: String,
    username: String,
    password: String,
    seriesId: String
): SeriesEpisodesDownloadResult = withContext(Dispatchers.IO) {
    // No try is needed here because downloadSeriesEpisodesInternal already converts failures into
    // a result.
    downloadSeriesEpisodesInternal(serverUrl, username, password, seriesId)
}

suspend fun loadCachedSeriesEpisodes(
    serverUrl: String,
    username: String,
    seriesId: String
): CachedSeriesEpisodes? = withContext(Dispatchers.IO) {
    try {
        val file = seriesCacheFile(serverUrl, username, seriesId)
        if (!file.exists()) null else contentGson.fromJson(file.readText(), CachedSeriesEpisodes::class.java)
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }
}

/**
 * Series are fetched one after another. Without forceUpdate, a series whose file already exists
 * counts as a success and sends no request. For example, with 5 series, 2 already cached and 1
 * failing download, success is 4, failed is 1, and the message reads 4/5.
 */
suspend fun downloadAndCacheAllSeriesEpisodes(
    serverUrl: String,
    username: String,
    password: String,
    seriesItems: List<IptvItem>,
    forceUpdate: Boolean
): SeriesBulkCacheResult = withContext(Dispatchers.IO) {
    var success = 0
    var failed = 0

    for (seriesItem in seriesItems) {
        try {
            val existingFile = seriesCacheFile(serverUrl, username, seriesItem.id)
            if (!forceUpdate && existingFile.exists()) {
                success++
                continue
            }

            val result = downloadSeriesEpisodesInternal(serverUrl, username, password, seriesItem.id)
            if (result.success) success++ else failed++
        } catch (exception: Exception) {
            exception.printStackTrace()
            failed++
        }
    }

    // Reports overall success if at least one series succeeded, so 1 success out of 10 still gives
    // true. An empty list also gives true.
    SeriesBulkCacheResult(
        success = success > 0 || seriesItems.isEmpty(),
        message = "Series cache complete: $success/${seriesItems.size}",
        cachedSeries = success,
        failedSeries = failed,
        totalSeries = seriesItems.size
    )
}

/**
 * Runs on the caller's dispatcher. The response's "episodes" object maps season keys to arrays of
 * episode objects.
 */
private fun downloadSeriesEpisodesInternal(
    serverUrl: String,
    username: String,
    password: String,
    seriesId: String
): SeriesEpisodesDownloadResult {
    return try {
        val infoJson = requestXtream(
            serverUrl = serverUrl,
            username = username,
            password = password,
            action = "get_series_info",
            extraParameters = mapOf("series_id" to seriesId)
        )

        val root = JsonParser.parseString(infoJson).asJsonObject
        val episodesElement = root.get("episodes")
        val episodes = mutableListOf<IptvEpisode>()

        if (episodesElement != null && episodesElement.isJsonObject) {
            val episodeMap = episodesElement.asJsonObject
            for ((seasonKey, seasonValue) in episodeMap.entrySet()) {
                // A season key that is not numeric is filed under season 0.
                val seasonNumber = seasonKey.toIntOrNull() ?: 0
                if (!seasonValue.isJsonArray) continue
                for (item in seasonValue.asJsonArray) {
                    if (!item.isJsonObject) continue
                    val obj = item.asJsonObject
                    val info = obj.getAsJsonObjectSafe("info")
                    val id = obj.stringValue("id")
                    if (id.isBlank()) continue
                    // Fall back to the position within the season when the server gives no episode number
                    val episodeNumber = obj.intValue("episode_num").takeIf { it > 0 }
                        ?: episodes.count { it.season == seasonNumber } + 1
                    // The fallback count also includes numbered episodes already added to this
                    // season. After episode 5 in a season, the next unnumbered entry gets 2 and
                    // the placeholder title "Episode 2".
                    val title = obj.stringValue("title").ifBlank { "Episode $episodeNumber" }
                    val extension = obj.stringValue("container_extension").ifBlank { "mp4" }
                    // Takes the first non-blank of movie_image, cover_big and cover from the
                    // nested info object. If there is no info object, the image is "".
                    val image = firstNotBlank(
                        info?.stringValue("movie_image"),
                        info?.stringValue("cover_big"),
                        info?.stringValue("cover")
                    )
                    episodes += IptvEpisode(
                        id = id,
                        title = title,
                        season = seasonNumber,
                        episodeNumber = episodeNumber,
                        imageUrl = image,
                        containerExtension = extension
                    )
                }
            }
        }

        // Sorts by season and then by episode number, so episodes from season 0 come first.
        val sorted = episodes.sortedWith(compareBy<IptvEpisode> { it.season }.thenBy { it.episodeNumber })
        val cachedData = CachedSeriesEpisodes(seriesId, System.currentTimeMillis(), sorted)
        val outputFile = seriesCacheFile(serverUrl, username, seriesId)
        outputFile.parentFile?.mkdirs()
        outputFile.writeText(contentGson.toJson(cachedData))

        SeriesEpisodesDownloadResult(true, "${sorted.size} episodes cached", cachedData)
    } catch (exception: Exception) {
        exception.printStackTrace()
        SeriesEpisodesDownloadResult(false, exception.message ?: "Unable to download series episodes.")
    }
}


/**
 * A response that is valid JSON but not an array gives an empty list rather than an error. Entries
 * with a blank category_id are dropped, and a blank name becomes "Unknown".
 */
private fun parseCategories(json: String): List<IptvCategory> {
    val element = JsonParser.parseString(json)
    if (!element.isJsonArray) return emptyList()
    return element.asJsonArray.mapNotNull { item ->
        if (!item.isJsonObject) return@mapNotNull null
        val obj = item.asJsonObject
        val id = obj.stringValue("category_id")
        val name = obj.stringValue("category_name")
        if (id.isBlank()) null else IptvCategory(id = id, name = name.ifBlank { "Unknown" })
    }
}

/**
 * The id field depends on the type: stream_id for live and movies, series_id for series. Entries
 * without an id are skipped. Live items always get the "ts" extension. Series items get "" because
 * each episode carries its own extension.
 */
private fun parseContentItems(json: String, type: IptvContentType): List<IptvItem> {
    val element = JsonParser.parseString(json)
    if (!element.isJsonArray) return emptyList()
    return element.asJsonArray.mapNotNull { item ->
        if (!item.isJsonObject) return@mapNotNull null
        val obj = item.asJsonObject
        when (type) {
            IptvContentType.LIVE -> {
                val id = obj.stringValue("stream_id")
                if (id.isBlank()) null else IptvItem(
                    id = id,
                    name = obj.stringValue("name").ifBlank { "Live Channel" },
                    categoryId = obj.stringValue("category_id"),
                    imageUrl = obj.stringValue("stream_icon"),
                    subtitle = obj.stringValue("epg_channel_id"),
                    containerExtension = "ts"
                )
            }
            IptvContentType.MOVIES -> {
                val id = obj.stringValue("stream_id")
                if (id.isBlank()) null else IptvItem(
                    id = id,
                    name = obj.stringValue("name").ifBlank { "Movie" },
                    categoryId = obj.stringValue("category_id"),
                    imageUrl = obj.stringValue("stream_icon"),
                    subtitle = obj.stringValue("rating"),
                    containerExtension = obj.stringValue("container_extension").ifBlank { "mp4" }
                )
            }
            IptvContentType.SERIES -> {
                val id = obj.stringValue("series_id")
                if (id.isBlank()) null else IptvItem(
                    id = id,
                    name = obj.stringValue("name").ifBlank { "Web Series" },
                    categoryId = obj.stringValue("category_id"),
                    imageUrl = firstNotBlank(obj.stringValue("cover"), obj.stringValue("cover_big")),
                    subtitle = firstNotBlank(obj.stringValue("rating"), obj.stringValue("plot")),
                    containerExtension = ""
                )
            }
        }
    }
}

/**
 * Builds the query string by hand, URL-encoding every name and value. Any non-2xx status throws,
 * and so does a missing body.
 */
private fun requestXtream(
    serverUrl: String,
    username: String,
    password: String,
    action: String,
    extraParameters: Map<String, String> = emptyMap()
): String {
    val baseUrl = normalizeContentServerUrl(serverUrl)

    val queryBuilder = StringBuilder()
    queryBuilder.append("$baseUrl/player_api.php")
    queryBuilder.append("?username=").append(encodeValue(username))
    queryBuilder.append("&password=").append(encodeValue(password))
    queryBuilder.append("&action=").append(encodeValue(action))
    extraParameters.forEach { (key, value) ->
        queryBuilder.append("&").append(encodeValue(key)).append("=").append(encodeValue(value))
    }

    val request = Request.Builder().url(queryBuilder.toString()).get().build()
    // `use` closes the response even when the status check throws.
    contentHttpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
        return response.body?.string() ?: throw IllegalStateException("Empty server response")
    }
}

private fun cacheRoot(): File {
    val directory = File(System.getProperty("user.home"), ".abiptvplayer/cache")
    // Creates the directory tree on every call that finds it missing.
    if (!directory.exists()) directory.mkdirs()
    return directory
}

private fun contentCacheFile(serverUrl: String, username: String, type: IptvContentType): File {
    val accountKey = accountCacheKey(serverUrl, username)
    // For example, the key followed by "_live.json" for live content.
    return File(cacheRoot(), "${accountKey}_${type.name.lowercase()}.json")
}

private fun seriesCacheFile(serverUrl: String, username: String, seriesId: String): File {
    val accountKey = accountCacheKey(serverUrl, username)
    val folder = File(cacheRoot(), "${accountKey}_series")
    if (!folder.exists()) folder.mkdirs()
    // Each character outside letters, digits, dot, underscore and hyphen becomes an underscore, so
    // the id "12/3" is stored as "12_3.json".
    return File(folder, "${safeFilename(seriesId)}.json")
}

// Hex of the first 12 bytes of a SHA-256 over the normalized server and user name
private fun accountCacheKey(serverUrl: String, username: String): String {
    // Trimming and lowercasing make variants that differ only in case or surrounding spaces share
    // one cache. A trailing slash is not removed here, so "host/" and "host" produce different
    // keys.
    val clean = "${serverUrl.trim().lowercase()}|${username.trim().lowercase()}"
    val digest = MessageDigest.getInstance("SHA-256").digest(clean.toByteArray(StandardCharsets.UTF_8))
    // The 12 bytes become 24 lowercase hex characters, since Formatter prints each Byte as two
    // unsigned hex digits.
    return digest.take(12).joinToString("") { "%02x".format(it) }
}

private fun safeFilename(value: String): String = value.replace(Regex("[^a-zA-Z0-9._-]"), "_")

/**
 * Returns "" for a missing key, a JSON null, or an object or array that cannot be read as a
 * string. Other values are trimmed.
 */
private fun JsonObject.stringValue(key: String): String {
    return try {
        val value = get(key)
        if (value == null || value.isJsonNull) "" else value.asString.trim()
    } catch (_: Exception) {
        ""
    }
}

/**
 * Accepts a number or a numeric string. A missing key, a JSON null, or text such as "3.5" gives 0.
 */
private fun JsonObject.intValue(key: String): Int {
    return try {
        get(key)?.asInt ?: 0
    } catch (_: Exception) {
        stringValue(key).toIntOrNull() ?: 0
    }
}

/**
 * Returns null when the key is missing or holds anything other than an object.
 */
private fun JsonObject.getAsJsonObjectSafe(key: String): JsonObject? {
    return try {
        val value = get(key)
        if (value != null && value.isJsonObject) value.asJsonObject else null
    } catch (_: Exception) {
        null
    }
}

/**
 * Returns the first value that is neither null nor blank. If every value fails that test, or none
 * is given, it returns "".
 */
private fun firstNotBlank(vararg values: String?): String {
    for (value in values) {
        if (!value.isNullOrBlank()) return value
    }
    return ""
}

private fun normalizeContentServerUrl(value: String): String {
    var url = value.trim().trimEnd('/')
    if (!url.startsWith("http://", true) && !url.startsWith("https://", true)) {
        url = "http://$url"
    }
    return url
}

/**
 * Uses form encoding, so a space becomes "+" rather than "%20".
 */
internal fun encodeValue(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
