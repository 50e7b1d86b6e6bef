// Stand-in for the host editor's entity database, in memory. Entities are made only through the
// registered SchemaRegistrars: each declares its attributes and hands back the EntityFactory that
// the database keeps per entity interface; values are kept per (entity id, attribute id).
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.MutableStateFlow

class Db {
  internal val factories = HashMap<KClass<*>, EntityFactory>()
  internal val attributeIds = HashMap<String, Int>()
  internal val attributes = ConcurrentHashMap<KProperty<*>, Int>()
  internal val schemas = ArrayList<RTSchemaConstructor>()
  internal val values = ConcurrentHashMap<Pair<Int, Int>, Any>()
  internal val disposeActions = HashMap<Int, MutableList<() -> Unit>>()
  internal var lastEid = 0
  val entities = ConcurrentSkipListMap<Int, Entity>()

  // Counts the changes, so that queries can wait for the next one.
  val changes = MutableStateFlow(0)

  fun register(registrar: SchemaRegistrar): Unit = synchronized(this) {
    val builder = SchemaBuilder(this)
    val factory = with(registrar) { builder.registerSchema() }
    factories[checkNotNull(builder.type)] = factory
  }

  companion object {
    @Volatile
    var current = Db()
  }
}

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

class SchemaBuilder(internal val db: Db) {
  // The most specific superclass declared, the entity interface itself
  internal var type: KClass<*>? = null
}

// Flags 2: the value is an entity, 5: deleting the entity deletes the value, 6: deleting the value
// deletes the entity. The others (4: unique) are not enforced here; queries check what they rely on.
class RTSchemaConstructor(vararg val flags: Boolean) {
  val isReference get() = flags[1]
  val cascadeDelete get() = flags[4]
  val cascadeDeleteBy get() = flags[5]
}

open class BaseEntity(val eid: Int, val type: KClass<*>, var initialized: Boolean) : Entity

fun RTget(entity: Entity, attribute: Long): Any? = Db.current.values[(entity as BaseEntity).eid to attribute.toInt()]

@Suppress("UNCHECKED_CAST")
@JvmName("RTgetOfReceiver")
fun <T> Entity.RTget(attribute: Long): T = RTget(this, attribute) as T

fun RTset(entity: Entity, attribute: Long, value: Any?) {
  val key = (entity as BaseEntity).eid to attribute.toInt()
  if (value == null) Db.current.values.remove(key) else Db.current.values[key] = value
}

@JvmName("RTsetOfReceiver")
fun Entity.RTset(attribute: Long, value: Any?) = RTset(this, attribute, value)

fun RTsuperclass(builder: SchemaBuilder, type: KClass<*>) {
  builder.type = type
}

@JvmName("RTsuperclassOfReceiver")
fun SchemaBuilder.RTsuperclass(type: KClass<*>) = RTsuperclass(this, type)

fun RTfindAttribute(builder: SchemaBuilder, property: KProperty<*>): Int? = builder.db.attributes[property]

@JvmName("RTfindAttributeOfReceiver")
fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Int? = RTfindAttribute(this, property)

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Int, property: KProperty<*>) {
  builder.db.attributes[property] = attribute
}

@JvmName("RTaddPropertyToAttributeOfReceiver")
fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Int, property: KProperty<*>) = RTaddPropertyToAttribute(this, attribute, property)

fun RTdeclareAttribute(builder: SchemaBuilder, property: KProperty<*>, name: String, schema: RTSchemaConstructor): Int {
  val db = builder.db
  val id = db.attributeIds.getOrPut(name) { db.schemas.add(schema); db.schemas.size - 1 }
  db.attributes[property] = id
  return id
}

@JvmName("RTdeclareAttributeOfReceiver")
fun SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, name: String, schema: RTSchemaConstructor) = RTdeclareAttribute(this, property, name, schema)

fun <E : Entity> lookupImpl(db: Db, property: KProperty<*>, value: Any?, type: KClass<E>): List<E> {
  val attribute = db.attributes[property] ?: return emptyList()
  return db.values.filter { (key, v) -> key.second == attribute && v == value }
    .mapNotNull { db.entities[it.key.first] }.filterIsInstance(type.java)
}
