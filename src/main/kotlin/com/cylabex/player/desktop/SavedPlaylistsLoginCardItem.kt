/*
 * Renders one saved-playlist row of a lazy list by index. It binds that playlist into the fill and
 * open callbacks, so the row receives actions that take no arguments.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SavedPlaylistsLoginCardItem(
    private val items: List<SavedPlaylist>,
    private val loading: Boolean,
    private val onFillPlaylist: (SavedPlaylist) -> Unit,
    private val onOpenPlaylist: (SavedPlaylist) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val playlist = items[index]
        // Keyed on both the callback and the playlist, so a new callback or a different playlist
        // at this index rebuilds the lambda.
        val onFillAction = remember(onFillPlaylist, playlist) { { onFillPlaylist(playlist) } }
        val onOpenAction = remember(onOpenPlaylist, playlist) { { onOpenPlaylist(playlist) } }
        SavedPlaylistRow(
            playlist,
            loading,
            onFillAction,
            onOpenAction
        )
    }
}
