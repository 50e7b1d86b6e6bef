/*
 * Registers the JcefBrowserEntity schema by declaring its supertypes and binding each property to
 * any attribute already known for it. It then declares both attributes under their qualified names
 * and returns a schema holding the two attribute ids. The flag lists for the two attributes differ
 * only in the fourth position.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object JcefBrowserEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(JcefBrowserEntity::class)
    // Binding happens only when the lookup finds an attribute; otherwise the let block is skipped.
    RTfindAttribute(JcefBrowserEntity::browser)?.let { RTaddPropertyToAttribute(it, JcefBrowserEntity::browser) }
    RTfindAttribute(JcefBrowserEntity::id)?.let { RTaddPropertyToAttribute(it, JcefBrowserEntity::id) }
    RTdeclareAttribute(JcefBrowserEntity::browser, "fleet.plugins.jcef.frontend.JcefBrowserEntity/browser", RTSchemaConstructor(
      false,
      false,
      false,
      false,
      false,
      false,
      true,
      false,
    ))
    RTdeclareAttribute(JcefBrowserEntity::id, "fleet.plugins.jcef.frontend.JcefBrowserEntity/id", RTSchemaConstructor(
      false,
      false,
      false,
      true,
      false,
      false,
      true,
      false,
    ))
    // The !! relies on both attributes having been declared just above, and each id is widened to
    // Long for the schema.
    return JcefBrowserEntityGeneratedSchema(RTfindAttribute(JcefBrowserEntity::browser)!!.toLong(), RTfindAttribute(JcefBrowserEntity::id)!!.toLong())
  }
}
