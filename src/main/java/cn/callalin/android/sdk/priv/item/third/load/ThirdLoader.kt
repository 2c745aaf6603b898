/*
 * Base class for loading one ad from a third-party platform. Subclasses implement only doLoad, and
 * loadAsync wraps it with config validation, start logging, a timeout, a guard against repeated
 * callbacks, and post-processing by LoadSuccessHandler or LoadErrorReporter. doLoad and every
 * error notification run on AdDataHub.mainExecutor(), and the timeout task starts after doLoad has
 * been posted. loadAndWait turns this asynchronous flow into a blocking call by waiting on a latch
 * until the callback fires, then returns the data or rethrows the error. If that executor runs on
 * the thread calling loadAndWait, the posted work cannot run while it waits.
 */
package cn.callalin.android.sdk.priv.item.third.load

import androidx.annotation.RestrictTo
import androidx.annotation.UiThread

import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.AdView
import cn.callalin.android.sdk.advert.ad.exception.AdRuntimeException
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.config.ValidType
import cn.callalin.android.sdk.priv.item.third.reward.ThirdUtils
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType
import cn.callalin.android.sdk.priv.tencent.QqErrorMapper
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import cn.callalin.android.sdk.priv.third.ThirdPlatform
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger
import cn.callalin.android.sdk.priv.utils.TimeoutTask

import java.util.concurrent.CountDownLatch

/**
 * 第三方加载器，实现拉取逻辑，
 * 定时器，拉取成功处理逻辑。
 *
 * @param L 当次加载的回调接口类型
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class ThirdLoader<T, C : BaseThirdConfig, L>
/**
 * timeout is in milliseconds and defaults to 5000. adView is used only by LoadSuccessHandler to
 * detect a missed exposure.
 */
