// Stand-in for the host editor, the start of this example: starts the kernel, loads the plugin through
// its start class, hands in a JcefDistribution for the directory given on the command line and shows
// the UI gallery example "Browser (JCEF)" / "Basic", a button per action of the plugin's view types and
// the opened view in a bottom panel.
package fleet.host.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import fleet.api.ProtocolPath
import fleet.compose.theme.components.gallery.Gallery
import fleet.frontend.LocalContributionScope
import fleet.frontend.LocalPluginScope
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.startKernel
import fleet.plugins.jcef.frontend.JcefFrontendPlugin
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import noria.NoriaContext
import noria.model.DataContext
import noria.model.LocalDataContext

fun main(args: Array<String>) {
  val distribution = Path.of(requireNotNull(args.firstOrNull()) { "Give the JCEF distribution directory" })
  startKernel()
  val pluginScope = PluginScope(CoroutineScope(SupervisorJob() + Dispatchers.Default))
  val contributionScope = ContributionScope(pluginScope)
  with(JcefFrontendPlugin()) { contributionScope.load() }
  runBlocking {
    change { new(JcefDistribution::class) { path = CompletableDeferred(ProtocolPath(distribution.toAbsolutePath())) } }
  }
  val contributions = contributionScope.contributions
  val example = contributions.filterIsInstance<Gallery>().first { it.name == "Browser (JCEF)" }.examples.getValue("Basic")
  val viewTypes = contributions.filterIsInstance<ViewType<*>>()
  val dataContext = DataContext()
  application(exitProcessOnExit = false) {
    Window(::exitApplication, rememberWindowState(size = DpSize(1200.dp, 900.dp)), title = "Browser (JCEF) / Basic") {
      CompositionLocalProvider(
        LocalPluginScope provides pluginScope,
        LocalContributionScope provides contributionScope,
        LocalDataContext provides dataContext,
      ) {
        val scope = rememberCoroutineScope()
        var view by remember { mutableStateOf<View?>(null) }
        Column {
          Box(Modifier.weight(1f)) { NoriaContext.example() }
          Row {
            for (viewType in viewTypes) for (action in viewType.actions) {
              val enabled = viewType.requiredKeys.all { it in dataContext.values }
              BasicText(
                "$action ${viewType.displayName}",
                Modifier.padding(4.dp).background(if (enabled) Color(0xFF3574F0) else Color.LightGray)
                  .clickable(enabled) { scope.launch { view = open(viewType, dataContext) } }.padding(8.dp),
                style = TextStyle(color = if (enabled) Color.White else Color.DarkGray),
              )
            }
          }
          view?.let {
            Column(Modifier.fillMaxWidth().height(220.dp)) {
              BasicText(it.displayName, Modifier.fillMaxWidth().background(Color(0xFFE0E0E0)).padding(4.dp))
              it.content()
            }
          }
        }
      }
    }
  }
  runBlocking { pluginScope.coroutineContext.job.cancelAndJoin() }
  exitProcess(0)
}

// Resolves the default location from the provided data, round-trips it through its serializer and opens it.
private suspend fun <L> open(viewType: ViewType<L>, data: DataContext): View {
  val location = checkNotNull(viewType.resolveDefaultLocation)(data)
  val serialized = Json.encodeToString(viewType.serializer, location)
  return viewType.open(Json.decodeFromString(viewType.serializer, serialized))
}
