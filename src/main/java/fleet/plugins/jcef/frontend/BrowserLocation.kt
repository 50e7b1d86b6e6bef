/*
 * Serializable value pairing a URL with a browser id, behind a private constructor.
 */
package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

@Serializable
data class BrowserLocation private constructor(
  val url: String,
  val browserId: BrowserId,
)
