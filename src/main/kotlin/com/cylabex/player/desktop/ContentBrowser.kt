/*
 * Shows one content type as a category list beside a grid of that category's items. loadContent
 * fills the shared contents map from the saved cache or from a download. ContentBrowser starts
 * that load once per type and shows its status text until the map holds the type. Because contents
 * is the dashboard's snapshot map, the write in loadContent recomposes the browser with the data.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Puts a type's content into contents, from its cache or else from the panel. Returns the failed
 * download's message, or "" when the content is there.
 */
internal suspend fun loadContent(
    session: XtreamSession,
    type: IptvContentType,
    contents: MutableMap<IptvContentType, CachedIptvData>
): String {
    // A type already in memory returns at once, so moving between sections loads each type only
    // once per session.
    if (contents[type] != null) return ""
    val cached = loadCachedXtreamContent(session.serverUrl, session.username, type)
    if (cached != null) {
        contents[type] = cached
        return ""
    }
    // Reached only when neither memory nor cache has the type.
    val result = downloadAndCacheXtreamContent(session.serverUrl, session.username, session.password, type)
    // Any data the result carries is kept even when it reports failure, and the failure message is
    // still returned.
    result.data?.let { contents[type] = it }
    return if (result.success) "" else result.message
}

@Composable
internal fun ContentBrowser(
    type: IptvContentType,
    session: XtreamSession,
    contents: MutableMap<IptvContentType, CachedIptvData>,
    playerQueue: MutableState<List<PlayerQueueItem>>,
    playerIndex: MutableState<Int>,
    playerBadge: MutableState<String>,
    selectedSeries: MutableState<IptvItem?>
) {
    val status = remember { mutableStateOf("Loading ${type.name.lowercase()}…") }
    // Keyed on type, so the load runs once per type. A returned empty string replaces the loading
    // text.
    LaunchedEffect(type) { status.value = loadContent(session, type, contents) }
    val data = contents[type]
    if (data == null) {
        BasicText(status.value, style = bodyStyle)
        return
    }
    val categories = data.categories
    // Keyed on data, so new content resets the choice to the first category. With no categories
    // the empty id is chosen.
    val selectedCategory = remember(data) { mutableStateOf(categories.firstOrNull()?.id.orEmpty()) }
    // Items are filtered on every recomposition, so a new selectedCategory updates the grid at
    // once.
    val filteredItems = data.items.filter { it.categoryId == selectedCategory.value }
    val categoryItem = ContentBrowserItem(categories, selectedCategory)
    val gridItem = ContentBrowserGridItem(
        filteredItems, type, filteredItems, session, playerQueue, playerIndex, playerBadge, selectedSeries
    )
    Row(modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.width(220.dp).fillMaxHeight()) {
            // Category ids serve as list keys, so they must be unique within the list.
            items(
                categories.size,
                key = ItemKeyLookup({ (it as IptvCategory).id }, categories),
                contentType = ItemTypeLookup(DefaultItemContentType, categories)
            ) { index -> categoryItem(this, index) }
        }
        Box(modifier = Modifier.weight(1f)) {
            if (filteredItems.isEmpty()) BasicText("No items in this category.", style = mutedStyle)
            // Adaptive columns fit as many columns of at least 180 dp as the width allows.
            LazyVerticalGrid(columns = GridCells.Adaptive(180.dp)) {
                // Item ids serve as grid keys, so they must be unique within the category, and
                // every item spans one column.
                items(
                    filteredItems.size,
                    key = GridItemKeyLookup({ (it as IptvItem).id }, filteredItems),
                    span = GridItemSpanLookup({ GridItemSpan(1) }, filteredItems),
                    contentType = GridItemTypeLookup(DefaultGridItemContentType, filteredItems)
                ) { index -> gridItem(this, index) }
            }
        }
    }
}
