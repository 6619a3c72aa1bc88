/*
 * Turns VLC media player events into Compose state changes, with each handler except buffering
 * launching its update in the given coroutine scope. Opening, paused, finished and error pass the
 * state to shared playback helpers, while playing and stopped set the flags inline. The shared
 * disposed flag lets the inline updates skip writes after teardown. The playing handler also
 * reapplies the current volume, brightness and aspect ratio to the player.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter

internal class VideoEventListener(
    private val scope: CoroutineScope,
    private val disposed: AtomicBoolean,
    private val isLoading: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>,
    private val playerError: MutableState<String>,
    private val aspectModes: List<String>,
    private val isStopped: MutableState<Boolean>,
    private val volume: MutableState<Int>,
    private val brightness: MutableState<Float>,
    private val aspectIndex: MutableState<Int>
) : MediaPlayerEventAdapter() {
    override fun opening(mediaPlayer: MediaPlayer) {
        scope.launch {
            playbackOpening(disposed, isLoading, isPlaying, isPaused, playerError)
        }
    }

    override fun buffering(mediaPlayer: MediaPlayer, newCache: Float) {
        // You can update a buffering indicator here
    }

    override fun playing(mediaPlayer: MediaPlayer) {
        scope.launch {
            // The flag is checked when the coroutine runs, not at launch, so a disposal in between
            // still suppresses the writes.
            if (!disposed.get()) {
                isLoading.value = false
                isPlaying.value = true
                isPaused.value = false
                isStopped.value = false
                playerError.value = ""
            }
        }
        try {
            // These player settings run on the event's own thread rather than in the scope. Each
            // group has its own try so that one failure doesn't skip the rest.
            mediaPlayer.audio().setVolume(volume.value)
        } catch (_: Exception) {
        }
        try {
            mediaPlayer.video().setAdjustVideo(true)
            mediaPlayer.video().setBrightness(brightness.value)
        } catch (_: Exception) {
        }
        try {
            // An index outside aspectModes throws here and is swallowed, which leaves the ratio
            // unchanged. "AUTO" is sent as null rather than as a literal ratio string.
            val aspect = aspectModes[aspectIndex.value]
            if (aspect == "AUTO") {
                mediaPlayer.video().setAspectRatio(null)
            } else {
                mediaPlayer.video().setAspectRatio(aspect)
            }
        } catch (_: Exception) {
        }
    }

    override fun paused(mediaPlayer: MediaPlayer) {
        scope.launch {
            playbackPaused(disposed, isLoading, isPlaying, isPaused, isStopped)
        }
    }

    override fun stopped(mediaPlayer: MediaPlayer) {
        scope.launch {
            if (!disposed.get()) {
                isLoading.value = false
                isPlaying.value = false
                isPaused.value = false
                isStopped.value = true
            }
        }
    }

    override fun finished(mediaPlayer: MediaPlayer) {
        scope.launch {
            playbackFinished(disposed, isLoading, isPlaying, isPaused, isStopped)
        }
    }

    override fun error(mediaPlayer: MediaPlayer) {
        scope.launch {
            playbackError(disposed, isLoading, isPlaying, isPaused, playerError)
        }
    }
}
