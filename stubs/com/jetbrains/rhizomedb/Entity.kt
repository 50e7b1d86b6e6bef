// Stand-in for the host editor's entity database: the entity types and queries the plugin calls.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.Db
import kotlin.reflect.KClass

interface Entity

interface LegacyEntity : Entity

annotation class Unique

annotation class CascadeDelete

annotation class CascadeDeleteBy

class DbContext(val impl: Db) {
  companion object {
    val threadBound: DbContext get() = DbContext(Db.current)
  }
}

fun <E : Entity> byEntityType(type: KClass<E>): List<E> = Db.current.entities.values.filterIsInstance(type.java)

fun <E : Entity> singletonOrNull(type: KClass<E>): E? = byEntityType(type).singleOrNull()
