/*
 * Reads JCEF settings from fleet properties and turns them into Chromium command-line switches and
 * a CEF log severity. The startup functions in this package add the debugging and explicit
 * arguments after the caller's arguments and put the severity into the startup context.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.preferences.fleetProperty
import org.cef.CefSettings

/**
 * A value that does not parse as an integer gives null, so no debugging switches are added.
 */
private fun getRemoteDebuggingPort() : Int? = fleetProperty("fleet.jcef.remote.debugging.port")?.toIntOrNull()

private fun getExplicitStartupArguments() : String? = fleetProperty("fleet.jcef.explicit.startup.arguments")

fun obtainRemoteDebuggingArguments() : Array<String> {
    val port = getRemoteDebuggingPort()
    return if (port == null) {
        emptyArray()
    } else {
        arrayOf("--remote-debugging-port=${port}", "--remote-allow-origins=*")
    }
}

fun obtainExplicitStartupArguments() : List<String> {
    val args = getExplicitStartupArguments() ?: return emptyList()
    // Entries are separated by semicolons, and blank ones are dropped: "a;;b; " gives ["a", "b"].
    return args.split(";").filterNot { it.isBlank() }
}

fun obtainLogSeverity(): CefSettings.LogSeverity {
    val severities = mapOf(
        "verbose" to CefSettings.LogSeverity.LOGSEVERITY_VERBOSE,
        "info" to CefSettings.LogSeverity.LOGSEVERITY_INFO,
        "warning" to CefSettings.LogSeverity.LOGSEVERITY_WARNING,
        "error" to CefSettings.LogSeverity.LOGSEVERITY_ERROR,
        "disable" to CefSettings.LogSeverity.LOGSEVERITY_DISABLE,
    )
    val severity = fleetProperty("fleet.jcef.log.severity", "warning")
    // Lookup is case sensitive, so "Info" or any unknown value throws IllegalStateException
    // instead of falling back.
    return checkNotNull(severities[severity]) { "Jcef log severity should be one of ${severities.keys} ('$severity' was given)" }
}
