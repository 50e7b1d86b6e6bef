/*
 * Wraps a JCEF browser adaptor and its client, both built on a new CefClient from the shared CEF
 * application. create and createDeveloperToolsBrowser both end in createBrowser, which runs
 * createBrowserImmediately on the new client before pairing it with the adaptor. dispose stops
 * loading, allows closing, force-closes the adaptor and only then disposes the client.
 */
package fleet.plugins.jcef.frontend

import fleet.preferences.fleetProperty
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import org.cef.CefClient

private val logger: KLogger = KLoggers.logger(JcefBrowser::class)

class JcefBrowser private constructor(
    val browser: FleetJcefBrowserAdaptor,
    val client: JcefBrowserClient,
) {

    companion object {
        internal suspend fun create(): JcefBrowser {
            val backendClient = createBackendClient()
            // The adaptor is given a factory that makes a FleetCefRenderHandler.
            val backendBrowser = FleetJcefBrowserAdaptor(
                backendClient, null, null,
                { FleetCefRenderHandler() })
            val browser = createBrowser(backendClient, backendBrowser)
            if (logger.isDebugEnabled) logger.debug("Created $browser")
            return browser
        }

        private suspend fun createBackendClient(): CefClient {
            return obtainCefApplication().createClient()
        }

        private suspend fun createBrowser(
            backendClient: CefClient,
            backendBrowser: FleetJcefBrowserAdaptor,
        ): JcefBrowser {
            // createBrowserImmediately runs before the JcefBrowser wrapper is constructed.
            val client = JcefBrowserClient(backendClient).also {
                createBrowserImmediately(it, backendBrowser)
            }
            return JcefBrowser(backendBrowser, client)
        }

        // Frame rate forced for off-screen rendering, if configured
        internal fun obtainForcedFrameRate(): Int? =
            fleetProperty("fleet.jcef.osr.forced.fps")?.toIntOrNull()
    }

    // Throws IllegalStateException when the adaptor has no url.
    val url: String
        get() = checkNotNull(browser.url)

    suspend fun createDeveloperToolsBrowser(): JcefBrowser {
        val backendClient = createBackendClient()
        // The developer tools browser gets its own new CefClient rather than sharing this
        // browser's client.
        val backendBrowser = browser.createDeveloperToolsBrowser(backendClient)
        return createBrowser(backendClient, backendBrowser)
    }

    fun dispose() {
        if (logger.isDebugEnabled) logger.debug("Disposing $this")
        with(browser) {
            // Close is allowed before the forced close.
            stopLoad()
            setCloseAllowed()
            close(true)
        }
        // The client is disposed after its browser is closed.
        client.dispose()
    }
}
