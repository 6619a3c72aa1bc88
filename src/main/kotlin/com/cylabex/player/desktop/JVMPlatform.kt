/*
 * Builds the platform name from the running JVM's java.version property.
 */
package com.cylabex.player.desktop

class JVMPlatform: Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
}
