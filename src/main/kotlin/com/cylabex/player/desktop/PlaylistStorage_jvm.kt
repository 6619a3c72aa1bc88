/*
 * Stores saved playlists as pretty-printed JSON in a home-directory folder, plus time and id
 * helpers. Load and save rebuild the path each call, creating the folder as a side effect. Both
 * print and swallow every exception.
 */
package com.cylabex.player.desktop

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

private val playlistGson = GsonBuilder()
    .setPrettyPrinting()
    .create()

private fun cylaBexDataDirectory(): File {
    val userHome = System.getProperty("user.home")
    return File(userHome, ".abiptvplayer").apply {
        if (!exists()) mkdirs()
    }
}

private fun playlistFile(): File {
    return File(cylaBexDataDirectory(), "playlists.json")
}

fun loadSavedPlaylists(): List<SavedPlaylist> {
    return try {
        val file = playlistFile()
        // A missing or blank file means no playlists yet, not an error.
        if (!file.exists()) return emptyList()

        val json = file.readText()
        if (json.isBlank()) return emptyList()

        // TypeToken keeps the element type so Gson builds SavedPlaylist objects.
        val type = object : TypeToken<List<SavedPlaylist>>() {}.type
        // orEmpty covers a JSON null literal.
        playlistGson.fromJson<List<SavedPlaylist>>(json, type).orEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

fun saveSavedPlaylists(playlists: List<SavedPlaylist>) {
    try {
        val file = playlistFile()
        file.parentFile?.mkdirs()
        // Replaces the whole file with the full list.
        file.writeText(playlistGson.toJson(playlists))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun currentEpochSeconds(): Long {
    // Integer division truncates: 1999 ms gives 1.
    return System.currentTimeMillis() / 1000L
}

fun formatExpiryDate(epochSeconds: Long?): String {
    // Null, zero or negative all mean no expiry.
    if (epochSeconds == null || epochSeconds <= 0) return "No Expiry"

    return try {
        // Month names follow the default locale.
        val formatter = DateTimeFormatter
            .ofPattern("dd MMM yyyy")
            .withZone(ZoneId.systemDefault())

        formatter.format(Instant.ofEpochSecond(epochSeconds))
    } catch (e: Exception) {
        "Unknown"
    }
}

fun createPlaylistIdJvm(): String {
    return UUID.randomUUID().toString()
}
