/*
 * Lists the three kinds of IPTV content: live, movies and series.
 */
package com.cylabex.player.desktop

enum class IptvContentType { LIVE, MOVIES, SERIES }
