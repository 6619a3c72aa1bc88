/*
 * Renders one episode card of a lazy grid by index, with a remembered click action that plays that
 * episode within the filtered episode list.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SeriesDetailEpisodeItem(
    private val items: List<Any>,
    private val onPlayEpisode: (IptvEpisode, List<IptvEpisode>) -> Unit,
    private val filteredEpisodes: List<IptvEpisode>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws if the item at this index is not an IptvEpisode.
        val episode = items[index] as IptvEpisode
        val onClick = remember(onPlayEpisode, episode, filteredEpisodes) {
            SeriesDetailPlayEpisodeAction(onPlayEpisode, episode, filteredEpisodes)
        }
        EpisodeCard(episode, onClick)
    }
}
