package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Internal to the module; the serialized form holds only the browser id.
 */
@Serializable
internal data class JcefDeveloperToolsLocation(val browserId: BrowserId)
