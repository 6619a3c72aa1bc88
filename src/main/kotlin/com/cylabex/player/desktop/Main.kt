package com.cylabex.player.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.application

fun main() = application {
    // The undecorated window with its own title bar, fitted to the screen's usable area.
    MainWindow.content(this)
}

// Title-bar style button; the close button gets a darker glyph colour.
@Composable
internal fun WindowControlButton(
    text: String,
    isClose: Boolean = false,
    onClick: () -> Unit
) {
    // The 48×34 dp hit area is fixed whatever the label's length, and the whole box, not just the
    // text, takes clicks.
    Box(
        modifier = Modifier
            .size(48.dp, 34.dp)
            .background(Color.Transparent)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        BasicText(
            text,
            style = TextStyle(
                color = if (isClose) Color(0xFF252525) else Color(0xFF202020),
                fontSize = if (text == "\u00d7") 20.sp else 14.sp
            )
        )
    }
}
