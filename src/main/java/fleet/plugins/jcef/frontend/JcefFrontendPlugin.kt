/*
 * Loads the plugin: it registers the four entity schemas, then the application initializer, the
 * developer-tools tab and the gallery example, and finally a renderer that draws each
 * JcefBrowserEntity with Browser.
 */
package fleet.plugins.jcef.frontend

import fleet.frontend.renderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.entityType
import fleet.plugins.jcef.frontend.distribution.JcefDistributionGeneratedRegistrar

class JcefFrontendPlugin : Plugin {
  override fun ContributionScope.load() {
    entityType(CefApplicationEntityGeneratedRegistrar)
    entityType(JcefBrowserEntityGeneratedRegistrar)
    entityType(JcefDeveloperToolsEntityGeneratedRegistrar)
    entityType(JcefDistributionGeneratedRegistrar)
    // The initializer's worker creates the CefApplicationEntity through the schema registered
    // above.
    registerCefApplicationInitializer(pluginScope)
    registerDeveloperToolsTab(pluginScope)
    registerJcefGalleryExample(pluginScope)
    renderer(JcefBrowserEntity::class) { Browser(it) }
  }
}
