// Stand-in for the host editor's plugin API: the plugin's scopes and what it contributes.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.Db
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.BaseEntity
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// A plugin's start class, which the host calls when it loads the plugin.
interface Plugin {
  fun ContributionScope.load()
}

class PluginScope(scope: CoroutineScope) : CoroutineScope by scope

// What a plugin contributes, read by the host.
class ContributionScope(val pluginScope: PluginScope) {
  val contributions = mutableListOf<Any>()
}

fun ContributionScope.entityType(registrar: SchemaRegistrar) = Db.current.register(registrar)

fun ContributionScope.worker(name: String, body: suspend CoroutineScope.() -> Unit) =
  pluginScope.launch(CoroutineName(name), block = body)

// The action runs when the entity is deleted.
fun <E : Entity> E.onDispose(scope: PluginScope, action: () -> Unit): E = apply {
  val db = Db.current
  synchronized(db) { db.disposeActions.getOrPut((this as BaseEntity).eid) { mutableListOf() } += action }
}
