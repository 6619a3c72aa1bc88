/*
 * Embeds a vlcj media component in Compose through SwingPanel and drives it from the shared queue.
 * The item shown is playerQueue[playerIndex], so the index must lie within the queue whenever this
 * composes. Changing the index starts that item's URL. VideoEventListener writes the playback
 * states that the controls bar reads. In fullscreen, application-wide mouse and keyboard hooks are
 * installed, and each is removed by its effect's disposable when fullscreen ends or the player
 * leaves composition.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.awt.AWTEvent
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.co.caprica.vlcj.player.component.EmbeddedMediaPlayerComponent

/**
 * Index 0, AUTO, is sent to the player as a null ratio; the Aspect button cycles 0 to 4 and wraps
 * back to 0.
 */
private val aspectModes = listOf("AUTO", "16:9", "4:3", "21:9", "1:1")

/** Plays playerQueue's item at playerIndex with vlcj, with its controls bar below the picture. */
@Composable
internal fun VideoPlayer(
    playerQueue: MutableState<List<PlayerQueueItem>>,
    playerIndex: MutableState<Int>,
    playerBadge: String
) {
    val scope = rememberCoroutineScope()
    // Shared by the event listener and the component's disposable.
    val disposed = remember { AtomicBoolean(false) }
    val isLoading = remember { mutableStateOf(true) }
    val isPlaying = remember { mutableStateOf(false) }
    val isPaused = remember { mutableStateOf(false) }
    val isStopped = remember { mutableStateOf(false) }
    val playerError = remember { mutableStateOf("") }
    val volume = remember { mutableStateOf(100) }
    val brightness = remember { mutableStateOf(1.0f) }
    val aspectIndex = remember { mutableStateOf(0) }
    val isFullscreen = remember { mutableStateOf(false) }
    val fullscreenControlsVisible = remember { mutableStateOf(true) }
    // Each new value restarts the 3 s hide timer, because the timer effect is keyed on it.
    val fullscreenMouseActivity = remember { mutableStateOf(System.nanoTime()) }
    val mediaComponent = remember { EmbeddedMediaPlayerComponent() }
    val mediaPlayer = mediaComponent.mediaPlayer()
    val item = playerQueue.value[playerIndex.value]
    // The hierarchy listener is registered only once, so it reads the URL through this state to
    // get the current item rather than the first one.
    val currentUrl = rememberUpdatedState(item.url)

    fun startIfReady() {
        // Before the component is showing, nothing is played; the hierarchy listener calls this
        // again when it becomes visible.
        if (!mediaComponent.isShowing) return
        // A false return and an exception from play are handled alike, by showStartFailure on the
        // composition scope.
        val started = try {
            mediaPlayer.media().play(currentUrl.value)
        } catch (_: Exception) {
            false
        }
        if (!started) scope.launch { showStartFailure(isLoading, playerError) }
    }

    DisposableEffect(mediaComponent) {
        val eventListener = VideoEventListener(
            scope, disposed, isLoading, isPlaying, isPaused, playerError,
            aspectModes, isStopped, volume, brightness, aspectIndex
        )
        mediaPlayer.events().addMediaPlayerEventListener(eventListener)
        // The first item starts once the component is on screen, since libVLC needs its window.
        val hierarchyListener = HierarchyListener { event ->
            if (event.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L) startIfReady()
        }
        mediaComponent.addHierarchyListener(hierarchyListener)
        // The effect is keyed on a remembered component, so it runs once for the player's
        // lifetime.
        MediaComponentDisposable(disposed, mediaComponent, hierarchyListener, eventListener)
    }
    // Runs on each index change, so Previous and Next play the new item; on first composition the
    // component is usually not showing yet, and the hierarchy listener makes the first start.
    LaunchedEffect(playerIndex.value) { startIfReady() }

    DisposableEffect(isFullscreen.value) {
        // Outside fullscreen nothing is registered, so the mouse hook exists only while fullscreen
        // lasts.
        if (!isFullscreen.value) NoOpDisposable() else {
            // Entered and exited events are left out: hiding the controls resizes the picture under
            // the pointer, which raises them.
            val awtListener = AWTEventListener { event ->
                if (event.id == MouseEvent.MOUSE_MOVED || event.id == MouseEvent.MOUSE_DRAGGED || event.id == MouseEvent.MOUSE_CLICKED) {
                    showFullscreenControls(fullscreenControlsVisible, fullscreenMouseActivity)
                }
            }
            // Registered with the toolkit, so movement anywhere in the application counts, not
            // only over Compose content.
            Toolkit.getDefaultToolkit().addAWTEventListener(
                awtListener,
                AWTEvent.MOUSE_MOTION_EVENT_MASK or AWTEvent.MOUSE_EVENT_MASK
            )
            AwtListenerDisposable(awtListener)
        }
    }
    DisposableEffect(isFullscreen.value) {
        if (!isFullscreen.value) NoOpDisposable() else {
            val keyboardManager = KeyboardFocusManager.getCurrentKeyboardFocusManager()
            val dispatcher = KeyEventDispatcher { event ->
                val escape = event.id == KeyEvent.KEY_PRESSED && event.keyCode == KeyEvent.VK_ESCAPE
                if (escape) exitFullscreen(isFullscreen, fullscreenControlsVisible, fullscreenMouseActivity)
                // Returning true consumes Escape so it goes no further; every other key passes
                // through unchanged.
                escape
            }
            keyboardManager.addKeyEventDispatcher(dispatcher)
            KeyDispatcherDisposable(keyboardManager, dispatcher)
        }
    }
    // In fullscreen the controls hide after 3 s with no mouse activity.
    LaunchedEffect(isFullscreen.value, fullscreenMouseActivity.value) {
        // Each new mouse timestamp cancels the pending delay and starts it again, and leaving
        // fullscreen cancels it altogether.
        if (isFullscreen.value) {
            delay(3000)
            fullscreenControlsVisible.value = false
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        SwingPanel(
            factory = { mediaComponent },
            modifier = Modifier.fillMaxWidth().weight(1f)
        )
        // Outside fullscreen the bar is always shown.
        if (!isFullscreen.value || fullscreenControlsVisible.value) {
            // An error wins over every other state, and Paused wins over Playing if both are set.
            val state = when {
                playerError.value.isNotBlank() -> playerError.value
                isLoading.value -> "Loading…"
                isPaused.value -> "Paused"
                isStopped.value -> "Stopped"
                isPlaying.value -> "Playing"
                else -> ""
            }
            Column(modifier = Modifier.fillMaxWidth().background(AppColors.surface).padding(8.dp)) {
                BasicText("$playerBadge · ${item.title}", style = titleStyle)
                // Brightness is formatted with one decimal in the default locale, so 1.0f shows as
                // 1.0.
                BasicText(
                    "$state · Volume ${volume.value} · Brightness ${"%.1f".format(brightness.value)} · " +
                        "Aspect ${aspectModes[aspectIndex.value]}",
                    style = if (playerError.value.isNotBlank()) bodyStyle.copy(color = AppColors.error) else bodyStyle
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Disabling these buttons at the ends keeps the index inside the queue, as the
                    // item lookup above requires.
                    AppButton("Previous", enabled = playerIndex.value > 0) { playerIndex.value-- }
                    AppButton("Next", enabled = playerIndex.value < playerQueue.value.lastIndex) { playerIndex.value++ }
                    AppButton(if (isPlaying.value) "Pause" else "Play") {
                        if (isPlaying.value) mediaPlayer.controls().pause() else mediaPlayer.controls().play()
                    }
                    AppButton("Stop") { mediaPlayer.controls().stop() }
                    AppButton("Volume −") { setVolume(mediaComponent, volume, volume.value - 10) }
                    AppButton("Volume +") { setVolume(mediaComponent, volume, volume.value + 10) }
                    AppButton("Brightness −") { setBrightness(mediaComponent, brightness, -1) }
                    AppButton("Brightness +") { setBrightness(mediaComponent, brightness, 1) }
                    AppButton("Aspect") {
                        aspectIndex.value = (aspectIndex.value + 1) % aspectModes.size
                        val aspect = aspectModes[aspectIndex.value]
                        mediaPlayer.video().setAspectRatio(if (aspect == "AUTO") null else aspect)
                    }
                    AppButton(if (isFullscreen.value) "Exit Fullscreen" else "Fullscreen") {
                        setFullscreen(isFullscreen, fullscreenControlsVisible, fullscreenMouseActivity, !isFullscreen.value)
                    }
                    // Stops playback and restores the window before emptying the queue.
                    AppButton("Close") {
                        mediaPlayer.controls().stop()
                        exitFullscreen(isFullscreen, fullscreenControlsVisible, fullscreenMouseActivity)
                        playerQueue.value = emptyList()
                    }
                }
            }
        }
    }
}

private fun setVolume(mediaComponent: EmbeddedMediaPlayerComponent, volume: MutableState<Int>, value: Int) {
    // The value is clamped before it is stored and sent, so 195 + 10 becomes 200 and 5 − 10
    // becomes 0.
    volume.value = value.coerceIn(0, 200)
    mediaComponent.mediaPlayer().audio().setVolume(volume.value)
}

/** Steps brightness by a tenth within 0.0–2.0. */
private fun setBrightness(mediaComponent: EmbeddedMediaPlayerComponent, brightness: MutableState<Float>, step: Int) {
    // Works in integer tenths: 1.0 becomes 10, a step of +1 gives 11 and so 1.1, and 0.0 minus a
    // step clamps at 0.
    brightness.value = ((brightness.value * 10).roundToInt() + step).coerceIn(0, 20) / 10f
    // libVLC applies brightness only while its adjust filter is on, so the filter is enabled
    // first.
    mediaComponent.mediaPlayer().video().setAdjustVideo(true)
    mediaComponent.mediaPlayer().video().setBrightness(brightness.value)
}
