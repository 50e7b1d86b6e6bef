/*
 * Factory holding the application attribute id and sharing itself with every entity it creates.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CefApplicationEntityGeneratedSchema(val applicationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = CefApplicationEntityGeneratedImpl(eid, initialized, this)
}
