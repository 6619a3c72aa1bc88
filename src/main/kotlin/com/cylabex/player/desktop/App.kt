/*
 * Shows either the sign-in screen with the saved playlists or, once an account is logged in, the
 * dashboard, choosing by whether session holds a value. Login runs in a coroutine. It validates
 * the account, stores the session and the playlist entry, then sets session, which swaps the
 * screen. The Fill and Open callbacks are built once and passed to both screens. Logging out
 * clears the stored session before nulling session. saveLoggedInPlaylist keeps one entry per
 * server and username and returns the list in recency order, while Dashboard holds per-session
 * state for sections, loaded content, series detail and the player queue.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import jalderia.shared.generated.resources.Res
import jalderia.shared.generated.resources.app_logo
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/** The whole UI: the login screen until an account is logged in, then the dashboard. */
@Composable
fun App() {
    // Coroutines launched from this scope are cancelled when App leaves the composition, and that
    // also ends an unfinished login.
    val scope = rememberCoroutineScope()
    val playlistName = remember { mutableStateOf("") }
    val serverUrl = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val session = remember { mutableStateOf<XtreamSession?>(null) }
    // Read from storage once, on first composition, and sorted with the same comparator
    // saveLoggedInPlaylist uses, so the list order matches before and after a login.
    val playlists = remember { mutableStateOf(loadSavedPlaylists().sortedWith(SavedPlaylistRecencyComparator())) }

    // Sets loading and clears the old message first, so the Login, Fill and Open buttons are
    // disabled while the check runs. loading is reset and the result's message shown whatever the
    // outcome. Only a success with account info saves anything or opens the dashboard. The
    // username is trimmed wherever it is stored, but the password never is.
    fun login(name: String, server: String, user: String, pass: String) {
        loading.value = true
        message.value = ""
        scope.launch {
            val result = validateXtreamLogin(server, user, pass)
            val accountInfo = result.accountInfo
            // A success that comes without account info is treated as a failure: nothing is saved
            // and the login screen stays.
            if (result.success && accountInfo != null) {
                // Storage, the playlist match and the session all use the normalized URL rather
                // than the typed text, so they agree with each other.
                val baseUrl = normalizeLoginServerUrl(server)
                saveSavedSession(SavedSession(baseUrl, user.trim(), pass, accountInfo.expiryTimestamp))
                playlists.value = saveLoggedInPlaylist(name, baseUrl, user.trim(), pass, accountInfo)
                // Setting session last switches App to the dashboard only after both saves have
                // been written.
                session.value = XtreamSession(baseUrl, user.trim(), pass, accountInfo)
            }
            loading.value = false
            message.value = result.message
        }
    }

    // Remembered with no keys, so the same lambda is handed down on every recomposition. It
    // touches only remembered state, which stays the same objects. Nulling session sends a user on
    // the dashboard back to the login screen with the fields filled in.
    val onFillPlaylist: (SavedPlaylist) -> Unit = remember {
        { playlist ->
            playlistName.value = playlist.name
            serverUrl.value = playlist.serverUrl
            username.value = playlist.username
            password.value = playlist.password
            session.value = null
        }
    }
    // Opening a saved playlist goes through the full login, so its status and expiry are refreshed
    // before the dashboard opens.
    val onOpenPlaylist: (SavedPlaylist) -> Unit = remember {
        { playlist -> login(playlist.name, playlist.serverUrl, playlist.username, playlist.password) }
    }

    // A saved session logs in again at start, so an account that expired since stops at the login screen.
    LaunchedEffect(Unit) {
        // With nothing saved the effect ends here and the login screen stays empty.
        val saved = loadSavedSession() ?: return@LaunchedEffect
        serverUrl.value = saved.serverUrl
        username.value = saved.username
        password.value = saved.password
        // playlistName is still empty at this point, so saveLoggedInPlaylist keeps the stored
        // playlist's name, or uses the username for a new entry.
        login(playlistName.value, saved.serverUrl, saved.username, saved.password)
    }

    Box(modifier = Modifier.fillMaxSize().background(AppColors.background)) {
        val current = session.value
        if (current == null) {
            Row(modifier = Modifier.fillMaxSize().padding(24.dp)) {
                Column(modifier = Modifier.width(360.dp)) {
                    BasicText("Sign in", style = titleStyle)
                    AppTextField("Playlist Name", playlistName)
                    AppTextField("Server URL", serverUrl)
                    AppTextField("Username", username)
                    AppTextField("Password", password, masked = true)
                    // Disabled while loading, so a second login cannot start before the first
                    // finishes.
                    AppButton("Login", enabled = !loading.value) {
                        login(playlistName.value, serverUrl.value, username.value, password.value)
                    }
                    BasicText(if (loading.value) "Logging in…" else message.value, style = bodyStyle)
                }
                Spacer(modifier = Modifier.width(24.dp))
                Column(modifier = Modifier.weight(1f)) {
                    BasicText("Saved playlists", style = titleStyle)
                    SavedPlaylistList(playlists.value, loading.value, onFillPlaylist, onOpenPlaylist)
                }
            }
        } else {
            // Keyed on the session, so switching playlists starts the dashboard's state afresh.
            key(current) {
                // loading and message are passed as state, so the Playlists section shows the
                // progress of an Open started from the dashboard. The logout lambda forgets the
                // stored session first, so the next start does not log in again.
                Dashboard(current, playlists.value, loading, message, onFillPlaylist, onOpenPlaylist) {
                    clearSavedSession()
                    session.value = null
                }
            }
        }
    }
}

