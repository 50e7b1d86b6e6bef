// Stand-in for the JCEF engine's handler interfaces that the plugin implements.
package org.cef.handler

import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer
import org.cef.CefApp
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame

fun interface CefAppStateHandler {
  fun stateHasChanged(state: CefApp.CefAppState)
}

interface CefLoadHandler {
  /**
   * JCEF defines far more error codes than these four.
   */
  enum class ErrorCode { ERR_FAILED, ERR_FILE_NOT_FOUND, ERR_NAME_NOT_RESOLVED, ERR_CONNECTION_REFUSED }

  /**
   * JCEF's onLoadStart also takes a transition type, absent here.
   */
  fun onLoadStart(browser: CefBrowser, frame: CefFrame) {}
  fun onLoadEnd(browser: CefBrowser, frame: CefFrame, httpStatusCode: Int) {}
  fun onLoadError(browser: CefBrowser, frame: CefFrame, errorCode: ErrorCode, errorText: String, failedUrl: String) {}
}

abstract class CefLoadHandlerAdapter : CefLoadHandler

/**
 * JCEF's cursor and drag callbacks are absent here.
 */
interface CefRenderHandler {
  fun getViewRect(browser: CefBrowser): Rectangle
  fun getScreenInfo(browser: CefBrowser, screenInfo: CefScreenInfo): Boolean
  fun getScreenPoint(browser: CefBrowser, viewPoint: Point): Point
  fun getDeviceScaleFactor(browser: CefBrowser): Double
  fun onPopupShow(browser: CefBrowser, show: Boolean) {}
  fun onPopupSize(browser: CefBrowser, size: Rectangle) {}
  fun onPaint(browser: CefBrowser, popup: Boolean, dirtyRects: Array<Rectangle>, buffer: ByteBuffer, width: Int, height: Int)
}

abstract class CefRenderHandlerAdapter : CefRenderHandler

class CefScreenInfo {
  var deviceScaleFactor = 1.0
  var depth = 0
  var depthPerComponent = 0
  var isMonochrome = false
  var rect = Rectangle()
  var availableRect = Rectangle()

  fun Set(deviceScaleFactor: Double, depth: Int, depthPerComponent: Int, isMonochrome: Boolean, rect: Rectangle, availableRect: Rectangle) {
    this.deviceScaleFactor = deviceScaleFactor
    this.depth = depth
    this.depthPerComponent = depthPerComponent
    this.isMonochrome = isMonochrome
    this.rect = rect
    this.availableRect = availableRect
  }
}
