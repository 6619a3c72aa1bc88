/*
 * Maps a list index to its item's content type through the supplied item-based function.
 */
package com.cylabex.player.desktop

class SeriesDetailEpisodesContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
