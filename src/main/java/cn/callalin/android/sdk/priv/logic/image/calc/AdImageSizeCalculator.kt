package cn.callalin.android.sdk.priv.logic.image.calc

/**
 * Works out the size an AdImageView shows its image at. AdImageView creates it by class name (no-arg constructor),
 * sets the image and container sizes, calls calculate() and reads the results.
 */
abstract class AdImageSizeCalculator {
    open val forceCalculate: Boolean = false
    var imageWidth = 0
    var imageHeight = 0
    var containerWidth = 0
    var containerHeight = 0
    var resultImageWith = 0
    var resultImageHeight = 0

    abstract fun calculate()
}

/** Fills the container width and keeps the image's aspect ratio; with no container width, the image's own size. */
class FillWidthCalculator : AdImageSizeCalculator() {
    override fun calculate() {
        if (containerWidth <= 0) {
            resultImageWith = imageWidth
            resultImageHeight = imageHeight
            return
        }
        resultImageWith = containerWidth
        resultImageHeight = Math.round(containerWidth.toFloat() * imageHeight / imageWidth)
    }
}

/** Calculators hold state, so every view gets its own. */
object CalculatorHolder {
    fun defaultCalculator(): AdImageSizeCalculator = FillWidthCalculator()
}
