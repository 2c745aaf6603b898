package cn.callalin.android.sdk.advert.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.ImageView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.common.AdCallback
import cn.callalin.android.sdk.advert.ad.common.AdGifHandler
import cn.callalin.android.sdk.advert.ad.common.AdServiceHolder
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.logic.image.calc.AdImageSizeCalculator
import com.bumptech.glide.load.l.f.c_2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdkstub.StubServer
import testsupport.idleUntil
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Half the image size, even inside an exact container. */
class HalfSizeCalculator : AdImageSizeCalculator() {
    override val forceCalculate = true
    override fun calculate() {
        resultImageWith = imageWidth / 2
        resultImageHeight = imageHeight / 2
    }
}

@RunWith(RobolectricTestRunner::class)
class AdImageViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun image(format: String) = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), format, it)
    }.toByteArray()

    private fun file(name: String, bytes: ByteArray) = File(activity.cacheDir, name).apply { writeBytes(bytes) }

    private fun bitmapWidth(view: ImageView) = (view.drawable as? BitmapDrawable)?.bitmap?.width

    // loadFile first shows its placeholder bitmap (here none): an empty BitmapDrawable.
    private fun loaded(vararg views: ImageView) = views.all { bitmapWidth(it) != null }

    @Test
    fun loadsFromUrlFileAssetAndDrawableId() {
        val server = StubServer.start().file("/img/a.png", image("png"))
        try {
            val byUrl = AdImageView(activity).apply { setImageByUrl(server.url() + "/img/a.png") }
            val byFile = AdImageView(activity).apply { setImageByFile(file("b.png", image("png"))) }
            val byAsset = AdImageView(activity).apply { setImageByAsset(R.drawable.adsdk__text_ad_close) }
            idleUntil { loaded(byUrl, byFile, byAsset) }
            assertEquals(40, bitmapWidth(byUrl))
            assertEquals(40, bitmapWidth(byFile))
            assertEquals(12, bitmapWidth(byAsset))
            val byId = AdImageView(activity).apply { setImageByDrawableId(R.drawable.adsdk__flow_new_2_close) }
            assertTrue(byId.drawable is GradientDrawable)
        } finally {
            server.stop()
        }
    }

    @Test
    fun sizeListenersAreToldOncePerChangeAndCalculatorComesFromAttribute() {
        val view = AdImageView(activity)
        val sizes = mutableListOf<Pair<Int, Int>>()
        val listener = object : AdImageView.ImageSizeListener {
            override fun onImageSizeChanged(width: Int, height: Int) {
                sizes += width to height
            }
        }
        view.addSizeListener(listener)
        view.addSizeListener(listener)
        view.setAdItemImage(AdItemImages("/none/x.png").apply { width = 40; height = 20 })
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), unspecified)
        assertEquals(100, view.measuredHeight)
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), unspecified)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), unspecified)
        // An exact container is kept unless the calculator forces its own size.
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        assertEquals(500, view.measuredWidth)
        view.removeSizeListener(listener)
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), unspecified)
        assertEquals(listOf(200 to 100, 300 to 150), sizes)

        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.calculatorClass, HalfSizeCalculator::class.java.name).build()
        val half = AdImageView(activity, attrs)
        half.setAdItemImage(AdItemImages("/none/x.png").apply { width = 40; height = 20 })
        half.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY))
        assertEquals(20 to 10, half.measuredWidth to half.measuredHeight)
        val badClass = Robolectric.buildAttributeSet().addAttribute(R.attr.calculatorClass, "no.such.Calculator").build()
        val fallback = AdImageView(activity, badClass).apply { setAdItemImage(AdItemImages("/none/x.png").apply { width = 40; height = 20 }) }
        fallback.measure(MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY), unspecified)
        assertEquals(40, fallback.measuredHeight)
    }

    @Test
    fun gifBytesGoToTheGifHandlerOrAnimateAndReleaseStopsLoads() {
        val gif = image("gif")
        val animated = AdImageView(activity).apply { oneShoot = true; setImageByFile(file("a.gif", gif)) }
        idleUntil { animated.drawable is c_2 }
        val drawable = animated.drawable as c_2
        assertTrue(drawable.isRunning)
        animated.release()
        assertFalse(drawable.isRunning)
        assertNull(animated.drawable)

        // A load in flight when the view is released is dropped.
        val late = AdImageView(activity)
        late.setImageByFile(file("late.png", image("png")))
        late.release()
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(late.drawable)

        var received: ByteArray? = null
        AdServiceHolder.setGifHandler(object : AdGifHandler {
            override fun loadGif(src: ByteArray, view: ImageView, callback: AdCallback) {
                received = src
            }
        })
        try {
            val handled = AdImageView(activity).apply { setImageByFile(file("b.gif", gif)) }
            val png = AdImageView(activity).apply { setImageByFile(file("c.png", image("png"))) }
            idleUntil { received != null && loaded(png) }
            assertArrayEquals(gif, received)
            assertNull(bitmapWidth(handled))
            assertEquals(40, bitmapWidth(png))
        } finally {
            AdServiceHolder.setGifHandler(null)
        }
    }
}
