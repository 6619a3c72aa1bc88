/*
 * Checks Xtream credentials with one GET to player_api.php on the IO dispatcher and maps each
 * outcome to an XtreamLoginResult carrying a user-facing message. Control runs through blank-field
 * checks, URL normalization and encoding, HTTP status checks, JSON parsing of user_info into an
 * XtreamAccountInfo, and finally ordered account-status checks. The helpers stringSafe and
 * getObjectSafe reduce missing or wrong-typed JSON fields to "" or null, so parsing bad data falls
 * through to defaults. A single OkHttpClient is shared by every call.
 */
package com.cylabex.player.desktop

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * One client is reused across login checks. Redirects are followed, including switches between
 * http and https, so a server that redirects the API path still answers.
 */
private val loginHttpClient: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(20, TimeUnit.SECONDS)
    .writeTimeout(15, TimeUnit.SECONDS)
    .followRedirects(true)
    .followSslRedirects(true)
    .build()

suspend fun validateXtreamLogin(
    serverUrl: String,
    username: String,
    password: String
): XtreamLoginResult = withContext(Dispatchers.IO) {
    // These checks run before any network work, and their order decides which message appears when
    // several fields are empty.
    if (serverUrl.isBlank()) return@withContext XtreamLoginResult(false, "Please enter Server URL.")
    if (username.isBlank()) return@withContext XtreamLoginResult(false, "Please enter Username.")
    if (password.isBlank()) return@withContext XtreamLoginResult(false, "Please enter Password.")

    try {
        val baseUrl = normalizeLoginServerUrl(serverUrl)
        // A value made only of slashes, such as "///", passes the blank check above but normalizes
        // to "".
        if (baseUrl.isBlank()) return@withContext XtreamLoginResult(false, "Server URL is not working.")

        // The username is trimmed but the password is not, so spaces at either end of a password
        // are sent as typed.
        val encodedUsername = encodeLoginValue(username.trim())
        val encodedPassword = encodeLoginValue(password)
        val apiUrl = "$baseUrl/player_api.php?username=$encodedUsername&password=$encodedPassword"

        // OkHttp rejects a malformed URL, such as one with an invalid host, by throwing
        // IllegalArgumentException here.
        val request = try {
            Request.Builder()
                .url(apiUrl)
                .get()
                .header("User-Agent", "AB-IPTV-Player/1.0")
                .build()
        } catch (_: IllegalArgumentException) {
            return@withContext XtreamLoginResult(false, "Server URL is not working.")
        }

        loginHttpClient.newCall(request).execute().use { response ->
            if (response.code == 401 || response.code == 403) {
                return@withContext XtreamLoginResult(false, "Username or password is incorrect.")
            }

            if (!response.isSuccessful) {
                return@withContext XtreamLoginResult(false, "Server URL is not working.")
            }

            // A missing body becomes "", which the blank check then rejects.
            val body = response.body?.string().orEmpty().trim()
            if (body.isBlank()) return@withContext XtreamLoginResult(false, "Server URL is not working.")

            val rootElement = try {
                JsonParser.parseString(body)
            } catch (_: Exception) {
                return@withContext XtreamLoginResult(false, "Server URL is not working.")
            }

            if (!rootElement.isJsonObject) {
                return@withContext XtreamLoginResult(false, "Server URL is not working.")
            }

            val root = rootElement.asJsonObject
            // If user_info is absent or is not an object, the reply is treated as coming from a
            // non-Xtream server.
            val userInfo = root.getObjectSafe("user_info")
                ?: return@withContext XtreamLoginResult(false, "Server URL is not working.")

            val auth = userInfo.stringSafe("auth")
            // stringSafe turns a JSON number 1 into "1", so numeric and string forms are both
            // accepted, as is "true" in any case.
            val authenticated = auth == "1" || auth.equals("true", true)
            val status = userInfo.stringSafe("status")
            // parseLoginLong yields null for "", "0" or non-numeric text, so an account without an
            // expiry never counts as expired by date.
            val expiryTimestamp = parseLoginLong(userInfo.stringSafe("exp_date"))
            val createdAtTimestamp = parseLoginLong(userInfo.stringSafe("created_at"))
            // Non-numeric or missing counts fall back to 0.
            val activeConnections = userInfo.stringSafe("active_cons").toIntOrNull() ?: 0
            val maxConnections = userInfo.stringSafe("max_connections").toIntOrNull() ?: 0
            val trial = userInfo.stringSafe("is_trial") == "1"

            val accountInfo = XtreamAccountInfo(
                authenticated = authenticated,
                status = status,
                expiryTimestamp = expiryTimestamp,
                activeConnections = activeConnections,
                maxConnections = maxConnections,
                createdAtTimestamp = createdAtTimestamp,
                trial = trial
            )

            if (!authenticated) {
                // Account info is still attached on failure so the caller can show what the server
                // reported.
                return@withContext XtreamLoginResult(false, "Username or password is incorrect.", accountInfo)
            }

            val nowEpochSeconds = System.currentTimeMillis() / 1000
            val expiredByStatus = status.equals("Expired", true)
            // Expiry is compared in epoch seconds and is inclusive: with exp_date 1000 and a
            // current time of 1000, the plan is expired.
            val expiredByDate = expiryTimestamp != null && expiryTimestamp > 0L && nowEpochSeconds >= expiryTimestamp

            // Expiry is checked first, so an account that is both expired and disabled reports
            // "PLAN EXPIRED".
            if (expiredByStatus || expiredByDate) {
                return@withContext XtreamLoginResult(false, "PLAN EXPIRED", accountInfo)
            }

            if (status.equals("Disabled", true)) {
                return@withContext XtreamLoginResult(false, "This account is disabled.", accountInfo)
            }

            if (status.equals("Banned", true)) {
                return@withContext XtreamLoginResult(false, "This account is banned.", accountInfo)
            }

            // A blank status counts as active. Any other unknown value, for example "Pending", is
            // shown as "Account status: Pending".
            if (status.isNotBlank() && !status.equals("Active", true)) {
                return@withContext XtreamLoginResult(false, "Account status: $status", accountInfo)
            }

            XtreamLoginResult(true, "Login successful", accountInfo)
        }
    } catch (_: UnknownHostException) {
        XtreamLoginResult(false, "Server URL is not working.")
    } catch (_: ConnectException) {
        XtreamLoginResult(false, "Server URL is not working.")
    } catch (_: SocketTimeoutException) {
        XtreamLoginResult(false, "Server URL is not working.")
    } catch (_: SSLException) {
        XtreamLoginResult(false, "Server URL is not working.")
    } catch (_: IllegalArgumentException) {
        XtreamLoginResult(false, "Server URL is not working.")
    } catch (e: Exception) {
        e.printStackTrace()
        XtreamLoginResult(false, "Unable to connect to IPTV server.")
    }
}

