/*
 * Searches item names across every loaded content type, narrowed by a filter row. MasterSearch
 * starts loading every type into the shared contents map, then reruns searchContent on each
 * recomposition. Types that finish loading therefore join the results without retyping. A clicked
 * result is handed to ContentItemClick as if it had been clicked in its own section.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** The items of every loaded type whose name holds the query, case ignored, of the filter's type unless ALL. */
internal fun searchContent(
    contents: Map<IptvContentType, CachedIptvData>,
    query: String,
    filter: MasterSearchFilter
): List<MasterSearchResult> {
    // A blank query gives no results, however much content is loaded.
    if (query.isBlank()) return emptyList()
    // A filter other than ALL keeps the content type with the same enum name, and types not yet
    // loaded add nothing. The query is trimmed but names are not, so a query of " news " finds
    // World News. Results come grouped by content type, in each type's stored item order.
    return IptvContentType.values()
        .filter { filter == MasterSearchFilter.ALL || it.name == filter.name }
        .flatMap { type ->
            contents[type]?.items.orEmpty()
                .filter { it.name.contains(query.trim(), ignoreCase = true) }
                .map { MasterSearchResult(type, it) }
        }
}

@Composable
internal fun MasterSearch(
    session: XtreamSession,
    contents: MutableMap<IptvContentType, CachedIptvData>,
    playerQueue: MutableState<List<PlayerQueueItem>>,
    playerIndex: MutableState<Int>,
    playerBadge: MutableState<String>,
    selectedSeries: MutableState<IptvItem?>
) {
    val query = remember { mutableStateOf("") }
    val filter = remember { mutableStateOf(MasterSearchFilter.ALL) }
    val status = remember { mutableStateOf("Loading content…") }
    LaunchedEffect(Unit) {
        // Loads the types one after another. The status joins only the failure messages, so it
        // ends empty, and hidden, when every type loads.
        status.value = IptvContentType.values().map { loadContent(session, it, contents) }
            .filter { it.isNotBlank() }.joinToString(" ")
    }

    AppTextField("Search", query)
    Row(modifier = Modifier.fillMaxWidth()) {
        for (entry in MasterSearchFilter.values()) {
            Box(modifier = Modifier.weight(1f)) {
                CategoryRow(entry.name, filter.value == entry) { filter.value = entry }
            }
        }
    }
    if (status.value.isNotBlank()) BasicText(status.value, style = mutedStyle)

    // Recomputed from the snapshot map on every recomposition, so content loaded meanwhile is
    // searched too.
    val results = searchContent(contents, query.value, filter.value)
    if (query.value.isBlank()) BasicText("Type a name to search.", style = mutedStyle)
    else if (results.isEmpty()) BasicText("No results.", style = mutedStyle)
    // A result is opened as a click on it in its own section, with its type's results as the list.
    val onOpenResult: (MasterSearchResult) -> Unit = remember(results) {
        { result ->
            ContentItemClick(
                result.type,
                results.filter { it.type == result.type }.map { it.item },
                result.item,
                session,
                playerQueue,
                playerIndex,
                playerBadge,
                selectedSeries
            ).invoke()
        }
    }
    LazyColumn {
        // Keys join the type and the id, so equal ids in two content types do not collide.
        items(
            results.size,
            key = ItemKeyLookup({ "${(it as MasterSearchResult).type}:${it.item.id}" }, results),
            contentType = ItemTypeLookup(DefaultItemContentType, results)
        ) { index ->
            val result = results[index]
            // Remembered per result, so each row keeps the same click action across
            // recompositions.
            val onClick = remember(onOpenResult, result) { OpenSearchResultAction(onOpenResult, result) }
            CategoryRow("${result.type.name} · ${result.item.name}", false, onClick)
        }
    }
}
