// Stand-in for the host editor's kernel: changes to the in-memory entity database, serialised, and
// queries that wait for a change.
package fleet.kernel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.Db
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.update

// Starts the kernel with an empty database.
fun startKernel() {
  Db.current = Db()
}

class ChangeScope(private val db: Db) {
  @Suppress("UNCHECKED_CAST")
  fun <E : Entity> new(type: KClass<E>, init: E.() -> Unit): E {
    val factory = checkNotNull(db.factories[type]) { "No schema registered for $type" }
    val entity = factory.create(++db.lastEid, false) as E
    db.entities[db.lastEid] = entity
    entity.init()
    (entity as BaseEntity).initialized = true
    return entity
  }

  // Deletes the entity and, following the cascade flags of the attributes, the entities that go with it
  fun delete(entity: Entity) {
    val doomed = LinkedHashSet<BaseEntity>()
    fun collect(e: BaseEntity) {
      if (!doomed.add(e)) return
      for ((key, value) in db.values) {
        val schema = db.schemas[key.second]
        if (!schema.isReference) continue
        if (key.first == e.eid && schema.cascadeDelete) collect(value as BaseEntity)
        if (value == e && schema.cascadeDeleteBy) db.entities[key.first]?.let { collect(it as BaseEntity) }
      }
    }
    collect(entity as BaseEntity)
    for (e in doomed) {
      db.entities.remove(e.eid)
      db.values.keys.removeIf { it.first == e.eid }
      db.disposeActions.remove(e.eid)?.forEach { it() }
    }
  }
}

suspend fun <T> change(block: ChangeScope.() -> T): T {
  val db = Db.current
  return synchronized(db) { ChangeScope(db).block() }.also { db.changes.update { it + 1 } }
}

// Re-runs the query after each change until it gives a value.
suspend fun <T : Any> waitForNotNull(query: () -> T?): T = Db.current.changes.mapNotNull { query() }.first()
