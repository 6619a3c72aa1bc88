/*
 * Records a paused state unless disposed: loading, playing and stopped become false and paused
 * becomes true.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean

internal fun playbackPaused(
    disposed: AtomicBoolean,
    isLoading: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    isStopped: MutableState<Boolean>
) {
    if (!disposed.get()) {
        isLoading.value = false
        isPlaying.value = false
        isPaused.value = true
        // Clearing isStopped means a pause after playbackFinished leaves the stopped state.
        isStopped.value = false
    }
}
