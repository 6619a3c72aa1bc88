/*
 * Removes a key event dispatcher from its focus manager when the Compose effect is disposed, and
 * lets any exception propagate.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager

internal class KeyDispatcherDisposable(
    private val keyboardManager: KeyboardFocusManager,
    private val dispatcher: KeyEventDispatcher
) : DisposableEffectResult {
    override fun dispose() {
        keyboardManager.removeKeyEventDispatcher(dispatcher)
    }
}
