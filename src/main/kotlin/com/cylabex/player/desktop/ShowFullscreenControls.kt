/*
 * Shows the fullscreen controls and stamps the time of the latest mouse activity.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal fun showFullscreenControls(
    fullscreenControlsVisible: MutableState<Boolean>,
    fullscreenMouseActivity: MutableState<Long>
) {
    fullscreenControlsVisible.value = true
    // System.nanoTime is monotonic, so it suits elapsed-time comparisons but not wall-clock dates.
    fullscreenMouseActivity.value = System.nanoTime()
}
