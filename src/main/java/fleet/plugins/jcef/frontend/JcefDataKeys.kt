package fleet.plugins.jcef.frontend

import noria.model.UniqueDataKey

/**
 * Unique data key for looking up a JcefBrowserEntity.
 */
object JcefDataKeys {
    val Browser = UniqueDataKey<JcefBrowserEntity>("jcef/browser-entity")
}
