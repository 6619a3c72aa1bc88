/*
 * Maps an index to the key of that entry in items, nulls allowed.
 */
package com.cylabex.player.desktop

internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
