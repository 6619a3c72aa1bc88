/*
 * Maps a list index to a key by applying the item-based key function.
 */
package com.cylabex.player.desktop

class SeriesDetailEpisodesKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
