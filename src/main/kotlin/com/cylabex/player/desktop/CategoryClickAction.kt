/*
 * Clicking a category row stores that category's id as the shared selection.
 */
package com.cylabex.player.desktop

import androidx.compose.runtime.MutableState

internal class CategoryClickAction(
    private val category: IptvCategory,
    private val selectedCategory: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = category.id
    }
}
