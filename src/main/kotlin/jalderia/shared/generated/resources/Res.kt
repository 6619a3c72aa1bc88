/*
 * Entry point for the shared resources. Its two functions prefix a relative path such as
 * "drawable/app_logo.png" with the shared resource directory before calling the library. The
 * nested empty objects serve as receivers for the per-kind resource properties.
 */
package jalderia.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  @OptIn(InternalResourceApi::class)
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/jalderia.shared.generated.resources/" + path)

  @OptIn(InternalResourceApi::class)
  fun getUri(path: String): String =
      getResourceUri("composeResources/jalderia.shared.generated.resources/" + path)

  object drawable

  object string

  object array

  object plurals

  object font
}
