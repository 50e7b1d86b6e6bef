package fleet.plugins.jcef.frontend

import kotlinx.coroutines.suspendCancellableCoroutine
import org.cef.CefClient
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefLoadHandlerAdapter

/**
 * One load handler is registered on the engine client; it passes each callback on to the handlers
 * added for the browser concerned.
 */
class JcefBrowserClient(private val client: CefClient) {
  private val loadHandlers = HandlerAdaptor<CefLoadHandler>()

  init {
    client.addLoadHandler(object : CefLoadHandlerAdapter() {
      override fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) =
        loadHandlers.performForEachHandler(browser) { it.onLoadEnd(browser, frame, httpStatusCode) }

      override fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: CefLoadHandler.ErrorCode, errorText: String, failedUrl: String) =
        loadHandlers.performForEachHandler(browser) { it.onLoadError(browser, frame, errorCode, errorText, failedUrl) }
    })
  }

  internal fun addLoadHandler(browser: CefBrowser, handler: CefLoadHandler) = loadHandlers.add(browser, handler)

  internal fun removeLoadHandler(browser: CefBrowser, handler: CefLoadHandler) = loadHandlers.remove(browser, handler)

  fun dispose() {
    loadHandlers.clear()
    client.dispose()
  }
}

/**
 * Suspends until the main frame has loaded the URL; a load error throws [LoadErrorException].
 */
suspend fun JcefBrowser.loadUrl(url: String): Unit = suspendCancellableCoroutine { continuation ->
  val handler = object : CefLoadHandlerAdapter() {
    override fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) {
      if (frame.isMain) finish(Result.success(Unit))
    }

    override fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: CefLoadHandler.ErrorCode, errorText: String, failedUrl: String) {
      if (frame.isMain) finish(Result.failure(LoadErrorException(errorCode, errorText, failedUrl)))
    }

    // Removed first, so a later callback can't resume the continuation again.
    private fun finish(result: Result<Unit>) {
      client.removeLoadHandler(browser, this)
      continuation.resumeWith(result)
    }
  }
  client.addLoadHandler(browser, handler)
  continuation.invokeOnCancellation { client.removeLoadHandler(browser, handler) }
  browser.loadURL(url)
}
