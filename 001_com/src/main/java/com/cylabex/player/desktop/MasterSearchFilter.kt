package com.cylabex.player.desktop

/**
 * File-private, so only code in this file can use it.
 */
private enum class MasterSearchFilter {
    ALL,
    LIVE,
    MOVIES,
    SERIES
}
