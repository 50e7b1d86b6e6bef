/*
 * Chooses the startup procedure for a JCEF distribution by operating system. The factory builds a
 * macOS, Linux or Windows adaptor for the distribution. Callers then run performStartup with their
 * arguments, which may return no application.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication

sealed interface JcefStartupAdaptor {
  suspend fun performStartup(arguments: Array<String>): JcefApplication?

  companion object {
    fun create(distribution: ProtocolPath, platform: Platform): JcefStartupAdaptor {
      if (logger.isDebugEnabled) {
        logger.debug("Creating startup adaptor for $platform distribution at $distribution")
      }
      // Any other operating system throws IllegalStateException through error.
      return when (platform.os) {
        Os.Macos -> MacosJcefStartupAdaptor(distribution)
        Os.Linux -> LinuxJcefStartupAdaptor(distribution)
        Os.Windows -> WindowsJcefStartupAdaptor(distribution)
        else -> error("Platform $platform is unsupported")
      }
    }
  }
}
