package com.cylabex.player.desktop

/** One stream the player can play, with the title shown in its controls. */
data class PlayerQueueItem(
    val url: String,
    val title: String
)
