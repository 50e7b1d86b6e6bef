/*
 * A serializable browser identifier; unique() draws it from a random UUID.
 */
package fleet.plugins.jcef.frontend

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class BrowserId(val id: String) {
  companion object {
    fun unique(): BrowserId = BrowserId(UUID.randomUUID().toString())
  }
}
