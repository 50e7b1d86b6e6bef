/*
 * Links a developer tools browser entity to its target browser; cascade annotations tie the
 * entities' deletion together.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity

interface JcefDeveloperToolsEntity : LegacyEntity {
    @CascadeDeleteBy
    var targetBrowser: JcefBrowserEntity

    @CascadeDelete
    @CascadeDeleteBy
    var browser: JcefBrowserEntity
}
