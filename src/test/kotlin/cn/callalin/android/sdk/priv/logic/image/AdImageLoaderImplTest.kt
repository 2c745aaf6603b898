/*
 * Exercises AdImageLoaderImpl and AdImageDownloader under Robolectric with real image files
 * written by imageFile(). The first test fetches over a local StubServer and reads from disk on a
 * worker thread. The second checks asynchronous display into AdImageView and the listener
 * callbacks by idling the main looper until all four results arrive. The third runs prepareImages
 * twice over one item and checks the order and sizes stored in its adItemLogicModel. imageFile is
 * top-level so that other test files can import it.
 */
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
import org.junit.Assert.*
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
import javax.imageio.IIOImage
import javax.imageio.ImageIO

/** Writes a w x h image file (of [frames] frames, for an animated GIF) into the app cache. */
fun imageFile(name: String, w: Int, h: Int, format: String = "png", frames: Int = 1) =
    File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        // TYPE_INT_RGB gives a blank image of the requested size; callers depend only on its
        // dimensions and frame count.
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val out = ByteArrayOutputStream()
        // One frame goes through ImageIO.write. More frames need a writer's sequence API, e.g.
        // frames = 3 writes three identical images into one GIF stream.
        if (frames == 1) ImageIO.write(image, format, out) else ImageIO.createImageOutputStream(out).use { stream ->
            ImageIO.getImageWritersByFormatName(format).next().run {
                output = stream
                prepareWriteSequence(null)
                repeat(frames) { writeToSequence(IIOImage(image, null, null), null) }
                endWriteSequence()
            }
        }
        // Bytes are gathered in memory first and then written to the cache file in one go,
        // replacing any earlier file of that name.
        writeBytes(out.toByteArray())
    }

@RunWith(RobolectricTestRunner::class)
class AdImageLoaderImplTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun loadsLoopbackUrlsAndFilesAndReportsSizes() {
        val file = imageFile("a.png", 40, 20)
        val server = StubServer.start().file("/a.png", file.readBytes())
        try {
            offMain {
                // The file returned for the loopback URL must match the served bytes exactly; a
                // path the server lacks gives null.
                assertArrayEquals(file.readBytes(), AdImageLoaderImpl.loadImageFile(server.url() + "/a.png")!!.readBytes())
                assertNull(AdImageLoaderImpl.loadImageFile(server.url() + "/missing.png"))
                // getImageSize reads width 40 and height 20 from the file; a nonexistent path
                // gives null rather than an exception.
                assertEquals(AdSize(40, 20), AdImageLoaderImpl.getImageSize(file.path))
                assertNull(AdImageLoaderImpl.getImageSize("/none/a.png"))
                assertEquals(20, AdImageLoaderImpl.loadImageSync(file.path)!!.height)
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun displaysIntoViewsAndTellsTheListenerOnMain() {
        val path = imageFile("b.png", 30, 30).path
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
        // Only this view is attached to the activity; the other two stay detached.
        val view = AdImageView(activity).also { activity.setContentView(it) }
        val round = AdImageView(activity)
        AdImageLoaderImpl.displayImage(path, view, listener)
        AdImageLoaderImpl.displayImage("/none/b.png", AdImageView(activity), listener)
        AdImageLoaderImpl.displayRoundImage(round, path)
        // Loading is asynchronous, so the looper is idled until both callbacks have fired and both
        // views hold a drawable.
        idleUntil { loaded != null && failed != null && view.drawable != null && round.drawable != null }
        assertEquals(30, loaded!!.width)
        assertEquals("/none/b.png", failed)
        // displayRoundImage wraps the bitmap in a RoundImageDrawable that keeps the 30 px width.
        assertEquals(30, (round.drawable as RoundImageDrawable).intrinsicWidth)
    }

    @Test
    fun downloaderOrdersFirstFrameImageThenImagesAndDropsUnreadable() {
        val item = AdItem().apply {
            content.icon = imageFile("icon.png", 8, 8).path
            content.media = AdItemMedia("http://127.0.0.1/v.mp4", imageFile("frame.png", 16, 9).path)
            content.image = imageFile("main.png", 40, 20).path
            // Names starting with '/' stay as paths to nothing; the others become 10x10 files, so
            // y.png is the only unreadable entry.
            content.images.addAll(listOf("x.png", "/none/y.png", "z.png").map { AdItemImages(if (it[0] == '/') it else imageFile(it, 10, 10).path) })
        }
        offMain {
            // Running prepareImages twice on the same item checks that a second pass adds no
            // duplicates.
            repeat(2) { AdImageDownloader(Ad().apply { list.add(item) }).prepareImages() }
        }
        val logic = item.adItemLogicModel
        // Expected order is the media's first frame, the main image, then the list images. The
        // icon is excluded and the unreadable y.png is dropped.
        assertEquals(listOf("frame.png", "main.png", "x.png", "z.png"), logic.allImagesNoAvatar.map { File(it.image).name })
        // Sizes come from the files: icon 8 wide, first frame 16x9, main image 40 wide.
        assertEquals(listOf(8, 16, 9, 40), listOf(logic.icon!!.width, logic.firstFrame!!.width, logic.firstFrame!!.height, logic.image!!.width))
    }
}
