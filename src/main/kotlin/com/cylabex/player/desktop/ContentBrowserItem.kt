/*
 * Renders one category row of a lazy list and marks it selected when its id matches the shared
 * selection. Clicking the row makes that category the selection.
 */
package com.cylabex.player.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ContentBrowserItem(
    private val items: List<Any>,
    private val selectedCategory: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Entries must be IptvCategory, or the cast throws.
        val category = items[index] as IptvCategory
        val title = category.name
        val isSelected = selectedCategory.value == category.id
        val onClick = remember(selectedCategory, category) { CategoryClickAction(category, selectedCategory) }
        CategoryRow(title, isSelected, onClick)
    }
}
