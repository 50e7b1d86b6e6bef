// Stand-in for the host editor's UI framework: a modifier over a Box.
package noria.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun withModifier(modifier: Modifier, content: @Composable () -> Unit) = Box(modifier) { content() }
