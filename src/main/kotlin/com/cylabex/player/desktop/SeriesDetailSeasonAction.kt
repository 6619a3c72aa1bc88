/*
 * Selects a season when invoked by writing its number into the shared selected-season state.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal class SeriesDetailSeasonAction(
    private val season: Int,
    private val selectedSeason: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        selectedSeason.value = season
    }
}
