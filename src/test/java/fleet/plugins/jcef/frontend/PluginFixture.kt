/*
 * startPlugin boots the kernel and loads JcefFrontendPlugin into a new contribution scope. It can
 * also add a JcefDistribution entity whose path is already resolved. withProperty sets a system
 * property for one block only, and eventually polls a condition.
 */
package fleet.plugins.jcef.frontend

import fleet.api.ProtocolPath
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.startKernel
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import java.nio.file.Path
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

val distributionDirectory: Path = Path.of("/opt/jcef-distribution")

// Starts the kernel and loads the plugin as the host does; with a distribution, as the host hands it in.
suspend fun startPlugin(withDistribution: Boolean = true): ContributionScope {
  startKernel()
  // SupervisorJob keeps a failing child coroutine from cancelling its siblings in the plugin
  // scope.
  val contributionScope = ContributionScope(PluginScope(CoroutineScope(SupervisorJob() + Dispatchers.Default)))
  with(JcefFrontendPlugin()) { contributionScope.load() }
  // The path is an already completed deferred, so anything awaiting it sees the distribution at
  // once.
  if (withDistribution) change { new(JcefDistribution::class) { path = CompletableDeferred(ProtocolPath(distributionDirectory)) } }
  return contributionScope
}

fun <T> withProperty(name: String, value: String, block: () -> T): T {
  System.setProperty(name, value)
  try {
    return block()
  } finally {
    // The property is cleared rather than restored, so a value it had before the call is lost.
    System.clearProperty(name)
  }
}

suspend fun eventually(condition: () -> Boolean) = withTimeout(10_000) {
  // Checks every 20 ms and throws TimeoutCancellationException after 10 seconds.
  while (!condition()) delay(20)
}
