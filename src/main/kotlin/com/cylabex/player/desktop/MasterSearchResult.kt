/*
 * Pairs a found item with its content type, visible module-wide only.
 */
package com.cylabex.player.desktop

internal data class MasterSearchResult(
    val type: IptvContentType,
    val item: IptvItem
)
