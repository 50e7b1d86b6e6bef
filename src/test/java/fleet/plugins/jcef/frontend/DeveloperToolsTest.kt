/*
 * Tests the developer-tools view type. It checks the view's name and actions, and resolving a
 * location from a data context that provides a browser. The location must survive a JSON round
 * trip before the view is opened. The tools entity must link to its target and disappear with it.
 * JcefDeveloperToolsLocation.findBrowser must wait for a browser id and refuse duplicates.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.navigation.ViewType
import fleet.kernel.change
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import noria.model.DataContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DeveloperToolsTest {
  @Test
  fun `the tools view opens for the provided browser and goes with it`() = runBlocking {
    val contributionScope = startPlugin()
    @Suppress("UNCHECKED_CAST")
    val viewType = contributionScope.contributions.filterIsInstance<ViewType<*>>().single() as ViewType<JcefDeveloperToolsLocation>
    assertEquals("Jcef Developer Tools" to listOf("Jump to", "New"), viewType.displayName to viewType.actions)
    val target = contributionScope.pluginScope.createJcefBrowserEntity(BrowserId.unique())
    val data = DataContext().apply { values[JcefDataKeys.Browser] = target }
    val location = viewType.resolveDefaultLocation!!(data)
    // The round trip checks that the location can be stored and restored and still opens the view.
    val serialized = Json.encodeToString(viewType.serializer, location)
    val view = viewType.open(Json.decodeFromString(viewType.serializer, serialized))

    val tools = byEntityType(JcefDeveloperToolsEntity::class).single()
    assertSame(view.entity, tools)
    assertSame(target, tools.targetBrowser)
    // The display name is built from the target entity's class name and its decimal hash code.
    assertEquals("JcefBrowserEntityGeneratedImpl@${target.hashCode()}", view.displayName)
    assertFalse(view.isAutomaticallyClosable())

    val toolsBrowser = tools.browser.browser
    change { delete(target) }
    // Deleting the target also deletes the tools entity, so neither type has entities left.
    assertEquals(emptyList<Any>(), byEntityType(JcefDeveloperToolsEntity::class) + byEntityType(JcefBrowserEntity::class))
    assertTrue(toolsBrowser.browser.isClosed)
  }

  @Test
  fun `finding a browser waits for it and refuses two with one id`() = runBlocking {
    val pluginScope = startPlugin().pluginScope
    val id = BrowserId.unique()
    // The search starts before any browser has the id, so findBrowser must wait rather than fail.
    val found = async { JcefDeveloperToolsLocation(id).findBrowser() }
    val browser = pluginScope.createJcefBrowserEntity(id)
    assertSame(browser, found.await())

    pluginScope.createJcefBrowserEntity(id)
    // A second browser with the same id makes the search throw instead of picking one.
    assertThrows<IllegalArgumentException> { runBlocking { JcefDeveloperToolsLocation(id).findBrowser() } }
    // The trailing Unit keeps runBlocking's result Unit for JUnit.
    Unit
  }
}
