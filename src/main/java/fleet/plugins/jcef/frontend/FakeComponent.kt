/*
 * Provides an AWT Component singleton whose screen location is always (0, 0).
 */
package fleet.plugins.jcef.frontend

import java.awt.Component
import java.awt.Point

internal object FakeComponent: Component() {
    override fun getLocationOnScreen(): Point = Point(0, 0)
}
