/*
 * Tests AdImageView in an activity layout. Images come from a URL on a StubServer, a file, an
 * asset or a drawable id. The view measures itself through an AdImageSizeCalculator chosen by the
 * calculatorClass attribute and tells its ImageSizeListeners when its size changes. GIF bytes
 * either become an animated GifDrawable or go to the GifHandler set on AdServiceHolder. release()
 * stops animation and drops loads still in progress. Asynchronous loads are awaited with idleUntil
 * until each view's drawable shows the expected result.
 */
package cn.callalin.android.sdk.advert.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.LinearLayout
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.common.AdCallback
import cn.callalin.android.sdk.advert.ad.common.AdGifHandler
import cn.callalin.android.sdk.advert.ad.common.AdServiceHolder
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.logic.image.calc.AdImageSizeCalculator
import cn.callalin.android.sdk.priv.logic.image.imageFile
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubServer
import testsupport.idleUntil

/** Half the image size, even inside an exact container. */
class HalfSizeCalculator : AdImageSizeCalculator() {
    /**
     * Forces the calculator's result even when both measure specs are exact; without it, an exact
     * container keeps its own size.
     */
    override val forceCalculate = true
    override fun calculate() {
        // For a 40x20 image the result is 20x10.
        resultImageWith = imageWidth / 2
        resultImageHeight = imageHeight / 2
    }
}

@RunWith(RobolectricTestRunner::class)
class AdImageViewTest {
    private lateinit var activity: Activity
    private lateinit var box: LinearLayout
    /**
     * Builds an EXACTLY spec of the given size; free is an UNSPECIFIED spec with no bound.
     */
    private val exact = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
    private val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        box = LinearLayout(activity).also { activity.setContentView(it) }
        // Robolectric leaves the window hidden, and a GIF animates only while its window shows.
        activity.window.decorView.viewRootImpl.dispatchAppVisibility(true)
    }

    // loadFile first shows its placeholder bitmap (here none) as an empty BitmapDrawable.
    private fun width(view: ImageView) = (view.drawable as? BitmapDrawable)?.bitmap?.width

    // Glide loads into a view once it is laid out, so each view is shown in the activity.
    private fun view(attrs: String? = null) = AdImageView(activity,
        attrs?.let { Robolectric.buildAttributeSet().addAttribute(R.attr.calculatorClass, it).build() }).also { box.addView(it) }

    @Test
    fun loadsFromUrlFileAssetAndDrawableId() {
        // The server serves a 40x20 PNG at /a.png.
        val server = StubServer.start().file("/a.png", imageFile("a.png", 40, 20).readBytes())
        try {
            val byUrl = view().apply { setImageByUrl(server.url() + "/a.png") }
            val byFile = view().apply { setImageByFile(imageFile("b.png", 40, 20)) }
            val byAsset = view().apply { setImageByAsset(R.drawable.adsdk__text_ad_close) }
            // Waits until the URL, file and asset loads have each put a bitmap into their view.
            idleUntil { listOf(byUrl, byFile, byAsset).all { width(it) != null } }
            // A drawable id is set at once without idling, and this resource comes back as a
            // GradientDrawable.
            assertTrue(view().apply { setImageByDrawableId(R.drawable.adsdk__flow_new_2_close) }.drawable is GradientDrawable)
        } finally {
            server.stop()
        }
    }

    @Test
    fun sizeListenersAreToldOncePerChangeAndCalculatorComesFromAttribute() {
        val sizes = mutableListOf<Pair<Int, Int>>()
        val listener = object : AdImageView.ImageSizeListener {
            override fun onImageSizeChanged(width: Int, height: Int) {
                sizes += width to height
            }
        }
        // A 40x20 image, so height is half the width. The path does not exist, so the size comes
        // only from these fields.
        val image = AdItemImages("/none/x.png").apply { width = 40; height = 20 }
        // The same listener is added twice but is told only once for each size change.
        val view = view().apply { addSizeListener(listener); addSizeListener(listener); setAdItemImage(image) }
        // An exact 200 width with a free height gives 200x100 from the 2:1 ratio.
        view.measure(exact(200), free)
        assertEquals(100, view.measuredHeight)
        // Measuring to the same 200x100 again reports nothing.
        view.measure(exact(200), free)
        // AT_MOST 300 with a free height gives 300x150, which is reported.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), free)
        view.measure(exact(500), exact(50)) // an exact container is kept unless the calculator forces its size
        assertEquals(500, view.measuredWidth)
        // After removal, the 400-wide measure is not reported, so only the two sizes above are
        // recorded.
        view.removeSizeListener(listener)
        view.measure(exact(400), free)
        assertEquals(listOf(200 to 100, 300 to 150), sizes)

        // The attribute names HalfSizeCalculator, which gives 20x10 even inside an exact 500x50
        // container.
        val half = view(HalfSizeCalculator::class.java.name).apply { setAdItemImage(image); measure(exact(500), exact(50)) }
        assertEquals(20 to 10, half.measuredWidth to half.measuredHeight)
        // A class name that cannot be loaded falls back to the default ratio calculator: an 80
        // width gives a 40 height.
        val fallback = view("no.such.Calculator").apply { setAdItemImage(image); measure(exact(80), free) }
        assertEquals(40, fallback.measuredHeight)
    }

    @Test
    fun gifBytesGoToTheGifHandlerOrAnimateAndReleaseStopsLoads() {
        // A two-frame GIF, so Glide produces an animated GifDrawable.
        val gif = imageFile("a.gif", 40, 20, "gif", frames = 2)
        val animated = view().apply { setImageByFile(gif) }
        idleUntil { animated.drawable is GifDrawable }
        val drawable = animated.drawable as GifDrawable
        // It runs because setUp marked the window visible.
        assertTrue(drawable.isRunning)
        // release() stops the animation and clears the drawable.
        animated.release()
        assertFalse(drawable.isRunning)
        assertNull(animated.drawable)

        // bytes read before release() are dropped when they reach the main thread
        val late = view().apply { setImageByFile(imageFile("late.png", 40, 20)) }
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // Busy-waits, for at most 10 seconds, until the background file read has posted work to
        // the main looper.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        // Released after the bytes are read but before the posted work runs.
        late.release()
        looper.idle()
        assertNull(late.drawable)

        var received: ByteArray? = null
        // With a GifHandler set on AdServiceHolder, GIF bytes go to it instead of becoming a
        // GifDrawable; this stub only records them.
        AdServiceHolder.setGifHandler(object : AdGifHandler {
            override fun loadGif(src: ByteArray, view: ImageView, callback: AdCallback) {
                received = src
            }
        })
        try {
            val handled = view().apply { setImageByFile(gif) }
            val png = view().apply { setImageByFile(imageFile("c.png", 40, 20)) }
            // The PNG still loads normally, so waiting for it as well gives the GIF path time to
            // reach the handler.
            idleUntil { received != null && width(png) != null }
            assertArrayEquals(gif.readBytes(), received)
            // The view handed to the handler gets no bitmap of its own.
            assertNull(width(handled))
        } finally {
            // AdServiceHolder is shared state, so the handler is reset for later tests.
            AdServiceHolder.setGifHandler(null)
        }
    }
}
