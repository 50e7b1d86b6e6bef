// Stand-in for the host editor's text input over BasicTextField, the placeholder shown before the text.
package noria.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun textInput(
  value: String,
  modifier: Modifier = Modifier,
  placeholder: @Composable () -> Unit = {},
  onChange: (old: String, new: String) -> Unit,
) = BasicTextField(
  value, { onChange(value, it) }, modifier.border(1.dp, Color.Gray).padding(4.dp), singleLine = true,
  decorationBox = { field -> Row { placeholder(); field() } },
)
