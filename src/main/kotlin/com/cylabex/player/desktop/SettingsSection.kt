/*
 * Lets the user refresh each cached content list and the series episode cache, or log out. Every
 * action goes through run, which sets a busy label, launches the job and shows the job's returned
 * text when it finishes. While the label is non-blank, every button is disabled. Downloaded lists
 * are written into the shared contents map, so other screens read the new data without loading it
 * again.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SettingsSection(
    session: XtreamSession,
    contents: MutableMap<IptvContentType, CachedIptvData>,
    onLogout: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val running = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }

    // The label is set before launching, so the buttons are disabled in the same frame as the
    // click; it is cleared only after the job's message is stored.
    fun run(label: String, job: suspend () -> String) {
        running.value = label
        scope.launch {
            message.value = job()
            running.value = ""
        }
    }

    // Any non-blank label disables every action here, so this screen starts one job at a time.
    val idle = running.value.isBlank()
    BasicText("Settings", style = titleStyle)
    Row {
        for ((label, type) in listOf("Live TV" to IptvContentType.LIVE, "Movies" to IptvContentType.MOVIES, "Series" to IptvContentType.SERIES)) {
            AppButton("Update $label", enabled = idle) {
                run("Updating $label…") {
                    val result = downloadAndCacheXtreamContent(session.serverUrl, session.username, session.password, type)
                    // A failed download has no data and leaves the existing map entry as it was;
                    // only its message is shown.
                    result.data?.let { contents[type] = it }
                    result.message
                }
            }
        }
    }
    Row {
        AppButton("Cache series episodes", enabled = idle) {
            run("Caching series episodes…") { cacheAllSeriesEpisodes(session, contents, forceUpdate = false) }
        }
        AppButton("Refresh series episodes", enabled = idle) {
            run("Refreshing series episodes…") { cacheAllSeriesEpisodes(session, contents, forceUpdate = true) }
        }
    }
    AppButton("Logout", enabled = idle, onClick = onLogout)
    // The busy label takes precedence over the last result, and the result shows once the label is
    // cleared.
    BasicText(running.value.ifBlank { message.value }, style = bodyStyle)
}

private suspend fun cacheAllSeriesEpisodes(
    session: XtreamSession,
    contents: MutableMap<IptvContentType, CachedIptvData>,
    forceUpdate: Boolean
): String {
    // The message from loadContent is returned only when the map still has no series list
    // afterwards.
    val failure = loadContent(session, IptvContentType.SERIES, contents)
    val series = contents[IptvContentType.SERIES]?.items ?: return failure
    val result = downloadAndCacheAllSeriesEpisodes(session.serverUrl, session.username, session.password, series, forceUpdate)
    // Gives, for example, "<message> (cached 3, failed 1, total 4)".
    return "${result.message} (cached ${result.cachedSeries}, failed ${result.failedSeries}, total ${result.totalSeries})"
}
