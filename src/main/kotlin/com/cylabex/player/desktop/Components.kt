/*
 * Holds the shared colours, text styles and small composables the screens are built from. Each
 * building block takes its data and click handlers from the caller and keeps no state of its own.
 * AppTextField writes edits straight into the caller's MutableState, so the caller owns the text.
 * Every block draws its surface from AppColors with rounded corners, so a colour change here
 * applies on every screen.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The app's one set of colours. */
internal object AppColors {
    val background = Color(0xFF101820)
    val surface = Color(0xFF1C2733)
    /**
     * selected and button hold the same colour but are separate fields, so either can change
     * without the other.
     */
    val selected = Color(0xFF2D6CDF)
    val button = Color(0xFF2D6CDF)
    val disabled = Color(0xFF3A4550)
    val text = Color(0xFFF2F4F7)
    val muted = Color(0xFF9AA8B6)
    val error = Color(0xFFFF7A7A)
}

/**
 * Defined once at file level, so every screen shares the same style instances.
 */
internal val titleStyle = TextStyle(color = AppColors.text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
internal val bodyStyle = TextStyle(color = AppColors.text, fontSize = 14.sp)
internal val mutedStyle = TextStyle(color = AppColors.muted, fontSize = 12.sp)

@Composable
internal fun AppButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Modifier order shapes the button. The first padding is a margin outside the coloured shape,
    // the clickable covers the shape, and the last padding spaces the text inside it. When
    // disabled, the button is greyed and its clickable ignores clicks, so callers need no guard of
    // their own.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .background(if (enabled) AppColors.button else AppColors.disabled, RoundedCornerShape(6.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        BasicText(text, style = bodyStyle.copy(color = if (enabled) AppColors.text else AppColors.muted))
    }
}

/** A labelled one-line field; the label is also its test tag. */
@Composable
internal fun AppTextField(label: String, value: MutableState<String>, masked: Boolean = false) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        BasicText(label, style = mutedStyle)
        // Every edit is stored as typed, with no trimming or filtering; login trims the username
        // itself. Masking changes only what is drawn, and the state keeps the plain text.
        BasicTextField(
            value = value.value,
            onValueChange = { value.value = it },
            singleLine = true,
            textStyle = bodyStyle,
            cursorBrush = SolidColor(AppColors.text),
            visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
            modifier = Modifier
                .testTag(label)
                .fillMaxWidth()
                .background(AppColors.surface, RoundedCornerShape(6.dp))
                .padding(10.dp)
        )
    }
}

@Composable
internal fun CategoryRow(title: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .background(if (selected) AppColors.selected else AppColors.surface, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        // Limited to one line, so a long title is cut rather than growing the row.
        BasicText(title, style = bodyStyle, maxLines = 1)
    }
}

@Composable
internal fun ContentCard(item: IptvItem, type: IptvContentType, onClick: () -> Unit) {
    // The fixed height keeps grid rows even. The name gets two lines and the subtitle one, so the
    // text fits.
    Column(
        modifier = Modifier
            .padding(4.dp)
            .height(96.dp)
            .background(AppColors.surface, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(10.dp)
    ) {
        // Shows the raw enum name of the type as a label.
        BasicText(type.name, style = mutedStyle)
        BasicText(item.name, style = bodyStyle.copy(fontWeight = FontWeight.Bold), maxLines = 2)
        BasicText(item.subtitle, style = mutedStyle, maxLines = 1)
    }
}

@Composable
internal fun EpisodeCard(episode: IptvEpisode, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(4.dp)
            .height(80.dp)
            .background(AppColors.surface, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(10.dp)
    ) {
        // The label is built from episodeNumber only; the title is shown underneath it.
        BasicText("Episode ${episode.episodeNumber}", style = mutedStyle)
        BasicText(episode.title, style = bodyStyle, maxLines = 2)
    }
}

@Composable
internal fun SavedPlaylistRow(
    playlist: SavedPlaylist,
    loading: Boolean,
    onFill: () -> Unit,
    onOpen: () -> Unit
) {
    // The row itself is not clickable; only its Fill and Open buttons act.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(AppColors.surface, RoundedCornerShape(8.dp))
            .padding(10.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            BasicText(playlist.name, style = bodyStyle.copy(fontWeight = FontWeight.Bold))
            BasicText("${playlist.serverUrl} · ${playlist.username}", style = mutedStyle)
            BasicText(
                "Status: ${playlist.status} · Expires: ${formatExpiryDate(playlist.expiryTimestamp)}",
                style = mutedStyle
            )
            // The trial tag is part of the same string: two of three connections on a trial prints
            // Connections: 2/3 · Trial.
            BasicText(
                "Connections: ${playlist.activeConnections}/${playlist.maxConnections}" +
                    if (playlist.trial) " · Trial" else "",
                style = mutedStyle
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // Both buttons are disabled while a login runs, matching the Login button.
        AppButton("Fill", enabled = !loading, onClick = onFill)
        AppButton("Open", enabled = !loading, onClick = onOpen)
    }
}
