// Stand-in for the JCEF engine's client: holds the load handler its browsers report to.
package org.cef

import org.cef.handler.CefLoadHandler

class CefClient {
  @Volatile
  var loadHandler: CefLoadHandler? = null
    private set

  fun addLoadHandler(handler: CefLoadHandler): CefClient = apply { loadHandler = handler }

  fun dispose() {
    loadHandler = null
  }
}
