// Stand-in for the host editor's view type id.
package fleet.navigation.common.api

data class ViewTypeId(val id: String)
