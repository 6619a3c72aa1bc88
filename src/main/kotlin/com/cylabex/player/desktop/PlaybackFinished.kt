/*
 * Marks playback as ended by clearing loading, playing and paused and setting stopped, unless the
 * disposed flag is already set.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean

internal fun playbackFinished(
    disposed: AtomicBoolean,
    isLoading: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    isStopped: MutableState<Boolean>
) {
    if (!disposed.get()) {
        isLoading.value = false
        isPlaying.value = false
        isPaused.value = false
        // Unlike playbackError, this leaves the error message untouched.
        isStopped.value = true
    }
}
