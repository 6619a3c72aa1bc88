/*
 * Stands in for an Xtream panel in UI tests as a MockWebServer. Its dispatcher checks the demo /
 * secret credentials, records each action and answers from a map that tests may rewrite. Building
 * a panel also points user.home at a fresh temporary directory. The waitForText and logIn helpers
 * drive the Compose UI against it.
 */
package com.cylabex.player.desktop

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.nio.file.Files
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** A MockWebServer that answers as an Xtream panel for demo / secret, under a fresh user.home. */
class XtreamPanel : Dispatcher() {
    /**
     * Initialized first, so user.home is redirected before the server starts or anything else
     * reads it.
     */
    val home: File = Files.createTempDirectory("abiptv").toFile().also { System.setProperty("user.home", it.path) }
    val server = MockWebServer().also { it.dispatcher = this; it.start() }
    val url = server.url("/").toString().trimEnd('/')
    var userInfo = """{"auth":1,"status":"Active","exp_date":"4102444800","active_cons":"1","max_connections":"2"}"""
    /** The actions asked for, each with its series_id where it has one. */
    val requested: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Keyed by action, or by action plus series_id to override one series.
     */
    val answers = mutableMapOf(
        "get_live_categories" to """[{"category_id":"1","category_name":"News"},{"category_id":"2","category_name":"Sports"}]""",
        "get_live_streams" to """[{"stream_id":"101","name":"News One","category_id":"1"},
            {"stream_id":"102","name":"News Two","category_id":"1"},{"stream_id":"201","name":"Sports One","category_id":"2"}]""",
        "get_vod_categories" to """[{"category_id":"5","category_name":"Drama"}]""",
        "get_vod_streams" to """[{"stream_id":"501","name":"Long Road","category_id":"5","container_extension":"mkv"}]""",
        "get_series_categories" to """[{"category_id":"7","category_name":"Mystery"}]""",
        "get_series" to """[{"series_id":"701","name":"Harbour One","category_id":"7"},{"series_id":"702","name":"Night Desk","category_id":"7"}]""",
        "get_series_info" to """{"episodes":{"2":[{"id":"9021","episode_num":1,"title":"Return"}],
            "1":[{"id":"9011","episode_num":1,"title":"Arrival"},{"id":"9012","title":"Keeper","container_extension":"mkv"}]}}"""
    )

    override fun dispatch(request: RecordedRequest): MockResponse {
        val requestUrl = request.requestUrl!!
        // Segment requests skip the credential check: only /1.ts returns the clip.ts resource, and
        // every other segment gets a 404.
        if (requestUrl.encodedPath.endsWith(".ts")) {
            val clip = javaClass.getResource("/clip.ts")!!.readBytes()
            return if (requestUrl.encodedPath.endsWith("/1.ts")) MockResponse().setBody(okio.Buffer().write(clip))
            else MockResponse().setResponseCode(404)
        }
        val action = requestUrl.queryParameter("action")
        // Wrong credentials answer auth 0, with status 200 for the plain login call and 401 once
        // an action is named.
        if (requestUrl.queryParameter("username") != "demo" || requestUrl.queryParameter("password") != "secret") {
            return MockResponse().setResponseCode(if (action == null) 200 else 401).setBody("""{"user_info":{"auth":0}}""")
        }
        // A login call without an action returns userInfo and is not recorded.
        if (action == null) return MockResponse().setBody("""{"user_info":$userInfo}""")
        // For example, get_series_info with series_id 701 becomes get_series_info701. Without a
        // series_id the action stays unchanged.
        val seriesAction = action + requestUrl.queryParameter("series_id").orEmpty()
        requested += seriesAction
        // The per-series key wins, so a set get_series_info702 is used while 701 falls back to the
        // shared episodes. An unknown action gets a 500.
        val answer = answers[seriesAction] ?: answers[action] ?: return MockResponse().setResponseCode(500)
        return MockResponse().setBody(answer)
    }

    val session get() = XtreamSession(url, "demo", "secret")
}

/**
 * Polls for up to 15 seconds until some node shows the text, and fails the test otherwise.
 */
fun ComposeContentTestRule.waitForText(text: String) =
    waitUntil(15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/**
 * Fills the fields tagged Server URL, Username and Password, then presses Login without waiting
 * for the result.
 */
fun ComposeContentTestRule.logIn(server: String, username: String, password: String) {
    onNodeWithTag("Server URL").performTextReplacement(server)
    onNodeWithTag("Username").performTextReplacement(username)
    onNodeWithTag("Password").performTextReplacement(password)
    onNodeWithText("Login").performClick()
}
