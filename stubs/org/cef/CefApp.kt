// Stand-in for the JCEF engine's application (no Chromium): keeps what it was started with and goes
// NEW -> INITIALIZING -> INITIALIZED on a thread of its own.
package org.cef

import org.cef.handler.CefAppStateHandler
import kotlin.concurrent.thread

class CefApp private constructor(
  val args: Array<String>,
  val settings: CefSettings,
  val libraryMappings: Map<String, String>,
  val bundlePath: String?,
  val jcefLogging: Boolean,
) {
  enum class CefAppState { NEW, INITIALIZING, INITIALIZED, TERMINATED }

  @Volatile
  var state = CefAppState.NEW
    private set

  private val initializationHandlers = mutableListOf<CefAppStateHandler>()

  val version: String get() = "JCEF stand-in, no Chromium"

  init {
    System.err.println("CefApp: args=${args.toList()} settings=$settings libraryMappings=$libraryMappings bundlePath=$bundlePath jcefLogging=$jcefLogging")
    thread(isDaemon = true, name = "CefApp startup") {
      state = CefAppState.INITIALIZING
      val handlers = synchronized(this) {
        state = CefAppState.INITIALIZED
        initializationHandlers.toList()
      }
      handlers.forEach { it.stateHasChanged(CefAppState.INITIALIZED) }
    }
  }

  // Told once the application is initialized, at once when it already is.
  fun onInitialization(handler: CefAppStateHandler) {
    val initialized = synchronized(this) {
      (state == CefAppState.INITIALIZED).also { if (!it) initializationHandlers += handler }
    }
    if (initialized) handler.stateHasChanged(CefAppState.INITIALIZED)
  }

  fun createClient(): CefClient = CefClient()

  fun dispose() {
    System.err.println("CefApp: disposed")
    state = CefAppState.TERMINATED
  }

  companion object {
    fun getInstance(
      args: Array<String>,
      settings: CefSettings,
      libraryMappings: Map<String, String> = emptyMap(),
      bundlePath: String? = null,
      jcefLogging: Boolean = false,
    ): CefApp = CefApp(args, settings, libraryMappings, bundlePath, jcefLogging)
  }
}
