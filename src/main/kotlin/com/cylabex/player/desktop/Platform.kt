/*
 * Contract with one read-only name; JVMPlatform is the implementation shown.
 */
package com.cylabex.player.desktop

interface Platform {
    val name: String
}
