/*
 * Keeps a list of handlers per browser so a callback can be sent to every handler registered for
 * that browser. Each update swaps in a new persistent list inside compute, so a loop in
 * performForEachHandler walks a snapshot that concurrent add or remove calls don't change.
 */
package fleet.plugins.jcef.frontend

import java.util.concurrent.ConcurrentHashMap
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import org.cef.browser.CefBrowser

internal class HandlerAdaptor<Handler> {
  private val handlers = ConcurrentHashMap<CefBrowser, PersistentList<Handler>>()

  fun add(browser: CefBrowser, handler: Handler) {
    handlers.compute(browser) { _, handlers -> (handlers ?: persistentListOf()).add(handler) }
  }

  fun remove(browser: CefBrowser, handler: Handler) {
    // With no list for the browser, compute gets null and no entry is made.
    handlers.compute(browser) { _, handlers -> handlers?.remove(handler) }
  }

  fun performForEachHandler(browser: CefBrowser, block: (Handler) -> Unit) {
    val browserHandlers = handlers[browser] ?: return
    for (h in browserHandlers) {
      block(h)
    }
  }

  fun clear() {
    handlers.clear()
  }
}
