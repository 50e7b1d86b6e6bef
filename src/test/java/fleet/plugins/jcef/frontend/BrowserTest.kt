/*
 * Tests the browser layer both whole and in parts. A browser entity created under a forced frame
 * rate loads a temporary file, fails on a missing one and is closed along with its entity.
 * HandlerAdaptor dispatches only to handlers of the matching browser. FleetCefRenderHandler
 * reports geometry in logical units and composites page frames with popups. The Browser composable
 * passes its size and density on and provides its entity in the data context.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.use
import fleet.kernel.change
import java.awt.Rectangle
import java.nio.ByteBuffer
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import noria.model.DataContext
import noria.model.LocalDataContext
import org.cef.browser.CefBrowser
import org.jetbrains.skia.Bitmap
import org.cef.handler.CefScreenInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class BrowserTest {
  @Test
  fun `a browser entity loads a page and is disposed with its entity`() = runBlocking {
    val pluginScope = startPlugin().pluginScope
    // The property is set only for the creation call, so the rate of 30 must be picked up while
    // the browser is created.
    val entity = withProperty("fleet.jcef.osr.forced.fps", "30") { runBlocking { pluginScope.createJcefBrowserEntity(BrowserId.unique()) } }
    assertEquals(30, entity.browser.browser.frameRate)
    // An empty temporary file gives a local page; loadUrl returns once the main frame has finished
    // loading.
    val page = Files.createTempFile("page", ".html").toFile().apply { deleteOnExit() }.toURI().toString()
    entity.browser.loadUrl(page)
    assertEquals(page, entity.browser.url)

    // Appending .missing names a file that does not exist, so the engine reports
    // ERR_FILE_NOT_FOUND and loadUrl throws.
    val missing = "$page.missing"
    val error = assertThrows<LoadErrorException> { runBlocking { entity.browser.loadUrl(missing) } }
    assertTrue(error.message!!.startsWith("Failed to load $missing:\nERR_FILE_NOT_FOUND"))

    // The JcefBrowser is kept before the entity is deleted so that its closing can be checked
    // afterwards.
    val browser = entity.browser
    change { delete(entity) }
    assertTrue(browser.browser.isClosed)
  }

  @Test
  fun `handlers are called for their own browser only, until removed`() {
    val adaptor = HandlerAdaptor<String>()
    val first = object : CefBrowser {}
    val second = object : CefBrowser {}
    adaptor.add(first, "a")
    adaptor.add(first, "b")
    adaptor.add(second, "c")
    // Removing a from the first browser leaves b; c belongs to the second browser, so only b runs.
    adaptor.remove(first, "a")
    val called = mutableListOf<String>()
    adaptor.performForEachHandler(first) { called += it }
    assertEquals(listOf("b"), called)
  }

  @Test
  fun `the render handler reports the view in logical units and turns a frame into an image`() {
    val handler = FleetCefRenderHandler()
    val browser = object : CefBrowser {}
    handler.browserSize = IntSize(1001, 600)
    handler.density = Density(2f)
    // 1001 by 600 pixels at density 2 is 500.5 by 300 logical, and the width is expected as 501,
    // not 500.
    assertEquals(Rectangle(0, 0, 501, 300), handler.getViewRect(browser))
    val screenInfo = CefScreenInfo()
    handler.getScreenInfo(browser, screenInfo)
    assertEquals(2.0 to Rectangle(0, 0, 501, 300), screenInfo.deviceScaleFactor to screenInfo.rect)

    // A direct buffer of 3 by 2 pixels at 4 bytes each must yield a 3 by 2 image.
    handler.onPaint(browser, false, emptyArray(), ByteBuffer.allocateDirect(3 * 2 * 4), 3, 2)
    assertEquals(3 to 2, handler.contentImage!!.width to handler.contentImage!!.height)

    // A popup is drawn over the page at its logical rectangle, and goes when it is hidden
    fun frame(width: Int, height: Int, grey: Int) = ByteBuffer.wrap(ByteArray(width * height * 4) { if (it % 4 == 3) -1 else grey.toByte() })
    // Gives the image width and the colours at (0,0) and (3,3); every frame is opaque, with the
    // alpha byte -1, that is 0xFF, and the grey value in the other bytes.
    fun pixels() = Bitmap.makeFromImage(handler.contentImage!!).let { listOf(it.width, it.getColor(0, 0), it.getColor(3, 3)) }
    handler.onPaint(browser, false, emptyArray(), frame(4, 4, 0x40), 4, 4)
    handler.onPopupShow(browser, true)
    // At density 2 the logical rectangle (1,1,1,1) covers pixels 2 to 3 on each axis, so (3,3)
    // lies in the popup and (0,0) on the page.
    handler.onPopupSize(browser, Rectangle(1, 1, 1, 1))
    handler.onPaint(browser, true, emptyArray(), frame(2, 2, 0xC0), 2, 2)
    // The width stays 4, the page's size; the page grey stays at (0,0) and the popup's grey shows
    // at (3,3).
    assertEquals(listOf(4, 0xFF404040.toInt(), 0xFFC0C0C0.toInt()), pixels())
    handler.onPopupShow(browser, false)
    // Hiding the popup brings the page colour back at (3,3) without a new page paint.
    assertEquals(listOf(4, 0xFF404040.toInt(), 0xFF404040.toInt()), pixels())
  }

  @Test
  fun `the browser view shows the engine's frame at its size and provides its entity`() = runBlocking {
    val entity = startPlugin().pluginScope.createJcefBrowserEntity(BrowserId.unique())
    val data = DataContext()
    // A 300 by 200 scene at density 1.5 checks that the handler receives the view's pixel size and
    // the density unchanged.
    ImageComposeScene(300, 200, Density(1.5f)) {
      CompositionLocalProvider(LocalDataContext provides data) { Browser(entity) }
    }.use { scene ->
      scene.render()
      val renderHandler = entity.browser.browser.renderHandler
      assertEquals(IntSize(300, 200) to 1.5f, renderHandler.browserSize to renderHandler.density.density)
      assertSame(entity, data.getValue(JcefDataKeys.Browser))
      val pixels = Bitmap.makeFromImage(scene.render())
      // The second render is checked at (299,199), the last pixel inside 300 by 200.
      assertEquals(0xFFD3D3D3.toInt(), pixels.getColor(299, 199))
    }
    // After the scene is closed, the entity is no longer provided in the data context.
    assertNull(data.values[JcefDataKeys.Browser])
  }
}
