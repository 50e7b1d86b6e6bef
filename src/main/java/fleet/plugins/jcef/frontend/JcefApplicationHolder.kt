/*
 * Lazily creates and caches one JcefApplication once a JcefDistribution entity exists. Reads check
 * the volatile field first and fall back to the mutex.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.kernel.waitForNotNull
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JcefApplicationHolder {
  @Volatile
  private var instance: JcefApplication? = null

  private val lock = Mutex()

  /**
   * Never creates; taking the lock makes the caller wait out a creation in progress.
   */
  suspend fun instanceIfCreated(): JcefApplication? {
    return instance ?: lock.withLock {
      instance
    }
  }

  // Creates the application at most once, re-checking under the lock.
  suspend fun instanceOrNull(): JcefApplication? {
    return instance ?: lock.withLock {
      // If create returns null, instance stays null and the next call tries again.
      instance ?: create().also {
        instance = it
      }
    }
  }

  private suspend fun create(): JcefApplication? =
    createCefApplication(waitForNotNull {
      byEntityType(JcefDistribution::class).firstOrNull()
    })

}
