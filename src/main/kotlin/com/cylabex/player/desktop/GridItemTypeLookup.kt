/*
 * Turns a per-item content type function into one keyed by an index into items.
 */
package com.cylabex.player.desktop

internal class GridItemTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
