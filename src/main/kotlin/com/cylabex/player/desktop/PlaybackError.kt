/*
 * Moves the shared player UI state into an error state, clearing loading, playing and paused and
 * setting a message.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean

internal fun playbackError(
    disposed: AtomicBoolean,
    isLoading: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    playerError: MutableState<String>
) {
    // When disposed is true the call is a no-op and every state keeps its value.
    if (!disposed.get()) {
        isLoading.value = false
        isPlaying.value = false
        isPaused.value = false
        // A fixed, non-empty message; playbackOpening resets it to an empty string.
        playerError.value = "Unable to play this stream."
    }
}
