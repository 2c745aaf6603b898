/*
 * Holds a width and height pair as a value with structural equality.
 */
package ad.scheme.handler.model

data class AdSize(val width: Int, val height: Int)
