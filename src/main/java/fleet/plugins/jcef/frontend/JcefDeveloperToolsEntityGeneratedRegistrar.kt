/*
 * Registers JcefDeveloperToolsEntity with a SchemaBuilder and returns its entity factory. It
 * declares both supertypes, links each property to an attribute found already, declares both
 * attributes by name, then looks them up again to build a JcefDeveloperToolsEntityGeneratedSchema
 * holding their ids as Long.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object JcefDeveloperToolsEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, LegacyEntity::class)
    com.jetbrains.rhizomedb.impl.RTsuperclass(this, JcefDeveloperToolsEntity::class)
    val targetBrowserAttribute =
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, JcefDeveloperToolsEntity::targetBrowser)
    // Linking happens only when RTfindAttribute returns non-null; on null this step is skipped.
    if (targetBrowserAttribute != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, targetBrowserAttribute,
        JcefDeveloperToolsEntity::targetBrowser)
    val browserAttribute =
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this, JcefDeveloperToolsEntity::browser)
    if (browserAttribute != null) com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this,
        browserAttribute, JcefDeveloperToolsEntity::browser)
    // The two flag lists differ only in the fifth flag, true for browser and false for
    // targetBrowser.
    com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this, JcefDeveloperToolsEntity::browser,
        "fleet.plugins.jcef.frontend.JcefDeveloperToolsEntity/browser",
        com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, true, false,
            false, true, true, true, false))
    com.jetbrains.rhizomedb.impl.RTdeclareAttribute(this,
        JcefDeveloperToolsEntity::targetBrowser,
        "fleet.plugins.jcef.frontend.JcefDeveloperToolsEntity/targetBrowser",
        com.jetbrains.rhizomedb.impl.RTSchemaConstructor(false, true, false,
            false, false, true, true, false))
    // The !! throws NullPointerException if either lookup still returns null after the
    // declarations above.
    return JcefDeveloperToolsEntityGeneratedSchema(com.jetbrains.rhizomedb.impl.RTfindAttribute(this,
            JcefDeveloperToolsEntity::browser)!!.toLong(),
        com.jetbrains.rhizomedb.impl.RTfindAttribute(this,
            JcefDeveloperToolsEntity::targetBrowser)!!.toLong())
  }
}
