/*
 * Runnable that shuts down an embedded vlcj media player component by first stopping playback and
 * then releasing the component.
 */
package com.cylabex.player.desktop

import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent

internal class MediaComponentStopper(private val mediaComponent: EmbeddedMediaPlayerComponent) :
    Runnable {
    override fun run() {
        // Each step has its own catch that discards any exception, so a failed stop still goes on
        // to release.
        try {
            mediaComponent.mediaPlayer().controls().stop()
        } catch (e: Exception) {
        }
        try {
            mediaComponent.release()
        } catch (e: Exception) {
        }
    }
}
