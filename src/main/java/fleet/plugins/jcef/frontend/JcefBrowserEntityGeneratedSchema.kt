/*
 * Factory that builds entity instances for a given eid, passing itself so properties resolve
 * attribute ids.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class JcefBrowserEntityGeneratedSchema(val browserAttr: Long, val idAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return JcefBrowserEntityGeneratedImpl(eid, initialized, this)
  }
}
