/*
 * Declares each drawable as a lazy property on Res.drawable that points at one file in the shared
 * resource directory. A collector registers these drawables in a caller's map, and reading them
 * there initializes both.
 */
@file:OptIn(InternalResourceApi::class)

package jalderia.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * The same prefix Res uses; it joins with "drawable/app_logo.png" to form the full resource path.
 */
private const val MD: String = "composeResources/jalderia.shared.generated.resources/"

@delegate:ResourceContentHash(hash = -325341879)
internal val Res.drawable.app_logo: DrawableResource by lazy {
    DrawableResource("drawable:app_logo", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_logo.png", -1, -1),
    ))
}

@delegate:ResourceContentHash(hash = 379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
    // The resource id uses an underscore, but the file name on disk uses a hyphen.
    DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
    ))
}

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
    // Map keys are bare names, without the "drawable:" prefix used in the resource ids.
    map.put("app_logo", Res.drawable.app_logo)
    map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
}
