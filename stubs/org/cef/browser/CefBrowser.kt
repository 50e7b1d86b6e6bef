// Stand-in for the JCEF engine's browser types. No Chromium: a load opens the URL with java.net.URL
// and reports the outcome; a paint is one solid light-grey frame of the view's size in device pixels.
package org.cef.browser

import java.awt.Component
import java.awt.Rectangle
import java.io.FileNotFoundException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import org.cef.CefClient
import org.cef.handler.CefLoadHandler.ErrorCode
import org.cef.handler.CefRenderHandler

/**
 * Empty here, unlike JCEF's CefBrowser, which declares loadURL, goBack, close and the other
 * browser methods.
 */
interface CefBrowser

class CefRequestContext

/**
 * Only isMain here; JCEF's CefFrame also gives the URL and name and runs JavaScript.
 */
class CefFrame(val isMain: Boolean)

open class CefBrowserOsr(
  private val client: CefClient,
  url: String?,
  context: CefRequestContext?,
  private val renderHandler: CefRenderHandler,
  val uiComponent: Component,
  parent: CefBrowserOsr?,
) : CefBrowser {
  @Volatile
  var url: String? = parent?.let { "devtools://devtools/inspector.html?url=${it.url}" } ?: url
    private set

  @Volatile
  var isClosed = false
    private set
  var isCloseAllowed = false
    private set
  var frameRate = 0
    private set

  // A newer load or stopLoad() supersedes a load in flight, which then reports nothing.
  @Volatile
  private var loads = 0

  fun createImmediately() = paint()

  fun loadURL(url: String) {
    val load = ++loads
    this.url = url
    thread(isDaemon = true, name = "CefBrowser load") {
      val frame = CefFrame(isMain = true)
      client.loadHandler?.onLoadStart(this, frame)
      val outcome = runCatching {
        val connection = URL(url).openConnection().apply { connectTimeout = 5000; readTimeout = 5000 }
        (connection as? HttpURLConnection)?.responseCode ?: connection.getInputStream().use { 0 }
      }
      if (load != loads) return@thread
      val handler = client.loadHandler
      outcome.onSuccess { status ->
        handler?.onLoadEnd(this, frame, status)
        paint()
      }.onFailure { e ->
        val code = when (e) {
          is FileNotFoundException -> ErrorCode.ERR_FILE_NOT_FOUND
          is UnknownHostException -> ErrorCode.ERR_NAME_NOT_RESOLVED
          is ConnectException -> ErrorCode.ERR_CONNECTION_REFUSED
          else -> ErrorCode.ERR_FAILED
        }
        handler?.onLoadError(this, frame, code, e.toString(), url)
      }
    }
  }

  fun stopLoad() {
    loads++
  }

  fun setCloseAllowed() {
    isCloseAllowed = true
  }

  fun close(force: Boolean) {
    isClosed = force || isCloseAllowed
  }

  fun wasResized(width: Int, height: Int) = paint()

  fun setWindowlessFrameRate(frameRate: Int) {
    this.frameRate = frameRate
  }

  /**
   * Paints one solid light-grey frame, where JCEF passes the page as Chromium rendered it.
   */
  private fun paint() {
    val rect = renderHandler.getViewRect(this)
    val scale = renderHandler.getDeviceScaleFactor(this)
    val width = (rect.width * scale).roundToInt()
    val height = (rect.height * scale).roundToInt()
    if (isClosed || width <= 0 || height <= 0) return
    // BGRA bytes of an opaque light grey
    val pixels = ByteArray(width * height * 4) { if (it % 4 == 3) -1 else 0xD3.toByte() }
    renderHandler.onPaint(this, false, arrayOf(Rectangle(0, 0, width, height)), ByteBuffer.wrap(pixels), width, height)
  }
}
