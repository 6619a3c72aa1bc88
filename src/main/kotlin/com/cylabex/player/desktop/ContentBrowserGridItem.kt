/*
 * Renders one lazy grid cell as a ContentCard for the IptvItem at the given index. Its click
 * handler comes from ContentItemClick, which writes the shared player and series state holders.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ContentBrowserGridItem(
    private val items: List<Any>,
    private val type: IptvContentType,
    private val filteredItems: List<IptvItem>,
    private val session: XtreamSession,
    private val playerQueue: MutableState<List<PlayerQueueItem>>,
    private val playerIndex: MutableState<Int>,
    private val playerBadge: MutableState<String>,
    private val selectedSeries: MutableState<IptvItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry reaching this cell must be an IptvItem, or the cast throws.
        val item = items[index] as IptvItem
        // The handler is rebuilt only when type, list, session or item change. The state holders
        // are kept from the build that created it.
        val onClick = remember(type, filteredItems, session, item) {
            ContentItemClick(
                type,
                filteredItems,
                item,
                session,
                playerQueue,
                playerIndex,
                playerBadge,
                selectedSeries,
            )
        }
        ContentCard(item, type, onClick)
    }
}
