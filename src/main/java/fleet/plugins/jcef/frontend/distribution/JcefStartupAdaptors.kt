/*
 * Per-OS start-up adaptors turn a distribution directory into command-line arguments and library
 * mappings and hand both to performDefaultCommonStartup. On macOS they point the engine at the
 * framework bundle, its helper app and its resources, and map only the jcef library. Linux and
 * Windows share one flat layout and map both the jcef and cef libraries. In every case the
 * caller's arguments come after the adaptor's own.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication
import java.nio.file.Path

internal class MacosJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? {
    val frameworks = distribution.resolveChild("Contents/Frameworks")
    val framework = frameworks.resolveChild("Chromium Embedded Framework.framework")
    // Resources and locales both point at the framework's Resources directory; with distribution
    // /d, the first argument becomes --framework-dir-path=/d/Contents/Frameworks/Chromium Embedded
    // Framework.framework.
    return performDefaultCommonStartup(
      baseStartupArguments(
        frameworkDirectory = framework,
        browserSubprocess = frameworks.resolveChild("jcef Helper.app/Contents/MacOS/jcef Helper"),
        mainBundle = distribution,
        resourcesDirectory = framework.resolveChild("Resources"),
        localesDirectory = framework.resolveChild("Resources"),
      ) + arguments,
      makeDistributionMappings(distribution, mapOf("jcef" to "Contents/Java/libjcef.dylib")),
    )
  }
}

internal class LinuxJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  /**
   * With distribution /d this gives --browser-subprocess-path=/d/jcef_helper,
   * --resources-dir-path=/d and --locales-dir-path=/d/locales, followed by the caller's arguments;
   * the mappings resolve against /d, so jcef maps to /d/libjcef.so.
   */
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? =
    performFlatDistributionStartup(distribution, arguments, "jcef_helper", mapOf("jcef" to "libjcef.so", "cef" to "libcef.so"))
}

internal class WindowsJcefStartupAdaptor(private val distribution: ProtocolPath) : JcefStartupAdaptor {
  override suspend fun performStartup(arguments: Array<String>): JcefApplication? =
    performFlatDistributionStartup(distribution, arguments, "jcef_helper.exe", mapOf("jcef" to "jcef.dll", "cef" to "libcef.dll"))
}

// Linux and Windows distributions hold the helper, the resources and the libraries in one directory
private suspend fun performFlatDistributionStartup(
  distribution: ProtocolPath,
  arguments: Array<String>,
  helper: String,
  libraries: Map<String, String>,
): JcefApplication = performDefaultCommonStartup(
  baseStartupArguments(
    browserSubprocess = distribution.resolveChild(helper),
    resourcesDirectory = distribution,
    localesDirectory = distribution.resolveChild("locales"),
  ) + arguments,
  makeDistributionMappings(distribution, libraries),
)

// The user's cache directory of the editor
internal fun obtainCachePath(): ProtocolPath = ProtocolPath(Path.of(System.getProperty("user.home"), ".cache", "fleet"))
