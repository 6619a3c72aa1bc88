/*
 * Holds an episode and its filtered list, so a click calls the play callback with both and passes
 * no arguments.
 */
package com.cylabex.player.desktop

internal class SeriesDetailPlayEpisodeAction(
    private val onPlayEpisode: (IptvEpisode, List<IptvEpisode>) -> Unit,
    private val episode: IptvEpisode,
    private val filteredEpisodes: List<IptvEpisode>
) : () -> Unit {
    override fun invoke() = onPlayEpisode(episode, filteredEpisodes)
}
