/*
 * Holds a success flag, a message, and counts of cached, failed and total series.
 */
package com.cylabex.player.desktop

data class SeriesBulkCacheResult(
    val success: Boolean,
    val message: String,
    val cachedSeries: Int,
    val failedSeries: Int,
    val totalSeries: Int
)
