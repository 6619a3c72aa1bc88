package com.cylabex.player.desktop

// Most recently used playlists come first.
internal class SavedPlaylistRecencyComparator : Comparator<SavedPlaylist> {
    /**
     * Passing b before a reverses the natural order, so larger lastUsedAt values sort first.
     */
    override fun compare(a: SavedPlaylist, b: SavedPlaylist): Int = compareValues(b.lastUsedAt, a.lastUsedAt)
}
