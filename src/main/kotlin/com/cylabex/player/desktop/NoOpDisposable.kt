/*
 * A disposal result with no cleanup, for effects that register nothing.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult

internal class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
