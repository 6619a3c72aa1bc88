/*
 * Gives every list item the same null content type.
 */
package com.cylabex.player.desktop

/**
 * Default content type that yields null for every item, whatever its value.
 */
internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
