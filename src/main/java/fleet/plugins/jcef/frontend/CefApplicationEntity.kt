/*
 * Database entity holding one mutable application holder reference.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.LegacyEntity

interface CefApplicationEntity : LegacyEntity {
  var application: JcefApplicationHolder
}
