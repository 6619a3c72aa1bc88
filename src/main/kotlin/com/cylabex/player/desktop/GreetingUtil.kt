/*
 * Wraps a name in a greeting, so "Desktop" gives "Hello, Desktop!".
 */
package com.cylabex.player.desktop

fun sayHello(to: String): String = "Hello, $to!"
