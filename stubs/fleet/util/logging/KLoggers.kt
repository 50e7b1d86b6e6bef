// Stand-in for the host editor's logging: every level printed to stderr.
package fleet.util.logging

import kotlin.reflect.KClass

class KLogger(private val name: String) {
  val isDebugEnabled get() = true

  fun debug(message: String) = System.err.println("DEBUG $name: $message")

  fun debug(message: () -> String) = debug(message())

  fun info(message: () -> String) = System.err.println("INFO $name: ${message()}")
}

object KLoggers {
  fun logger(type: KClass<*>) = KLogger(type.java.name)
}
