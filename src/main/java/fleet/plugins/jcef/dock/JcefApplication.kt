/*
 * Turns a StartupContext into a running engine application. performCommonStartupInDock builds the
 * settings shared by both kinds of context: off-screen rendering is on, and the log severity and
 * cache path come from the context. It then picks the CefApp.getInstance overload by the context's
 * kind and wraps the result in JcefApplication, whose release disposes it. Default passes library
 * mappings, while BundleAware passes a bundle path and the engine logging flag instead.
 */
package fleet.plugins.jcef.dock

import org.cef.CefApp
import org.cef.CefSettings

class JcefApplication(private val application: CefApp) {
  fun instance(): CefApp = application

  fun release() = application.dispose()
}

sealed interface StartupContext {
  val arguments: Array<String>
  val severity: CefSettings.LogSeverity
  val cacheDirectory: String

  data class Default(
    override val arguments: Array<String>,
    override val severity: CefSettings.LogSeverity,
    val mappings: Map<String, String>,
    override val cacheDirectory: String,
  ) : StartupContext

  data class BundleAware(
    override val arguments: Array<String>,
    override val severity: CefSettings.LogSeverity,
    val distribution: String,
    val enableJcefLogging: Boolean,
    override val cacheDirectory: String,
  ) : StartupContext
}

fun performCommonStartupInDock(context: StartupContext): JcefApplication {
  val settings = CefSettings(
    windowless_rendering_enabled = true,
    log_severity = context.severity,
    cache_path = context.cacheDirectory,
  )
  return JcefApplication(when (context) {
    is StartupContext.Default -> CefApp.getInstance(context.arguments, settings, libraryMappings = context.mappings)
    is StartupContext.BundleAware ->
      CefApp.getInstance(context.arguments, settings, bundlePath = context.distribution, jcefLogging = context.enableJcefLogging)
  })
}