/**
 * Saves a logged-in account as a playlist: the one with the same server and username is updated in
 * place, else a new one is added. Returns the saved list, most recently used first.
 */
internal fun saveLoggedInPlaylist(
    name: String,
    serverUrl: String,
    username: String,
    password: String,
    accountInfo: XtreamAccountInfo
): List<SavedPlaylist> {
    // One timestamp serves both fields, so a new entry has createdAt equal to lastUsedAt.
    val now = currentEpochSeconds()
    val playlists = loadSavedPlaylists()
    // Matches on the exact normalized server URL and trimmed username. If several entries match,
    // only the first is updated.
    val existing = playlists.firstOrNull { it.serverUrl == serverUrl && it.username == username }
    // A blank name keeps the existing name, or else falls back to the username: a first login as
    // user1 with no name gives an entry named user1. id and createdAt carry over from the existing
    // entry, and every other field is refreshed.
    val playlist = SavedPlaylist(
        id = existing?.id ?: createPlaylistIdJvm(),
        name = name.ifBlank { existing?.name ?: username },
        serverUrl = serverUrl,
        username = username,
        password = password,
        status = accountInfo.status,
        expiryTimestamp = accountInfo.expiryTimestamp,
        activeConnections = accountInfo.activeConnections,
        maxConnections = accountInfo.maxConnections,
        trial = accountInfo.trial,
        createdAt = existing?.createdAt ?: now,
        lastUsedAt = now
    )
    // New entries are appended. An existing one is replaced by identity, so storage keeps its
    // order and only the matched entry changes.
    val saved = if (existing == null) playlists + playlist else playlists.map { if (it === existing) playlist else it }
    saveSavedPlaylists(saved)
    // Storage keeps insertion order; only the returned copy is sorted.
    return saved.sortedWith(SavedPlaylistRecencyComparator())
}

@Composable
private fun SavedPlaylistList(
    playlists: List<SavedPlaylist>,
    loading: Boolean,
    onFillPlaylist: (SavedPlaylist) -> Unit,
    onOpenPlaylist: (SavedPlaylist) -> Unit
) {
    // Both the empty text and the LazyColumn are composed; with no playlists the column simply has
    // no rows.
    if (playlists.isEmpty()) BasicText("No saved playlists yet.", style = mutedStyle)
    // item builds the row for a given index when invoked with the list's item scope.
    val item = SavedPlaylistsLoginCardItem(playlists, loading, onFillPlaylist, onOpenPlaylist)
    LazyColumn {
        items(playlists.size) { index -> item(this, index) }
    }
}

/**
 * Everything remembered here lives as long as this session, because App keys Dashboard on it.
 * contents is a snapshot map shared with ContentBrowser, MasterSearch and SettingsSection, so a
 * type loaded in one is already there in the others.
 */
