/*
 * Entity implementation whose two properties have no backing fields; each read and write goes
 * through RTget or RTset, using the attribute ids held by the schema passed in.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/*GENERATED*/
class JcefBrowserEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: JcefBrowserEntityGeneratedSchema) : BaseEntity(eid, JcefBrowserEntity::class, initialized), JcefBrowserEntity {
  override var browser : JcefBrowser
    get() = RTget(entitySchema.browserAttr)
    set(value) {
    RTset(entitySchema.browserAttr, value)
  }
  override var id : BrowserId
    get() = RTget(entitySchema.idAttr)
    set(value) {
    RTset(entitySchema.idAttr, value)
  }
}