constructor(timeout: Int = 5 * 1000,
            /**
             * 用于判断广告是否错过展示
             */
            private val adView: AdView? = null) {
    /**
     * 超时时间，单位毫秒
     */
    private var timeoutMillis = timeout

    companion object {
        /**
         * The parts are joined with no separator, so configName A, cName B and advertId 7 give
         * AB7. LoadErrorReporter and LoadSuccessHandler append their own suffixes to this tag.
         */
        internal fun buildTag(config: BaseThirdConfig, adItem: AdItem): String {
            return "${config.configName}${config.adType.cName}${adItem.advertId}"
        }
    }

    init {
        // 在debug模式下，放宽了超时时间的限制
        if (CallalinConfig.isDebug()) {
            // Debug mode replaces any timeout passed to the constructor, not only the default.
            timeoutMillis = 30 * 1000
        }
    }

    /**
     * 异步请求[ThirdPlatform]的数据（T），并返回新的[ThirdLoadData]
     */
    open fun loadAndWait(adOptions: AdOptions,
                     ad: Ad,
                     adItem: AdItem,
                     config: C,
                     businessCallback: L? = null,
                     adLoadParams: LoadParams): ThirdLoadData<T> {
        // 使用[CountDownLatch]保证异步转同步
        val countDownLatch = CountDownLatch(1)

        // 回调结果持有者
        val holder = ResultHolder<T>()

        // This catches only what loadAsync throws synchronously. Exceptions inside doLoad are
        // caught in loadAsync's posted task and arrive through onError.
        try {
            loadAsync(
                adOptions = adOptions,
                ad = ad,
                adItem = adItem,
                config = config,
                businessCallback = businessCallback,
                // 结果写入[holder]后放行等待
                loadCallback = object : ThirdLoadCallback<T> {
                    override fun onLoaded(value: T, adLoadData: AdData?) {
                        holder.succeed(value, adLoadData)
                        // Each result is stored before countDown, so the waiting thread reads it
                        // after await returns.
                        countDownLatch.countDown()
                    }

                    override fun onError(t: Throwable, message: String?) {
                        // Callback errors are wrapped in ThirdException together with the callback
                        // message. Synchronous throws below are stored unwrapped.
                        holder.fail(ThirdException(message, t))
                        countDownLatch.countDown()
                    }
                },
                adLoadParams = adLoadParams
            )
        } catch (throwable: Throwable) {
            holder.fail(throwable)
            DebugLogger.log("ThirdLoader") {
                it.exception(throwable)
            }
            countDownLatch.countDown()
        }

        // 等待[ThirdPlatform]的数据拉取完成
        countDownLatch.await()

        // 回调已结束，返回拉取结果
        if (holder.error != null) {
            // The error is rethrown on the waiting thread: a ThirdException for callback errors,
            // or the original throwable for synchronous ones.
            throw holder.error!!
        }

        // value!! throws if a successful load delivered a null value.
        return ThirdLoadData(holder.value!!, holder.proxyData)
    }

    /**
     * 拉取广告[AdItem]的数据，
     * 并将结果发送到[loadCallback]
     *
     * @param ad 此次请求需要拉取广告的对应[Ad]，对应请求参数等
     * @param adItem 此次请求需要拉取的广告
     * @param config 第三方配置
     * @param businessCallback 业务方回调接口
     * @param loadCallback 第三方原生数据回调，必须
     * @param adLoadParams 加载参数
     */
    fun loadAsync(adOptions: AdOptions,
                  ad: Ad,
                  adItem: AdItem,
                  config: C,
                  businessCallback: L?,
                  loadCallback: ThirdLoadCallback<T>,
                  adLoadParams: LoadParams?) {
        // 1. 检测配置，发现问题直接返回
        val validType = config.validate()
        // An invalid config fails asynchronously through notifyError, with no start log, no
        // timeout and no call to doLoad.
        if (validType != ValidType.Valid) {
            notifyError(loadCallback, RuntimeException(validType.toString() + ":" + config))
            return
        }

        // 2. 日志
        logLoadStart(config, adItem)

        // 3. 计算是否超时
        val timeoutTask = TimeoutTask(timeoutMillis) {
            // The timeout calls loadCallback directly and bypasses the proxy's flags. A proxy
            // callback that arrives later sees isTimeout and is dropped.
            notifyError(loadCallback, AdRuntimeException("Fetch third data time out:$timeoutMillis"))
        }

        // 4. 检测回调结果：有可能第三方回调多次。
        var errorInvoked = false
        // These flags are local to this call and shared by both proxy methods. The first callback
        // of either kind is handled, and later ones are only logged.
        var successInvoked = false

        // 5. 代理回调，包含超时相关逻辑，崩溃逻辑，日志逻辑等
        val callbackProxy = object : ThirdLoadCallback<T> {
            override fun onLoaded(value: T, adLoadData: AdData?) {
                // 校验回调
                if (errorInvoked || successInvoked) {
                    DebugLogger.log("ThirdLoader") {
                        it.message("onLoaded ignore for:errorHadInvoked=$errorInvoked,successHadInvoked=$successInvoked")
                    }
                    return
                }
                // The flag is set before the timeout check, so even a late callback blocks any
                // that follow.
                successInvoked = true
                // 回调成功，同时将内部定时器停止
                if (!timeoutTask.isTimeout()) {
                    timeoutTask.cancel()
                    // LoadSuccessHandler can turn a success into an error, for example when a deny
                    // word matches. That error does not go through LoadErrorReporter.
                    val throwable = LoadSuccessHandler()
                        .handleLoadSuccess(adLoadData, adItem, config, adView)
                    if (throwable == null) {
                        loadCallback.onLoaded(value, adLoadData)
                    } else {
                        loadCallback.onError(throwable, null)
                    }
                } else {
                    DebugLogger.log("ThirdLoader") {
                        it.message("abandon onLoaded,internal timeout")
                    }
                }
            }

            override fun onError(t: Throwable, message: String?) {
                // 校验回调
                if (errorInvoked || successInvoked) {
                    DebugLogger.log("ThirdLoader") {
                        it.exception(t)
                        it.message("onReceiveError ignore for:errorHadInvoked=$errorInvoked,successHadInvoked=$successInvoked")
                    }
                    return
                }
                errorInvoked = true
                // 收到错误回调，同时将内部定时器停止
                if (!timeoutTask.isTimeout()) {
                    // The timer is cancelled before the caller is notified. Failure reporting and
                    // QQ logging run after the notification.
                    timeoutTask.cancel()
                    // 将错误回调给[loadCallback]
                    loadCallback.onError(t, message)

                    // 拉取失败，详细失败信息上报，供检验
                    LoadErrorReporter().reportLoadFailure(t, message, adItem, config)

                    // QQ拉取失败，错误码对应的详细描述是什么
                    logQqErrorDetail(message, config)

                    // 日志输出
                    DebugLogger.log("ThirdLoader") {
                        it.exception(t)
                        it.message("onReceiveError")
                    }
                } else {
                    DebugLogger.log("ThirdLoader") {
                        it.message("abandon onError callback,internal timeout")
                    }
                }
            }
        }
        // 6. 由[AdDataHub]内部[Handler]主动进行数据的加载
        AdDataHub.mainExecutor().post {
            try {
                doLoad(
                    adOptions = adOptions,
                    ad = ad,
                    adItem = adItem,
                    config = config,
                    businessCallback = businessCallback,
                    loadCallback = callbackProxy,
                    adLoadParams = adLoadParams)
            } catch (throwable: Throwable) {
                DebugLogger.log("ThirdLoader") { it.exception(throwable) }

                // 请求拉取过程崩溃，直接通知，阻断整个流程
                timeoutTask.cancel()
                // A crash in doLoad is posted to the proxy's onError. It therefore passes the same
                // once-only guard and failure reporting as a platform error.
                notifyError(callbackProxy, throwable)
            }
        }

        // The timer starts after posting, so time spent queued before doLoad runs counts toward
        // the timeout.
        timeoutTask.start()
    }

    /**
     * Qq拉取失败错误日志增加
     */
    private fun logQqErrorDetail(errorCodeStr: String?, config: C) {
        try {
            // Runs only for the QQ platform, matched by comparing key2 with the enum name.
            if (config.key2 == ThirdPlatform.qq.name) {
                // The message must hold a numeric error code. A null message passes null to the
                // mapper, and non-numeric text throws NumberFormatException, which is caught
                // below.
                val errorDetail = QqErrorMapper.getErrorDetail(errorCodeStr?.toInt())
                if (null != errorDetail) {
                    DebugLogger.log("ThirdLoader") {
                        it.markAsError()
                        it.message("${config.key2} detail error:$errorDetail")
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Failures in this extra logging are only printed and never reach the callback.
            throwable.printStackTrace()
        }
    }

    /**
     * 异步通知错误回调
     */
    private fun notifyError(loadCallback: ThirdLoadCallback<T>, e: Throwable) {
        // The error is always posted, so it arrives after the current task on that executor, and
        // its message is always null.
        AdDataHub.mainExecutor().post { loadCallback.onError(e, null) }
    }

    /**
     * 记录开始拉取的日志与统计
     */
    private fun logLoadStart(config: C, adItem: AdItem) {
        // Emits the start log, the proxyRequestStart track and the tag-拉取 counter. loadAsync calls
        // this only after the config has passed validation.
        DebugLogger.log("ThirdLoader") {
            it.message("${config.configName} loading...")
        }

        ThirdUtils.track(
            adItem = adItem,
            event = OsTrackType.proxyRequestStart
        )
        AdEvent.onEvent("${buildTag(config, adItem)}-拉取")
    }

    /**
     * 实际执行加载，
     * 成功/失败都将数据通过[loadCallback]进行通知。
     */
    @UiThread
    protected abstract fun doLoad(adOptions: AdOptions,
                                  ad: Ad,
                                  adItem: AdItem,
                                  config: C,
                                  businessCallback: L?,
                                  loadCallback: ThirdLoadCallback<T>,
                                  adLoadParams: LoadParams?)

    /**
     * 请求过程结果保存
     */
    private class ResultHolder<T>(var value: T? = null,
                                  var proxyData: AdData? = null,
                                  var error: Throwable? = null) {

        // succeed clears any earlier error and fail clears any earlier value, so the last call
        // decides what loadAndWait returns or throws.
        fun succeed(value: T, proxyData: AdData?) {
            this.error = null
            this.value = value
            this.proxyData = proxyData
        }

        fun fail(error: Throwable) {
            this.error = error
            this.proxyData = null
            this.value = null

            DebugLogger.log("ThirdLoader") {
                it.exception(error)
            }
        }
    }

}
