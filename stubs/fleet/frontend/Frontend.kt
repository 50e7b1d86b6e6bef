// Stand-in for the host editor's frontend: the plugin's scope in compositions and entity renderers.
package fleet.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlin.reflect.KClass
import noria.NoriaContext

val LocalPluginScope = staticCompositionLocalOf<PluginScope> { error("No plugin scope") }

val LocalContributionScope = staticCompositionLocalOf<ContributionScope> { error("No contribution scope") }

class EntityRenderer<E : Entity>(val type: KClass<E>, val render: @Composable NoriaContext.(E) -> Unit)

fun <E : Entity> ContributionScope.renderer(type: KClass<E>, render: @Composable NoriaContext.(E) -> Unit) {
  contributions += EntityRenderer(type, render)
}

@Suppress("UNCHECKED_CAST")
@Composable
fun NoriaContext.renderEntity(entity: Entity) {
  val renderers = LocalContributionScope.current.contributions.filterIsInstance<EntityRenderer<*>>()
  val renderer = checkNotNull(renderers.firstOrNull { it.type.isInstance(entity) }) { "No renderer for $entity" }
  (renderer as EntityRenderer<Entity>).render(this, entity)
}
