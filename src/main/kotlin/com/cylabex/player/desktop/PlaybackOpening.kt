/*
 * Puts the shared state into loading when a stream starts opening, and is skipped entirely once
 * disposed is true.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean

internal fun playbackOpening(
    disposed: AtomicBoolean,
    isLoading: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    playerError: MutableState<String>
) {
    if (!disposed.get()) {
        isLoading.value = true
        isPlaying.value = false
        isPaused.value = false
        // Clears any message left by playbackError; isStopped is not changed here.
        playerError.value = ""
    }
}
