/*
 * Supplies the per-item content type for SeriesDetail's season column.
 */
package com.cylabex.player.desktop

/**
 * Always returns null, so all season items share one content type.
 */
object SeriesDetailSeasonsNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
