// Stand-in for the host editor's actions: marks a view type's actions as internal ones.
package fleet.frontend.actions

import fleet.frontend.navigation.ViewType

fun ViewType<*>.internal() {
  isInternal = true
}
