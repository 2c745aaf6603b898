/*
 * Shared fixtures for the account tests. startAccountEnv starts a StubServer seeded with
 * online-config pairs, points CallalinConfig at it and blocks until the first config refresh has
 * landed. setMetaData swaps the app's manifest metadata, and statEvents reads statistics log
 * lines. RecordingCallback captures what a LoginCallback was told. Tests call startAccountEnv in
 * setUp, so any SDK call made afterwards sees the stub URL and the seeded config.
 */
package cn.callalin.android.account

import android.os.Bundle
import cn.callalin.android.account.callback.LoginCallback
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubLogin
import sdkstub.StubServer
import testsupport.idleUntil

/** Starts the server stand-in with that online config, points the SDK at it (waiting for init's config refresh)
 * and empties the sign-in feeder. */
fun startAccountEnv(vararg config: Pair<String, String>): StubServer {
    // A fresh nanoTime stamp on each call lets the wait below tell this server's config apart from
    // values left over from an earlier test's refresh.
    val stamp = System.nanoTime().toString()
    val server = StubServer.start().config("stamp", stamp)
    config.forEach { server.config(it.first, it.second) }
    CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions().setApiBaseUrl(server.url()))
    // init refreshes asynchronously, so without this wait a test could read the previous server's
    // config.
    idleUntil { OnlineConfig.getInstance().getString("stamp", null) == stamp }
    StubLogin.reset()
    return server
}

fun setMetaData(vararg pairs: Pair<String, String>) {
    val app = RuntimeEnvironment.getApplication()
    // Replaces the whole metadata Bundle, so keys set by an earlier call are gone afterwards.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
        Bundle().apply { pairs.forEach { putString(it.first, it.second) } }
}

/**
 * Statistics events show up as log messages under this tag, for example auth:<name> or
 * page:<name>.
 */
fun statEvents(): List<String> = ShadowLog.getLogsForTag("Statistics").map { it.msg }

/** Records what a LoginCallback was told. */
open class RecordingCallback : LoginCallback {
    /**
     * Volatile because the callbacks may fire on a worker thread while the test thread polls in
     * idleUntil.
     */
    @Volatile var outcome: String? = null
    @Volatile var error: Throwable? = null
    override fun onSuccess() { outcome = "success" }
    override fun onCancel() { outcome = "cancel" }
    override fun onError(e: Throwable?) { outcome = "error"; error = e }
}
