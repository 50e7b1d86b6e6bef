/*
 * Registers the JcefDistribution schema with the entity database. It declares the entity's
 * supertypes and binds the path property to an attribute. If that attribute is already found, the
 * property is attached to it before the attribute is declared under its qualified name. The
 * returned schema object carries the attribute id and creates entity instances.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object JcefDistributionGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
     RTsuperclass(this, LegacyEntity::class)
     RTsuperclass(this, JcefDistribution::class)
     val pathAttr = RTfindAttribute(this, JcefDistribution::path)
     if (pathAttr != null) {
         RTaddPropertyToAttribute(this, pathAttr, JcefDistribution::path)
     }
     RTdeclareAttribute(this, JcefDistribution::path,"fleet.plugins.jcef.frontend.distribution.JcefDistribution/path", RTSchemaConstructor(false, false, false, false, false, false, true, false))
     // The !! relies on the declaration just above, which makes the attribute findable.
     return JcefDistributionGeneratedSchema(RTfindAttribute(this, JcefDistribution::path)!!.toLong())
  }
}
