/*
 * Runs the gallery's Basic example in an off-screen scene with both plugin scopes provided. It
 * waits until the failed load of the default page shows as a red pixel. It then checks that
 * closing the scene deletes the browser entity and closes its browser.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import fleet.compose.theme.components.gallery.Gallery
import fleet.frontend.LocalContributionScope
import fleet.frontend.LocalPluginScope
import com.jetbrains.rhizomedb.byEntityType
import kotlinx.coroutines.runBlocking
import noria.NoriaContext
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.Test

class GalleryExampleTest {
  @Test
  fun `the example makes a browser, reports a failed load in red and deletes the browser when it goes`() = runBlocking {
    val contributionScope = startPlugin()
    val example = contributionScope.contributions.filterIsInstance<Gallery>().single().examples.getValue("Basic")
    val scene = ImageComposeScene(400, 700) {
      CompositionLocalProvider(LocalPluginScope provides contributionScope.pluginScope, LocalContributionScope provides contributionScope) {
        NoriaContext.example()
      }
    }
    // The default page can't be reached here
    eventually {
      // A pixel counts as red when its red channel is above 200 and its green channel below 80;
      // each poll renders again and scans the whole 400 by 700 frame.
      val bitmap = Bitmap.makeFromImage(scene.render())
      (0 until 400).any { x -> (0 until 700).any { y -> bitmap.getColor(x, y).let { it shr 16 and 0xFF > 200 && it shr 8 and 0xFF < 80 } } }
    }
    val browser = byEntityType(JcefBrowserEntity::class).single().browser
    scene.close()
    eventually { byEntityType(JcefBrowserEntity::class).isEmpty() && browser.browser.isClosed }
  }
}
