/*
 * Renders a CEF browser off-screen into Skia images that Compose can observe. CEF is told the view
 * size as browserSize (in pixels) divided by the density, so it lays out in logical units. Each
 * onPaint buffer becomes a raster image, and the page and popup frames are kept apart. When both a
 * popup image and its rectangle are known, contentImage is published as the popup drawn over the
 * page; otherwise it is the page alone. Hiding the popup drops its state and republishes the bare
 * page.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer
import kotlin.math.ceil
import org.cef.browser.CefBrowser
import org.cef.handler.CefRenderHandlerAdapter
import org.cef.handler.CefScreenInfo
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Surface

internal class FleetCefRenderHandler : CefRenderHandlerAdapter() {
  var browserSize by mutableStateOf(IntSize.Zero)
    internal set

  /**
   * Compared by reference, so every newly assigned Image counts as a change for observers.
   */
  var contentImage: Image? by mutableStateOf(null, referentialEqualityPolicy())
    private set

  internal var density: Density = Density(1f, 1f)

  private var pageImage: Image? = null
  private var popupImage: Image? = null
  private var popupRect: Rectangle? = null

  override fun getScreenInfo(browser: CefBrowser, screenInfo: CefScreenInfo): Boolean {
    val deviceScaleFactor = getDeviceScaleFactor(browser)
    val screenRect = getViewRect(browser)
    // The same rectangle is given as both the screen and its available area.
    screenInfo.Set(deviceScaleFactor, 32, 4, false, screenRect, screenRect)
    return true
  }

  override fun getViewRect(browser: CefBrowser): Rectangle {
    val scaleFactor = getDeviceScaleFactor(browser)
    // Rounds up so the logical view covers every pixel, e.g. 1001x600 pixels at density 2 gives
    // 501x300.
    return Rectangle(0, 0, (ceil(browserSize.width / scaleFactor)).toInt(), ceil(browserSize.height / scaleFactor).toInt())
  }

  override fun getScreenPoint(browser: CefBrowser, viewPoint: Point): Point {
    return viewPoint
  }

  override fun getDeviceScaleFactor(browser: CefBrowser): Double {
    return density.density.toDouble()
  }

  /**
   * A heap buffer hands back its whole backing array; any other buffer is copied from its position
   * to its limit.
   */
  private fun ByteBuffer.toByteArray() =
    if (hasArray()) {
      array()
    } else {
      ByteArray(remaining()).also {
        get(it)
      }
    }

  override fun onPopupShow(browser: CefBrowser, show: Boolean) {
    if (!show) {
      popupImage = null
      popupRect = null
      contentImage = pageImage
    }
  }

  override fun onPopupSize(browser: CefBrowser, size: Rectangle) {
    popupRect = size
  }

  override fun onPaint(browser: CefBrowser,
                       popup: Boolean,
                       dirtyRects: Array<Rectangle>,
                       buffer: ByteBuffer,
                       width: Int,
                       height: Int) {
    val imageInfo = ImageInfo.makeN32Premul(width, height)
    val image = Image.makeRaster(imageInfo, buffer.toByteArray(), imageInfo.minRowBytes)
    if (popup) popupImage = image else pageImage = image
    // A popup frame that arrives before any page frame is stored, but nothing is published until a
    // page exists.
    val page = pageImage ?: return
    val popupImage = popupImage
    val popupRect = popupRect
    // The popup's buffer holds only the popup; it is drawn over the page at its rectangle, which CEF
    // gives in logical units.
    contentImage = if (popupImage == null || popupRect == null) page else Surface.makeRasterN32Premul(page.width, page.height).run {
      // Turns the popup's logical position into pixels, e.g. x = 10 at density 2 is drawn at 20.
      val scale = getDeviceScaleFactor(browser).toFloat()
      canvas.drawImage(page, 0f, 0f)
      canvas.drawImage(popupImage, popupRect.x * scale, popupRect.y * scale)
      makeImageSnapshot()
    }
  }
}
