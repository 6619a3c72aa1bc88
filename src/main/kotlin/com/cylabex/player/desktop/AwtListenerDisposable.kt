/*
 * Unregisters a global AWT event listener when its Compose effect is disposed, ignoring any
 * exception the toolkit throws.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult
import java.awt.Toolkit
import java.awt.event.AWTEventListener

internal class AwtListenerDisposable(
    private val awtListener: AWTEventListener
) : DisposableEffectResult {
    override fun dispose() {
        try {
            Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener)
        } catch (_: Exception) {
        }
    }
}
