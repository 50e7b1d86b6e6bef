// Stand-in for the host editor's properties: JVM system properties.
package fleet.preferences

fun fleetProperty(name: String): String? = System.getProperty(name)

fun fleetProperty(name: String, default: String): String = System.getProperty(name, default)
