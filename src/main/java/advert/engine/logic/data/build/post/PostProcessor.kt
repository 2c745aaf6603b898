/*
 * A single step with no arguments and no result, acting through its implementation's own fields.
 */
package advert.engine.logic.data.build.post

fun interface PostProcessor {
    fun apply()
}
