/*
 * Tests the player pieces: VideoEventListener on a real headless libVLC player, the fullscreen
 * helpers with the window hooks, the window that main opens, SeriesDetail's queueing, and the
 * parsing of series info. DesktopWindowController is a shared object. Each test that depends on
 * its hooks sets or clears them itself first.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.window.WindowPlacement
import java.awt.Window
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.SwingUtilities
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import uk.co.caprica.vlcj.factory.MediaPlayerFactory

class PlayerTest {
    @get:Rule
    val rule = createComposeRule()
    private val panel = XtreamPanel()

    @Test
    fun videoEventListenerTurnsPlayerEventsIntoState() {
        // No video output and a dummy audio output, so libVLC runs without a display or sound
        // device.
        val factory = MediaPlayerFactory("--no-video", "--aout=dummy")
        val mediaPlayer = factory.mediaPlayers().newMediaPlayer()
        val isLoading = mutableStateOf(true)
        val isPlaying = mutableStateOf(false)
        val playerError = mutableStateOf("")
        // Only the loading, playing and error states are checked. The Unconfined dispatcher runs
        // the listener's launches at once on the calling thread.
        val listener = VideoEventListener(
            CoroutineScope(Dispatchers.Unconfined), AtomicBoolean(false), isLoading, isPlaying, mutableStateOf(false),
            playerError, listOf("AUTO"), mutableStateOf(false), mutableStateOf(100), mutableStateOf(1f), mutableStateOf(0)
        )
        try {
            mediaPlayer.events().addMediaPlayerEventListener(listener)
            mediaPlayer.media().play("${panel.url}/clip/2.ts")
            // libVLC reports events asynchronously, hence the long waits; clip 2 must end in the
            // error text and clip 1 must play.
            rule.waitUntil(15_000) { playerError.value == "Unable to play this stream." }
            // An error must also end the loading state.
            assertFalse(isLoading.value)

            mediaPlayer.media().play("${panel.url}/clip/1.ts")
            rule.waitUntil(15_000) { isPlaying.value }
            // A later successful start must clear the earlier error.
            assertEquals("", playerError.value)
        } finally {
            // Native resources are released, the player before the factory that made it.
            mediaPlayer.release()
            factory.release()
        }
    }

    @Test
    fun fullscreenCallsTheWindowHooksAndShowsTheControls() {
        val calls = mutableListOf<String>()
        DesktopWindowController.enterFullscreen = { calls += "enter" }
        DesktopWindowController.exitFullscreen = { calls += "exit" }
        val isFullscreen = mutableStateOf(false)
        val controlsVisible = mutableStateOf(false)
        val mouseActivity = mutableStateOf(0L)
        setFullscreen(isFullscreen, controlsVisible, mouseActivity, true)
        // Starting from hidden controls and a zero timestamp, entering fullscreen must show the
        // controls and stamp new activity.
        assertTrue(isFullscreen.value && controlsVisible.value && mouseActivity.value != 0L)
        exitFullscreen(isFullscreen, controlsVisible, mouseActivity)
        assertFalse(isFullscreen.value)
        // Each hook runs once, enter then exit.
        assertEquals(listOf("enter", "exit"), calls)

        // With the window's hooks gone, only the player's state changes.
        DesktopWindowController.enterFullscreen = null
        DesktopWindowController.exitFullscreen = null
        setFullscreen(isFullscreen, controlsVisible, mouseActivity, true)
        assertTrue(isFullscreen.value)
    }

    @Test
    fun mainShowsTheUndecoratedWindowThatTakesFullscreen() {
        // The hook is cleared so the wait below ends only once main has registered its own.
        DesktopWindowController.enterFullscreen = null
        // The application keeps running to the end of the test JVM: closing it would end the process.
        thread(isDaemon = true) { main() }
        rule.waitUntil(30_000) { DesktopWindowController.enterFullscreen != null }
        val window = Window.getWindows().filterIsInstance<ComposeWindow>().single()
        assertTrue(window.isUndecorated)
        // The hook runs on the Swing event thread, where window changes are made.
        SwingUtilities.invokeAndWait { DesktopWindowController.enterFullscreen!!() }
        // The window's placement changes asynchronously, so the test polls for it.
        rule.waitUntil(10_000) { window.placement == WindowPlacement.Fullscreen }
    }

    @Test
    fun episodeClickQueuesTheSeasonsEpisodes() {
        val queue = mutableStateOf<List<PlayerQueueItem>>(emptyList())
        val index = mutableStateOf(-1)
        val badge = mutableStateOf("")
        val series = IptvItem("701", "Harbour One")
        val selectedSeries = mutableStateOf<IptvItem?>(series)
        // In a column, as the dashboard places it.
        rule.setContent { Column { SeriesDetail(series, panel.session, selectedSeries, queue, index, badge) } }
        rule.waitForText("Keeper")
        // Return belongs to season 2, and the first season is preselected, so it is absent at
        // first.
        rule.onNodeWithText("Return").assertDoesNotExist()
        rule.onNodeWithText("Keeper").performClick()
        // Only season 1's episodes are queued, each with its own extension, mp4 or mkv.
        assertEquals(
            listOf(
                PlayerQueueItem("${panel.url}/series/demo/secret/9011.mp4", "Arrival"),
                PlayerQueueItem("${panel.url}/series/demo/secret/9012.mkv", "Keeper")
            ),
            queue.value
        )
        assertEquals(1, index.value)
        assertEquals("SERIES", badge.value)

        rule.onNodeWithText("Season 2").performClick()
        rule.onNodeWithText("Return").assertExists()
        rule.onNodeWithText("Back").performClick()
        // Back clears the selected series.
        assertNull(selectedSeries.value)
    }

    @Test
    fun seriesInfoParsingNumbersSortsAndSkips() = runBlocking {
        // The expected result shows the parsing rules. A non-numeric season key becomes season 0,
        // and a season given as an object is skipped. Entries with a missing or empty id are
        // dropped. A missing or zero episode_num takes the entry's position among the kept
        // entries, and " 1 " is trimmed. Missing titles become "Episode n". The list is sorted by
        // season, then by episode.
        panel.answers["get_series_info"] = """{"episodes":{"x":[{"id":"z"}],
            "2":[{"id":"b","episode_num":"2"},{"id":"a","episode_num":" 1 "}],
            "1":[{"id":""},{"title":"no id"},{"id":"c"},{"id":"d","episode_num":0,"title":"Dee"}],"3":{"id":"e"}}}"""
        val result = downloadAndCacheSeriesEpisodes(panel.url, "demo", "secret", "701")
        assertEquals("5 episodes cached", result.message)
        val episodes = result.data!!.episodes
        assertEquals(
            listOf("z 0 1 Episode 1", "c 1 1 Episode 1", "d 1 2 Dee", "a 2 1 Episode 1", "b 2 2 Episode 2"),
            episodes.map { "${it.id} ${it.season} ${it.episodeNumber} ${it.title}" }
        )
        assertEquals(result.data, loadCachedSeriesEpisodes(panel.url, "demo", "701"))
    }
}
