/*
 * Shared holder for fullscreen callbacks, which stay null until assigned.
 */
package com.cylabex.player.desktop

object DesktopWindowController {
    var enterFullscreen: (() -> Unit)? = null
    var exitFullscreen: (() -> Unit)? = null
}
