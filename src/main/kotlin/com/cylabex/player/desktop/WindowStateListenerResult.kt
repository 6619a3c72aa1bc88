/*
 * Compose effect cleanup that removes the held state listener from the held Compose window.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.awt.ComposeWindow
import java.awt.event.WindowStateListener

internal class WindowStateListenerResult(
    val appWindow: ComposeWindow,
    val stateListener: WindowStateListener
) : DisposableEffectResult {
    override fun dispose() {
        // Any Exception thrown while removing is caught and dropped, so dispose does not pass it
        // on.
        try {
            appWindow.removeWindowStateListener(stateListener)
        } catch (e: Exception) {
            // ignored
        }
    }
}
