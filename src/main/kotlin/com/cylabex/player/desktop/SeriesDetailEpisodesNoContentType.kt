/*
 * Supplies the per-item content type for SeriesDetail's episode grid.
 */
package com.cylabex.player.desktop

/**
 * Always returns null, so all episode items share one content type.
 */
object SeriesDetailEpisodesNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
