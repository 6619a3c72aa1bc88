/*
 * Binds one search result to a handler so it runs with no arguments.
 */
package com.cylabex.player.desktop

internal class OpenSearchResultAction(
    private val onOpenResult: (MasterSearchResult) -> Unit,
    private val result: MasterSearchResult,
) : () -> Unit {
    override fun invoke() {
        onOpenResult(result)
    }
}
