/*
 * Tests how the CEF application is started and released. The first test expects the Linux flat
 * layout from the local OS's default start-up, and a single instance. A system property switches
 * to the bundle-aware start-up. The application is released when its entity is deleted or the
 * plugin scope is cancelled. Properties for the debugging port and explicit arguments add to the
 * arguments, and the log severity is validated. Each OS gets its own distribution layout. The
 * expected values are compared with what the created CefApp reports.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.singletonOrNull
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.kernel.change
import fleet.plugins.jcef.frontend.distribution.JcefStartupAdaptor
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.cef.CefApp.CefAppState
import org.cef.CefSettings.LogSeverity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class CefApplicationTest {
  /**
   * The distribution path as a string, used to build the expected arguments and mappings.
   */
  private val distribution = distributionDirectory.toString()

  @Test
  fun `the application starts once from the distribution with the OS's default start-up`() = runBlocking {
    startPlugin()
    val application = obtainCefApplication()
    assertEquals(CefAppState.INITIALIZED, application.state)
    assertTrue(isJcefAvailable())
    // A second call returns the same application, so start-up ran only once.
    assertEquals(application, obtainCefApplication())
    assertEquals(
      listOf("--browser-subprocess-path=$distribution/jcef_helper", "--resources-dir-path=$distribution", "--locales-dir-path=$distribution/locales"),
      application.args.toList(),
    )
    assertEquals(mapOf("jcef" to "$distribution/libjcef.so", "cef" to "$distribution/libcef.so"), application.libraryMappings)
    with(application.settings) {
      assertTrue(windowless_rendering_enabled)
      assertEquals(LogSeverity.LOGSEVERITY_WARNING, log_severity)
      assertTrue(cache_path!!.endsWith("/cef_cache"))
    }
  }

  @Test
  fun `the bundle-aware start-up hands the distribution to the engine`() = runBlocking {
    startPlugin()
    // TRUE in capitals still selects the bundle-aware start-up.
    val application = withProperty("fleet.jcef.startup.is.bundle.aware", "TRUE") { runBlocking { obtainCefApplication() } }
    assertEquals(distribution, application.bundlePath)
    assertTrue(application.jcefLogging)
    // The bundle-aware start-up passes no library mappings, unlike the default one.
    assertEquals(emptyMap<String, String>(), application.libraryMappings)
  }

  @Test
  fun `the application is released when its entity is deleted or the plugin scope ends`() = runBlocking {
    startPlugin()
    val deleted = obtainCefApplication()
    change { delete(singletonOrNull(CefApplicationEntity::class)!!) }
    // The state is polled for up to ten seconds instead of being read once.
    eventually { deleted.state == CefAppState.TERMINATED }

    val contributionScope = startPlugin()
    val cancelled = obtainCefApplication()
    // Cancelling the scope, with no entity deleted, must also terminate this second application.
    contributionScope.pluginScope.cancel()
    eventually { cancelled.state == CefAppState.TERMINATED }
  }

  @Test
  fun `start-up settings add arguments after the adaptor's and check the log severity`() = runBlocking {
    val linux = JcefStartupAdaptor.create(ProtocolPath(distributionDirectory), Platform(Os.Linux))
    val arguments = withProperty("fleet.jcef.remote.debugging.port", "9222") {
      withProperty("fleet.jcef.explicit.startup.arguments", "--a;;--b; ") {
        // drop(3) skips the adaptor's three Linux arguments, leaving the caller's arguments and
        // those driven by properties.
        runBlocking { linux.performStartup(arrayOf("--given"))!!.instance().args.drop(3) }
      }
    }
    // The caller's arguments come first, then the port with --remote-allow-origins=*, then the
    // explicit arguments split on semicolons with empty and blank pieces dropped, so --a;;--b;
    // gives --a and --b.
    assertEquals(listOf("--given", "--remote-debugging-port=9222", "--remote-allow-origins=*", "--a", "--b"), arguments)
    val noPort = withProperty("fleet.jcef.remote.debugging.port", "port") { runBlocking { linux.performStartup(emptyArray()) } }
    // A port that is not a number adds nothing, leaving only the three base arguments.
    assertEquals(3, noPort!!.instance().args.size)

    val error = assertThrows<IllegalStateException> {
      withProperty("fleet.jcef.log.severity", "loud") { runBlocking { linux.performStartup(emptyArray()) } }
    }
    // An unknown severity fails with a message that lists the accepted names and quotes the given
    // value.
    assertEquals("Jcef log severity should be one of [verbose, info, warning, error, disable] ('loud' was given)", error.message)
  }

  @Test
  fun `each OS gets the layout of its distribution, other platforms none`() = runBlocking {
    val path = ProtocolPath(distributionDirectory)
    val macos = JcefStartupAdaptor.create(path, Platform(Os.Macos)).performStartup(emptyArray())!!.instance()
    val framework = "$distribution/Contents/Frameworks/Chromium Embedded Framework.framework"
    assertEquals("--framework-dir-path=$framework", macos.args.first())
    assertTrue("--main-bundle-path=$distribution" in macos.args)
    val windows = JcefStartupAdaptor.create(path, Platform(Os.Windows)).performStartup(emptyArray())!!.instance()
    assertEquals("--browser-subprocess-path=$distribution/jcef_helper.exe", windows.args.first())
    assertEquals("$distribution/jcef.dll", windows.libraryMappings["jcef"])
    // Os.Other has no layout, and create itself throws, before any start-up.
    assertThrows<IllegalStateException> { JcefStartupAdaptor.create(path, Platform(Os.Other)) }
    // The trailing Unit makes runBlocking return Unit, because JUnit Jupiter test methods must not
    // return a value.
    Unit
  }
}
