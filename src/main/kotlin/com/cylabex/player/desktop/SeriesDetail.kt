/*
 * Shows one series' episodes season by season, reading the local episode cache first and
 * downloading only when nothing is cached. A LaunchedEffect keyed on the series fills the episodes
 * state. Until that state is non-null, the screen shows only the Back row and the status text.
 * Once episodes are loaded, the season column picks which episodes fill the grid. Clicking an
 * episode replaces the shared player queue, index and badge with that season's episodes.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SeriesDetail(
    series: IptvItem,
    session: XtreamSession,
    selectedSeries: MutableState<IptvItem?>,
    playerQueue: MutableState<List<PlayerQueueItem>>,
    playerIndex: MutableState<Int>,
    playerBadge: MutableState<String>
) {
    // Both states are keyed on the series, so opening another series starts again from the loading
    // text and a null list instead of showing the previous series' episodes.
    val status = remember(series) { mutableStateOf("Loading episodes…") }
    val episodes = remember(series) { mutableStateOf<List<IptvEpisode>?>(null) }
    LaunchedEffect(series) {
        // A cache hit skips the download entirely, so cached episodes are never refreshed from
        // this screen.
        val cached = loadCachedSeriesEpisodes(session.serverUrl, session.username, series.id)
        if (cached != null) {
            episodes.value = cached.episodes
        } else {
            val result = downloadAndCacheSeriesEpisodes(session.serverUrl, session.username, session.password, series.id)
            // A failed download with no data leaves the list null, so the failure message below
            // replaces the loading text.
            episodes.value = result.data?.episodes
            if (!result.success) status.value = result.message
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        AppButton("Back") { selectedSeries.value = null }
        BasicText(series.name, style = titleStyle, modifier = Modifier.padding(start = 8.dp))
    }
    val list = episodes.value
    // Returning here still leaves the Back row on screen, so the user can leave while episodes
    // load or after a failure.
    if (list == null) {
        BasicText(status.value, style = bodyStyle)
        return
    }
    // Seasons are deduplicated and sorted, so episodes from seasons 2, 1, 2 give [1, 2]; the first
    // is preselected, and an empty list selects nothing and leaves the grid empty.
    val seasons = remember(list) { list.map { it.season }.distinct().sorted() }
    val selectedSeason = remember(list) { mutableStateOf(seasons.firstOrNull()) }
    val filteredEpisodes = list.filter { it.season == selectedSeason.value }
    // The queue holds the list passed in, and the index is the clicked episode's position in it,
    // so clicking the second episode of a season gives index 1.
    val onPlayEpisode: (IptvEpisode, List<IptvEpisode>) -> Unit = remember(session) {
        { episode, queued ->
            playerQueue.value = queued.map {
                PlayerQueueItem(buildXtreamEpisodeUrl(session.serverUrl, session.username, session.password, it), it.title)
            }
            playerIndex.value = queued.indexOf(episode)
            playerBadge.value = "SERIES"
        }
    }
    val seasonItem = SeriesDetailSeasonItem(seasons, selectedSeason)
    // Both lists are the filtered episodes, so a click queues only the season currently shown.
    val episodeItem = SeriesDetailEpisodeItem(filteredEpisodes, onPlayEpisode, filteredEpisodes)
    Row(modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.width(160.dp).fillMaxHeight()) {
            // Season keys are the season values themselves, which are unique because the list was
            // deduplicated; episode keys below are episode ids.
            items(
                seasons.size,
                key = SeriesDetailSeasonsKey({ it as Int }, seasons),
                contentType = SeriesDetailSeasonsContentType(SeriesDetailSeasonsNoContentType, seasons)
            ) { index -> seasonItem(this, index) }
        }
        // Columns are at least 180dp wide, and the grid takes the width left after the 160dp
        // season column.
        LazyVerticalGrid(columns = GridCells.Adaptive(180.dp), modifier = Modifier.weight(1f)) {
            items(
                filteredEpisodes.size,
                key = SeriesDetailEpisodesKey({ (it as IptvEpisode).id }, filteredEpisodes),
                span = SeriesDetailEpisodesSpan({ _, _ -> GridItemSpan(1) }, filteredEpisodes),
                contentType = SeriesDetailEpisodesContentType(SeriesDetailEpisodesNoContentType, filteredEpisodes)
            ) { index -> episodeItem(this, index) }
        }
    }
}
