package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * File-private; the serialized form holds only the browser id.
 */
@Serializable
private data class JcefDeveloperToolsLocation(val browserId: BrowserId)
