/*
 * Stores a single SavedSession as pretty-printed JSON in session.json, inside a folder under the
 * user's home directory. Saving overwrites the file, loading returns null when it is missing or
 * blank, and clearing deletes it. Each function catches every exception and prints the stack trace
 * rather than throwing, so failures never reach callers.
 */
package com.cylabex.player.desktop

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File

private val sessionGson: Gson = GsonBuilder().setPrettyPrinting().create()

private fun sessionFile(): File {
    // The folder is created on every lookup, so a first save succeeds without any setup step.
    val homeDir = File(System.getProperty("user.home"), ".abiptvplayer")
    if (!homeDir.exists()) {
        homeDir.mkdirs()
    }
    return File(homeDir, "session.json")
}

fun loadSavedSession(): SavedSession? {
    return try {
        val file = sessionFile()
        if (!file.exists()) {
            null
        } else {
            val json = file.readText()
            if (json.isBlank()) {
                null
            } else {
                // Malformed JSON throws here and falls through to the catch, giving null.
                sessionGson.fromJson(json, SavedSession::class.java)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun saveSavedSession(session: SavedSession) {
    try {
        val file = sessionFile()
        // Replaces the whole file, so only the latest session is kept.
        file.writeText(sessionGson.toJson(session))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun clearSavedSession() {
    try {
        val file = sessionFile()
        if (file.exists()) {
            file.delete()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
