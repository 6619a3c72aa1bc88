/*
 * Builds a greeting from the platform name, read once at construction.
 */
package com.cylabex.player.desktop

class Greeting {
    private val platform: Platform = getPlatform()

    fun greet(): String {
        return sayHello(platform.name)
    }
}
