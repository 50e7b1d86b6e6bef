/*
 * Ties a JcefBrowser to a database entity and shows it in Compose. The internal creator makes the
 * entity in one change and ties the browser's disposal to it; the PluginScope extension supplies a
 * newly created JcefBrowser. Browser draws the render handler's latest frame on a canvas filling
 * the view and keeps the handler's size and density in step with that view.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import noria.model.ProvideData

/**
 * The browser is disposed when its entity is deleted.
 */
internal suspend fun createJcefBrowserEntity(pluginScope: PluginScope, browser: JcefBrowser, id: BrowserId): JcefBrowserEntity =
  change {
    new(JcefBrowserEntity::class) {
      this.browser = browser
      this.id = id
    }.onDispose(pluginScope) { browser.dispose() }
  }

suspend fun PluginScope.createJcefBrowserEntity(id: BrowserId): JcefBrowserEntity =
  createJcefBrowserEntity(this, JcefBrowser.create(), id)

/**
 * Shows the browser's frames at the size of this view and provides the entity under [JcefDataKeys.Browser].
 */
@Composable
fun Browser(entity: JcefBrowserEntity) {
  val browser = entity.browser.browser
  val renderHandler = browser.renderHandler
  val density = LocalDensity.current
  ProvideData(JcefDataKeys.Browser, entity)
  // contentImage is null until the engine has painted, and the canvas then draws nothing.
  val image = renderHandler.contentImage?.toComposeImageBitmap()
  Canvas(Modifier.fillMaxSize().onSizeChanged {
    // Density and size reach the handler before wasResized, so the engine's next view rectangle is
    // worked out from the new values; for example, 1001 by 600 pixels at density 2 gives 501 by
    // 300.
    renderHandler.density = density
    renderHandler.browserSize = it
    browser.wasResized(it.width, it.height)
  }) {
    image?.let { drawImage(it) }
  }
}
