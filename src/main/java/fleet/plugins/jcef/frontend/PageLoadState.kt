/*
 * The three states a page load can be in: loading, loaded or failed.
 */
package fleet.plugins.jcef.frontend

enum class PageLoadState { Loading, Loaded, Error }
