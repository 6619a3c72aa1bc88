/*
 * Gives every grid item the same null content type.
 */
package com.cylabex.player.desktop

/**
 * Grid default content type that yields null for every item, ignoring its value.
 */
internal object DefaultGridItemContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
