/*
 * Starts the shared CEF application and publishes it to the rest of the plugin. A worker creates
 * one entity that holds a JcefApplicationHolder and a job that releases any created instance when
 * the plugin scope is cancelled. The two lookup functions suspend until that entity exists and
 * then read the holder. createCefApplication resolves the distribution path, chooses bundle-aware
 * or default start-up from a property, then waits for CEF to report its state.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.singletonOrNull

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.worker
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import fleet.plugins.jcef.frontend.distribution.JcefStartupAdaptor
import fleet.plugins.jcef.frontend.distribution.performBundleAwareCommonStartup
import fleet.preferences.fleetProperty
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.cef.CefApp
import org.cef.handler.CefAppStateHandler

private val logger: KLogger = KLoggers.logger(CefApplicationEntity::class)

/**
 * Throws if the entity exists but its holder has no instance.
 */
suspend fun obtainCefApplication() : CefApp {
  val application = waitForNotNull {
    singletonOrNull(CefApplicationEntity::class)
  }.application.instanceOrNull() ?: error("Failed to obtain CEF application instance")
  return application.instance()
}

/**
 * Reports a missing instance as false instead of throwing, but still suspends until the entity
 * appears.
 */
suspend fun isJcefAvailable() : Boolean {
  val application = waitForNotNull {
    singletonOrNull(CefApplicationEntity::class)
  }.application.instanceOrNull()
  return application != null
}

fun ContributionScope.registerCefApplicationInitializer(pluginScope: PluginScope) {
  worker("Cef application initializer") {
    change {
      val cefApplicationHolder = JcefApplicationHolder()
      // Releases the application, if one was created, once the plugin scope is cancelled
      val releaseJob = pluginScope.launch {
        try {
          awaitCancellation()
        }
        finally {
          cefApplicationHolder.instanceIfCreated()?.release()
        }
      }
      new(CefApplicationEntity::class) {
        application = cefApplicationHolder
      }.onDispose(pluginScope) {
        // Cancelling the job makes awaitCancellation throw, so the finally block above runs and
        // releases the application.
        releaseJob.cancel()
      }
    }
  }
}

internal suspend fun createCefApplication(distribution: JcefDistribution): JcefApplication? {
  logger.info { "Starting CEF application" }
  val application = createApplication(distribution) ?: return null
  // If this coroutine is cancelled before CEF reports a state, the application is released and
  // never returned.
  suspendCancellableCoroutine<Unit> { continuation ->
    continuation.invokeOnCancellation {
      logger.info { "Disposing CEF application due to cancellation" }
      application.release()
    }
    application.instance().onInitialization(object : CefAppStateHandler {
      override fun stateHasChanged(state: CefApp.CefAppState) {
        // Any state other than INITIALIZED fails this check, and the start-up resumes with that
        // failure.
        continuation.resumeWith(runCatching { check(state == CefApp.CefAppState.INITIALIZED) })
      }
    })
  }
  logger.info { "Successfully started CEF application.\n${application.instance().version}" }
  return application
}

private suspend fun createApplication(distribution: JcefDistribution): JcefApplication? {
  // A null path ends creation with null, which createCefApplication passes on as its own result.
  val distributionPath = distribution.path.await() ?: return null
  // toBoolean is true only for "true" in any case, so a missing or other value selects the default
  // start-up.
  val isBundleAware = fleetProperty("fleet.jcef.startup.is.bundle.aware")?.toBoolean() ?: false
  logger.debug { "Will create a bundle aware application: $isBundleAware" }
  return if( isBundleAware) {
    createBundleAwareApplication(distributionPath)
  } else {
    createDefaultApplication(distributionPath)
  }
}

private suspend fun createDefaultApplication(distribution: ProtocolPath): JcefApplication? {
  val startupAdaptor = JcefStartupAdaptor.create(
    distribution = distribution,
    platform = Platform.local(),
  )
  // Starts with an empty argument array, so no extra CEF arguments are passed.
  return startupAdaptor.performStartup(emptyArray())
}

private suspend fun createBundleAwareApplication(distribution: ProtocolPath): JcefApplication? {
  return performBundleAwareCommonStartup(
    distribution = distribution,
    arguments = emptyArray(),
  )
}
