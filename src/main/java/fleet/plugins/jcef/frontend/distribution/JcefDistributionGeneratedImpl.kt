/*
 * Backs the JcefDistribution entity with database storage. Reads and writes of path go through
 * RTget and RTset, using the attribute id from the schema object that created this instance. The
 * cast assumes the attribute holds a Deferred path.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.ProtocolPath
import kotlinx.coroutines.Deferred

internal class JcefDistributionGeneratedImpl(eid: Int, initialized: kotlin.Boolean, val entitySchema: JcefDistributionGeneratedSchema):
   BaseEntity(eid, JcefDistribution::class, initialized), JcefDistribution {
  @Suppress("UNCHECKED_CAST")
  override var path: Deferred<ProtocolPath>
    get() = RTget(this, entitySchema.pathAttr) as Deferred<ProtocolPath>
    set(value) = RTset(this, entitySchema.pathAttr, value)
}
