/*
 * Handles a click on a content item according to its type. Live and movie clicks rebuild the whole
 * player queue from the filtered list, using stream URLs built from the session, point the index
 * at the clicked item and set a badge. Series clicks only record the chosen series.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal class ContentItemClick(
    private val type: IptvContentType,
    private val filteredItems: List<IptvItem>,
    private val item: IptvItem,
    private val session: XtreamSession,
    private val playerQueue: MutableState<List<PlayerQueueItem>>,
    private val playerIndex: MutableState<Int>,
    private val playerBadge: MutableState<String>,
    private val selectedSeries: MutableState<IptvItem?>,
) : () -> Unit {
    override fun invoke() {
        when (type) {
            IptvContentType.LIVE -> {
                // Each filtered item becomes one queue entry, so queue positions match
                // filteredItems positions, which the index below relies on.
                playerQueue.value = filteredItems.map {
                    PlayerQueueItem(
                        buildXtreamStreamUrl(
                            session.serverUrl,
                            session.username,
                            session.password,
                            IptvContentType.LIVE,
                            it,
                        ),
                        it.name,
                    )
                }
                // Matching is by id; if no entry has the clicked id, indexOfFirst gives -1.
                playerIndex.value = filteredItems.indexOfFirst { it.id == item.id }
                playerBadge.value = "LIVE"
            }

            IptvContentType.MOVIES -> {
                playerQueue.value = filteredItems.map {
                    PlayerQueueItem(
                        buildXtreamStreamUrl(
                            session.serverUrl,
                            session.username,
                            session.password,
                            IptvContentType.MOVIES,
                            it,
                        ),
                        it.name,
                    )
                }
                playerIndex.value = filteredItems.indexOfFirst { it.id == item.id }
                playerBadge.value = "MOVIE"
            }

            // Series clicks leave the queue, index and badge untouched.
            IptvContentType.SERIES -> selectedSeries.value = item
        }
    }
}
