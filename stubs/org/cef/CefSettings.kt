// Stand-in for the JCEF engine's start-up settings.
package org.cef

/**
 * Only three of JCEF's many CefSettings fields are here.
 */
data class CefSettings(
  var windowless_rendering_enabled: Boolean = false,
  var log_severity: LogSeverity = LogSeverity.LOGSEVERITY_DEFAULT,
  var cache_path: String? = null,
) {
  enum class LogSeverity {
    LOGSEVERITY_DEFAULT, LOGSEVERITY_VERBOSE, LOGSEVERITY_INFO, LOGSEVERITY_WARNING, LOGSEVERITY_ERROR, LOGSEVERITY_DISABLE
  }
}
