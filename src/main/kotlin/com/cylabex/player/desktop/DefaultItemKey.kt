package com.cylabex.player.desktop

/**
 * Default that yields null for every item, whatever its value.
 */
internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
