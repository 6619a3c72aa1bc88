/*
 * Defines four fixed search filter values: ALL, LIVE, MOVIES and SERIES.
 */
package com.cylabex.player.desktop

internal enum class MasterSearchFilter {
    ALL,
    LIVE,
    MOVIES,
    SERIES
}
