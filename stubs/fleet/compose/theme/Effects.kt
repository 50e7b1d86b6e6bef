// Stand-in for the host editor's effects over LaunchedEffect.
package fleet.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.CoroutineScope

@Composable
fun launchOnce(body: suspend CoroutineScope.() -> Unit) = LaunchedEffect(Unit, block = body)

@Composable
fun launchRestart(vararg keys: Any?, body: suspend CoroutineScope.() -> Unit) = LaunchedEffect(*keys, block = body)
