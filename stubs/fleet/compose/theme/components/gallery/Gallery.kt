// Stand-in for the host editor's UI gallery: named galleries of named examples.
package fleet.compose.theme.components.gallery

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import noria.NoriaContext

class UiGalleryScope {
  val galleries = mutableListOf<Gallery>()
}

class Gallery(val name: String, val icon: () -> Painter?) {
  val examples = LinkedHashMap<String, @Composable NoriaContext.() -> Unit>()

  fun example(name: String, content: @Composable NoriaContext.() -> Unit) {
    examples[name] = content
  }
}

fun UiGalleryScope.gallery(name: String, icon: () -> Painter?, build: Gallery.() -> Unit) {
  galleries += Gallery(name, icon).apply(build)
}
