// Stand-in for the host editor's platform and path types.
package fleet.api

import java.nio.file.Path

enum class Os { Macos, Linux, Windows, Other }

data class Platform(val os: Os) {
  companion object {
    fun local(): Platform {
      val name = System.getProperty("os.name").lowercase()
      return Platform(when {
        name.startsWith("mac") -> Os.Macos
        name.startsWith("linux") -> Os.Linux
        name.startsWith("windows") -> Os.Windows
        else -> Os.Other
      })
    }
  }
}

// A path of the local file system.
data class ProtocolPath(val path: Path) {
  fun resolveChild(child: String) = ProtocolPath(path.resolve(child))

  fun joinToString(): String = path.toString()
}
