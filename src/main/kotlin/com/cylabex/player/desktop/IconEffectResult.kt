/*
 * Compose effect result with an empty dispose, so leaving the effect undoes nothing.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult

internal class IconEffectResult : DisposableEffectResult {
    override fun dispose() {}
}
