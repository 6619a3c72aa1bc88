/*
 * Renders one season row of a lazy list, labelled with its number and marked selected when it
 * equals the shared selected season.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class SeriesDetailSeasonItem(
    private val items: List<Any>,
    private val selectedSeason: MutableState<Int?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val season = (items[index] as Number).toInt()
        CategoryRow(
            "Season $season",
            selectedSeason.value == season,
            remember(season) {
                // Keyed only on season, so the action keeps the state object it first captured.
                SeriesDetailSeasonAction(season, selectedSeason)
            }
        )
    }
}
