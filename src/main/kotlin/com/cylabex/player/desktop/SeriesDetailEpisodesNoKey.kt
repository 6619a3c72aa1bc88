package com.cylabex.player.desktop

/**
 * Always returns null, so episode items get no explicit key.
 */
object SeriesDetailEpisodesNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
