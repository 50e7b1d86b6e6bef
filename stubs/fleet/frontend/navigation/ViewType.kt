// Stand-in for the host editor's view types: what a plugin declares, for the host to open.
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.ToolPosition
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.KSerializer
import noria.model.DataContext
import noria.model.UniqueDataKey

class ViewType<L>(val id: ViewTypeId, val serializer: KSerializer<L>) {
  var defaultPosition = ToolPosition.BottomPanel
  var displayName = ""
  var isInternal = false
  val requiredKeys = mutableListOf<UniqueDataKey<*>>()
  val actions = mutableListOf<String>()
  var resolveDefaultLocation: (DataContext.() -> L)? = null
    private set
  lateinit var open: suspend (L) -> View
    private set

  fun defaultLocation(define: ViewType<L>.() -> Unit) = define()

  fun <T> required(key: UniqueDataKey<T>) = key.also { requiredKeys += it }

  fun defineJumpAction() {
    actions += "Jump to"
  }

  fun defineNewAction() {
    actions += "New"
  }

  fun DefaultLocation(resolve: DataContext.() -> L) {
    resolveDefaultLocation = resolve
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : L> Open(open: suspend (T) -> View) {
    this.open = open as suspend (L) -> View
  }

  fun View(entity: Entity, build: View.() -> Unit) = fleet.frontend.navigation.View(entity).apply(build)
}

class View(val entity: Entity) {
  var displayName = ""
  var isAutomaticallyClosable: () -> Boolean = { true }
    private set
  var content: @Composable () -> Unit = {}
    private set

  fun header(build: View.() -> Unit) = build()

  fun closingPolicy(build: View.() -> Unit) = build()

  fun canBeAutomaticallyClosed(policy: () -> Boolean) {
    isAutomaticallyClosable = policy
  }

  fun Renderer(render: @Composable () -> Unit) {
    content = render
  }
}

fun <L> ContributionScope.viewType(id: ViewTypeId, serializer: KSerializer<L>, build: ViewType<L>.() -> Unit) {
  contributions += ViewType(id, serializer).apply(build)
}
