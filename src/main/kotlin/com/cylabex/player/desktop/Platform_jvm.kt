/*
 * Returns a new JVMPlatform on every call; nothing is cached.
 */
package com.cylabex.player.desktop

fun getPlatform(): Platform = JVMPlatform()
