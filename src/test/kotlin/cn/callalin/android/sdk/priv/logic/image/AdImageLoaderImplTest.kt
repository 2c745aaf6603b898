package cn.callalin.android.sdk.priv.logic.image

import ad.scheme.handler.model.AdSize
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.bean.AdItemMedia
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.item.common.view.ImageLoadListener
import cn.callalin.android.sdk.priv.logic.image.drawable.RoundImageDrawable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkstub.StubServer
import testsupport.idleUntil
import testsupport.offMain
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AdImageLoaderImplTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun png(name: String, w: Int, h: Int): String {
        val bytes = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }
        return File(activity.cacheDir, name).apply { writeBytes(bytes.toByteArray()) }.absolutePath
    }

    @Test
    fun loadsFilesAndUrlsBlockingAndReportsSizes() {
        val path = png("a.png", 40, 20)
        val server = StubServer.start().file("/a.png", File(path).readBytes())
        try {
            offMain {
                assertArrayEquals(File(path).readBytes(), AdImageLoaderImpl.loadImageFile(server.url() + "/a.png")!!.readBytes())
                assertEquals(File(path), AdImageLoaderImpl.loadImageFile("file://$path"))
                assertNull(AdImageLoaderImpl.loadImageFile(server.url() + "/missing.png"))
                assertNull(AdImageLoaderImpl.loadImageFile("https://cdn.example/a.png"))
                assertEquals(AdSize(40, 20), AdImageLoaderImpl.getImageSize(path))
                assertNull(AdImageLoaderImpl.getImageSize("/none/a.png"))
                assertEquals(20, AdImageLoaderImpl.loadImageSync(path)!!.height)
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun displaysIntoViewsAndTellsTheListenerOnMain() {
        val path = png("b.png", 30, 30)
        var loaded: Bitmap? = null
        var failed: String? = null
        val listener = object : ImageLoadListener {
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                loaded = loadedImage
            }

            override fun onLoadingFailed(imageUri: String, view: View) {
                failed = imageUri
            }
        }
        val view = AdImageView(activity)
        AdImageLoaderImpl.displayImage(path, view, listener)
        AdImageLoaderImpl.displayImage("/none/b.png", AdImageView(activity), listener)
        val round = AdImageView(activity)
        AdImageLoaderImpl.displayRoundImage(round, path)
        idleUntil { loaded != null && failed != null && view.drawable != null && round.drawable != null }
        assertEquals(30, loaded!!.width)
        assertEquals("/none/b.png", failed)
        assertEquals(30, (round.drawable as RoundImageDrawable).intrinsicWidth)
    }

    @Test
    fun downloaderOrdersFirstFrameImageThenImagesAndDropsUnreadable() {
        val item = AdItem().apply {
            content.icon = png("icon.png", 8, 8)
            content.media = AdItemMedia("http://127.0.0.1/v.mp4", png("frame.png", 16, 9))
            content.image = png("main.png", 40, 20)
            content.images.addAll(listOf(AdItemImages(png("x.png", 10, 10)), AdItemImages("/none/y.png"), AdItemImages(png("z.png", 10, 10))))
        }
        val ad = Ad().apply { list.add(item) }
        offMain {
            AdImageDownloader(ad).prepareImages()
            AdImageDownloader(ad).prepareImages()
        }
        val logic = item.adItemLogicModel
        assertEquals(listOf("frame.png", "main.png", "x.png", "z.png"), logic.allImagesNoAvatar.map { File(it.image).name })
        assertEquals(8, logic.icon!!.width)
        assertEquals(16 to 9, logic.firstFrame!!.width to logic.firstFrame!!.height)
        assertEquals(40, logic.image!!.width)
    }
}
