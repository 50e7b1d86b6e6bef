/*
 * Acts as the entity factory and carries the path attribute id. Each entity it creates keeps a
 * reference to it for its reads and writes.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class JcefDistributionGeneratedSchema(public val pathAttr: Long): EntityFactory {
  public override fun create(eid: Int, initialized: kotlin.Boolean): Entity {
     return JcefDistributionGeneratedImpl(eid, initialized, this)
  }
}
