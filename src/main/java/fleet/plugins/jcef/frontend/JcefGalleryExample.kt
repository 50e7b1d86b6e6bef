/*
 * Builds a gallery demo that shows a JCEF browser under a URL text field, and registers that demo
 * in the UI gallery. The typed URL lives in view state. A browser entity is created once in the
 * kernel and stored in view state, and is deleted when the view is destroyed. A restartable task
 * loads the current URL into that entity and records whether the load is loading, loaded or
 * failed. The render step picks a spinner, the browser or an error message from those two states.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.frontend.LocalPluginScope
import fleet.frontend.renderEntity
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import noria.NoriaContext
import noria.state
import noria.onDestroy
import noria.ui.components.textInput
import noria.ui.withModifier

@Composable
fun NoriaContext.browserExample(pluginScope: PluginScope) {
  val urlState = state { "https://start-page.example" }

  Column {
    Row {
      textInput(
        value = read(urlState), modifier = Modifier.fillMaxWidth(), placeholder = { UiText("Url to go: ") },
      ) { _, new ->
        urlState.update { new }
      }
    }
    Spacer(Modifier.height(8.dp))
    // The browser area takes the full available width and is fixed at 600dp tall.
    withModifier(Modifier.size(Dp.Infinity, 600.dp)) {
      val browserEntityState = state<JcefBrowserEntity?> { null }
      // the browser entity lives in the kernel, so it has to be removed when this view goes away
      onDestroy {
        // If the view is destroyed before entity creation has finished, the state is still null
        // and nothing is deleted.
        val entity = browserEntityState.now ?: return@onDestroy
        // The delete runs on the passed-in pluginScope rather than on this view's scope, since
        // this view is being torn down.
        pluginScope.launch {
          change {
            delete(entity)
          }
        }
      }
      val pageLoadState = state { PageLoadState.Loaded }

      val localPluginScope = LocalPluginScope.current

      launchOnce {
        val entity = localPluginScope.createJcefBrowserEntity(BrowserId.unique())
        browserEntityState.update { entity }
      }

      launchRestart(read(browserEntityState), read(urlState)) {
        // The first run can happen before the entity exists; it does nothing and waits for the
        // entity state to change.
        val browserEntity = read(browserEntityState) ?: return@launchRestart
        val url = read(urlState)
        try {
          pageLoadState.update { PageLoadState.Loading }
          browserEntity.browser.loadUrl(url)
          pageLoadState.update { PageLoadState.Loaded }
        }
        catch (e: Exception) {
          e.printStackTrace()
          pageLoadState.update { PageLoadState.Error }
        }
      }

      // The browser entity state is checked first, so the page load state only matters once an
      // entity exists.
      when (val browserEntity = read(browserEntityState)) {
        null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
          Spinner()
          Spacer(Modifier.width(8.dp))
          UiText("Loading browser view")
        }

        else -> {
          when (read(pageLoadState)) {
            PageLoadState.Loaded -> renderEntity(browserEntity)
            PageLoadState.Loading -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
              Spinner()
              Spacer(Modifier.width(8.dp))
              UiText("Loading page")
            }

            PageLoadState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
              Spinner()
              Spacer(Modifier.width(8.dp))
              UiText("Failed to load page", color = Color.Red)
            }
          }
        }
      }
    }
  }
}

/**
 * The pluginScope is passed down to browserExample so the entity cleanup can run after the view is
 * gone.
 */
fun ContributionScope.registerJcefGalleryExample(pluginScope: PluginScope) {
  uiGallery {
    gallery("Browser (JCEF)", icon = { null }) {
      example("Basic") {
        browserExample(pluginScope)
      }
    }
  }
}
