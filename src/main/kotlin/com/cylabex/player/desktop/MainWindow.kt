/*
 * Builds the application's only window: undecorated, not resizable, with its own title bar and App
 * below it. Three effects run once the window exists. One sets the window and taskbar icon from a
 * resource, one fits the window to its screen's usable area and refits after a restore from
 * minimized, and one hands fullscreen enter and exit callbacks to DesktopWindowController.
 * playerFullscreen is the state they share: it hides the title bar and blocks the restore refit
 * while the player is fullscreen. Every fit is queued through scheduleFitToLaptopScreen.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.rememberWindowState
import java.awt.Frame
import java.awt.Taskbar
import java.awt.Toolkit
import java.awt.event.WindowStateListener
import javax.imageio.ImageIO
import javax.swing.SwingUtilities
import javax.swing.Timer

internal object MainWindow {
    /**
     * Application content is one undecorated window with its own title bar, sized to the usable
     * area of its screen.
     */
    @JvmField
    val content: @Composable ApplicationScope.() -> Unit = {
        val windowState = rememberWindowState(
            placement = WindowPlacement.Floating,
            isMinimized = false
        )

        var playerFullscreen by remember {
            // True while the player holds fullscreen. It hides the title bar and stops refits when
            // the window is restored.
            mutableStateOf(false)
        }

        Window(
            onCloseRequest = {
                exitApplication()
            },
            title = "AB IPTV Player",
            undecorated = true,
            resizable = false,
            state = windowState
        ) {
            // Keyed on window, so the icon is set once per window.
            DisposableEffect(window) {
                try {
                    // A missing resource gives null and the window keeps its default icon.
                    val iconStream = Thread.currentThread().contextClassLoader.getResourceAsStream("app_icon.png")

                    if (iconStream != null) {
                        // If reading fails, the exception is caught below before any icon is set,
                        // so the window keeps its default icon.
                        val bufferedImage = ImageIO.read(iconStream)

                        // Set Window icon
                        window.iconImage = bufferedImage

                        // Set Taskbar icon where supported
                        if (Taskbar.isTaskbarSupported()) {
                            val taskbar = Taskbar.getTaskbar()
                            // Some platforms offer a taskbar but not icon changes, so the feature
                            // is checked separately.
                            if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
                                taskbar.iconImage = bufferedImage
                            }
                        }

                        iconStream.close()
                    }
                } catch (e: Exception) {
                    // Icon failures are only printed, so the window opens either way.
                    e.printStackTrace()
                }
                IconEffectResult()
            }

            // Uses the screen the window is on now, so with several monitors it fits the current
            // screen rather than the primary one.
            fun fitToLaptopScreen() {
                try {
                    val graphicsConfiguration = window.graphicsConfiguration
                    val screenBounds = graphicsConfiguration.bounds
                    // Insets are the screen edges the system keeps for its own bars.
                    val screenInsets = Toolkit
                        .getDefaultToolkit()
                        .getScreenInsets(graphicsConfiguration)

                    // Usable area is the screen minus its insets. For example, a 1920x1080 screen
                    // at (0,0) with a 40 px bottom inset gives bounds (0, 0, 1920, 1040).
                    val usableX = screenBounds.x + screenInsets.left
                    val usableY = screenBounds.y + screenInsets.top
                    val usableWidth = screenBounds.width - screenInsets.left - screenInsets.right
                    val usableHeight = screenBounds.height - screenInsets.top - screenInsets.bottom

                    // Returns the frame to the normal state first, so the bounds apply to an
                    // unminimized, unmaximized frame.
                    window.extendedState = Frame.NORMAL
                    // Bounds are set directly on the AWT frame, not through windowState.
                    window.setBounds(usableX, usableY, usableWidth, usableHeight)
                    // validate lays out the new size and repaint redraws it.
                    window.validate()
                    window.repaint()
                } catch (e: Exception) {
                    // A failed fit is printed and the window keeps its current bounds.
                    e.printStackTrace()
                }
            }

            // Each call runs the fit once, on the Swing event thread, about 100 ms later. Repeated
            // calls run it repeatedly.
            fun scheduleFitToLaptopScreen() {
                // invokeLater creates and starts the timer on the Swing event thread, and the
                // one-shot Timer then waits 100 ms before fitting.
                SwingUtilities.invokeLater {
                    Timer(100) {
                        fitToLaptopScreen()
                    }.apply {
                        isRepeats = false
                    }.start()
                }
            }

            DisposableEffect(window) {
                // The first fit is queued as soon as the window exists.
                scheduleFitToLaptopScreen()

                // Refits only on restore from minimized. It skips this during player fullscreen so
                // fullscreen bounds are kept.
                val stateListener = WindowStateListener { event ->
                    val wasMinimized = (event.oldState and Frame.ICONIFIED) != 0
                    // ICONIFIED is one bit in the state mask, so both checks mask it. Old state 1
                    // (ICONIFIED) to new state 0 (NORMAL) passes, and 7 to 6,
                    // iconified-and-maximized to maximized, passes too.
                    val isNoLongerMinimized = (event.newState and Frame.ICONIFIED) == 0

                    // playerFullscreen is read when the event arrives, so the listener sees the
                    // current value without being registered again.
                    if (
                        wasMinimized &&
                        isNoLongerMinimized &&
                        !playerFullscreen
                    ) {
                        scheduleFitToLaptopScreen()
                    }
                }

                window.addWindowStateListener(stateListener)

                // The window and the listener are handed over as the effect's dispose result.
                WindowStateListenerResult(window, stateListener)
            }

            // Keyed on Unit, so the callbacks are registered once for this window's composition.
            DisposableEffect(Unit) {
                // The callbacks capture this window's windowState and the playerFullscreen setter,
                // so whoever calls them changes this window and its title bar.
                DesktopWindowController.enterFullscreen = {
                    playerFullscreen = true
                    windowState.placement = WindowPlacement.Fullscreen
                }

                // Floating placement alone does not return to usable-area bounds, so a refit is
                // queued.
                DesktopWindowController.exitFullscreen = {
                    playerFullscreen = false
                    windowState.placement = WindowPlacement.Floating
                    scheduleFitToLaptopScreen()
                }

                FullscreenControllerResult()
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                // The window is undecorated, so this bar supplies the only minimize, fit and close
                // controls.
                if (!playerFullscreen) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(34.dp)
                            .background(Color(0xFFF4F4F4)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        BasicText(
                            text = "AB IPTV Player",
                            modifier = Modifier.padding(start = 12.dp),
                            style = TextStyle(
                                color = Color(0xFF202020),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )

                        // The weighted spacer pushes the three controls to the right end of the
                        // bar.
                        Spacer(modifier = Modifier.weight(1f))

                        WindowControlButton(
                            text = "—",
                            onClick = {
                                try {
                                    // Restoring from this state triggers the listener's refit.
                                    window.extendedState = Frame.ICONIFIED
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        )

                        // The window is not resizable, so this refits to the usable area instead
                        // of maximizing.
                        WindowControlButton(
                            text = "□",
                            onClick = {
                                scheduleFitToLaptopScreen()
                            }
                        )

                        // Closing ends the whole application, the same as onCloseRequest.
                        WindowControlButton(
                            text = "×",
                            isClose = true,
                            onClick = {
                                exitApplication()
                            }
                        )
                    }
                }

                // weight(1f) gives App all height left below the 34 dp bar, or the full window in
                // fullscreen.
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The whole login and dashboard UI lives inside this box.
                    App()
                }
            }
        }
    }
}
