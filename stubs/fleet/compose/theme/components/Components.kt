// Stand-in for the host editor's theme components: a spinner as a plain solid circle, text over BasicText.
package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun Spinner() = Box(Modifier.size(24.dp).background(Color(0xFF3574F0), CircleShape))

@Composable
fun UiText(text: String, color: Color = Color.Unspecified) = BasicText(text, style = TextStyle(color = color))
