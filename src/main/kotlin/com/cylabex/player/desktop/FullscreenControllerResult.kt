/*
 * Compose effect cleanup that sets both fullscreen callbacks on DesktopWindowController to null
 * when disposed.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult

internal class FullscreenControllerResult : DisposableEffectResult {
    override fun dispose() {
        DesktopWindowController.enterFullscreen = null
        DesktopWindowController.exitFullscreen = null
    }
}
