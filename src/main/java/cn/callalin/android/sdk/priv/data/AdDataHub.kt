package cn.callalin.android.sdk.priv.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.RestrictTo
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.sdk.priv.logic.image.AdImageLoaderImpl
import cn.callalin.android.sdk.priv.logic.image.ImageLoader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's internal services: app context, image loader, background and main-thread executors,
 * and the SDK config.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object AdDataHub {

    /**
     * Cached pool: image loads wait on nested loads, which a fixed pool could starve.
     */
    private val io: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "adsdk-io").apply { isDaemon = true }
    }

    fun context(): Context = CallalinConfig.getContext()

    fun imageLoader(): ImageLoader = AdImageLoaderImpl

    fun ioExecutor(): ExecutorService = io

    fun mainExecutor(): Handler = Handler(Looper.getMainLooper())

    fun config(): Config = Config

    object Config {
        /**
         * The ConfigOptions flag given at init; false before init.
         */
        fun useAlternateDiskCache(): Boolean = CallalinConfig.getOptions().isAlternateDiskCache
    }
}
