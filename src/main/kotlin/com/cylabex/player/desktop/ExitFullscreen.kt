/*
 * Turns fullscreen off by calling setFullscreen with false, forwarding the same fullscreen,
 * controls-visibility and mouse-activity states it was given.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal fun exitFullscreen(
    isFullscreen: MutableState<Boolean>,
    fullscreenControlsVisible: MutableState<Boolean>,
    fullscreenMouseActivity: MutableState<Long>
) {
    setFullscreen(isFullscreen, fullscreenControlsVisible, fullscreenMouseActivity, false)
}
