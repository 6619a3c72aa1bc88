package com.cylabex.player.desktop

/** A content category as the panel lists it. */
data class IptvCategory(
    val id: String,
    val name: String
)