internal fun normalizeLoginServerUrl(value: String): String {
    val clean = value.trim().trimEnd('/')
    if (clean.isBlank()) return ""
    return if (clean.startsWith("http://", true) || clean.startsWith("https://", true)) {
        clean
    } else {
        "http://$clean"
    }
}

/**
 * Uses form encoding, so '&' and '=' become %26 and %3D and cannot break the query string.
 */
private fun encodeLoginValue(value: String): String {
    return URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
}

/**
 * Returns null for null, blank, non-numeric, zero or negative input, so callers only ever see
 * positive timestamps.
 */
private fun parseLoginLong(value: String?): Long? {
    val clean = value?.trim().orEmpty()
    if (clean.isBlank()) return null
    return clean.toLongOrNull()?.takeIf { it > 0L }
}

/**
 * Missing or JSON-null keys give "". Values that asString rejects, such as objects, are caught and
 * also give "".
 */
private fun JsonObject.stringSafe(key: String): String {
    return try {
        val element = get(key) ?: return ""
        if (element.isJsonNull) "" else element.asString.trim()
    } catch (_: Exception) {
        ""
    }
}

/**
 * Returns the object only when the key holds a JSON object, and null otherwise.
 */
private fun JsonObject.getObjectSafe(key: String): JsonObject? {
    return try {
        val element = get(key) ?: return null
        if (element.isJsonObject) element.asJsonObject else null
    } catch (_: Exception) {
        null
    }
}
