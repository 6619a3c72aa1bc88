package com.cylabex.player.desktop

/**
 * Private, so only this file can use it. Ordinals follow declaration order.
 */
private enum class DashboardSection {
    HOME,
    MASTER_SEARCH,
    LIVE_TV,
    MOVIES,
    SERIES,
    PLAYLISTS,
    SETTINGS
}
