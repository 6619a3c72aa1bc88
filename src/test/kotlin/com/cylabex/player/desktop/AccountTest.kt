/*
 * Drives App through login with an XtreamPanel as the server. A successful login must save the
 * playlist and session, and reopening the saved playlist must update it in place. Refused logins
 * must save nothing. A stored session must skip the login form at start.
 */
package com.cylabex.player.desktop

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class AccountTest {
    @get:Rule
    val rule = createComposeRule()
    private val panel = XtreamPanel()

    @Test
    fun greetingNamesTheJavaVersion() {
        // The expected text is built from the running JVM's java.version property.
        assertEquals("Hello, Java ${System.getProperty("java.version")}!", Greeting().greet())
    }

    @Test
    fun loginSavesPlaylistAndSessionAndOpensHome() {
        rule.setContent { App() }
        // Typed without http:// and with a trailing slash, the server is kept as the login used it.
        rule.logIn(panel.url.removePrefix("http://") + "/", "demo", "secret")
        rule.waitForText("Welcome, demo")
        rule.onNodeWithText("Connections: 1/2").assertExists()

        val playlist = loadSavedPlaylists().single()
        assertEquals(listOf(panel.url, "demo", "secret", "demo"), listOf(playlist.serverUrl, playlist.username, playlist.password, playlist.name))
        assertEquals(SavedSession(panel.url, "demo", "secret", 4102444800L), loadSavedSession())

        // Opening the saved playlist again updates it in place.
        rule.onNodeWithText("PLAYLISTS").performClick()
        rule.onNodeWithText("Open").performClick()
        rule.waitForText("Login successful")
        // The id is unchanged and the list still has one entry, so reopening did not add a second
        // playlist.
        assertEquals(playlist.id, loadSavedPlaylists().single().id)
    }

    @Test
    fun refusedLoginsShowTheirMessageAndSaveNothing() {
        rule.setContent { App() }
        rule.onNodeWithText("Login").performClick()
        // With an empty form, validation reports the missing Server URL first.
        rule.waitForText("Please enter Server URL.")

        rule.logIn(panel.url, "demo", "wrong")
        rule.waitForText("Username or password is incorrect.")

        // Swaps in an account answer that the app must report as PLAN EXPIRED and must not save.
        panel.userInfo = """{"auth":1,"status":"Active","exp_date":"1000"}"""
        rule.logIn(panel.url, "demo", "secret")
        rule.waitForText("PLAN EXPIRED")
        assertTrue(loadSavedPlaylists().isEmpty())
        // The session file under the panel's home directory must not have been created.
        assertTrue(!File(panel.home, ".abiptvplayer/session.json").exists())
    }

    @Test
    fun savedSessionLogsInAtStart() {
        saveSavedSession(SavedSession(panel.url, "demo", "secret"))
        rule.setContent { App() }
        rule.waitForText("Welcome, demo")
    }
}
