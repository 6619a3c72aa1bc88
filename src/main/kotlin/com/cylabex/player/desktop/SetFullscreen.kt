/*
 * The state flips before the window hooks run. Entering also shows the controls and stamps new
 * mouse activity, which restarts the hide timer.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

/**
 * Switches the player's fullscreen state and asks the window, through its hooks where set, to follow.
 */
internal fun setFullscreen(
    isFullscreen: MutableState<Boolean>,
    fullscreenControlsVisible: MutableState<Boolean>,
    fullscreenMouseActivity: MutableState<Long>,
    value: Boolean
) {
    isFullscreen.value = value
    if (value) {
        // A null hook means no window is registered, and then only the player's state changes.
        DesktopWindowController.enterFullscreen?.invoke()
        showFullscreenControls(fullscreenControlsVisible, fullscreenMouseActivity)
    } else {
        DesktopWindowController.exitFullscreen?.invoke()
    }
}
