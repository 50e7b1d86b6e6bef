/*
 * Holds the two attribute ids and, as EntityFactory, passes itself to each new
 * JcefDeveloperToolsEntityGeneratedImpl, so every instance shares these ids.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class JcefDeveloperToolsEntityGeneratedSchema(
  public val browserAttr: kotlin.Long,
  public val targetBrowserAttr: kotlin.Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: kotlin.Boolean): Entity =
      JcefDeveloperToolsEntityGeneratedImpl(eid, initialized, this)
}
