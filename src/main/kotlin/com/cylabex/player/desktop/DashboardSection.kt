package com.cylabex.player.desktop

/**
 * Ordinals follow declaration order.
 */
internal enum class DashboardSection {
    HOME,
    MASTER_SEARCH,
    LIVE_TV,
    MOVIES,
    SERIES,
    PLAYLISTS,
    SETTINGS
}
