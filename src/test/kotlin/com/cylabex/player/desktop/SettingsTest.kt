/*
 * Drives App's settings screen through Compose UI tests against an XtreamPanel. Each test first
 * saves a demo session, waits for the welcome text and opens SETTINGS. It then checks the text on
 * screen or the requests that the panel recorded.
 */
package com.cylabex.player.desktop

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test

class SettingsTest {
    @get:Rule
    val rule = createComposeRule()
    private val panel = XtreamPanel()

    @Before
    fun startInSettings() {
        // Saving the session before setContent lets App open signed in as demo rather than on the
        // sign-in form.
        saveSavedSession(SavedSession(panel.url, "demo", "secret"))
        rule.setContent { App() }
        rule.waitForText("Welcome, demo")
        rule.onNodeWithText("SETTINGS").performClick()
    }

    @Test
    fun updateFetchesAgainAndTheSectionShowsTheNewItem() {
        rule.onNodeWithText("MOVIES").performClick()
        rule.waitForText("Long Road")
        // The answer is swapped after the first load, so New Film appearing and Long Road
        // vanishing proves the update fetched again.
        panel.answers["get_vod_streams"] = """[{"stream_id":"502","name":"New Film","category_id":"5"}]"""
        rule.onNodeWithText("SETTINGS").performClick()
        rule.onNodeWithText("Update Movies").performClick()
        rule.waitForText("1 items downloaded")
        rule.onNodeWithText("MOVIES").performClick()
        rule.waitForText("New Film")
        rule.onNodeWithText("Long Road").assertDoesNotExist()
    }

    @Test
    fun bulkEpisodeCacheCountsAndKeepsCachedSeriesUnlessForced() {
        // A bare array for series 702 counts as a failure, which gives the summary cached 1,
        // failed 1, total 2.
        panel.answers["get_series_info702"] = "[]"
        val done = "Series cache complete: 1/2 (cached 1, failed 1, total 2)"
        rule.onNodeWithText("Cache series episodes").performClick()
        rule.waitForText(done)
        assertEquals(listOf("get_series", "get_series_info701", "get_series_info702"), panel.requested.filter { it != "get_series_categories" })

        // After clearing, the next check sees only the second run, which asks again for just the
        // failed series 702.
        panel.requested.clear()
        rule.onNodeWithText("Cache series episodes").performClick()
        rule.waitForText(done)
        assertEquals(listOf("get_series_info702"), panel.requested.toList())

        // requested is not cleared here, so it holds 702 from the second run followed by 701 and
        // 702 from the forced refresh.
        rule.onNodeWithText("Refresh series episodes").performClick()
        rule.waitForText(done)
        assertEquals(listOf("get_series_info702", "get_series_info701", "get_series_info702"), panel.requested.toList())
    }

    @Test
    fun logoutForgetsTheSessionButKeepsThePlaylists() {
        rule.onNodeWithText("Logout").performClick()
        rule.waitForText("Sign in")
        assertFalse(File(panel.home, ".abiptvplayer/session.json").exists())
        assertNull(loadSavedSession())
        rule.onNodeWithText("Open").assertExists()
    }
}
