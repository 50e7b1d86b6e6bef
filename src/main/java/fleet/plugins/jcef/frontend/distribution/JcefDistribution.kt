/*
 * Declares a database entity holding the path of a JCEF distribution, which may still be
 * computing.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.api.ProtocolPath
import kotlinx.coroutines.Deferred

interface JcefDistribution : LegacyEntity {
  var path: Deferred<ProtocolPath>
}
