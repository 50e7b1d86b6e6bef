/*
 * Contributes a view type that shows JCEF developer tools in the bottom panel. The default
 * location comes from the browser in the required data key and keeps only that browser's id.
 * Opening resolves the id back to a browser entity, creates a developer-tools entity for it and
 * renders that entity's browser.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.frontend.actions.internal
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.navigation.common.api.ViewTypeId

private fun ContributionScope.registerDeveloperToolsViewType(pluginScope: PluginScope) {
  viewType(ViewTypeId("jcef-developer-tools"), JcefDeveloperToolsLocation.serializer()) {
    defaultPosition = ToolPosition.BottomPanel
    displayName = "Jcef Developer Tools"

    defaultLocation {
      internal()
      val browser = required(JcefDataKeys.Browser)
      defineJumpAction()
      defineNewAction()

      DefaultLocation { getValue(browser).developerToolsLocation() }
    }

    Open<JcefDeveloperToolsLocation> { location ->
      val browser = location.findBrowser()
      // Each open creates a developer-tools entity for the resolved browser, passing along the
      // plugin scope.
      val tools = browser.createJcefDeveloperToolsEntity(pluginScope)
      View(tools) {
        header {
          displayName = "${tools.targetBrowser::class.simpleName}@${tools.targetBrowser.hashCode()}"
        }
        closingPolicy {
          // Returning false means this tab is never closed automatically.
          canBeAutomaticallyClosed { false }
        }
        Renderer {
          Browser(tools.browser)
        }
      }
    }
  }
}

fun ContributionScope.registerDeveloperToolsTab(pluginScope: PluginScope) {
  registerDeveloperToolsViewType(pluginScope)
}

internal fun JcefBrowserEntity.developerToolsLocation() = JcefDeveloperToolsLocation(id)

internal suspend fun JcefDeveloperToolsLocation.findBrowser(): JcefBrowserEntity = waitForNotNull {
  val property = JcefBrowserEntity::id
  val value = browserId
  val matches = lookupImpl(DbContext.threadBound.impl, property, value, JcefBrowserEntity::class)
  // At most one browser may carry the given id
  var single: JcefBrowserEntity? = null
  var found = false
  for (element in matches) {
    // A second match makes require throw IllegalArgumentException, so duplicate ids fail instead
    // of picking either entity.
    require(!found) {
      "Collection contains more than one matching element: $single, $element  searched prop $property and value $value"
    }
    single = element
    found = true
  }
  // This is null when nothing matches, and waitForNotNull receives that null.
  single
}
