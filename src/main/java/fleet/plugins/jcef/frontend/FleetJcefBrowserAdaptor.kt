/*
 * Wraps the engine's off-screen browser so that each instance is built with a render handler got
 * by calling the kept factory. The internal constructor makes a browser without a parent.
 * createDeveloperToolsBrowser makes one whose parent is this browser; it calls the factory again
 * and passes the same factory on. createBrowserImmediately creates the native browser and then
 * applies a forced frame rate when JcefBrowser reports one.
 */
package fleet.plugins.jcef.frontend

import org.cef.CefClient
import org.cef.browser.CefBrowserOsr
import org.cef.browser.CefRequestContext

/**
 * The engine's off-screen browser, painting through a [FleetCefRenderHandler] made by the factory.
 */
class FleetJcefBrowserAdaptor private constructor(
  client: CefClient,
  url: String?,
  context: CefRequestContext?,
  private val renderHandlerFactory: () -> FleetCefRenderHandler,
  internal val renderHandler: FleetCefRenderHandler,
  parent: FleetJcefBrowserAdaptor?,
) : CefBrowserOsr(client, url, context, renderHandler, FakeComponent, parent) {
  internal constructor(
    client: CefClient,
    url: String?,
    context: CefRequestContext?,
    renderHandlerFactory: () -> FleetCefRenderHandler,
  ) : this(client, url, context, renderHandlerFactory, renderHandlerFactory(), null)

  internal fun createDeveloperToolsBrowser(client: CefClient) =
    FleetJcefBrowserAdaptor(client, null, null, renderHandlerFactory, renderHandlerFactory(), this)
}

internal fun createBrowserImmediately(client: JcefBrowserClient, browser: FleetJcefBrowserAdaptor) {
  browser.createImmediately()
  JcefBrowser.obtainForcedFrameRate()?.let { browser.setWindowlessFrameRate(it) }
}
