/*
 * Checks what loading the plugin without a distribution contributes: one developer-tools view
 * type, a gallery with a single Basic example, and a renderer for JcefBrowserEntity. It also
 * checks that the initializer creates the application entity by itself while no CefApp is created.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.singletonOrNull
import fleet.compose.theme.components.gallery.Gallery
import fleet.frontend.EntityRenderer
import fleet.frontend.navigation.ViewType
import fleet.kernel.waitForNotNull
import fleet.navigation.common.api.ViewTypeId
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PluginStartTest {
  @Test
  fun `the start class registers the schemas, the application initializer, the tools view, the gallery and the renderer`() = runBlocking {
    val contributions = startPlugin(withDistribution = false).contributions
    assertEquals(ViewTypeId("jcef-developer-tools"), contributions.filterIsInstance<ViewType<*>>().single().id)
    val gallery = contributions.filterIsInstance<Gallery>().single()
    assertEquals("Browser (JCEF)" to listOf("Basic"), gallery.name to gallery.examples.keys.toList())
    assertEquals(JcefBrowserEntity::class, contributions.filterIsInstance<EntityRenderer<*>>().single().type)
    // The initializer's worker makes the application entity, through its registered schema
    val entity = withTimeout(5_000) { waitForNotNull { singletonOrNull(CefApplicationEntity::class) } }
    // Without a distribution the entity exists, but instanceIfCreated still gives null.
    assertTrue(entity.application.instanceIfCreated() == null)
  }
}
