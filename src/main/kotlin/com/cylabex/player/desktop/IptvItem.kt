/*
 * Catalog entry; every field except id and name defaults to empty.
 */
package com.cylabex.player.desktop

data class IptvItem(
    val id: String,
    val name: String,
    val categoryId: String = "",
    val imageUrl: String = "",
    val subtitle: String = "",
    val containerExtension: String = ""
)
