package com.cylabex.player.desktop

/**
 * Always returns null, so season items get no explicit key.
 */
object SeriesDetailSeasonsNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
