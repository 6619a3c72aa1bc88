/*
 * Ends the loading state and posts a fixed start-failure message for the UI.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal suspend fun showStartFailure(
    isLoading: MutableState<Boolean>,
    playerError: MutableState<String>
) {
    isLoading.value = false
    playerError.value = "Unable to start stream."
}
