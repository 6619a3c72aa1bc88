package com.cylabex.player.desktop

/**
 * Grid default that yields null for every item, ignoring its value.
 */
internal object DefaultGridItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
