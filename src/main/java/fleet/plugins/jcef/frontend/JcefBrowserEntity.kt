/*
 * Database entity that stores a JcefBrowser under a unique BrowserId.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

interface JcefBrowserEntity : LegacyEntity {
    var browser: JcefBrowser

    @Unique
    var id: BrowserId
}
