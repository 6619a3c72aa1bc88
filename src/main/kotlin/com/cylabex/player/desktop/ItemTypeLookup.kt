/*
 * Maps an index to the content type of that entry in items, which may be null.
 */
package com.cylabex.player.desktop

internal class ItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
