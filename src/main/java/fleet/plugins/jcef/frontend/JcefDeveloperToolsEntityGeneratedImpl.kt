/*
 * Backs JcefDeveloperToolsEntity's browser and targetBrowser properties: each getter and setter
 * passes this entity and an attribute id from entitySchema to RTget or RTset.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity

public class JcefDeveloperToolsEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: JcefDeveloperToolsEntityGeneratedSchema,
) : BaseEntity(eid, JcefDeveloperToolsEntity::class, initialized), JcefDeveloperToolsEntity {
  @get:JvmName("getBrowser")
  override var browser: JcefBrowserEntity
    get() = com.jetbrains.rhizomedb.impl.RTget(this, entitySchema.browserAttr) as JcefBrowserEntity
        set(entity_) {
          com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.browserAttr, entity_)
        }

  @get:JvmName("getTargetBrowser")
  override var targetBrowser: JcefBrowserEntity
    get() = com.jetbrains.rhizomedb.impl.RTget(this,
        entitySchema.targetBrowserAttr) as JcefBrowserEntity
        set(entity_) {
          com.jetbrains.rhizomedb.impl.RTset(this, entitySchema.targetBrowserAttr, entity_)
        }
}
