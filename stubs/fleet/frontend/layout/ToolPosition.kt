// Stand-in for the host editor's layout: where a tool view is shown.
package fleet.frontend.layout

enum class ToolPosition { BottomPanel }
