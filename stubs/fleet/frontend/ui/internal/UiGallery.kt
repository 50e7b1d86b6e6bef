// Stand-in for the host editor's UI gallery registration.
package fleet.frontend.ui.internal

import fleet.compose.theme.components.gallery.UiGalleryScope
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.uiGallery(build: UiGalleryScope.() -> Unit) {
  contributions.addAll(UiGalleryScope().apply(build).galleries)
}
