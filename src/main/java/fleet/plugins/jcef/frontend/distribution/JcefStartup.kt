/*
 * Builds startup contexts for the JCEF dock and runs the shared startup. Both entry points append
 * the remote-debugging and explicit property arguments to the caller's arguments. They also read
 * the log severity and place the CEF cache in a cef_cache child of the cache path. One passes path
 * mappings, while the other passes a bundle distribution with JCEF logging enabled. Helpers
 * resolve mappings against a distribution and assemble optional path switches.
 */
@file:JvmName("JcefStartupAdaptorKt")

package fleet.plugins.jcef.frontend.distribution

import fleet.api.ProtocolPath
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.dock.StartupContext
import fleet.plugins.jcef.dock.performCommonStartupInDock
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * The logger is named after JcefStartupAdaptor and is shared with the adaptor factory.
 */
internal val logger: KLogger = KLoggers.logger(JcefStartupAdaptor::class)

internal suspend fun performDefaultCommonStartup(arguments: Array<String>, mappings: Map<String, String>): JcefApplication {
  // Order is kept: caller arguments come first, then the debugging switches, then the explicit
  // ones.
  val context = StartupContext.Default(
    arguments = arguments + obtainRemoteDebuggingArguments() + obtainExplicitStartupArguments(),
    severity = obtainLogSeverity(),
    mappings = mappings,
    cacheDirectory = obtainCachePath().resolveChild("cef_cache").joinToString()
  )
  // The guard skips building the context string when debug logging is off.
  if (logger.isDebugEnabled) {
    logger.debug("Performing startup with $context")
  }
  return performCommonStartupInDock(context)
}

suspend fun performBundleAwareCommonStartup(distribution: ProtocolPath, arguments: Array<String>): JcefApplication {
  val context = StartupContext.BundleAware(
    arguments = arguments + obtainRemoteDebuggingArguments() + obtainExplicitStartupArguments(),
    severity = obtainLogSeverity(),
    distribution = distribution.joinToString(),
    enableJcefLogging = true,
    cacheDirectory = obtainCachePath().resolveChild("cef_cache").joinToString()
  )
  if (logger.isDebugEnabled) {
    logger.debug("Performing startup with $context")
  }
  return performCommonStartupInDock(context)
}

// Resolves every mapped relative path against the distribution directory.
internal fun makeDistributionMappings(distribution: ProtocolPath, mappings: Map<String, String>): Map<String, String> {
  // Keys stay unchanged, and each value becomes the distribution path resolved with that value as
  // a child.
  return mappings.mapValues { entry ->
    distribution.resolveChild(entry.value).joinToString()
  }
}

/**
 * Each non-null path becomes one switch, and the switches keep this fixed order. With only
 * browserSubprocess given, the array holds one element; with no paths given, it is empty.
 */
internal fun baseStartupArguments(
  frameworkDirectory: ProtocolPath? = null,
  browserSubprocess: ProtocolPath? = null,
  mainBundle: ProtocolPath? = null,
  resourcesDirectory: ProtocolPath? = null,
  localesDirectory: ProtocolPath? = null
): Array<String> = buildList {
  if (frameworkDirectory != null) {
    add("--framework-dir-path=${frameworkDirectory.joinToString()}")
  }
  if (browserSubprocess != null) {
    add("--browser-subprocess-path=${browserSubprocess.joinToString()}")
  }
  if (mainBundle != null) {
    add("--main-bundle-path=${mainBundle.joinToString()}")
  }
  if (resourcesDirectory != null) {
    add("--resources-dir-path=${resourcesDirectory.joinToString()}")
  }
  if (localesDirectory != null) {
    add("--locales-dir-path=${localesDirectory.joinToString()}")
  }
}.toTypedArray()
