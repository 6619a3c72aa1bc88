/*
 * Tests browsing against an XtreamPanel: category filtering within a section, the queue built when
 * an item is clicked, master search across content types, and downloading and parsing lists into
 * the cache. The UI tests start from a saved session so App opens already logged in. The queue
 * test composes ContentBrowser alone, with fresh states it can inspect. The download test calls
 * the download and cache functions directly inside runBlocking.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class BrowseTest {
    @get:Rule
    val rule = createComposeRule()
    private val panel = XtreamPanel()

    private fun startLoggedIn() {
        // The session is saved before composing, so App logs in at start without using the form.
        saveSavedSession(SavedSession(panel.url, "demo", "secret"))
        rule.setContent { App() }
        rule.waitForText("Welcome, demo")
    }

    @Test
    fun sectionListsCategoriesAndTheSelectedCategorysItems() {
        startLoggedIn()
        rule.onNodeWithText("LIVE TV").performClick()
        // The section opens on the first category's items, so News One shows and Sports One does
        // not until Sports is chosen.
        rule.waitForText("News One")
        rule.onNodeWithText("Sports One").assertDoesNotExist()
        rule.onNodeWithText("Sports").performClick()
        rule.waitForText("Sports One")
        rule.onNodeWithText("News One").assertDoesNotExist()
    }

    @Test
    fun itemClickQueuesTheCategorysStreamsAtTheClickedIndex() {
        val queue = mutableStateOf<List<PlayerQueueItem>>(emptyList())
        // The index starts at −1 and the queue empty, so any values seen later come from the
        // click.
        val index = mutableStateOf(-1)
        val badge = mutableStateOf("")
        val contents = mutableStateMapOf<IptvContentType, CachedIptvData>()
        rule.setContent {
            ContentBrowser(IptvContentType.LIVE, panel.session, contents, queue, index, badge, mutableStateOf(null))
        }
        rule.waitForText("News Two")
        rule.onNodeWithText("News Two").performClick()
        // The whole category is queued in order, with URLs of the form
        // server/live/user/password/id.ts, and index 1 is News Two's position in that queue.
        assertEquals(
            listOf(
                PlayerQueueItem("${panel.url}/live/demo/secret/101.ts", "News One"),
                PlayerQueueItem("${panel.url}/live/demo/secret/102.ts", "News Two")
            ),
            queue.value
        )
        assertEquals(1, index.value)
        assertEquals("LIVE", badge.value)
    }

    @Test
    fun masterSearchFindsAcrossTypesFiltersAndOpensASeries() {
        startLoggedIn()
        rule.onNodeWithText("MASTER SEARCH").performClick()
        rule.waitForText("Type a name to search.")
        // "ONE" matches News One and Harbour One but not News Two; the later "harbour" query shows
        // that matching ignores case.
        rule.onNodeWithTag("Search").performTextReplacement("ONE")
        rule.waitForText("SERIES · Harbour One")
        rule.onNodeWithText("LIVE · News One").assertExists()
        rule.onNodeWithText("LIVE · News Two").assertDoesNotExist()

        // The second "SERIES" is the filter; the first is the dashboard's section.
        rule.onAllNodesWithText("SERIES")[1].performClick()
        // With the SERIES filter on, live results disappear.
        rule.onNodeWithText("LIVE · News One").assertDoesNotExist()

        // A query of only a space counts as empty and brings back the prompt.
        rule.onNodeWithTag("Search").performTextReplacement(" ")
        rule.onNodeWithText("Type a name to search.").assertExists()
        rule.onNodeWithText("SERIES · Harbour One").assertDoesNotExist()

        rule.onNodeWithTag("Search").performTextReplacement("harbour")
        // Opening a series result shows its detail, with Back and its first episode.
        rule.onNodeWithText("SERIES · Harbour One").performClick()
        rule.waitForText("Back")
        rule.waitForText("Arrival")
    }

    @Test
    fun downloadParsesTheListsAndLoadReadsTheCache() = runBlocking {
        panel.answers["get_live_categories"] = """{"user_info":{}}"""
        // Of four entries, the one with an empty id and the bare number are dropped. The entry
        // without a name gets "Live Channel", and " Eight " is trimmed, which gives 2 items.
        panel.answers["get_live_streams"] =
            """[{"stream_id":"","name":"Dropped"},{"stream_id":"7"},{"stream_id":8,"name":" Eight "},5]"""
        val result = downloadAndCacheXtreamContent(panel.url, "demo", "secret", IptvContentType.LIVE)
        assertEquals("2 items downloaded", result.message)
        val data = result.data!!
        // A categories answer with no list yields an empty category list.
        assertEquals(emptyList<IptvCategory>(), data.categories)
        assertEquals(
            listOf(IptvItem("7", "Live Channel", containerExtension = "ts"), IptvItem("8", "Eight", containerExtension = "ts")),
            data.items
        )
        // The cache is the account's, whatever the case and spaces of the username.
        assertEquals(data, loadCachedXtreamContent(panel.url, " DEMO ", IptvContentType.LIVE))

        // An empty container_extension falls back to mp4 for movies, while live items above get
        // ts.
        panel.answers["get_vod_streams"] = """[{"stream_id":"1","container_extension":""}]"""
        assertEquals(
            IptvItem("1", "Movie", containerExtension = "mp4"),
            downloadAndCacheXtreamContent(panel.url, "demo", "secret", IptvContentType.MOVIES).data!!.items.single()
        )

        // A failed download reports the HTTP code and leaves the cache as it was.
        panel.answers.remove("get_live_streams")
        // With no answer for the streams action the download fails, and the test expects the
        // message HTTP 500.
        val failed = downloadAndCacheXtreamContent(panel.url, "demo", "secret", IptvContentType.LIVE)
        assertFalse(failed.success)
        assertEquals("HTTP 500", failed.message)
        assertEquals(data, loadCachedXtreamContent(panel.url, "demo", IptvContentType.LIVE))
    }
}
