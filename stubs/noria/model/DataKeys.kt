// Stand-in for the host editor's data keys: what the shown composables provide, read by the host's actions.
package noria.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.staticCompositionLocalOf

class UniqueDataKey<T>(val id: String)

class DataContext {
  val values = mutableStateMapOf<UniqueDataKey<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(key: UniqueDataKey<T>): T = values.getValue(key) as T
}

val LocalDataContext = staticCompositionLocalOf { DataContext() }

// Provides the value under the key while the caller is shown.
@Composable
fun <T : Any> ProvideData(key: UniqueDataKey<T>, value: T) {
  val data = LocalDataContext.current
  DisposableEffect(key, value) {
    data.values[key] = value
    onDispose { data.values.remove(key, value) }
  }
}