@Composable
private fun Dashboard(
    session: XtreamSession,
    playlists: List<SavedPlaylist>,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    onFillPlaylist: (SavedPlaylist) -> Unit,
    onOpenPlaylist: (SavedPlaylist) -> Unit,
    onLogout: () -> Unit
) {
    val section = remember { mutableStateOf(DashboardSection.HOME) }
    val contents = remember { mutableStateMapOf<IptvContentType, CachedIptvData>() }
    val playerQueue = remember { mutableStateOf<List<PlayerQueueItem>>(emptyList()) }
    // -1, or any index outside playerQueue, means nothing is playing.
    val playerIndex = remember { mutableStateOf(-1) }
    val playerBadge = remember { mutableStateOf("") }
    val selectedSeries = remember { mutableStateOf<IptvItem?>(null) }

    // The player fills the whole area while the queue holds the chosen index.
    if (playerIndex.value in playerQueue.value.indices) {
        VideoPlayer(playerQueue, playerIndex, playerBadge.value)
        // Returns early, so no sidebar or section is composed under the player. State remembered
        // inside the sections, such as a browser's chosen category, is dropped, while the queue
        // and the section chosen here are kept.
        return
    }
    Row(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.width(200.dp).fillMaxHeight().padding(8.dp)) {
            // Labels are the enum names with underscores turned into spaces, so MASTER_SEARCH
            // becomes MASTER SEARCH.
            for (entry in DashboardSection.values()) {
                CategoryRow(entry.name.replace('_', ' '), section.value == entry) {
                    section.value = entry
                    // Clearing the series makes the clicked section show instead of an open series
                    // detail.
                    selectedSeries.value = null
                }
            }
        }
        Column(modifier = Modifier.weight(1f).fillMaxHeight().padding(8.dp)) {
            val series = selectedSeries.value
            // An open series detail takes the place of whichever section is chosen.
            if (series != null) {
                SeriesDetail(series, session, selectedSeries, playerQueue, playerIndex, playerBadge)
            } else when (section.value) {
                DashboardSection.HOME -> HomeSection(session)
                DashboardSection.MASTER_SEARCH ->
                    MasterSearch(session, contents, playerQueue, playerIndex, playerBadge, selectedSeries)
                DashboardSection.LIVE_TV, DashboardSection.MOVIES, DashboardSection.SERIES -> {
                    // Maps these sections onto IptvContentType by their offset from LIVE_TV:
                    // LIVE_TV gives index 0, the next section 1 and the one after it 2. The
                    // mapping holds only while both enums keep these entries in the same relative
                    // order.
                    val type = IptvContentType.values()[section.value.ordinal - DashboardSection.LIVE_TV.ordinal]
                    // Keyed on the type, so moving between these sections starts a fresh
                    // ContentBrowser with its own status and category choice.
                    key(type) {
                        ContentBrowser(type, session, contents, playerQueue, playerIndex, playerBadge, selectedSeries)
                    }
                }
                DashboardSection.PLAYLISTS -> {
                    BasicText("Saved playlists", style = titleStyle)
                    BasicText(if (loading.value) "Logging in…" else message.value, style = bodyStyle)
                    SavedPlaylistList(playlists, loading.value, onFillPlaylist, onOpenPlaylist)
                }
                DashboardSection.SETTINGS -> SettingsSection(session, contents, onLogout)
            }
        }
    }
}

@Composable
private fun HomeSection(session: XtreamSession) {
    // An account without info is shown with a default XtreamAccountInfo instead.
    val info = session.accountInfo ?: XtreamAccountInfo()
    Image(painterResource(Res.drawable.app_logo), contentDescription = "AB IPTV Player", modifier = Modifier.size(96.dp))
    Spacer(modifier = Modifier.height(12.dp))
    BasicText("Welcome, ${session.username}", style = titleStyle)
    BasicText("Server: ${session.serverUrl}", style = bodyStyle)
    // A blank status is shown as Active.
    BasicText("Status: ${info.status.ifBlank { "Active" }}", style = bodyStyle)
    BasicText("Expires: ${formatExpiryDate(info.expiryTimestamp)}", style = bodyStyle)
    BasicText("Connections: ${info.activeConnections}/${info.maxConnections}", style = bodyStyle)
    BasicText("Trial: ${if (info.trial) "Yes" else "No"}", style = bodyStyle)
}
