/*
 * Creates a developer tools browser for an existing browser entity and records both in a new
 * developer tools entity.
 */
package fleet.plugins.jcef.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

/**
 * Creates a developer tools browser for this browser and stores it in a new [JcefDeveloperToolsEntity].
 */
suspend fun JcefBrowserEntity.createJcefDeveloperToolsEntity(
  pluginScope: PluginScope,
): JcefDeveloperToolsEntity {
  // The suspending browser creation finishes before the change block starts, so that block only
  // writes entities.
  val developerToolsBrowser = createDeveloperToolsBrowser(pluginScope)
  return change {
    new(JcefDeveloperToolsEntity::class) {
      targetBrowser = this@createJcefDeveloperToolsEntity
      browser = developerToolsBrowser
    }
  }
}

private suspend fun JcefBrowserEntity.createDeveloperToolsBrowser(
  pluginScope: PluginScope,
): JcefBrowserEntity {
  val developerToolsBrowser = browser.createDeveloperToolsBrowser()
  // The tools browser gets a fresh unique id instead of reusing this browser's id.
  return createJcefBrowserEntity(pluginScope, developerToolsBrowser, BrowserId.unique())
}
