/*
 * A single-method step that filters items and returns nothing.
 */
package advert.engine.logic.data.build.filter

fun interface AspectRatioFilter {
    fun process()
}
