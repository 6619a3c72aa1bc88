/*
 * Tears down an embedded VLC player component when its Compose effect ends. It flags disposal,
 * detaches both listeners, then queues the stop on the Swing event thread.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.DisposableEffectResult
import java.awt.event.HierarchyListener
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.SwingUtilities
import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent

internal class MediaComponentDisposable(
    private val disposed: AtomicBoolean,
    private val mediaComponent: EmbeddedMediaPlayerComponent,
    private val hierarchyListener: HierarchyListener,
    private val eventListener: VideoEventListener
) : DisposableEffectResult {
    override fun dispose() {
        // This is set first so that coroutines the event listener has already launched skip their
        // state writes.
        disposed.set(true)
        try {
            mediaComponent.removeHierarchyListener(hierarchyListener)
        } catch (_: Exception) {
        }
        try {
            mediaComponent.mediaPlayer().events().removeMediaPlayerEventListener(eventListener)
        } catch (_: Exception) {
        }
        // This still runs if either removal fails, because those failures are swallowed.
        SwingUtilities.invokeLater(MediaComponentStopper(mediaComponent))
    }
}
