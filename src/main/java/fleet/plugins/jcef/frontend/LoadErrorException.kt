package fleet.plugins.jcef.frontend

import org.cef.handler.CefLoadHandler

/**
 * Exception thrown when a JCEF browser fails to load a URL.
 */
class LoadErrorException(code: CefLoadHandler.ErrorCode, text: String, url: String) :
  IllegalStateException("Failed to load $url:\n$code: $text")
