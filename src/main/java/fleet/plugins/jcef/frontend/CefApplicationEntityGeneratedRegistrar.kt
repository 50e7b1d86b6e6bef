/*
 * Registers the entity's supertypes and its single application attribute, then returns a factory
 * carrying that attribute's id for building instances.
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

object CefApplicationEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, CefApplicationEntity::class)
    // If the attribute is already known, this property is attached to it as well.
    RTfindAttribute(this@registerSchema, CefApplicationEntity::application)?.let {RTaddPropertyToAttribute(this@registerSchema, it, CefApplicationEntity::application)}
    // The constructor flags are passed as fixed booleans and decide how the attribute is stored.
    RTdeclareAttribute(this@registerSchema, CefApplicationEntity::application, "fleet.plugins.jcef.frontend.CefApplicationEntity/application", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The lookup must succeed after the declaration above; its id is widened to Long for the
    // schema.
    return CefApplicationEntityGeneratedSchema(RTfindAttribute(this@registerSchema, CefApplicationEntity::application)!!.toLong())
  }
}
