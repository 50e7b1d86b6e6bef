// Stand-in for the host editor's UI framework: its context and state over Compose.
package noria

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

object NoriaContext {
  // Inside a composition, the caller is recomposed when the state changes.
  fun <T> read(state: NoriaState<T>): T = state.cell.value
}

class NoriaState<T> internal constructor(internal val cell: MutableState<T>) {
  val now: T get() = cell.value

  fun update(f: (T) -> T) {
    cell.value = f(cell.value)
  }
}

@Composable
fun <T> NoriaContext.state(init: () -> T): NoriaState<T> = remember { NoriaState(mutableStateOf(init())) }

@Composable
fun NoriaContext.onDestroy(action: () -> Unit) = DisposableEffect(Unit) { onDispose(action) }
