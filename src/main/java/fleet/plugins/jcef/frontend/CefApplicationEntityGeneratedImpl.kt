/*
 * Concrete entity whose application property reads and writes the database through the attribute
 * id held by the schema object given at construction.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class CefApplicationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: CefApplicationEntityGeneratedSchema
) : BaseEntity(eid, CefApplicationEntity::class, initialized), CefApplicationEntity {
  /**
   * The getter casts the stored value to a non-null JcefApplicationHolder, so a missing value or
   * one of another type fails here.
   */
  override var application: JcefApplicationHolder
    get() { return RTget(this@CefApplicationEntityGeneratedImpl, entitySchema.applicationAttr) as JcefApplicationHolder }
    set(value) { RTset(this@CefApplicationEntityGeneratedImpl, entitySchema.applicationAttr, value) }
}
